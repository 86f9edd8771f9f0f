/*
 * Shows the order id and a billing form pre-filled from the fragment arguments. On the pay button
 * it checks that the access code, merchant id, currency and amount are non-blank. It then hands
 * those values, the displayed order id and the redirect and key URLs from Global to a
 * WebViewFragment through MainActivity.displayFragmentWithArg.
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

import com.sytetix.lib.utility.ServiceUtility;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.utils.Global;

public class BillingShippingFragment extends Fragment {

	private View rootView;
	private EditText billingName, billingAddress, billingTel, billingEmail;
	private Button payBtn;
	private TextView orderId;
	/**
	 * The three Global values are read once, when the instance is built, so later changes to
	 * Global.ACCESS_CODE, KEY or AMOUNT are not seen by this fragment.
	 */
	private String accessCode = Global.ACCESS_CODE;
	private String merchantId = Global.KEY;
	private String amount = Global.AMOUNT;
	private String currency = "INR";
	private String customerIdentifier = "stg";

	public BillingShippingFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.cc_frg_billing_shipping, container, false);
		init();
		return rootView;
	}

	private void init() {
		orderId = (TextView) rootView.findViewById(R.id.orderId);
		// The click handler later reads the order id back from this TextView, so whatever is shown
		// here is what goes into the outgoing bundle.
		orderId.setText(Global.TXID);
		billingName = (EditText) rootView.findViewById(R.id.billingName);
		billingAddress = (EditText) rootView.findViewById(R.id.billingAddress);
		billingTel = (EditText) rootView.findViewById(R.id.billingTel);
		billingEmail = (EditText) rootView.findViewById(R.id.billingEmail);
		payBtn = (Button) rootView.findViewById(R.id.paybutton);
		Bundle bundle = getArguments();
		// Arguments are optional; without them the billing fields keep their layout defaults. The
		// keys match those PaymentDetailsFragment.submitDetail puts.
		if (bundle != null) {
			billingName.setText(bundle.getString("full_name"));
			billingAddress.setText(bundle.getString("address"));
			billingTel.setText(bundle.getString("mobile_no"));
			billingEmail.setText(bundle.getString("email"));
		}

		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each value is trimmed so that a whitespace-only value fails the emptiness check
				// below just like an empty one.
				String vAccessCode = ServiceUtility
						.chkNull(accessCode).toString().trim();
				String vMerchantId = ServiceUtility
						.chkNull(merchantId).toString().trim();
				String vCurrency = ServiceUtility.chkNull(currency).toString().trim();
				String vAmount = ServiceUtility.chkNull(amount).toString().trim();
				if (!vAccessCode.equals("") && !vMerchantId.equals("")
						&& !vCurrency.equals("") && !vAmount.equals("")) {
					
					WebViewFragment mFragment = new WebViewFragment();
					Bundle bundle = new Bundle();
					// The bundle re-reads and re-trims the fields rather than reusing the locals;
					// both paths yield the same strings.
					bundle.putString("access_code", ServiceUtility.chkNull(accessCode).toString().trim());
					bundle.putString("merchant_id", ServiceUtility.chkNull(merchantId).toString().trim());
					bundle.putString("order_id", ServiceUtility.chkNull(orderId.getText()).toString().trim());
					bundle.putString("currency", ServiceUtility.chkNull(currency).toString().trim());
					bundle.putString("amount", ServiceUtility.chkNull(amount).toString().trim());
					// redirect_url and cancel_url both get Global.redirectUrl, so the next screen
					// has one return address for either outcome.
					bundle.putString("redirect_url", Global.redirectUrl.toString());
					bundle.putString("cancel_url", Global.redirectUrl.toString());
					bundle.putString("rsa_key_url", Global.rsaUrl.toString());
					mFragment.setArguments(bundle);
					mainActivity().displayFragmentWithArg(mFragment);

				} else {
					showToast("All parameters are mandatory.");
				}
			}
		});

	}
	/**
	 * Casts the host activity, so this fragment must be hosted by MainActivity or the cast throws.
	 */
	private MainActivity mainActivity() {
		return (MainActivity) getActivity();
	}
	public void showToast(String msg) {
		Toast.makeText(getActivity(), "Toast: " + msg, Toast.LENGTH_LONG)
				.show();
	}
}
