/*
 * Hosts the signed-in student's screens in one frame. displayView is the single entry point, used
 * both for drawer taps and for the "fragmentnumber" extra. Drawer sections replace the frame with
 * the back stack cleared, while the dialog and link rows act without changing the section. Report
 * screens are added on top by openReport, and shownReport records which report is on top, so that
 * a new pick in the spinner swaps it out. The dialogs and the GCM and logout calls all post
 * through LoginActivity.post. They share Global.StudentID, Global.isAllowUpdateGCM and the stored
 * preferences with the login screen.
 */
package sylarix.chemacademy;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;

import sylarix.chemacademy.adapter.SpinAdapter;
import sylarix.chemacademy.fragments.BookMarkFragment;
import sylarix.chemacademy.fragments.DashBoardFragment;
import sylarix.chemacademy.fragments.FragmentComparision;
import sylarix.chemacademy.fragments.FragmentDifficultyLevel;
import sylarix.chemacademy.fragments.FragmentReportQuestionAnswer;
import sylarix.chemacademy.fragments.FragmentReportTestAnalysis;
import sylarix.chemacademy.fragments.FragmentReportTimeInSubject;
import sylarix.chemacademy.fragments.FragmentSolution;
import sylarix.chemacademy.fragments.FragmentTimeTakenInTopic;
import sylarix.chemacademy.fragments.InboxFragment;
import sylarix.chemacademy.fragments.NewsFragment;
import sylarix.chemacademy.fragments.PackageFragment;
import sylarix.chemacademy.fragments.ProfileFragment;
import sylarix.chemacademy.fragments.ReportFragment;
import sylarix.chemacademy.fragments.StudyMaterialFragment;
import sylarix.chemacademy.fragments.TestFragment;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.LoginResponse;
import sylarix.chemacademy.json.RegisterResponse;
import sylarix.chemacademy.json.ReportSpinList;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.util.HashMap;
import java.util.Map;

/**
 * The drawer host: each section of the drawer is a fragment in frame_container; screens opened
 * from a section go on the back stack above it. The action bar holds the title, the report
 * spinner of the report screens and the finish control of the online test. After a sign-in it
 * sends the device's GCM registration id; "Logout" in the drawer signs the student out.
 */
public class MainActivity extends ActionBarActivity {

