/*
 * Application subclass that holds app-wide shared state and services, which other code reaches
 * through the static getInstance once onCreate has run. onCreate sets up Gson with a date format
 * and custom deserializers for Integer, Double, Float and Long, plus a header interceptor. It then
 * builds two Retrofit clients, API and APIcontact, whose endpoints are fixed at the moment
 * setUpAdapter runs. It also gives activities helpers for long toasts, MD5 hex hashing, and
 * turning server success and error bodies into toasts. sendNotify posts a message to the FCM
 * endpoint from a background AsyncTask.
 */
package com.peltatec.directwifi;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.peltatec.directwifi.API.REST;
import com.peltatec.directwifi.util.BadDoubleDeserializer;
import com.peltatec.directwifi.util.BadFloatDeserializer;
import com.peltatec.directwifi.util.BadIntegerDeserializer;
import com.peltatec.directwifi.util.BadLongDeserializer;
import com.peltatec.directwifi.util.Utils;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;


public  class Global extends Application {

    public Activity mainActivity = null;
    public Activity deviceDetailFragment = null;
    /**
     * Toasts are made against this application context, so showToast works without any activity.
     */
    public Application mContext = this;
    public   String mydeviceAddress = "";
    public   String my_device_name = "";

     public String chatname="Chatroom";


     public String connect_deviceaddress = "";


    public ProgressDialog progressDialog12 = null;

    private static Global sInstance;

     public String connectedaddress="empty";
     public Integer contactId=0;
    public String device_address_id="";

    public String status ="";
    public String  check_status="";
    public   PackageManager pm;
public String device_address="";

   public int i=0;

    /**
     * Picks the endpoint in getURL, which is read only when setUpAdapter builds the clients, so a
     * new value takes effect only after setUpAdapter is called again.
     */
    public Integer accessCode=0;

    public Integer progressDialogId=0;

    public String   firebase_userName="";
    public String   firebase_password="";
    public String to_address="";

    public String to_address_NAME="";

    public Integer empId=0;
    public Integer accountId=0;
    public Integer userprofile=0;

    public Integer account_id1=0;

    public String reqauth="";
    public String device_address12="";
   public  String radiostring = "save";

    public Integer back_id=0;
    public Integer google_plus_login=0;

    public Integer facebook_login=0;
    public Integer available_device=0;
    public  int global_state=0;
    public  int available_connect=0;
    public int receiver_toast =0;
    public int  receiver_toast_count =0;


    public  String   app_option="no";
    public REST API;
    public REST APIcontact;
    public  String originmessage="";
    public Dialog tipdialog;

    public String page = "page";
    public String  servermsgreceived = "";
    public String  clientmsgreceived = "";
    public String  messageclienttoserver = "";
    public String  sendmessageserver = "";
    public int  type ;


    private GsonBuilder gsonBuilder;
    private RequestInterceptor requestInterceptor;

    public boolean faqstatus;
    public String serverip;
    public String clientip;

    public int grpowner;
    public String dialog_show="show";
    /** FCM send endpoint; the system property directwifi.fcmURL points it elsewhere. */
    public String fcmURL = System.getProperty("directwifi.fcmURL", "https://fcm.googleapis.com/fcm/send");

