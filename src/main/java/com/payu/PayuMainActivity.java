/*
 * Starts a PayU EMI payment and reports how it ended. onCreate lists the gateway's plan names, and
 * a tap passes that plan to startPayment. startPayment packs the payment fields it captured from
 * Global, plus a SHA-512 hash of them, into an intent for PayuGatewayActivity. The result comes
 * back in onActivityResult, which stores the status in Global.PAYMENT_STATUS and posts it with
 * sendResponseEmail. The reply, or a network error, ends in transactionStatus, which shows a toast
 * and closes the screen.
 */
package com.payu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.payUMoney.activity.PayuMoneyMainActivity;
import com.payu.gateway.PayuGatewayActivity;

import sylarix.chemacademy.R;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.RegisterResponse;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.util.HashMap;
import java.util.Map;

/**
 * The PayU payment screen: lists the gateway's EMI plans and hands the payment, with its hash,
 * to the PayU gateway for the plan picked; the gateway's answer is mailed through the portal as
 * PayuMoneyMainActivity does.
 */
public class PayuMainActivity extends FragmentActivity {
	/**
	 * Tags the gateway launch so that onActivityResult acts on that result alone; any other
	 * request code is ignored.
	 */
	public static final int PAYU_REQUEST_CODE = 100;

	/**
	 * The payment fields are read from Global once, when the activity object is built, so
	 * Global.profileDetail must already be loaded by then; later changes to Global are not seen by
	 * startPayment.
	 */
	private String key = Global.KEY;
	private String txnid = Global.TXID;
	private String amount = Global.AMOUNT;
	private String productinfo = Global.PACKAGE_NAME;
	private String firstname = Global.profileDetail.name;
	private String email = Global.profileDetail.email;
	private String salt = Global.SALT;

	private ProgressDialog progressbar;
	private RegisterResponse registerResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payu_activity_main);
		ListView list = (ListView) findViewById(R.id.list_view_emi);
		// One row per EMI plan name; getView lets the adapter bind the text, then swaps the row's
		// font for the app font.
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.payu_emi_list_item, PayuGatewayActivity.EMI_PLANS) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				new PayUEmiVH(row).emiNameTextView.setTypeface(Global.AppsFont);
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same array the adapter shows, so the plan name sent is
				// the one on the tapped row.
				startPayment(PayuGatewayActivity.EMI_PLANS[position]);
			}
		});
	}

	private void startPayment(String emiPlan) {
		// Fields joined by '|' in this order, salt last, as for PayUMoney.
		String hashSequence = key + "|" + txnid + "|" + amount + "|" + productinfo + "|" + firstname + "|" + email + "||||||" + salt;
		Intent intent = new Intent(this, PayuGatewayActivity.class);
		intent.putExtra("key", key);
		intent.putExtra("txnid", txnid);
		intent.putExtra("amount", amount);
		intent.putExtra("productinfo", productinfo);
		intent.putExtra("firstname", firstname);
		intent.putExtra("email", email);
		intent.putExtra("emi", emiPlan);
		// The salt goes only into the hash; none of the extras carries the salt itself.
		intent.putExtra("hash", PayuMoneyMainActivity.hashCal("SHA-512", hashSequence));
		startActivityForResult(intent, PAYU_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PAYU_REQUEST_CODE) {
			// RESULT_OK gives "1", while a cancel or any other code gives "0"; the mail is sent
			// either way.
			Global.PAYMENT_STATUS = resultCode == RESULT_OK ? "1" : "0";
			sendResponseEmail();
		}
	}

	public void sendResponseEmail() {
		// The dialog can't be cancelled, so the screen stays until the post answers or fails, and
		// both paths dismiss it.
		progressbar = new ProgressDialog(this);
		progressbar.setMessage("Please Wait...");
		progressbar.setCancelable(false);
		progressbar.show();
		StringRequest sr = new StringRequest(Request.Method.POST, Constant.SEND_PAYMENT_MAIL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				registerResponse = JSONUtils.SendEmailResponse(response);
				progressbar.dismiss();
				transactionStatus(registerResponse.result);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressbar.dismiss();
				transactionStatus(Constant.Neterror);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("status", Global.PAYMENT_STATUS);
				params.put("orderid", Global.TXID);
				params.put("studentid", Global.StudentID);
				params.put("studentname", Global.profileDetail.name);
				params.put("packageid", Global.PACKAGE_ID);
				params.put("packagename", Global.PACKAGE_NAME);
				params.put("amount", Global.AMOUNT);
				params.put("payumoneyid", "");
				params.put("email", Global.profileDetail.email);
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};
		AppController.getInstance().addToRequestQueueSpecial(sr);
	}

	/**
	 * Ends the flow on both paths. ISPAY is set to true on success and on failure alike, so it
	 * marks that a payment attempt finished, not that it was paid.
	 */
	protected void transactionStatus(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		Global.ISPAY = true;
		finish();
	}
}
