/*
 * Runs the payment page step: fetch a key for the order, encrypt the amount and currency with it,
 * and post the result with the order details to the transaction page inside a WebView. When the
 * response page loads, its HTML is read back to decide the outcome. onCreateView stores the
 * arguments and starts RenderView, whose background step fetches the key and sets encVal, and
 * whose UI-thread step builds the WebView and posts the form. processHTML sets
 * Global.PAYMENT_STATUS and calls sendResponseEmail, whose Volley reply ends in transactionStatus
 * returning to view 2.
 */
package com.sytetix.lib.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sytetix.lib.utility.RSAUtility;
import com.sytetix.lib.utility.ServiceHandler;
import com.sytetix.lib.utility.ServiceUtility;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.RegisterResponse;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class WebViewFragment extends Fragment {

	View rootView;
	Bundle bundle;
	String html;
	private ProgressDialog dialog;
	/**
	 * Stays null unless the key request returned a usable response; onPostExecute refuses to post
	 * while it is null.
	 */
	String encVal;
	private RegisterResponse registerResponse;
	private ProgressDialog progressbar;

	public WebViewFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.cc_frg_webview,
				container, false);
		// The arguments are captured before the task starts because doInBackground reads them off
		// the UI thread.
		bundle = getArguments();
		new RenderView().execute();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A view only receives key events while it holds focus, so focus is requested on every
		// resume before the listener is set.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Matching only ACTION_UP makes one press act once, since both down and up events
				// arrive; returning true consumes the back key.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					// handle back button
					mainActivity().displayView(2);
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * Called from the Volley callbacks on the main thread; it shows the result and switches the
	 * activity to view 2.
	 */
	protected void transactionStatus(String result) {
		Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
		mainActivity().displayView(2);
	}

	private MainActivity mainActivity() {
		return (MainActivity) getActivity();
	}

	private class RenderView extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... v) {

			// Posts access_code and order_id to rsa_key_url and treats the response body as the
			// key. An empty response or one containing "ERROR" counts as failure and leaves encVal
			// null.
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("access_code", bundle
					.getString("access_code")));
			params.add(new BasicNameValuePair("order_id", bundle
					.getString("order_id")));
			String vResponse = sh.makeServiceCall(bundle.getString("rsa_key_url"),
					ServiceHandler.POST, params);
			System.out.println(vResponse);
			if (!ServiceUtility.chkNull(vResponse).equals("")
					&& ServiceUtility.chkNull(vResponse).toString()
							.indexOf("ERROR") == -1) {
				// Only amount and currency are encrypted; the other fields travel unencrypted in
				// the post built below. The last character of the joined pairs is cut before
				// encrypting, the same trimming applied to vPostParams.
				StringBuffer vEncVal = new StringBuffer("");
				vEncVal.append(ServiceUtility.addToPostParams("amount",
						bundle.getString("amount")));
				vEncVal.append(ServiceUtility.addToPostParams("currency",
						bundle.getString("currency")));
				encVal = RSAUtility.encrypt(vEncVal.substring(0,
						vEncVal.length() - 1), vResponse);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The blocking dialog is dismissed first so it is released on every path below,
			// including the early return.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			@SuppressWarnings("deprecation")
			final WebView webview = (WebView) rootView
					.findViewById(R.id.webview);
			// JavaScript must be on for the script injected in onPageFinished to run.
			webview.getSettings().setJavaScriptEnabled(true);
			class MyJavaScriptInterface {

				@JavascriptInterface
				public void processHTML(String html) {
					String status = null;
					if (html.indexOf("Success") != -1) {
						Global.PAYMENT_STATUS = "1";
						status = "Transaction Successful!";
					} else {
						Global.PAYMENT_STATUS = "0";
						status = "Transaction Declined!";
					}
					// The bridge calls in on its own thread; the toast and the mail's dialog need the UI thread.
					final String said = status;
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), said, Toast.LENGTH_SHORT).show();
							sendResponseEmail();
						}
					});
				}
			}
			
			// The name "HTMLOUT" must match window.HTMLOUT in the injected script, or the call
			// from the page finds nothing.
			webview.addJavascriptInterface(new MyJavaScriptInterface(),
					"HTMLOUT");
			webview.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(webview, url);
					// Only the response handler page triggers extraction; the transaction page and
					// other pages load without it.
					if (url.indexOf("/ccavResponseHandler.php") != -1) {
						// The page's inner HTML is passed as a runtime JavaScript value, so quotes
						// inside the page do not break the call.
						webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
					}
				}

				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Toast.makeText(getActivity(), "Oh no! " + description,
							Toast.LENGTH_SHORT).show();
				}
			});
			// No key was had (the key request failed or was refused): there is nothing to post.
			if (encVal == null) {
				showToast("Exception occured while opening webview.");
				return;
			}
			// These pairs form the form body; the trailing character is cut off below just as for
			// the encrypted pairs.
			StringBuffer params = new StringBuffer();
			params.append(ServiceUtility.addToPostParams("access_code",
					bundle.getString("access_code")));
			params.append(ServiceUtility.addToPostParams("merchant_id",
					bundle.getString("merchant_id")));
			params.append(ServiceUtility.addToPostParams("order_id",
					bundle.getString("order_id")));
			params.append(ServiceUtility.addToPostParams("redirect_url",
					bundle.getString("redirect_url")));
			params.append(ServiceUtility.addToPostParams("cancel_url",
					bundle.getString("cancel_url")));
			// encVal is URL-encoded so any reserved characters in the encrypted text survive form
			// decoding on the server.
			params.append(ServiceUtility.addToPostParams("enc_val",
					URLEncoder.encode(encVal)));
			String vPostParams = params
					.substring(0, params.length() - 1);
			try {
				// postUrl sends the UTF-8 bytes as the body of a form POST and loads the returned
				// page in the WebView.
				webview.postUrl("https://secure.ccavenue.com/transaction/initTrans",
						EncodingUtils.getBytes(vPostParams, "UTF-8"));
			} catch (Exception e) {
				showToast("Exception occured while opening webview.");
			}
		}

	}

	/**
	 * Called on the UI thread from processHTML. The non-cancelable dialog is dismissed in both
	 * callbacks, and each callback ends in transactionStatus, so the user always leaves this
	 * screen.
	 */
	public void sendResponseEmail() {
		progressbar = new ProgressDialog(getActivity());
		progressbar.setMessage("Please Wait...");
		progressbar.setIndeterminate(false);
		progressbar.setCancelable(false);
		progressbar.show();
		StringRequest sr = new StringRequest(Request.Method.POST,
				Constant.SEND_PAYMENT_MAIL, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The parsed result text is what transactionStatus shows as the final
						// toast.
						registerResponse = JSONUtils
								.SendEmailResponse(response);
						Log.d("TAG", "Mail:=" + response);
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
						transactionStatus(Constant.Neterror);
					}
				})

		{
			@Override
			protected Map<String, String> getParams() {
				// Volley calls this when it sends the request, so it reads Global as it stands
				// then, including the status set by processHTML.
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
				params.put("Content-Type",
						"application/x-www-form-urlencoded");
				return params;
			}
		};
		// Clears any cached entry for this URL before queueing, so the request goes out fresh.
		AppController.getInstance().getRequestQueue().getCache()
				.remove(Constant.SEND_PAYMENT_MAIL);
		AppController.getInstance().addToRequestQueueSpecial(sr);
	}

	public void showToast(String msg) {
		// The same "Toast: " prefix is used as in BillingShippingFragment.showToast.
		Toast.makeText(getActivity(), "Toast: " + msg, Toast.LENGTH_LONG)
				.show();
	}

}