    public String manufacturer = Build.MANUFACTURER;
    public String model = Build.MODEL;
    /**
     * Installs multidex support before the application is created.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();

        sInstance = this;
        gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        gsonBuilder.registerTypeAdapter(Integer.class, new BadIntegerDeserializer());
        gsonBuilder.registerTypeAdapter(Double.class, new BadDoubleDeserializer());
        gsonBuilder.registerTypeAdapter(Float.class, new BadFloatDeserializer());
        gsonBuilder.registerTypeAdapter(Long.class, new BadLongDeserializer());

        // The same interceptor is installed in both clients, so every request from either one
        // carries these three headers.
        requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {

                request.addHeader("Content-Type", "application/json");
                request.addHeader("Accept", "application/json");
                request.addHeader("If-None-Match","xyz");
            }
        };

        // Must run after gsonBuilder and requestInterceptor are assigned, because setUpAdapter
        // reads both of them.
        setUpAdapter();
    }


    /**
     * Hands id and address to the task through the fields account_id1 and device_address12, which
     * the new task copies when it is built, then starts it on the AsyncTask executor.
     */
    public void sendNotify(Integer id,String device_address){

        this.account_id1=id;
        this.device_address12 =device_address;
        new sendNotification().execute();

    }
    /**
     * Only MEDIA_MOUNTED counts; a read-only mount (MEDIA_MOUNTED_READ_ONLY) or removed storage
     * returns false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Both clients share one Gson instance and one interceptor and differ only in endpoint, taken
     * from getURL and getURLcontact at this moment.
     */
    public void setUpAdapter() {
        Gson gson = gsonBuilder.create();

        new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.SECONDS)
                .readTimeout(10000, TimeUnit.SECONDS)
                .build();

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(getURL())
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        // A message that starts with one of these header names returns early and
                        // is not handled further.
                        String[] logsBlackList = {"Access-Control", "Cache-Control", "Connection", "Content-Type", "Content-Length", "Accept", "Keep-Alive", "Pragma", "Server", "Vary", "X-Powered-By", "X-Android-Received", "X-Android-Sent"};
                        for (String blackListLog : logsBlackList) {
                            if (message.startsWith(blackListLog))
                                return;
                        }
                    }
                })

                .build();

        RestAdapter contactRestAdapter = new RestAdapter.Builder()
                .setEndpoint(getURLcontact())
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        String[] logsBlackList = {"Access-Control", "Cache-Control", "Connection", "Content-Type", "Content-Length", "Accept", "Keep-Alive", "Pragma", "Server", "Vary", "X-Powered-By", "X-Android-Received", "X-Android-Sent"};
                        for (String blackListLog : logsBlackList) {
                            if (message.startsWith(blackListLog))
                                return;
                        }
                    }
                })

                .build();

        // Each call replaces API and APIcontact, so code still holding an earlier client keeps
        // that client's endpoint.
        API = restAdapter.create(REST.class);
        APIcontact = contactRestAdapter.create(REST.class);


    }

    public String getURLcontact(){
        return Utils.appURL+"/MRC5AC";
    }
    public String getURL(){
        // For example, accessCode 12 gives Utils.appURL + "/MRC12AC", while zero or a negative
        // value falls back to "/MRC000AC"; a null accessCode throws when it is unboxed.
        if(accessCode>0){
            return Utils.appURL+"/MRC"+accessCode+"AC";
        }else {
            return Utils.appURL+"/MRC000AC";
        }
    }

    public void showToast(String msg) {
        Toast toast = Toast.makeText(mContext, "" + msg, Toast.LENGTH_LONG);
        toast.show();
    }



    /**
     * Returns 32 lowercase hex digits of the MD5 of the string's bytes in the platform default
     * charset; if MD5 is unavailable, the input comes back unchanged.
     */
    public String getMd5Token(String toencrypt){
        String md5str=toencrypt;
        try{
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(toencrypt.getBytes());
            byte[] result = md5.digest();

            // Convert the digest to hexadecimal
            BigInteger bigInt = new BigInteger(1,result);
            md5str = String.format("%032x", bigInt);
        }catch (NoSuchAlgorithmException ie){
            ie.printStackTrace();
        }
        return md5str;
    }
    /**
     * Reads the body through Utils.getResponse and toasts successDesc when present; a missing key,
     * bad JSON or any other exception shows nothing.
     */
    public void success(Response result) {
        try {
            String json_object = Utils.getResponse(result);
            JSONObject jsonObject = new JSONObject(json_object);
            if (jsonObject.has("successDesc"))
                showToast(jsonObject.getString("successDesc"));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers errorDesc from the JSON body of the error response. Any exception on that path falls
     * back to the RetrofitError message, such as a null response or a body that is not a
     * TypedByteArray. An "authentication challenge" message is replaced by a credentials hint.
     */
    public void error(RetrofitError error) {
        String msg = "";
        try {
            Response response = error.getResponse();
            String json_object = new String(((TypedByteArray) response.getBody()).getBytes());

            JSONObject jsonObject = new JSONObject(json_object);
            if (jsonObject.has("errorDesc"))
                msg = jsonObject.getString("errorDesc");


        } catch (Exception e) {
            msg = error.getMessage();
            if (Utils.checkNulls(msg) && msg.contains("authentication challenge")) {
                msg = "Check your Username OR Password!";
            }

        }

        // The toast is skipped when Utils.checkNulls rejects msg, and also for Gson's message
        // about Infinity in a double; a JSON body without errorDesc leaves msg empty.
        if (Utils.checkNulls(msg) && !msg.equals("Infinity is not a valid double value as per JSON specification. To override this behavior, use GsonBuilder.serializeSpecialFloatingPointValues() method.")) {
            showToast(msg);
        }


    }

    /**
     * Returns the instance that onCreate stored, or null before onCreate has run.
     */
    public static synchronized Global getInstance() {
        return sInstance;
    }

    /**
     * Inner non-static class, so it reads fcmURL from the enclosing Global when it runs, while the
     * id and address are fixed when it is built.
     */
    public class sendNotification extends AsyncTask<Void, Void, Void> {
        // Taken when sendNotify creates the task, so a later call cannot change what this one sends.
        private final Integer account_id1 = Global.this.account_id1;
        private final String device_address12 = Global.this.device_address12;

        @Override
        protected Void doInBackground(Void... params) {

            // Create a new HttpClient and Post Header
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(fcmURL);

            httppost.setHeader("Content-type", "application/json");
            httppost.setHeader("Authorization", "key=YOUR_FCM_SERVER_KEY");

            try {

                // Add your data
                JSONObject data = new JSONObject();

                // Goes to the topic /topics/news at high priority; the body joins id and address
                // with a tilde, so id 7 and address "dev" give "7~dev".
                data.put("to", "/topics/news");
                data.put("priority", "high");
                JSONObject notification = new JSONObject();
                notification.put("title", "device address");
                notification.put("body", account_id1 + "~" + device_address12);
                data.put("notification", notification);
                httppost.setEntity(new StringEntity(data.toString(), "UTF-8"));

                // Execute HTTP Post Request
                HttpResponse response = FirebasePerfHttpClient.execute(httpclient, httppost);

                System.out.println(response);
                System.out.println(data);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the try whether the post worked or threw, and releases the client's
            // connections; the task returns no result.
            httpclient.getConnectionManager().shutdown();

            return null;

        }
    }
}
