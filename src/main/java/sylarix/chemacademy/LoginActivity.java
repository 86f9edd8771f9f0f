package sylarix.chemacademy;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import sylarix.chemacademy.adapter.MultiSelectLoginListAdapter;
import sylarix.chemacademy.json.Course;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.LoginResponse;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The launcher: signs the student in, or goes straight on to the main screen when a student is
 * signed in already. A push's section number comes in as "fragmentnumber" and is handed on.
 * The student can also sign in with the device's account: a known email signs in at once, a new
 * one picks its courses first and is registered by the same call.
 */
public class LoginActivity extends ActionBarActivity {

    private EditText email, password;
    private Button login, signup, forgotpassword, sociallogin;
    TextView actionBarTitle;
    /**
     * Course choice of a new account signed in with the device's account; filled by
     * MultiSelectLoginListAdapter.
     */
    public static Course[] courselist;
    public static String courseid = null, courseName = null;
    /**
     * The device account's email that signs in through the social calls.
     */
    String accountEmail;
    Dialog dlgCourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a stored id the screen returns before setContentView, so none of the views below
        // exist on this path.
        if (Global.StudentID != null && !Global.StudentID.equals("")) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        if (Build.VERSION.SDK_INT > 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.action));
        }

        View mCustomView = LayoutInflater.from(this).inflate(R.layout.loginactionbar, null);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setLogo(getResources().getDrawable(R.drawable.ic_logo));
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbarbg)));
        actionBarTitle = (TextView) mCustomView.findViewById(R.id.title);
        actionBarTitle.setTypeface(Global.AppsFont);
        actionBarTitle.setText("Login");
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);

        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        signup = (Button) findViewById(R.id.signup);
        forgotpassword = (Button) findViewById(R.id.forgotpassword);
        sociallogin = (Button) findViewById(R.id.sociallogin);
        email.setTypeface(Global.AppsFont);
        password.setTypeface(Global.AppsFont);
        login.setTypeface(Global.AppsFont);
        signup.setTypeface(Global.AppsFont);
        forgotpassword.setTypeface(Global.AppsFont);
        sociallogin.setTypeface(Global.AppsFont);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every check runs before flag is read, so all empty or bad fields show their
                // errors at once, not just the first.
                boolean flag = true;
                if (email.getText().toString().trim().equals("")) {
                    email.setError("Enter email");
                    flag = false;
                } else if (!isValidEmail(email.getText().toString().trim())) {
                    email.setError("Enter valid email id");
                    flag = false;
                }
                // The password is trimmed only for this test. It is posted as typed, while the
                // email is posted trimmed.
                if (password.getText().toString().trim().equals("")) {
                    password.setError("Enter password");
                    flag = false;
                }
                if (flag) {
                    if (Global.ConnectionDetector.isInternetAvailble()) {
                        login();
                    } else {
                        Toast.makeText(getApplicationContext(), Constant.Neterror, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), RegistrationActivity.class));
                // This screen closes, so back from registration does not come here.
                finish();
            }
        });
        forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ForgetPasswordActivity.class));
                finish();
            }
        });
        sociallogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device account names that look like addresses; as in RegistrationActivity,
                // the last one wins.
                accountEmail = null;
                for (Account account : AccountManager.get(LoginActivity.this).getAccounts()) {
                    if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                        accountEmail = account.name;
                    }
                }
                if (accountEmail == null) {
                    Toast.makeText(getApplicationContext(), "No email account on this device", Toast.LENGTH_SHORT).show();
                } else if (Global.ConnectionDetector.isInternetAvailble()) {
                    emailExist();
                } else {
                    Toast.makeText(getApplicationContext(), Constant.Neterror, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    protected boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        // The pattern is compiled afresh on every call.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public void login() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email.getText().toString().trim());
        params.put("password", password.getText().toString());
        post(progress(this, "Login..."), Constant.LOGIN_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                signedIn(JSONUtils.Login(response));
            }
        });
    }

    /**
     * Asks whether the device account's email is a student's: a known one signs in at once, a
     * new one picks its courses first.
     */
    void emailExist() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", accountEmail);
        post(progress(this, "Login..."), Constant.EMAIL_EXIST, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only an exact "exist" signs in at once; any other result, null included, goes to
                // the course picker.
                if ("exist".equals(JSONUtils.LoginSocial(response).result)) {
                    // An empty course tells the server the account exists already.
                    socialLogin("");
                } else {
                    getcourse();
                }
            }
        });
    }

    public void getcourse() {
        // No fields are sent; only the course list is wanted.
        post(progress(this, "Getting Data..."), Constant.COURSE_URL, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                courselist = JSONUtils.getCourse(response);
                listDialog();
            }
        });
    }

    /**
     * The course picker of a new account, filled by MultiSelectLoginListAdapter, which writes the
     * checked ids into courseid; OK signs in with them once one is checked.
     */
    public void listDialog() {
        // These are cleared before the adapter is set, so a picker opened again starts with
        // nothing checked.
        courseid = "";
        courseName = "";
        dlgCourse = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dlgCourse.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgCourse.setContentView(R.layout.dlg_cource_lst);
        ListView lvCource = (ListView) dlgCourse.findViewById(R.id.dlg_spcourse);
        Button okBtn = (Button) dlgCourse.findViewById(R.id.dlg_cource_lst_ok);
        Button cancelBtn = (Button) dlgCourse.findViewById(R.id.dlg_cource_lst_cancel);
        lvCource.setAdapter(new MultiSelectLoginListAdapter(this, courselist));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All whitespace is removed, wherever it is, so a courseid of only spaces counts
                // as no course picked.
                String course = courseid.replaceAll("\\s+", "");
                if (course.equals("")) {
                    Toast.makeText(getApplicationContext(), "Select course", Toast.LENGTH_SHORT).show();
                } else {
                    dlgCourse.dismiss();
                    socialLogin(course);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the student on this screen, not signed in, with courseid left as
                // it was picked.
                dlgCourse.dismiss();
            }
        });
        dlgCourse.show();
    }

    /**
     * Signs the device account in; with courses, the server registers it first.
     */
    void socialLogin(String course) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", accountEmail);
        params.put("course", course);
        post(progress(this, "Login..."), Constant.SOCIAL_LOGIN, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                signedIn(JSONUtils.LoginSocial(response));
            }
        });
    }

    /**
     * Shows a progress dialog that can't be cancelled, for post() to close.
     */
    static ProgressDialog progress(Context context, String message) {
        // The dialog is shown at once, so this must be called on the UI thread.
        ProgressDialog progressbar = new ProgressDialog(context);
        progressbar.setMessage(message);
        progressbar.setIndeterminate(false);
        progressbar.setCancelable(false);
        progressbar.show();
        return progressbar;
    }

    /**
     * Posts the params, sent once and not cached; the reply goes to the listener once the progress
     * dialog, if there is one, is closed. An error closes the dialog and goes to the error
     * listener, if there is one. MainActivity posts through it too.
     */
    static void post(ProgressDialog progressbar, String url, Map<String, String> params, Response.Listener<String> listener) {
        // With no error listener, a failed call only closes the dialog and the caller hears
        // nothing.
        post(progressbar, url, params, listener, null);
    }

    static void post(final ProgressDialog progressbar, String url, final Map<String, String> params, final Response.Listener<String> listener,
                     final Response.ErrorListener errorListener) {
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is null for calls made without one, such as openMain and
                // MainActivity's background posts.
                if (progressbar != null) {
                    progressbar.dismiss();
                }
                // The dialog is closed before the listener runs, so the listener may open a new
                // one; emailExist's reply does this through getcourse.
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressbar != null) {
                    progressbar.dismiss();
                }
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The caller's map itself is posted, so a change to it before the request is sent
                // goes out too.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // This local map holds only the header and hides the params argument.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Any reply cached under this url is dropped before the request is queued.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        AppController.getInstance().addToRequestQueueSpecial(sr);
    }

    /**
     * A result that contains "success" stores the student id where Global reads it and opens the
     * main screen, which then sends the GCM registration id; any other result is shown as the
     * server gave it.
     */
    void signedIn(LoginResponse loginResponse) {
        // The check uses contains, so any result holding "success" counts. A null result is a
        // failure.
        if (loginResponse.result != null && loginResponse.result.contains("success")) {
            Global.StudentID = loginResponse.Studentid;
            SharedPreferences.Editor editor = Global.sharedPreferences.edit();
            editor.putString(Constant.StudentID, loginResponse.Studentid);
            // commit writes the preference before openMain starts the next network call.
            editor.commit();
            // This is set before openMain, so MainActivity.onCreate finds it and sends the GCM id.
            Global.isAllowUpdateGCM = true;
            openMain();
        } else {
            Toast.makeText(getApplicationContext(), loginResponse.result == null ? "Login failed" : loginResponse.result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the signed-in student's profile, which the main screen's sections read from
     * Global.profileDetail, then opens the main screen; without a reply it opens it all the same.
     */
    private void openMain() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("studentid", Global.StudentID);
        // No dialog is passed; on the launch path no layout has been set to show one over.
        post(null, Constant.PROFILE_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Global.profileDetail = JSONUtils.getProfile(response);
                startMain();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If this fails, Global.profileDetail keeps whatever it held before.
                startMain();
            }
        });
    }

    private void startMain() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // The default is 0, the dashboard.
        intent.putExtra("fragmentnumber", getIntent().getIntExtra("fragmentnumber", 0));
        startActivity(intent);
        // Login closes, so back from the main screen leaves the app instead of returning here.
        finish();
    }
}
