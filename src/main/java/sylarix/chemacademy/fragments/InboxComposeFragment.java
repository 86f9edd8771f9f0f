/*
 * Lets the user write a message to one or more admins, entered as comma-separated names, and posts
 * it to the server. When the view is created it requests the admin list. That list feeds both the
 * autocomplete suggestions and the picker dialog opened from the user-list icon. The Send handler
 * checks that all three fields are filled and that the network is up, then maps the typed names to
 * admin ids through validateuser and calls ComposeMail. onAttach must run before onCreateView,
 * because the progress dialog is built on the activity it stores, and the title saved there is
 * restored in onDetach.
 */
package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.json.Admin;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.RegisterResponse;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class InboxComposeFragment extends Fragment {
	/**
	 * Comma-separated admin ids sent as the user parameter; validateuser rebuilds it on every
	 * send, so an id taken from the arguments is replaced then.
	 */
	StringBuffer userid;
	ProgressDialog progressbar;
	Button send, reset;
	String mailtouser;
	MultiAutoCompleteTextView mailto;
	EditText etsubject, etcontent;
	ImageView ivuserlist;
	/**
	 * Starts empty, so both validation methods find no match until getadmin succeeds.
	 */
	Admin[] admins = new Admin[0];
	/**
	 * Admin names in the same index order as admins, used by the picker dialog and the
	 * autocomplete adapter.
	 */
	String[] user;
	private RegisterResponse registerResponse;
	StringBuffer username;
	ArrayAdapter<String> adapter;
	private MainActivity mainActivity;
	String oldTitle = "";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_inbox_compose,
				container, false);
		Bundle bundle = this.getArguments();
		userid = new StringBuffer();
		// Built on mainActivity, which is only set once onAttach has run.
		progressbar = new ProgressDialog(mainActivity);
		progressbar.setMessage("Getting Data...");
		progressbar.setIndeterminate(false);
		progressbar.setCancelable(false);
		mailto = (MultiAutoCompleteTextView) rootView
				.findViewById(R.id.mailto);
		etsubject = (EditText) rootView.findViewById(R.id.etmailsubject);
		etcontent = (EditText) rootView.findViewById(R.id.etmailcontent);
		mailto.setTypeface(Global.AppsFont);
		etsubject.setTypeface(Global.AppsFont);
		etcontent.setTypeface(Global.AppsFont);
		send = (Button) rootView.findViewById(R.id.btsendmail);
		reset = (Button) rootView.findViewById(R.id.btresetcontent);
		send.setTypeface(Global.AppsFont);
		reset.setTypeface(Global.AppsFont);
		ivuserlist = (ImageView) rootView.findViewById(R.id.ivuserlist);
		ivuserlist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("Select User");
				// item is an index into user, matching the order the names were shown.
				builder.setItems(user, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						mailto.setError(null);
						String oldstring = mailto.getText().toString().trim();
						String[] parts = mailto.getText().toString().trim()
								.split(",");
						// Appends the picked name only if it is not already one of the comma-split
						// parts.
						if (!Arrays.asList(parts).contains(user[item])) {
							if (oldstring.length() == 0) {
								mailto.setText(user[item]);
								mailto.setSelection(mailto.getText().length());
							} else {
								// Example: text "Ann," plus Bob gives "Ann,Bob", and text "Ann"
								// plus Bob gives the same, so no empty part is created.
								if (oldstring.endsWith(",")) {
									mailto.setText(oldstring + user[item]);
									mailto.setSelection(mailto.getText()
											.length());
								} else {
									mailto.setText(oldstring + "," + user[item]);
									mailto.setSelection(mailto.getText()
											.length());
								}
							}
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		// A caller can prefill the recipient by passing both "to" and "id"; if either key is
		// missing, the field starts empty.
		if (bundle != null) {
			if (bundle.containsKey("to") && bundle.containsKey("id")) {
				mailtouser = bundle.getString("to");
				mailto.setText(mailtouser);
				userid.append(bundle.getString("id"));
			}
		}
		// The admin list is requested on every view creation. validateuser and inputValidation
		// read admins, which stays empty until this request succeeds.
		getadmin();
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mailto.setError(null);
				boolean isfilled = true;
				if (mailto.getText().toString().equals("")) {
					isfilled = false;
					mailto.setError("Select To");
				}
				if (etsubject.getText().toString().equals("")) {
					isfilled = false;
					etsubject.setError("Enter Subject");
				}
				if (etcontent.getText().toString().equals("")) {
					isfilled = false;
					etcontent.setError("Enter Description");
				}
				if (isfilled == true) {
					if (Global.ConnectionDetector.isInternetAvailble()) {
						// validateuser returns false once at least one typed name matched an
						// admin, so only that case sends.
						boolean validate = validateuser();
						if (validate == false) {
							ComposeMail();
						} else {
							Toast.makeText(
									getActivity().getApplicationContext(),
									"Please enter valid user.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),
								Constant.Neterror, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mailto.setText("");
				etcontent.setText("");
				etsubject.setText("");
			}
		});
		mailto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (mailto.getText().toString().trim() != "") {
					boolean validate = inputValidation();
					if (validate == false) {
						// When some names matched, the field is rewritten to the matched names
						// only, with unknown names dropped.
						mailto.setText(username.toString());
					} 
				}
			}
		});
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast requires the host to be MainActivity; the previous title is kept for onDetach.
		mainActivity = (MainActivity) activity;
		oldTitle = mainActivity.getSetTitle();
		mainActivity.setTitle("Compose");
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		mainActivity.setTitle(oldTitle);
		// hide() keeps the dialog's window; it goes with the screen.
		progressbar.dismiss();
		super.onDetach();
	}

	protected void showMessage() {
		if (registerResponse != null) {
			// Any result containing "success" counts as sent; otherwise the server's result text
			// is shown as is.
			if (registerResponse.result.contains("success")) {
				Toast.makeText(mainActivity.getApplicationContext(),
						"Message sent successfully", Toast.LENGTH_SHORT).show();
				// Reuses the Reset handler to clear recipient, subject and body after a successful
				// send.
				reset.performClick();
			} else {
				Toast.makeText(mainActivity, registerResponse.result,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onBackPressed() {
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
		}
	}

	/**
	 * Example: admins Ann id 3 and Bob id 7, and text "Ann, Bob, Zed" gives userid "3,7" and
	 * returns false. "Ann,Ann" gives "3,3", since repeats are not removed here.
	 */
	public boolean validateuser() {
		boolean isvalid = true;
		userid = new StringBuffer();
		String[] parts = mailto.getText().toString().trim().split(",");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].trim().length() > 0) {
				for (int j = 0; j < admins.length; j++) {
					if (admins[j].name.equals(parts[i].trim())) {
						if (isvalid == true) {
							userid.append(admins[j].id);
							isvalid = false;
						} else {
							userid.append("," + admins[j].id);
						}
					}
				}
			}
		}
		return isvalid;
	}

	/**
	 * Same matching as validateuser, but it collects names instead of ids and skips a name already
	 * collected. "Ann, Zed, Ann" gives username "Ann".
	 */
	public boolean inputValidation() {
		boolean isvalid = true;
		username = new StringBuffer();
		String[] parts = mailto.getText().toString().trim().split(",");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].trim().length() > 0) {
				for (int j = 0; j < admins.length; j++) {
					if (admins[j].name.equals(parts[i].trim())) {
						if (isvalid == true) {
							username.append(parts[i]);
							isvalid = false;
						} else {
							// Splits what has been collected so far to test for a repeat before
							// appending.
							String[] addedNames = username.toString().split(",");
							if(!Arrays.asList(addedNames).contains(parts[i].trim())){
								username.append("," + parts[i]);
							}
						}
					}
				}
			}
		}
		return isvalid;
	}

	public void getadmin() {
		progressbar.show();
		StringRequest stringreq = new StringRequest(Request.Method.POST,
				Constant.COMPOSE_ADMIN, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Replaces admins and rebuilds user in the same order, so picker indices
						// and validation use one list.
						admins = JSONUtils.getAdmin(response);
						user = new String[admins.length];
						for (int i = 0; i < admins.length; i++) {
							user[i] = admins[i].name;
						}
						adapter = new ArrayAdapter<String>(mainActivity,
								android.R.layout.simple_list_item_1, user);
						mailto.setAdapter(adapter);
						// CommaTokenizer makes suggestions work per comma-separated token,
						// matching the split(",") used by the validators.
						mailto
								.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
						// AutoCompleteTextView treats a threshold of zero or less as one, so
						// suggestions start after one typed character.
						mailto.setThreshold(0);
						if (progressbar != null) {
							progressbar.hide();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the previous admin list is kept, which is empty on first
						// load, so no typed name can validate.
						if (progressbar != null) {
							progressbar.hide();
						}
					}
				}) {
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// The server receives only the student id to choose which admins to return.
				params.put("studentid", Global.StudentID);
				return params;
			}

			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Content-Type",
						"application/x-www-form-urlencoded");
				return params;
			}
		};
		AppController.getInstance().addToRequestQueue(stringreq);
	}

	public void ComposeMail() {
		progressbar.show();
		StringRequest stringreq = new StringRequest(Request.Method.POST,
				Constant.COMPOSE_MAIL, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						registerResponse = JSONUtils.InsertMail(response);
						showMessage();
						if (progressbar != null) {
							progressbar.hide();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (progressbar != null) {
							progressbar.hide();
						}
						Toast.makeText(mainActivity, Constant.Neterror, Toast.LENGTH_SHORT).show();
					}
				}) {
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("studentid", Global.StudentID);
				// userid holds the ids built by the validateuser call that came just before.
				params.put("user", userid.toString().trim());
				params.put("subject", etsubject.getText().toString());
				// Only the body is passed through Uri.encode before being form-encoded, so the
				// server receives it percent-encoded inside the form value.
				params.put("description", Uri.encode(etcontent.getText().toString()));
				return params;
			}

			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Content-Type",
						"application/x-www-form-urlencoded");
				return params;
			}
		};
		// Drops any cached response stored under the compose URL before the request is queued.
		AppController.getInstance().getRequestQueue().getCache()
				.remove(Constant.COMPOSE_MAIL);
		AppController.getInstance().addToRequestQueueSpecial(stringreq);
	}
}
