/*
 * Runs a three-step password reset on one screen, using whichever input field is visible as the
 * current step. The e-mail field asks the server to send a code, the code field checks that code,
 * and the password field sets the new password. Each step builds a LoginDetails wrapped in a
 * Login, sends it through the shared REST client from Global and shows a progress indicator. The
 * screen moves to the next field only from the success callback. Failures go to Global.error and
 * leave the screen on the same step.
 */
package com.peltatec.directwifi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.peltatec.directwifi.API.POJO.Login;
import com.peltatec.directwifi.API.POJO.LoginDetails;
import com.peltatec.directwifi.util.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgetPasswordActivity  extends AppBaseActivity {
	Toolbar mToolbar;
	private EditText email,vfCode,npassword;
	private Button reset;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                finish();
			}
		});
		
		getSupportActionBar().setTitle("Forgot Password");
		
		email = (EditText) findViewById(R.id.email);
		vfCode = (EditText) findViewById(R.id.vfCode);
		npassword = (EditText) findViewById(R.id.npassword);

		// Start on step one; the other two fields stay hidden until a server call succeeds.
		email.setVisibility(View.VISIBLE);
		vfCode.setVisibility(View.INVISIBLE);
		npassword.setVisibility(View.INVISIBLE);
		
		// Three steps: request a code by e-mail, verify the code, set the new password
		reset = (Button) findViewById(R.id.reset);
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The branch is chosen by visibility alone, so the order is always e-mail, then
				// code, then password; the last branch covers any state where neither of the first
				// two fields is visible.
				if(email.getVisibility()==View.VISIBLE){
					String s = email.getText().toString().trim()+"";
					if(s.equalsIgnoreCase("")) {
						email.setError("Please enter Email ID!");
					}else {
						boolean mail = email.getText().toString().trim().matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+");

						if (mail == false) {
							email.setError("Please enter Valid Email ID!");
						} else {
							try {
								LoginDetails loginDetails =new LoginDetails();
								loginDetails.setEmailId(email.getText().toString());

								Login login = new Login(loginDetails);

								Global.getInstance().API.forgotPassword(login, new Callback<Response>() {
									@Override
									public void success(Response result, Response r) {
										try {
											// If anything in this block throws, the stack trace is
											// printed and the fields stay as they are, so the user
											// remains on the e-mail step; the progress is
											// dismissed either way.
											Utils.getResponse(result);
											Global.getInstance().showToast("Please check your e-mail and enter the verification code");
											email.setVisibility(View.GONE);
											vfCode.setVisibility(View.VISIBLE);
											vfCode.setHint("Verification Code");
											npassword.setVisibility(View.GONE);

										} catch (Exception e) {
											e.printStackTrace();
										}
										dismissSpecialProgress();
									}

									@Override
									public void failure(RetrofitError error) {
										Global.getInstance().error(error);
										dismissSpecialProgress();
									}
								});
								// Shown after the call is queued; the callback that dismisses it
								// arrives later, not from inside forgotPassword.
								showSpecialProgress();
							} catch (Exception ie) {
								ie.printStackTrace();
							}
						}
					}
				}else if(vfCode.getVisibility()==View.VISIBLE){
					String s = vfCode.getText().toString().trim()+"";
					if(s.equalsIgnoreCase("")) {
						vfCode.setError("Please enter Verification Code!");
					}else {
						try {
							LoginDetails loginDetails =new LoginDetails();
							// The e-mail field is GONE by now but keeps its text, so the address
							// from step one is sent again together with the code.
							loginDetails.setEmailId(email.getText().toString());
							loginDetails.setVerificationCode(vfCode.getText().toString());

							Login login = new Login(loginDetails);

							Global.getInstance().API.verifyCode(login, new Callback<Response>() {
								@Override
								public void success(Response result, Response r) {
									try {
										Utils.getResponse(result);
										email.setVisibility(View.GONE);
										vfCode.setVisibility(View.GONE);
										npassword.setVisibility(View.VISIBLE);
										npassword.setHint("New Password");

									} catch (Exception e) {
										e.printStackTrace();
									}
									dismissSpecialProgress();
								}

								@Override
								public void failure(RetrofitError error) {
									Global.getInstance().error(error);
									dismissSpecialProgress();
								}
							});
							showSpecialProgress();
						} catch (Exception ie) {
							ie.printStackTrace();
						}
					}
				}else{
					String s = npassword.getText().toString().trim()+"";
					if(s.equalsIgnoreCase("")) {
						npassword.setError("Please enter Password!");
					}else {
						try {
							LoginDetails loginDetails =new LoginDetails();
							loginDetails.setEmailId(email.getText().toString());
							loginDetails.setVerificationCode(vfCode.getText().toString());
							// Only the MD5 hex of the typed password is sent; the emptiness check
							// above trims, but the text that is hashed is not trimmed.
							loginDetails.setPassword(Global.getInstance().getMd5Token(npassword.getText().toString()));

							Login login = new Login(loginDetails);

							Global.getInstance().API.updatePassword(login, new Callback<Response>() {
								@Override
								public void success(Response result, Response r) {
									try {
										Utils.getResponse(result);
										Global.getInstance().showToast("Please login using your new password");

									} catch (Exception e) {
										e.printStackTrace();
									}
									dismissSpecialProgress();
									// Closes the screen after any success, even if reading the
									// response threw; on failure the screen stays open on the
									// password step.
									finish();
								}

								@Override
								public void failure(RetrofitError error) {
									Global.getInstance().error(error);
									dismissSpecialProgress();
								}
							});
							showSpecialProgress();
						} catch (Exception ie) {
							ie.printStackTrace();
						}
					}
				}
			}
		});
	}
}
