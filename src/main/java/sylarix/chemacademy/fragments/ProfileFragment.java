/*
 * Shows the student's profile and links to the edit screen. onCreateView looks up and styles every
 * view in initVariable, then getprofile posts the student id. The reply is parsed into
 * Global.profileDetail, the value the report and practice-test screens read their student id from,
 * and initvalue then fills the views and loads the photo. The activity captured in onAttach is
 * used for the options menu and for both routes to ProfileEditFragment, so it must be attached
 * before those run.
 */
package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.ProfileDetail;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.util.HashMap;
import java.util.Map;

public class ProfileFragment extends Fragment {

	ImageView ivuser, iveditprofile;
	TextView gender, mobilenumber, emailid,enrollementNo,institute, course;
	TextView txtgender, txtmobilenumber, txtemailid,txtenrollementNo,txtinstitute, txtcourse;
	View rootView;
	MainActivity mainActivity;
	LinearLayout Enrollayout;
	TextView titleusername,titlepersonalinfo,titleenrollment;
	ProfileDetail profileDetail;
	/**
	 * Shared between getprofile, which shows it, and both request callbacks, which dismiss it.
	 */
	ProgressDialog progressbar;
	public ProfileFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needed for onCreateOptionsMenu to be called, which adds the edit-profile action.
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.fragment_profile, container, false);
		// Must run before getprofile, since its callbacks write into the views looked up here.
		initVariable();
		getprofile();
		iveditprofile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ProfileEditFragment newFragment = new ProfileEditFragment();
		         FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
		         // Replace removes this fragment from the container; addToBackStack lets Back
		         // restore it, which runs onCreateView again and reloads the profile.
		         transaction.replace(R.id.frame_container, newFragment);
		         transaction.addToBackStack(null);
		         transaction.commit();
				
			}
		});
		return rootView;
	}

	/**
	 * Finds each label and value view in the inflated layout and applies the shared
	 * Global.AppsFont; rootView must already be inflated, as every lookup goes through it.
	 */
	public void initVariable() {
		ivuser = (ImageView) rootView.findViewById(R.id.ivuser);
		iveditprofile= (ImageView) rootView.findViewById(R.id.ivprofileedit);
		gender = (TextView) rootView.findViewById(R.id.txtGender);
		mobilenumber = (TextView) rootView.findViewById(R.id.txtMobileNumber);
		emailid = (TextView) rootView.findViewById(R.id.txtemailID);
		enrollementNo = (TextView) rootView.findViewById(R.id.txtenrollmentnumber);
		institute = (TextView) rootView.findViewById(R.id.txtinstitute);
		course = (TextView) rootView.findViewById(R.id.txtcourse);
		Enrollayout=(LinearLayout) rootView.findViewById(R.id.enrollayout);

		txtgender = (TextView) rootView.findViewById(R.id.Gender);
		txtmobilenumber = (TextView) rootView.findViewById(R.id.MobileNumber);
		txtemailid = (TextView) rootView.findViewById(R.id.EmailID);
		txtenrollementNo = (TextView) rootView.findViewById(R.id.enrollmentnumber);
		txtinstitute = (TextView) rootView.findViewById(R.id.institute);
		txtcourse = (TextView) rootView.findViewById(R.id.course);
		
		titleusername=(TextView) rootView.findViewById(R.id.titleusername);
		titlepersonalinfo=(TextView) rootView.findViewById(R.id.titlepersonalinfo);
		titleenrollment=(TextView) rootView.findViewById(R.id.titleenrollment);	
		
		gender.setTypeface(Global.AppsFont);
		mobilenumber.setTypeface(Global.AppsFont);
		emailid.setTypeface(Global.AppsFont);
		enrollementNo.setTypeface(Global.AppsFont);
		institute.setTypeface(Global.AppsFont);
		course.setTypeface(Global.AppsFont);

		txtgender.setTypeface(Global.AppsFont);
		txtmobilenumber.setTypeface(Global.AppsFont);
		txtemailid.setTypeface(Global.AppsFont);
		txtenrollementNo.setTypeface(Global.AppsFont);
		txtinstitute.setTypeface(Global.AppsFont);
		txtcourse.setTypeface(Global.AppsFont);
		
		titleenrollment.setTypeface(Global.AppsFont);
		titlepersonalinfo.setTypeface(Global.AppsFont);
		titleusername.setTypeface(Global.AppsFont);
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		mainActivity.getMenuInflater().inflate(R.menu.editprofile, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_editprofile:
			ProfileEditFragment newFragment = new ProfileEditFragment();
	         FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
	         transaction.replace(R.id.frame_container, newFragment);
	         transaction.addToBackStack(null);
	         transaction.commit();
	         
	         return true;
		default:
			// Other items go to the default handling, which returns false for items it does not
			// handle.
			return super.onOptionsItemSelected(item);
		}
	}
	public void getprofile() {
		// The non-cancelable dialog stays until either the success or the error callback dismisses
		// it.
		progressbar = new ProgressDialog(getActivity());
		progressbar.setMessage("Getting Data...");
		progressbar.setIndeterminate(false);
		progressbar.setCancelable(false);
		progressbar.show();

		StringRequest sr = new StringRequest(Request.Method.POST, Constant.PROFILE_URL, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {	
						
						// The global is set before initvalue runs, because initvalue reads the
						// profileDetail field copied from it on the next line.
						Global.profileDetail = JSONUtils.getProfile(response);	
						profileDetail=Global.profileDetail;
						initvalue();
						if (progressbar != null) {
							progressbar.dismiss();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						// On failure only the dialog is closed; the views keep their layout
						// defaults.
						if (progressbar != null) {
							progressbar.dismiss();
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// This request is keyed by Global.StudentID, while the report screens later send
				// Global.profileDetail.id taken from this reply.
				params.put("studentid",Global.StudentID);
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Declares the body as form-encoded fields, matching the map returned by
				// getParams.
				params.put("Content-Type","application/x-www-form-urlencoded");
				return params;
			}
		};
		
		AppController.getInstance().addToRequestQueue(sr);
	}
	/**
	 * Fills the views from profileDetail and queues the photo download; call it only after
	 * profileDetail is set, since every field is read from it.
	 */
	public void initvalue() {
		
		// The file name from the profile is appended to a fixed upload folder; a max width and
		// height of 0 asks Volley for the image at its decoded size, and a null config uses the
		// default bitmap format.
		ImageRequest request = new ImageRequest(("http://exam-portal.example/uploaded/studenprofile/".trim()
				+ profileDetail.profileimg.trim()).trim(),
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						ivuser.setImageBitmap(bitmap);
					}
				}, 0, 0, null,
				new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						// Any load failure shows the bundled placeholder image instead.
						ivuser.setImageResource(R.drawable.userimg);
					}
				});
		AppController.getInstance().addToRequestQueueSpecial(request);
		titleusername.setText(profileDetail.name);
		// Gender arrives as a code: "1" shows Male and any other value shows Female.
		if(profileDetail.gender.trim().equals("1"))
			gender.setText("Male");
		else
			gender.setText("Female");
		mobilenumber.setText(profileDetail.mobileno);
		emailid.setText(profileDetail.email);
		// Status "1" shows the enrollment block with number, institute and course; otherwise the
		// whole block is hidden and those views stay unset.
		if(profileDetail.status.trim().equals("1"))
		{
			Enrollayout.setVisibility(View.VISIBLE);
			enrollementNo.setText(profileDetail.enrollmentno);
			institute.setText(profileDetail.institutename);
			course.setText(profileDetail.coursename);
		}
		else
		{
			Enrollayout.setVisibility(View.GONE);
		}

	}
	@Override
	public void onAttach(Activity activity) {
		// The cast requires the host activity to be a MainActivity; any other activity throws
		// ClassCastException here.
		mainActivity = (MainActivity) activity;
		super.onAttach(activity);
	}
	
}
