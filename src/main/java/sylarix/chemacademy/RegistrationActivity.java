/*
 * Collects a student's sign-up details, checks them on the device and posts them as a form to the
 * registration endpoint. onCreate binds the views, fills the email from device accounts and starts
 * the course-list request at once. Only after that list arrives does tapping the course label open
 * a selection dialog. The dialog's OK button copies the pending choice held in the public static
 * courseid and courseName into the instance field courceId, which both submit validation and the
 * request parameters read. A reply reporting success sends the user back to the login screen.
 */
package sylarix.chemacademy;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import sylarix.chemacademy.adapter.MultiSelectRegisterListAdapter;
import sylarix.chemacademy.json.Course;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.RegisterResponse;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistrationActivity extends ActionBarActivity {

    private EditText name, password, cinpassword, email, mobileno;
    private TextView tvcourse;
    private Button signup;
    TextView actionBarTitle;
    ActionBar mActionBar;
    /**
     * Public statics, so the pending choice can be staged from outside this instance; they outlive
     * the activity, which is why the OK handler resets them after each use. courseid starts as an
     * empty string, so replaceAll in the OK handler has a value to work on even before anything is
     * staged.
     */
    public static String courseid = "", courseName = null;
    /**
     * The confirmed course id; null means no course is chosen, and submit refuses while it is
     * null. getParams sends it as the course field.
     */
    private String courceId = null;
    Dialog dlgCourse;
    /**
     * Course list with a placeholder at index 0 (id "0", "Select Course"), built by the course
     * response handler and read by listDialog, which skips index 0.
     */
    public static Course[] courselist;
    private MultiSelectRegisterListAdapter adapter;
    RadioButton Radiobuttonmale, Radiobuttonfemale;
    RadioGroup rggender;
    TextView textgender;
    /**
     * Gender code sent with the registration: male maps to "0" and female to "1", and it stays "1"
     * until the radio group reports a change.
     */
    String gender = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        if (Build.VERSION.SDK_INT > 19) {
            Window window = getWindow();
            // Drawing system bar backgrounds and clearing the translucent status flag let the
            // window paint the status bar in the action colour.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.action));
        }


        // The custom action bar view carries the title in the app font; it is inflated without a
        // parent and attached through setCustomView below.
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.loginactionbar, null);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);

        getSupportActionBar().setLogo(getResources().getDrawable(R.drawable.ic_logo));
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.actionbarbg));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        actionBarTitle = (TextView) mCustomView.findViewById(R.id.title);
        actionBarTitle.setTypeface(Global.AppsFont);
        actionBarTitle.setText("Registration");
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        name = (EditText) findViewById(R.id.name);
        password = (EditText) findViewById(R.id.password);
        cinpassword = (EditText) findViewById(R.id.cinpassword);
        email = (EditText) findViewById(R.id.email);
        mobileno = (EditText) findViewById(R.id.mobileno);
        tvcourse = (TextView) findViewById(R.id.textView1);
        rggender = (RadioGroup) findViewById(R.id.radiogroupSex);
        textgender = (TextView) findViewById(R.id.textgender);
        Radiobuttonmale = (RadioButton) findViewById(R.id.Radiobuttonmale);
        Radiobuttonfemale = (RadioButton) findViewById(R.id.Radiobuttonfemale);
        textgender.setTypeface(Global.AppsFont);
        Radiobuttonmale.setTypeface(Global.AppsFont);
        Radiobuttonfemale.setTypeface(Global.AppsFont);


        signup = (Button) findViewById(R.id.signup);
        name.setTypeface(Global.AppsFont);
        password.setTypeface(Global.AppsFont);
        cinpassword.setTypeface(Global.AppsFont);
        email.setTypeface(Global.AppsFont);
        mobileno.setTypeface(Global.AppsFont);
        signup.setTypeface(Global.AppsFont);


        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // Checks every device account and writes any name that matches the platform email pattern
        // into the field and the stored preferences. With several matches the last one wins, and
        // with none the field stays empty.
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                email.setText(possibleEmail);
                Global.mPrefs.setEmail(possibleEmail);
            }
        }
        // The course label gets its click handler only when this request succeeds, so no course
        // can be picked if it fails.
        getcourse();

        rggender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves gender unchanged; a cleared group reports -1, which matches
                // neither case.
                switch (checkedId) {
                    case R.id.Radiobuttonmale:
                        gender = "0";
                        break;
                    case R.id.Radiobuttonfemale:
                        gender = "1";
                        break;
                }
                Log.e("gender", gender);
            }
        });

        signup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Validation runs in two passes. The first checks that fields are present and long
                // enough; the second runs only if the first passed and checks the email format,
                // password lengths, that the passwords match and that a course was chosen. Each
                // failure only sets flag to false, so every error shows after one tap.
                boolean flag = true;
                if (name.getText().length() <= 0 && name.getText().toString().equalsIgnoreCase("")) {
                    name.setError("Enter user name");
                    flag = false;
                }
                if (password.getText().length() <= 0 && password.getText().toString().trim().equalsIgnoreCase("")) {
                    password.setError("Enter password");
                    flag = false;
                }
                if (cinpassword.length() == 0) {
                    cinpassword.setError("Enter confirm password");
                    flag = false;
                }
                if (cinpassword.equals(password.getText().toString())) {
                    cinpassword.setError("confirm password not match");
                    flag = false;
                }
                if (email.getText().length() <= 0 || email.getText().toString().equalsIgnoreCase("")) {
                    email.setError("Enter email");
                    flag = false;
                }
                // A mobile number needs at least 10 characters: nine or fewer, including empty,
                // fails, and longer input passes this check.
                if (mobileno.getText().length() <= 9 || mobileno.getText().toString().equalsIgnoreCase("")) {
                    mobileno.setError("Please enter your 10 digit mobile number.");
                    flag = false;
                }
                if (flag) {
                    // This pattern is stricter than the platform one used for pre-filling, so a
                    // pre-filled address can still be rejected here.
                    if (!isValidEmail(email.getText().toString())) {
                        flag = false;
                        email.setError("Enter valid email id");
                    }
                    // Empty and length checks are separate so each gives its own message. The 6 to
                    // 10 range is measured after trimming, so "  abc12  " counts as 5 and fails,
                    // while getParams sends the untrimmed text.
                    if (password.getText().toString().contentEquals("")) {
                        flag = false;
                        password.setError("Password required.");
                    } else if (password.getText().toString().trim().length() < 6
                            || password.getText().toString().trim().length() > 10) {
                        flag = false;
                        password.setError("Password character should be beetween 6 to 10 character!");
                    }

                    if (cinpassword.getText().toString().contentEquals("")) {
                        flag = false;
                        cinpassword.setError("Confirm Password does not match the password.");
                    } else if (cinpassword.getText().toString().trim().length() < 6
                            || cinpassword.getText().toString().trim().length() > 10) {
                        flag = false;
                        cinpassword
                                .setError("Verify Password character should be beetween 6 to 10 character!");
                    }
                    // This comparison uses the untrimmed text, so "secret1" and "secret1 " differ
                    // even though both pass the trimmed length checks; a mismatch is reported by
                    // toast rather than on a field.
                    if (!password.getText().toString().equals(cinpassword.getText().toString())) {
                        Toast.makeText(
                                getApplicationContext(),
                                "Confirm Password does not match the password.",
                                Toast.LENGTH_SHORT).show();
                        flag = false;
                    }

                    // courceId is non-null only after the dialog's OK produced a non-blank id.
                    if(courceId==null)
                    {
                        Toast.makeText(
                                getApplicationContext(),
                                "Select course",
                                Toast.LENGTH_SHORT).show();
                        flag = false;
                    }
                }

                if (flag) {
                    // The network check comes after validation, so an offline user still sees
                    // field errors first.
                    if (Global.ConnectionDetector.isInternetAvailble()) {
                        registration();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                Constant.Neterror, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });


    }

    protected boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Any result text containing "success" counts as success: a toast is shown and onBackPressed
     * leads to login. Any other result text is shown as it is, and a null registerResponse shows
     * nothing.
     */
    protected void showMessage() {
        if (registerResponse != null) {
            if (registerResponse.result.contains("success")) {
                Toast.makeText(getApplicationContext(), "Profile Created Successfully", Toast.LENGTH_SHORT).show();
                onBackPressed();
            } else {
                Toast.makeText(getApplicationContext(), registerResponse.result, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back always opens a fresh login screen and finishes this one instead of returning to the
        // previous screen; showMessage relies on this to leave after a successful sign-up.
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shared by registration and getcourse. Each call replaces the reference, and the response
     * handlers dismiss whichever dialog it points to at that moment.
     */
    ProgressDialog progressbar;

    public void registration() {

        // A spinner that cannot be cancelled blocks further taps until the response or error
        // handler dismisses it.
        progressbar = new ProgressDialog(this);
        progressbar.setMessage("User Registration...");
        progressbar.setIndeterminate(false);
        progressbar.setCancelable(false);
        progressbar.show();

        StringRequest sr = new StringRequest(Request.Method.POST, Constant.REGISTRATION_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply is parsed, then shown, then the spinner is dismissed; on success
                // showMessage has already finished the activity before the dismiss runs.
                registerResponse = JSONUtils.InsertAppUser(response);
                showMessage();
                if (progressbar != null) {
                    progressbar.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // An error only closes the spinner: no message is shown, and the form stays filled
                // for another try.
                if (progressbar != null) {
                    progressbar.dismiss();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The form fields are read from the views when Volley builds the request body.
                // status is fixed at "1" and gcmid is sent empty.
                Map<String, String> params = new HashMap<String, String>();
                params.put("studentname", name.getText().toString());
                params.put("email", email.getText().toString());
                params.put("password", password.getText().toString());
                params.put("mobileno", mobileno.getText().toString());
                params.put("course", courceId);
                params.put("status", "1");
                params.put("gender", gender);
                params.put("gcmid", "");

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Declares the URL-encoded form type that matches the body getParams produces.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Removes any cached entry for this URL before queueing the request.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.REGISTRATION_URL);
        AppController.getInstance().addToRequestQueueSpecial(sr);
    }

    /**
     * Last parsed registration reply, set in onResponse and read by showMessage.
     */
    private RegisterResponse registerResponse;

/**
 * List Dialog
 */
    @SuppressWarnings("deprecation")
    public void listDialog() {
        // The dialog and its adapter are created anew on every tap of the course label.
        dlgCourse = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dlgCourse.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgCourse.setContentView(R.layout.dlg_cource_lst);
        ListView lvCource;

        lvCource = (ListView) dlgCourse.findViewById(R.id.dlg_spcourse);


        Button okBtn = (Button) dlgCourse.findViewById(R.id.dlg_cource_lst_ok);
        Button cancelBtn = (Button) dlgCourse.findViewById(R.id.dlg_cource_lst_cancel);
        // Index 0 holds the placeholder, so the adapter gets a copy from index 1 onward. With an
        // empty server list, courselist has length 1 and this copy is empty.
        adapter = new MultiSelectRegisterListAdapter(this, Arrays.copyOfRange(courselist, 1, courselist.length));
        lvCource.setAdapter(adapter);

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Takes the pending choice and strips all whitespace. An empty result means
                // nothing was chosen: the label goes back and submit refuses, as before any choice.
                // The statics are cleared so the next dialog starts empty.
                courceId = courseid;
                courseid = "";
                // For example, a pending id of " 12 " becomes "12".
                courceId = courceId.replaceAll("\\s+", "");
                if (!courceId.equals(""))
                    tvcourse.setText(courseName);
                else {
                    tvcourse.setText("Select course");
                    courceId = null;
                }

                courseName = "";
                dlgCourse.dismiss();
            }
        });
        // Cancel keeps the previously confirmed course and, unlike OK, leaves courseid and
        // courseName untouched.
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlgCourse.dismiss();
            }
        });

        dlgCourse.show();
    }


    public void getcourse() {

        progressbar = new ProgressDialog(this);
        progressbar.setMessage("Getting Data...");
        progressbar.setIndeterminate(false);
        progressbar.setCancelable(false);
        progressbar.show();

        StringRequest sr = new StringRequest(Request.Method.POST, Constant.COURSE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Builds courselist from the parsed courses shifted up by one behind a
                // placeholder; three parsed courses give an array of four, with the placeholder at
                // index 0.
                Course templist[] = JSONUtils.getCourse(response);
                Course temp = new Course();
                temp.id = "0";
                temp.name = "Select Course";
                courselist = new Course[templist.length + 1];
                courselist[0] = temp;
                for (int i = 1; i < templist.length + 1; i++) {
                    courselist[i] = templist[i - 1];
                }
                // The label becomes clickable only here, after courselist exists, so listDialog
                // never sees a null list.
                tvcourse.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listDialog();
                    }

                });

                if (progressbar != null) {
                    progressbar.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure the label never gets a click handler, so no course can be chosen and
                // submit stays blocked until onCreate runs again.
                if (progressbar != null) {
                    progressbar.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Removes any cached entry for the course URL before queueing.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.COURSE_URL);
        AppController.getInstance().addToRequestQueue(sr);
    }

}
