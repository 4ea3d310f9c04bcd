/*
 * Inflates the contact screen and, based on the stored status of the first employee record, may
 * pop up a dialog urging the premium version. Global.dialog_show acts as a shared once-only latch:
 * onCreateView shows the dialog only while it reads "show" and flips it to "hide", and either
 * dialog button flips it back. showpaidtip builds and shows that dialog, wiring one button to just
 * dismiss it and the other to open a store page through the main activity held in Global.
 */
package com.peltatec.directwifi.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peltatec.directwifi.Dao.DatabaseManager;
import com.peltatec.directwifi.Global;
import com.peltatec.directwifi.R;
import com.peltatec.directwifi.models.EmployeeDetails;

import java.sql.SQLException;
import java.util.List;

public class ContactFragment extends Fragment {
    /**
     * Reassigned on each showpaidtip call; the click listeners read this field, so they dismiss
     * whichever dialog was built most recently.
     */
    Dialog dialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootVIew = inflater.inflate(R.layout.fragment_contact, container, false);
        List<EmployeeDetails> dbEmployeeList=null;
        try {
            // Only the first row is consulted; an empty table skips the whole check and the
            // inflated view is still returned.
            dbEmployeeList= DatabaseManager.getInstance().getEmployeeDetailsDao().queryForAll();
            if(dbEmployeeList.size()!=0){

                // String.valueOf turns a null status object into the text "null", which the next
                // test excludes.
                String fbstatus=String.valueOf(dbEmployeeList.get(0).getFbStatus());
                if(!fbstatus.equals("null")){
                    // Status "20", and any value other than "10", "11" or "12", falls through with
                    // no dialog; those three show the same message.
                    if(!fbstatus.equals("20")){
                        if(fbstatus.equals("11")){
                            // Checking and then setting the latch means a later onCreateView does
                            // not show the dialog again until a dialog button resets it to "show".
                            if(Global.getInstance().dialog_show.equals("show")){
                                showpaidtip("You are eligible to use the Premium Version. This Free Version has a limited features. Please use the Premium Version to enjoy all features.");
                                Global.getInstance().dialog_show="hide";
                            }

                        }else{
                            if(fbstatus.equals("12")){

                                if(Global.getInstance().dialog_show.equals("show")){
                                    showpaidtip("You are eligible to use the Premium Version. This Free Version has a limited features. Please use the Premium Version to enjoy all features.");
                                    Global.getInstance().dialog_show="hide";
                                }

                            }else{
                                if(fbstatus.equals("10")){
                                    if(Global.getInstance().dialog_show.equals("show")){
                                        showpaidtip("You are eligible to use the Premium Version. This Free Version has a limited features. Please use the Premium Version to enjoy all features.");
                                        Global.getInstance().dialog_show="hide";
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
            // A database error is only logged; the view is still returned without any dialog.
            e.printStackTrace();
        }

        return rootVIew;
    }

    /**
     * Needs an attached activity, because getActivity() supplies the dialog's context.
     */
    public void showpaidtip(final String message){
        dialog = new Dialog(getActivity(), R.style.Theme_CustomDialog);
        dialog.setContentView(R.layout.paid_dialog);
        // Cancelable, so the back button closes it without running either listener, which leaves
        // dialog_show at "hide".
        dialog.setCancelable(true);
        TextView gotit,downnow;
        gotit=(TextView) dialog.findViewById(R.id.gotit);
        downnow=(TextView) dialog.findViewById(R.id.downloadnow);
        TextView messagetext=(TextView) dialog.findViewById(R.id.textcontent);
        messagetext.setText(message);
        gotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to "show" lets the dialog appear again the next time this view is
                // created.
                Global.getInstance().dialog_show="show";
                dialog.dismiss();
            }
        });
        downnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://play.google.com/store/apps/details?id=com.paidapp.directwifi";
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse(url));
                // Started from the main activity stored in Global, so that reference must be set
                // before this button is tapped.
                Global.getInstance().mainActivity.startActivity(i);
                Global.getInstance().dialog_show="show";
               dialog.dismiss();
            }
        });

        dialog.show();
    }
}
