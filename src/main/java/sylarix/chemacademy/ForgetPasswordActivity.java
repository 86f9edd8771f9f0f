/*
 * Password-reset screen. The entered email is checked for emptiness, then for format, then for
 * network availability, before SendPassword POSTs it to Constant.FORGOT_PASSWORD_URL. The reply is
 * parsed into forgotPasswordResponse, and showMessage turns it into a toast, returning to
 * LoginActivity on success. Back navigation always opens LoginActivity in place of this screen.
 */
package sylarix.chemacademy;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import sylarix.chemacademy.json.ForgotPasswordRequest;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends ActionBarActivity{

	EditText etemail;
	Button submitemail;
	ProgressDialog progressbar;
	ForgotPasswordRequest forgotPasswordResponse;

	TextView textdescription;
	
	TextView actionBarTitle;
	
	 ActionBar mActionBar;
	 @SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_forgetpassword);
	  
	  submitemail	=	(Button) findViewById(R.id.submitemail);
	  etemail 		= 	(EditText) findViewById(R.id.etemail);
	  
	  submitemail.setTypeface(Global.AppsFont);
	  etemail.setTypeface(Global.AppsFont);
	  
	  textdescription	=	(TextView) findViewById(R.id.textdescription);
	  textdescription.setTypeface(Global.AppsFont);

	   ActionBar mActionBar = getSupportActionBar();
	   mActionBar.setDisplayShowHomeEnabled(true);
	   mActionBar.setDisplayShowTitleEnabled(false);

	   // Inflated with no parent, this custom view supplies the title in place of the default one
	   // hidden above.
	   View mCustomView = LayoutInflater.from(this).inflate(R.layout.loginactionbar, null);
	   actionBarTitle =  (TextView) mCustomView.findViewById(R.id.title);
	   actionBarTitle.setTypeface(Global.AppsFont);
	   actionBarTitle.setText("Forgot Password");


	   mActionBar.setCustomView(mCustomView);
	   mActionBar.setDisplayShowCustomEnabled(true);

	   getSupportActionBar().setLogo(getResources().getDrawable(R.drawable.ic_logo));
	   getSupportActionBar().setDisplayUseLogoEnabled(true);
	   ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.actionbarbg));
	   getSupportActionBar().setBackgroundDrawable(colorDrawable);

	   // Colours the status bar only on API levels above 19; the flags let the window draw the bar
	   // background itself.
	   if (Build.VERSION.SDK_INT > 19){
		   Window window = this.getWindow();
		   window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		   window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		   window.setStatusBarColor(getResources().getColor(R.color.action));
	   }
	  submitemail.setOnClickListener(new View.OnClickListener() {

	   @Override
	   public void onClick(View v) {

	    // Clears any earlier error so a stale message does not remain once new input passes.
	    etemail.setError(null);
	    if (etemail.getText().toString().trim().equals("")) {
	    
	     etemail.setError("Enter email id");
	  
	    } else if(isValidEmail(etemail.getText().toString())){
		if (Global.ConnectionDetector.isInternetAvailble()) {
	      SendPassword();	
		}else{
		Toast.makeText(getApplicationContext(), Constant.Neterror, Toast.LENGTH_SHORT)
			 .show();
		 }
	    }else{
	    	etemail.setError("Enter valid email id");
	    }
	   }
	  });

	 }

	 protected boolean isValidEmail(String email) {
	  String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	  Pattern pattern = Pattern.compile(EMAIL_PATTERN);
	  Matcher matcher = pattern.matcher(email);
	  return matcher.matches();
	 }
	 
	 /**
	  * Does nothing when no reply has been parsed. Reply text containing "success" in any letter
	  * case shows a fixed confirmation and leaves for the login screen; any other text is shown as
	  * it is.
	  */
	 protected void showMessage() {
		  if (forgotPasswordResponse != null ) {
		   if(forgotPasswordResponse.forgotpasswordrequest.toLowerCase().contains("success")){
			   Toast.makeText(getApplicationContext(), "Password is sent to your email id!", Toast.LENGTH_SHORT)
				.show();
			onBackPressed();
		   }
		   else{
			   Toast.makeText(getApplicationContext(), forgotPasswordResponse.forgotpasswordrequest, Toast.LENGTH_SHORT)
					.show(); 
		   }
		  
		  } 
	 
	 }

	 @Override
	 public void onBackPressed() {
		 Intent i = new Intent(getApplicationContext(), LoginActivity.class);
		  startActivity(i);
		  finish();
	 }
	 
	 /**
	  * Shows a non-cancelable dialog, posts the email as a form field, and clears any cached entry
	  * for the URL before queueing. Success parses the reply and calls showMessage; failure shows
	  * the network-error toast and leaves the screen open for another try.
	  */
	 public void SendPassword(){
		 
		 
			progressbar = new ProgressDialog(this);
			progressbar.setMessage("Sending mail...");
			progressbar.setIndeterminate(false);
			progressbar.setCancelable(false);
			progressbar.show();
			StringRequest sr = new StringRequest(Request.Method.POST,
					Constant.FORGOT_PASSWORD_URL,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Stored before showMessage runs, because showMessage reads this field
							// rather than taking the reply as an argument.
							forgotPasswordResponse = JSONUtils.getForgetPassword(response);
							
							
							if (progressbar != null) {
								progressbar.dismiss();
							}
							 showMessage();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							if (progressbar != null) {
								progressbar.dismiss();
							}
							Toast.makeText(getApplicationContext(), Constant.Neterror, Toast.LENGTH_SHORT)
								.show();
						}
					}) {

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					// The field text is sent untrimmed, just as it passed isValidEmail.
					params.put("email", etemail.getText().toString());
					return params;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Content-Type", "application/x-www-form-urlencoded");
					return params;
				}
			};
			AppController.getInstance().getRequestQueue().getCache()
					.remove(Constant.FORGOT_PASSWORD_URL);
			AppController.getInstance().addToRequestQueue(sr);
		 
	 }
}
