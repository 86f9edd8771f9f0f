package sylarix.chemacademy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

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
 */
public class LoginActivity extends ActionBarActivity {

    private EditText email, password;
    private Button login, signup, forgotpassword;
    TextView actionBarTitle;
    ProgressDialog progressbar;
    /**
     * Course choice of a new account signed in with the device's account; filled by
     * MultiSelectLoginListAdapter.
     */
    public static Course[] courselist;
    public static String courseid = null, courseName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        email.setTypeface(Global.AppsFont);
        password.setTypeface(Global.AppsFont);
        login.setTypeface(Global.AppsFont);
        signup.setTypeface(Global.AppsFont);
        forgotpassword.setTypeface(Global.AppsFont);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag = true;
                if (email.getText().toString().trim().equals("")) {
                    email.setError("Enter email");
                    flag = false;
                } else if (!isValidEmail(email.getText().toString().trim())) {
                    email.setError("Enter valid email id");
                    flag = false;
                }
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
    }

    protected boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public void login() {
        progressbar = new ProgressDialog(this);
        progressbar.setMessage("Login...");
        progressbar.setIndeterminate(false);
        progressbar.setCancelable(false);
        progressbar.show();

        StringRequest sr = new StringRequest(Request.Method.POST, Constant.LOGIN_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressbar != null) {
                    progressbar.dismiss();
                }
                signedIn(JSONUtils.Login(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressbar != null) {
                    progressbar.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email.getText().toString().trim());
                params.put("password", password.getText().toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.LOGIN_URL);
        AppController.getInstance().addToRequestQueueSpecial(sr);
    }

    /**
     * A result that contains "success" stores the student id where Global reads it and opens the
     * main screen; any other result is shown as the server gave it.
     */
    void signedIn(LoginResponse loginResponse) {
        if (loginResponse.result != null && loginResponse.result.contains("success")) {
            Global.StudentID = loginResponse.Studentid;
            SharedPreferences.Editor editor = Global.sharedPreferences.edit();
            editor.putString(Constant.StudentID, loginResponse.Studentid);
            editor.commit();
            openMain();
        } else {
            Toast.makeText(getApplicationContext(), loginResponse.result == null ? "Login failed" : loginResponse.result, Toast.LENGTH_SHORT).show();
        }
    }

    private void openMain() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("fragmentnumber", getIntent().getIntExtra("fragmentnumber", 0));
        startActivity(intent);
        finish();
    }
}
