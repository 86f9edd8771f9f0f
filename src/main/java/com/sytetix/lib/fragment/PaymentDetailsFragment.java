/*
 * Collects name, email, mobile number and address, pre-filled from Global.profileDetail, and shows
 * the package name and amount from Global. Both buttons go through the one onClick, which switches
 * on the view id. Submit forwards the fields as arguments to a BillingShippingFragment only when
 * isValid passes both the field checks and the connectivity check. Reset clears only the four
 * editable fields, leaving the package name and cost as shown.
 */
package com.sytetix.lib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaymentDetailsFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private EditText edtName, edtEmail, edtMob, edtAddress;
	private TextView tvSeriesName, tvSeriesCost;
	private Button btnSubmit, btnReset;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.cc_frg_payment_detail, container,
				false);
		findViews();
		return rootView;
	}

	private void findViews() {
		edtName = (EditText) rootView
				.findViewById(R.id.cc_frgPayment_nameEdt);
		edtEmail = (EditText) rootView
				.findViewById(R.id.cc_frgPayment_emailEdt);
		edtMob = (EditText) rootView.findViewById(R.id.cc_frgPayment_mobEdt);
		edtAddress = (EditText) rootView
				.findViewById(R.id.cc_frgPayment_addressEdt);
		tvSeriesName = (TextView) rootView
				.findViewById(R.id.cc_frgPayment_seriesNameTv);
		tvSeriesCost = (TextView) rootView
				.findViewById(R.id.cc_frgPayment_seriesCostTv);
		btnSubmit = (Button) rootView.findViewById(R.id.cc_frgPayment_submitBtn);
		btnReset = (Button) rootView.findViewById(R.id.cc_frgPayment_resetBtn);
		btnSubmit.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		// Global.profileDetail must already be set when the view is built, or these reads throw.
		edtName.setText(Global.profileDetail.name);
		edtEmail.setText(Global.profileDetail.email);
		edtMob.setText(Global.profileDetail.mobileno);
		edtAddress.setText(Global.profileDetail.address);
		tvSeriesName.setText(Global.PACKAGE_NAME);
		tvSeriesCost.setText(Global.AMOUNT);
	}

	private MainActivity mainActivity() {
		return (MainActivity) getActivity();
	}

	private void resetView() {
		edtName.setText("");
		edtEmail.setText("");
		edtMob.setText("");
		edtAddress.setText("");
	}

	private boolean isEmailValid(String email) {
		Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Every field check runs even after one fails, so all bad fields show their error at once;
	 * flag records any failure. Email is optional: an empty value passes and only a non-empty one
	 * must match the pattern. Connectivity is checked only when the fields pass, and being offline
	 * returns false with a toast.
	 */
	private boolean isValid() {
		boolean flag = true;
		boolean isValid = false;
		// Only length is tested here, so a name made of spaces passes.
		if (edtName.getText().toString().length() <= 0) {
			flag = false;
			edtName.setError("Name Is required");
		}
		if (!edtEmail.getText().toString().contentEquals("")) {
			if (!isEmailValid(edtEmail.getText().toString())) {
				flag = false;
				edtEmail.setError("Email Is required!");
			}
		} 
		if (edtMob.getText().toString().contentEquals("")) {
			flag = false;
			edtMob.setError("Mobile No Is required!");
		}
		if (edtAddress.getText().toString().contentEquals("")) {
			flag = false;
			edtAddress.setError("Address Is required!");
		}
		
		// isValid starts false and becomes true only in this branch, so either a field error or no
		// connection yields false.
		if (flag) {
			if (Global.ConnectionDetector.isInternetAvailble())
				isValid = true;
			else
				Toast.makeText(getActivity(), Constant.Neterror,
						Toast.LENGTH_SHORT).show();
		}
		return isValid;
	}
	
	private void submitDetail() {
		// The full_name, address, mobile_no and email keys are the ones
		// BillingShippingFragment.init copies into its billing form.
		BillingShippingFragment mFragment = new BillingShippingFragment();
		Bundle bundle = new Bundle();
		bundle.putString("full_name", edtName.getText().toString());
		bundle.putString("email", edtEmail.getText().toString());
		bundle.putString("series_name", tvSeriesName.getText().toString());
		bundle.putString("series_cost", tvSeriesCost.getText().toString());
		bundle.putString("mobile_no", edtMob.getText().toString());
		bundle.putString("address", edtAddress.getText().toString());
		mFragment.setArguments(bundle);
		mainActivity().displayFragmentWithArg(mFragment);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so the id decides the action; other ids are ignored.
		switch (v.getId()) {
		case R.id.cc_frgPayment_submitBtn:
			if (isValid()) {
				submitDetail();
			}
			break;
		case R.id.cc_frgPayment_resetBtn:
			resetView();
			break;
		default:
			break;
		}
	}
}
