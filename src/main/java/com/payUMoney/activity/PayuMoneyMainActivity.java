/*
 * Builds a PayUMoney payment request from values held in Global and passes it to
 * Session.startPaymentProcess. When the payment screen returns, it records the outcome in
 * Global.PAYMENT_STATUS and posts it to the server. The server reply, or a network error, is shown
 * as a toast, Global.ISPAY is set, and the activity closes. hashCal produces the hex digest sent
 * as the hash parameter.
 */
package com.payUMoney.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.payUMoney.Session;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.RegisterResponse;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Main activity which starts Payumoney SDK
 * 
 */
public class PayuMoneyMainActivity extends FragmentActivity {
	private View rootView;
	
	/**
	 * These are copied from Global when the activity object is created, so later changes to Global
	 * do not reach the hash or the parameters built in onCreate.
	 */
	private String key = Global.KEY;
	private String txnid = Global.TXID;
	private String amount = Global.AMOUNT;
	private String productinfo = Global.PACKAGE_NAME;
	private String firstname = Global.profileDetail.name;
	private String email = Global.profileDetail.email;
	private String salt = Global.SALT;
	
	private ProgressDialog progressbar;
	private MainActivity mainActivity;
	private RegisterResponse registerResponse;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pmoney_activity_main);
		// Fields joined by '|' in this order, salt last.
		String hashSequence = key + "|" + txnid + "|" + amount + "|" + productinfo + "|" + firstname + "|" + email + "||||||" +salt;

		// The sequence has five empty fields between email and salt, for example
		// K|T|100|P|F|E||||||S. The same six values are put in userParams below, so changing one
		// place without the other leaves a hash that no longer matches the sent values.
		String hash = hashCal("SHA-512",hashSequence);
		
		HashMap<String, String> userParams = new HashMap<String, String>();
		
		userParams.put("key", key);
		Log.d("TAG", "key:="+key);
		userParams.put("hash", hash);
		Log.d("TAG", "hash:="+hash);
		
		userParams.put("TxnId", txnid);
		Log.d("TAG", "TxnId:="+txnid);
		userParams.put("Amount", amount);
		Log.d("TAG", "Amount:="+amount);
		userParams.put("ProductInfo", productinfo);
		Log.d("TAG", "ProductInfo:="+productinfo);
		userParams.put("SURL", "https://www.payumoney.com/mobileapp/payumoney/success.php");
		userParams.put("FURL", "https://www.payumoney.com/mobileapp/payumoney/failure.php");
		userParams.put("firstName", firstname);
		userParams.put("Email", email);
		Log.d("TAG", "Email:="+email);
		// Fall back to a placeholder number when the profile has none
		if(!Global.profileDetail.phoneno.equals("")){
			userParams.put("Phone", Global.profileDetail.phoneno);
			Log.d("TAG", "Phone:="+Global.profileDetail.phoneno);
			
		}else{
			userParams.put("Phone", "0123456789");
			
		}
		
		
		

		// Hands this activity and the assembled parameters to the SDK to begin the payment.
		Session.startPaymentProcess(this, userParams);
		}	
	
	/**
	 * Hashes the bytes of str, in the platform default encoding, with the named MessageDigest
	 * algorithm. It returns lowercase hex, two characters per byte, so SHA-512 gives 128
	 * characters. An unknown algorithm name is logged and yields an empty string.
	 */
	public static String hashCal(String type,String str){
	    byte[] hashseq=str.getBytes();
	    StringBuffer hexString = new StringBuffer();
	    try{
	    MessageDigest algorithm = MessageDigest.getInstance(type);
	    algorithm.reset();
	    algorithm.update(hashseq);

	        byte messageDigest[] = algorithm.digest();
	        for (int i=0;i<messageDigest.length;i++) {
	            // Masking with 0xFF maps a negative byte into 0 to 255: byte -1 becomes 255,
	            // giving "ff", and byte 10 gives "a", which the next line pads to "0a".
	            String hex=Integer.toHexString(0xFF & messageDigest[i]);
	            if(hex.length()==1) hexString.append("0");
	            hexString.append(hex);
	        }

	    }catch(NoSuchAlgorithmException nsae){
	   Log.e("TAG", "Error:"+nsae);
	    }
	    Log.d("TAG", hexString.toString());

	    return hexString.toString();

	}
	/**
	 * Shows a non-cancelable progress dialog and POSTs the payment outcome to
	 * Constant.SEND_PAYMENT_MAIL, reading it from Global when the body is built. Both the success
	 * path and the error path end in transactionStatus, which closes the activity.
	 */
	public void sendResponseEmail() {
		progressbar = new ProgressDialog(this);
		progressbar.setMessage("Please Wait...");
		progressbar.setIndeterminate(false);
		progressbar.setCancelable(false);
		progressbar.show();
		StringRequest sr = new StringRequest(Request.Method.POST,
				Constant.SEND_PAYMENT_MAIL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						registerResponse = JSONUtils
								.SendEmailResponse(response);
						Log.d("TAG", "Mail:="+registerResponse.result);
						transactionStatus(registerResponse.result);

						if (progressbar != null) {
							progressbar.dismiss();
						}
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						if (progressbar != null) {
							progressbar.dismiss();
						}
						// On failure the network-error text is shown instead, but ISPAY is still
						// set and the activity still closes.
						transactionStatus(Constant.Neterror);
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("status", Global.PAYMENT_STATUS);
				params.put("orderid",Global.TXID);
				params.put("studentid",Global.StudentID);
				params.put("studentname",Global.profileDetail.name);
				params.put("packageid",Global.PACKAGE_ID);
				params.put("packagename",Global.PACKAGE_NAME);
				params.put("amount",Global.AMOUNT);
				params.put("payumoneyid","");
				params.put("email",Global.profileDetail.email);
				
				

				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};
		// Drops any response cached under this URL before the request is queued.
		AppController.getInstance().getRequestQueue().getCache()
				.remove(Constant.SEND_PAYMENT_MAIL);
		AppController.getInstance().addToRequestQueueSpecial(sr);

		

	}

	
	/**
	 * Shared end of both request callbacks: shows the result as a toast, sets Global.ISPAY to true
	 * whatever the outcome, and finishes the activity.
	 */
	protected void transactionStatus(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		Global.ISPAY=true;
		finish();
	}


	@Override
	public  void onActivityResult(int requestCode,int resultCode,Intent data){
	  // Only request code 3 is handled; results for any other code are ignored.
	  if(requestCode == 3){
	    if(resultCode == RESULT_OK){
	       Log.d("TAG","Payment Done Sucessfully");
	       Toast.makeText(this, "Payment Sucess", Toast.LENGTH_SHORT).show();
	       // This is set before sendResponseEmail because getParams reads Global.PAYMENT_STATUS
	       // when it builds the body. Any result code other than RESULT_OK, including a cancel, is
	       // reported as "0".
	       Global.PAYMENT_STATUS="1";
	    }
	    else{
	    	Global.PAYMENT_STATUS="0";
	    }
	    sendResponseEmail();
	  }
	}
}