    /**
     * Each index here is the position that displayView switches on, so the order must match its
     * cases: 14 titles, indices 0 to 13, with "Logout" last.
     */
    static final String[] navMenuTitles = {"Dashboard", "Test Series", "Tests", "Analytics", "News",
            "Bookmarks", "Study Material", "Inbox", "Profile", "Change Password", "Feedback", "Website", "Facebook",
            "Logout"};

    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    TextView actionBarTitle;
    public Spinner reportType;
    public Button finish;
    /**
     * Must be filled with entries whose id parses as an int before showNavigation is called or a
     * spinner pick reaches openReport.
     */
    public ReportSpinList[] itemList;
    public SpinAdapter reportAdapter;
    /**
     * True while the report spinner is shown and a pick in it opens that report.
     */
    public boolean shownavication = false;
    /**
     * The index in itemList of the report screen shown above the report details, or -1.
     */
    int shownReport = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        View mCustomView = LayoutInflater.from(this).inflate(R.layout.mainactionbar, null);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbarbg)));
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        actionBarTitle = (TextView) mCustomView.findViewById(R.id.title);
        actionBarTitle.setTypeface(Global.AppsFont);
        reportType = (Spinner) mCustomView.findViewById(R.id.reportType);
        finish = (Button) mCustomView.findViewById(R.id.finish);
        // This listener also fires for the setSelection call in showNavigation. By then openReport
        // has already set shownReport to that index, so the position check stops the same report
        // from opening twice.
        reportType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (shownavication && position != shownReport) {
                    openReport(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, navMenuTitles));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                displayView(position);
            }
        });

        // Runs only on a fresh start; after recreation the fragment manager restores the shown
        // fragment itself. With no extra the default is 0, the dashboard; a push carrying 7 opens
        // the inbox.
        if (savedInstanceState == null) {
            displayView(getIntent().getIntExtra("fragmentnumber", 0));
        }
        // The flag is set by LoginActivity.signedIn after each sign-in and cleared by updateGCM
        // once the server accepts the id.
        if (Global.isAllowUpdateGCM) {
            updateGCM();
        }
    }

    /**
     * Shows the drawer section at this position, with the back stack cleared.
     */
    public void displayView(int position) {
        // Stays null for a position outside 0 to 13. In that case nothing is replaced, but the
        // back stack is still cleared and the drawer closed.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new DashBoardFragment();
                break;
            case 1:
                fragment = new PackageFragment();
                break;
            case 2:
                fragment = new TestFragment();
                break;
            case 3:
                fragment = new ReportFragment();
                break;
            case 4:
                fragment = new NewsFragment();
                break;
            case 5:
                fragment = new BookMarkFragment();
                break;
            case 6:
                fragment = new StudyMaterialFragment();
                break;
            case 7:
                fragment = new InboxFragment();
                break;
            case 8:
                fragment = new ProfileFragment();
                break;
            // Positions 9 to 13 return early, so the shown section, the checked row and the title
            // stay as they were, and the drawer is left open.
            case 9:
                changePassword();
                return;
            case 10:
                feedback();
                return;
            case 11:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.WebsiteUrl)));
                return;
            case 12:
                // Tries the Facebook link meant for the app first; if no activity can handle it,
                // the web link is opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.facebookApp)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.facebook)));
                }
                return;
            case 13:
                logout();
                return;
            default:
                break;
        }
        // Hides the report spinner and resets shownReport to -1, so a later openReport does not
        // pop a report entry that this method is about to clear.
        hideNavigation();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null name with the inclusive flag pops every back-stack entry at once, including the
        // reports added by openReport and the screens opened through displayFragmentWithArg.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (fragment != null) {
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
            // The section left goes now: the dashboard puts back the title it found on leaving,
            // and the title set below is to stay.
            fragmentManager.executePendingTransactions();
        }
        // Guards against an out-of-range extra: with 20, for example, no row is checked and the
        // title is left unchanged.
        if (position >= 0 && position < navMenuTitles.length) {
            mDrawerList.setItemChecked(position, true);
            setTitle(navMenuTitles[position]);
        }
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Opens a screen above the current one; back returns to it.
     */
    public void displayFragmentWithArg(Fragment fragment) {
        // The replace is recorded on the back stack, so Back reverses it and brings the previous
        // screen back.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment)
                .addToBackStack(null).commit();
    }

    public void removeCurrentFragment() {
        // The pop is queued, not run at once, so the old screen is still in place when this
        // returns.
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Shows the report spinner on the report at this index of itemList.
     */
    public void showNavigation(int index) {
        reportType.setSelection(index);
        reportType.setVisibility(View.VISIBLE);
        actionBarTitle.setVisibility(View.GONE);
        shownavication = true;
        // Opens the report directly, because the spinner callback skips a position equal to
        // shownReport.
        openReport(index);
    }

    /**
     * Opens the report at this index of itemList (its id: 0 test analysis, 1 questions and
     * answers, 2 time in section, 3 time in topic, 4 difficulty level, 5 comparison, 6 solution)
     * above the report details, in place of the report shown.
     */
    void openReport(int index) {
        Fragment fragment;
        // The id must parse as an int, or parseInt throws. Id 6 and any id with no case of its own
        // open the solution screen.
        switch (Integer.parseInt(itemList[index].id)) {
            case 0:
                fragment = new FragmentReportTestAnalysis();
                break;
            case 1:
                fragment = new FragmentReportQuestionAnswer();
                break;
            case 2:
                fragment = new FragmentReportTimeInSubject();
                break;
            case 3:
                fragment = new FragmentTimeTakenInTopic();
                break;
            case 4:
                fragment = new FragmentDifficultyLevel();
                break;
            case 5:
                fragment = new FragmentComparision();
                break;
            default:
                fragment = new FragmentSolution();
                break;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops the previous report's entry at once, so the new report goes onto the report details
        // rather than onto the old report. Example: with index 0 shown, picking 2 pops 0's entry,
        // sets shownReport to 2 and adds report 2.
        if (shownReport >= 0) {
            fragmentManager.popBackStackImmediate();
        }
        shownReport = index;
        // Uses add, not replace, so the report details stay underneath; Back removes just the
        // report.
        fragmentManager.beginTransaction().add(R.id.frame_container, fragment).addToBackStack(null).commit();
    }

    /**
     * Clears shownReport to -1 so that the next openReport adds its report without popping
     * anything.
     */
    public void hideNavigation() {
        reportType.setVisibility(View.GONE);
        actionBarTitle.setVisibility(View.VISIBLE);
        shownReport = -1;
    }

    /**
     * Asks for the old and the new password and posts them; the server checks the old one.
     */
    void changePassword() {
        final View view = getLayoutInflater().inflate(R.layout.dlg_change_password, null);
        final EditText oldpassword = (EditText) view.findViewById(R.id.oldpassword);
        final EditText newpassword = (EditText) view.findViewById(R.id.newpassword);
        // The button is given a null listener and wired after show(), because getButton returns
        // the button only once the dialog is shown. Taps then don't close the dialog by
        // themselves: it stays open on bad input and closes only when post sees "success".
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Change Password").setView(view)
                .setPositiveButton("Change", null).setNegativeButton("Cancel", null).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new password must be 6 to 10 characters after trimming: "abc12" (5) is
                // refused, "abc123" passes. The texts are sent as typed, not trimmed.
                if (oldpassword.getText().toString().trim().equals("")) {
                    oldpassword.setError("Enter old password");
                } else if (newpassword.getText().toString().trim().length() < 6
                        || newpassword.getText().toString().trim().length() > 10) {
                    newpassword.setError("Password character should be beetween 6 to 10 character!");
                } else if (Global.ConnectionDetector.isInternetAvailble()) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("studentid", Global.StudentID);
                    params.put("oldpassword", oldpassword.getText().toString());
                    params.put("newpassword", newpassword.getText().toString());
                    post(Constant.UPDATE_PASSWORD, params, dialog, "Password changed");
                } else {
                    Toast.makeText(getApplicationContext(), Constant.Neterror, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    void feedback() {
        final EditText message = new EditText(this);
        message.setHint("Your feedback");
        // Built the same way as the password dialog, so an empty message keeps the dialog open.
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Feedback").setView(message)
                .setPositiveButton("Send", null).setNegativeButton("Cancel", null).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.getText().toString().trim().equals("")) {
                    message.setError("Enter feedback");
                } else if (Global.ConnectionDetector.isInternetAvailble()) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("studentid", Global.StudentID);
                    params.put("feedback", message.getText().toString());
                    post(Constant.INSERT_FEEDBACK, params, dialog, "Thank you for your feedback");
                } else {
                    Toast.makeText(getApplicationContext(), Constant.Neterror, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts a dialog's form; a result that contains "success" closes the dialog with the done
     * message, any other result is shown as the server gave it.
     */
    void post(final String url, Map<String, String> params, final AlertDialog dialog, final String done) {
        // No progress dialog and no error listener are given, so a network error leaves the form
        // dialog open and shows nothing.
        LoginActivity.post(null, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The parser is chosen by URL: UPDATE_PASSWORD uses Updatepassword, and any other
                // URL is parsed as a feedback reply.
                RegisterResponse registerResponse = url.equals(Constant.UPDATE_PASSWORD)
                        ? JSONUtils.Updatepassword(response) : JSONUtils.InsertFeedback(response);
                if (registerResponse.result != null && registerResponse.result.contains("success")) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), done, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), registerResponse.result, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * This takes a String, so calls with a String pick it over Activity's setTitle(CharSequence)
     * and set the custom bar's text rather than the window title.
     */
    public void setTitle(String title) {
        actionBarTitle.setText(title);
    }

    public String getSetTitle() {
        // Reads back the custom bar's text, the same text that setTitle writes.
        return actionBarTitle.getText().toString();
    }

    /**
     * Sends the GCM registration id of this device for the signed-in student; once the server has
     * it, it is not sent again until the next sign-in.
     */
    void updateGCM() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("studentid", Global.StudentID);
        params.put("gcmid", Global.GcmRegistrar.getRegistrationId());
        // No error listener is given: on failure the flag stays true, so the next MainActivity
        // creation sends the id again.
        LoginActivity.post(null, Constant.GCM_UPDATE_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoginResponse gcmResponse = JSONUtils.UpdateGCM(response);
                if (gcmResponse.result != null && gcmResponse.result.contains("success")) {
                    Global.isAllowUpdateGCM = false;
                }
            }
        });
    }

    /**
     * Signs the student out on the server, forgets the student id and returns to the login screen.
     */
    public void logout() {
        // The connection is checked first so that no progress dialog opens for a call that can't
        // go out.
        if (!Global.ConnectionDetector.isInternetAvailble()) {
            Toast.makeText(getApplicationContext(), Constant.Neterror, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("studentid", Global.StudentID);
        LoginActivity.post(LoginActivity.progress(this, "Logout..."), Constant.LOGOUT_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoginResponse logoutResponse = JSONUtils.Logout(response);
                if (logoutResponse.result != null && logoutResponse.result.contains("success")) {
                    // LoginActivity treats an empty or null id as signed out, so the saved "" also
                    // brings up the login form on the next launch.
                    Global.StudentID = "";
                    SharedPreferences.Editor editor = Global.sharedPreferences.edit();
                    editor.putString(Constant.StudentID, "");
                    editor.commit();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                } else {
                    // On a failed logout the student stays signed in, and the screen is left as it
                    // was.
                    Toast.makeText(getApplicationContext(), logoutResponse.result == null ? "Logout failed" : logoutResponse.result, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
