/*
 * Shows one test-series package from the fragment arguments and offers ways to buy it: a coupon
 * code posted to the server, or one of the payment gateways. On creation it fills the labels from
 * the arguments and posts a request for payment settings. That reply is stored in Global fields
 * and decides which gateway button is made visible. A successful coupon reply clears cached lists,
 * sends a notification and switches the activity to view 2. The activity reference is captured in
 * onAttach, which runs before onCreateView, so both requests can build their progress dialogs from
 * it.
 */
package sylarix.chemacademy.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sytetix.lib.fragment.PaymentDetailsFragment;
import com.payUMoney.activity.PayuMoneyMainActivity;
import com.payu.PayuMainActivity;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.json.CouponVerificationResponse;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.PaymentData;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.util.HashMap;
import java.util.Map;

public class BuyPackageFragment extends Fragment {
    private TextView tvtitle, tvDescription, tvTestValue, tvPracticeTestValue, tvTotalTestValue, tvStartDate, tvEndDate;
    /**
     * Request code for the contacts permission prompt; onRequestPermissionsResult matches on it to
     * resume the PayUMoney launch.
     */
    public static final int CONTACTS_PERMISSION = 2;
    private TextView textTestType, textPracticeTest, textTotalTest, textSchedule, textStartDate, textEndDate, textBuyPackage;
    private EditText editCoupun;
    private Button btnCc;
    private Button btnPayu;
    private Button btnPayUMoney;
    private Button bttest, submit;
    /**
     * Always overwritten in onCreateView by the "name" argument, which is null if that key is
     * missing; the value is reused in the purchase notification text.
     */
    private String title = "package 1";
    /**
     * Set in onAttach and used for titles, dialogs and navigation; it is the same object that
     * mainActivity() casts from getActivity on demand.
     */
    private MainActivity mainActivity;
    /**
     * Title the activity showed before this fragment attached, put back in onDetach.
     */
    private String oldTitle = "";
    private String packageID;
    /**
     * Latest parsed coupon reply; showMessage reads it and does nothing while it is null.
     */
    private CouponVerificationResponse coupunVerificationCode;
    private int sum;
    private PaymentData mData;
    /**
     * Holds only the dialog shown most recently by getPaymentType or SubmitVoucherCoupon; each
     * call replaces the reference before its own request's listeners dismiss it.
     */
    ProgressDialog progressbar;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.buy_package, container, false);
        Bundle bundle = this.getArguments();
        // getArguments must be non-null, so the fragment only works when created with an argument
        // bundle; keys are case-sensitive and missing ones come back as null.
        packageID = bundle.getString("packageId");
        title = bundle.getString("name");
        String Description = bundle.getString("Description");
        String startdate = bundle.getString("startdate");
        String enddate = bundle.getString("enddate");
        bundle.getString("courseid");
        bundle.getString("ispublished");
        bundle.getString("testid");
        String totalexamination = bundle.getString("totalexamination");
        String totalpractice = bundle.getString("totalpractice");
        tvtitle = (TextView) rootView.findViewById(R.id.tvtitle);
        tvDescription = (TextView) rootView.findViewById(R.id.tvDescription);
        tvTestValue = (TextView) rootView.findViewById(R.id.tvTestValue);
        tvPracticeTestValue = (TextView) rootView.findViewById(R.id.tvPracticeTestValue);
        tvTotalTestValue = (TextView) rootView.findViewById(R.id.tvTotalTestValue);
        tvStartDate = (TextView) rootView.findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) rootView.findViewById(R.id.tvEndDate);
        textTestType = (TextView) rootView.findViewById(R.id.textTestType);
        textPracticeTest = (TextView) rootView.findViewById(R.id.textPracticeTest);
        textTotalTest = (TextView) rootView.findViewById(R.id.textTotalTest);
        textSchedule = (TextView) rootView.findViewById(R.id.textSchedule);
        textStartDate = (TextView) rootView.findViewById(R.id.textStartDate);
        textEndDate = (TextView) rootView.findViewById(R.id.textEndDate);
        textBuyPackage = (TextView) rootView.findViewById(R.id.textBuyPackage);
        textTestType = (TextView) rootView.findViewById(R.id.textTestType);
        editCoupun = (EditText) rootView.findViewById(R.id.editCoupun);
        bttest = (Button) rootView.findViewById(R.id.bttest);
        submit = (Button) rootView.findViewById(R.id.submit);
        tvtitle.setTypeface(Global.AppsFont);
        tvDescription.setTypeface(Global.AppsFont);
        tvTestValue.setTypeface(Global.AppsFont);
        tvPracticeTestValue.setTypeface(Global.AppsFont);
        tvTotalTestValue.setTypeface(Global.AppsFont);
        tvStartDate.setTypeface(Global.AppsFont);
        tvEndDate.setTypeface(Global.AppsFont);
        textTestType.setTypeface(Global.AppsFont);
        textPracticeTest.setTypeface(Global.AppsFont);
        textTotalTest.setTypeface(Global.AppsFont);
        textSchedule.setTypeface(Global.AppsFont);
        textStartDate.setTypeface(Global.AppsFont);
        textEndDate.setTypeface(Global.AppsFont);
        textBuyPackage.setTypeface(Global.AppsFont);
        textTestType.setTypeface(Global.AppsFont);
        bttest.setTypeface(Global.AppsFont);
        // parseInt throws NumberFormatException if either count is null or not a plain integer, so
        // both arguments must be digit strings; e.g. "10" exams and "5" practice tests give a
        // total of 15.
        sum = Integer.parseInt(totalexamination) + Integer.parseInt(totalpractice);

        tvtitle.setText(title);
        // The description is treated as HTML, so its tags render as formatting rather than as
        // text.
        tvDescription.setText(Html.fromHtml(Description));
        tvTestValue.setText(totalexamination);
        tvPracticeTestValue.setText(totalpractice);
        tvTotalTestValue.setText(String.valueOf(sum));
        tvStartDate.setText(startdate);
        tvEndDate.setText(enddate);

        btnCc = (Button) rootView.findViewById(R.id.payment_ccBtn);
        btnCc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh payment-details fragment is handed to the activity on each click, with
                // no package data attached.
                PaymentDetailsFragment mFragment = new PaymentDetailsFragment();
                mainActivity().displayFragmentWithArg(mFragment);
            }
        });

        btnPayUMoney = (Button) rootView.findViewById(R.id.payment_payUMoneyBtn);
        btnPayUMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 6 dangerous permissions are granted at run time, so the launch
                // waits on GET_ACCOUNTS; earlier versions grant them at install and launch
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.GET_ACCOUNTS)
                            != PackageManager.PERMISSION_GRANTED) {
                        // All three contact permissions are asked for together, but only
                        // GET_ACCOUNTS gates the launch, both here and in
                        // onRequestPermissionsResult.
                        requestPermissions(
                                new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS,
                                        Manifest.permission.WRITE_CONTACTS},
                                CONTACTS_PERMISSION);
                    } else {
                        startActivity((new Intent(getActivity(), PayuMoneyMainActivity.class)));
                    }
                    return;
                } else {
                    startActivity((new Intent(getActivity(), PayuMoneyMainActivity.class)));
                }

            }
        });

        btnPayu = (Button) rootView.findViewById(R.id.payment_payUBtn);
        btnPayu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PayuMainActivity.class));
            }
        });
        bttest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the package's test list in the shared frame and adds it to the back stack
                // so Back returns here; the id goes under the key "packageID", which differs in
                // case from the "packageId" key read above.
                TestDetailPackageFragment newFragment = new TestDetailPackageFragment();
                Bundle args = new Bundle();
                args.putString("packageID", packageID);
                newFragment.setArguments(args);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container, newFragment);
                transaction.addToBackStack(null);
                getActivity().setTitle("Test Detail");
                transaction.commit();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean valid = true;
                // contains("") holds for every string, so only an empty field is refused; a field
                // holding only spaces passes and is posted as typed.
                if ((editCoupun.getText().toString().length() == 0)
                        && editCoupun.getText().toString().contains("")) {
                    editCoupun.setError("Enter coupoun value");
                    valid = false;
                }
                if (valid) {
                    SubmitVoucherCoupon();
                }
            }
        });

        // Started last, after every button field is assigned, because its reply calls
        // setPaymentData, which uses btnCc, btnPayu and btnPayUMoney.
        getPaymentType();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // ISPAY is a one-shot flag: clearing it before navigating keeps a later resume from
        // repeating the switch to view 2.
        if (Global.ISPAY) {
            Global.ISPAY = false;
            // Posted: the fragment manager may not pop its back stack while it resumes its fragments.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    mainActivity().displayView(2);
                }
            });
        }
    }

    /**
     * Casts on each call, so it returns null once the fragment is detached, since getActivity does
     * then.
     */
    private MainActivity mainActivity() {
        return (MainActivity) getActivity();
    }

    protected void showMessage() {
        if (coupunVerificationCode != null) {
            // The match ignores case and accepts any text containing "success", e.g. "Success" or
            // "success: applied"; any other result string is shown to the user unchanged.
            if (coupunVerificationCode.result.toLowerCase().contains("success")) {
                Toast.makeText(getActivity(), "Voucher code was submitted successfully", Toast.LENGTH_SHORT).show();
                // Dropping these cached entries makes the next requests to these four URLs go to
                // the server instead of being answered from the cache.
                AppController.getInstance().getRequestQueue().getCache().remove(Constant.PKG_URL);
                AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_PKG_DASH_URL);
                AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_SCHEDULE_URL);
                AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_URL);
                Global.sendNotification("Test Series", "You have successfully purchased the " + title + " Test Series!", 1);
                mainActivity.displayView(2);
            } else {
                Toast.makeText(getActivity(), coupunVerificationCode.result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The capture happens before onCreateView, so the field is ready for the dialogs; the
        // earlier title is saved before this screen's title replaces it.
        mainActivity = (MainActivity) activity;
        oldTitle = mainActivity.getSetTitle();
        mainActivity.setTitle("Buy Test Series");
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        mainActivity.setTitle(oldTitle);
        super.onDetach();
    }

    /**
     * Posts the student id, package id and typed coupon as form fields; the dialog cannot be
     * cancelled by the user and is dismissed by whichever listener runs, success or error.
     */
    public void SubmitVoucherCoupon() {
        progressbar = new ProgressDialog(mainActivity);
        progressbar.setMessage("Getting Data...");
        progressbar.setIndeterminate(false);
        progressbar.setCancelable(false);
        progressbar.show();

        StringRequest sr = new StringRequest(Request.Method.POST, Constant.COUPON_VERIFICATION_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // If the parse yields null, showMessage shows nothing and only the dialog is
                // dismissed.
                coupunVerificationCode = JSONUtils.getCouponVerification(response);
                showMessage();
                if (progressbar != null)
                    progressbar.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressbar != null)
                    progressbar.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Global.profileDetail must be set before submitting, since its id is read here
                // when Volley builds the request body.
                params.put("studentid", Global.profileDetail.id);
                params.put("packageid", packageID);
                params.put("couponcode", editCoupun.getText().toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Removing any cached entry for this URL before queueing keeps an earlier verification
        // reply from being served again.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.COUPON_VERIFICATION_URL);
        AppController.getInstance().addToRequestQueueSpecial(sr);
    }

    /**
     * The else-if chain makes at most one button visible, the first digit found in the order 1, 2,
     * 3; e.g. a code of "23" shows only PayU and "31" shows only the card button.
     */
    private void setPaymentData() {
        if (Global.ONLINE_PAYMENT_CODE.contains("1")) {
            btnCc.setVisibility(View.VISIBLE);
        } else if (Global.ONLINE_PAYMENT_CODE.contains("2")) {
            btnPayu.setVisibility(View.VISIBLE);
        } else if (Global.ONLINE_PAYMENT_CODE.contains("3")) {
            btnPayUMoney.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the gateway settings with an empty POST; getParams returns null, so Volley sends no
     * form body.
     */
    public void getPaymentType() {
        progressbar = new ProgressDialog(mainActivity);
        progressbar.setMessage("Getting Data...");
        progressbar.setIndeterminate(false);
        progressbar.setCancelable(false);
        progressbar.show();
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.GET_PAYMENT_DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mData = new PaymentData();
                mData = JSONUtils.getPaymentData(response);
                // On a parsed reply the gateway code and credentials replace any earlier values in
                // Global's static fields before the buttons are updated; a null parse leaves both
                // the fields and the buttons as they were.
                if (mData != null) {
                    Global.ONLINE_PAYMENT_CODE = mData.paymentgateway;
                    Global.KEY = mData.merchantid;
                    Global.TXID = mData.orderid;
                    Global.SALT = mData.workingkey;
                    Global.ACCESS_CODE = mData.accesscode;
                    setPaymentData();
                }
                if (progressbar != null)
                    progressbar.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressbar != null)
                    progressbar.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return null;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(sr);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)

        {
            case CONTACTS_PERMISSION: {
                // Rechecks the permission instead of reading grantResults; if it was denied
                // nothing happens, and the user must tap the button again to be asked.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.GET_ACCOUNTS)
                        == PackageManager.PERMISSION_GRANTED) {

                    startActivity(new Intent(getActivity(), PayuMoneyMainActivity.class));

                }
                break;
            }
        }
    }
}
