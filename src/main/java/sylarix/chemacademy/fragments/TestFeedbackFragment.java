/*
 * A feedback screen for a finished test, where the student rates three aspects with a like or a
 * dislike each and must also write a comment. When the view is built it reads optional arguments,
 * wires six toggle buttons to one listener and calls getLikes, which fills the like[] totals from
 * a POST keyed by testid. Toggles change blike[] and like[] only locally and keep at most one
 * choice per pair. Both the submit and analytics buttons run submitlikes, which checks that all
 * three pairs and the comment are filled before inserttestfeedback posts them. The viewanalytics
 * flag, set by whichever button was pressed, decides in showMessage whether a successful insert
 * leads to displayView(3) or displayView(2).
 */
package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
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

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.RegisterResponse;
import sylarix.chemacademy.json.TestFeedbackLikes;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.util.HashMap;
import java.util.Map;

public class TestFeedbackFragment extends Fragment {
    /**
     * Assigned in onAttach, which runs before onCreateView, so it is already set when the progress
     * dialog and title use it.
     */
    MainActivity mainActivity;
    TestFeedbackLikes testlikes;
    Button send, reset, btviewanalytics;
    EditText etcomment;
    String comment;
    String testid;
    /**
     * QLIKE, DLIKE and TLIKE stay null until submitlikes sets each to "1" for like or "0" for
     * dislike; testanalyticsid holds "-1" when no id was passed in.
     */
    String testname, TLIKE, DLIKE, QLIKE, testanalyticsid;
    String testtype, oldTitle;
    ProgressDialog progressbar;
    Button QLlevel, QDlevel, DLlevel, DDlevel, TLlevel, TDlevel;
    /**
     * Which choices this user has selected: indices 0/1 are the question like/dislike pair, 2/3
     * difficulty, 4/5 technical. An even index is a like and an odd index is a dislike, and the
     * two in a pair are never true together.
     */
    boolean[] blike;
    /**
     * Displayed totals with the same index layout as blike. They come from getLikes and are then
     * moved up or down by one as the user toggles.
     */
    int[] like;
    TextView Qlike, QDlike, Dlike, DDlike, Tlike, TDlike;
    /**
     * Set true only by the analytics button and false by send; showMessage reads it after a
     * successful insert.
     */
    boolean viewanalytics;
    /**
     * Parsed result of the last insert; null when JSONUtils could not parse the reply, in which
     * case showMessage does nothing.
     */
    private RegisterResponse registerResponse;

    public TestFeedbackFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.test_complete_feedback, container, false);
        // Reset each time the view is built, so a missing argument leaves the "-1" value that the
        // analytics button checks for.
        testanalyticsid = "-1";
        progressbar = new ProgressDialog(mainActivity);
        progressbar.setMessage("Getting Data...");
        progressbar.setIndeterminate(false);
        progressbar.setCancelable(false);
        // Every argument is optional; a missing key leaves its field null, or "-1" for the
        // analytics id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("testname")) {
                testname = bundle.getString("testname");
                mainActivity.setTitle("Feedback (" + testname + ")");
            }
            if (bundle.containsKey("testid")) {
                testid = bundle.getString("testid");
            }
            if (bundle.containsKey("testtype")) {
                testtype = bundle.getString("testtype");
                Log.e("testtype", testtype);
            }
            if (bundle.containsKey("testanalyticsid")) {
                testanalyticsid = bundle.getString("testanalyticsid");
                Log.e("testanalyticsid", testanalyticsid);
            }
        }
        send = (Button) rootView.findViewById(R.id.btsubmit);
        reset = (Button) rootView.findViewById(R.id.btcancel);
        btviewanalytics = (Button) rootView.findViewById(R.id.btviewanalytics);
        etcomment = (EditText) rootView.findViewById(R.id.etcomment);
        // Fresh arrays on each view build, so selections do not carry over. The counts read 0
        // until the getLikes response replaces them.
        blike = new boolean[6];
        like = new int[6];
        viewanalytics = false;
        for (int i = 0; i < 6; i++) {
            like[i] = 0;
        }
        QLlevel = (Button) rootView.findViewById(R.id.QLlevel);
        QDlevel = (Button) rootView.findViewById(R.id.QDlevel);
        DLlevel = (Button) rootView.findViewById(R.id.DLlevel);
        DDlevel = (Button) rootView.findViewById(R.id.DDlevel);
        TLlevel = (Button) rootView.findViewById(R.id.TLlevel);
        TDlevel = (Button) rootView.findViewById(R.id.TDlevel);

        Qlike = (TextView) rootView.findViewById(R.id.Qlike);
        QDlike = (TextView) rootView.findViewById(R.id.QDlike);
        Dlike = (TextView) rootView.findViewById(R.id.Dlike);
        DDlike = (TextView) rootView.findViewById(R.id.DDlike);
        Tlike = (TextView) rootView.findViewById(R.id.Tlike);
        TDlike = (TextView) rootView.findViewById(R.id.TDlike);
        // The request is asynchronous. When its reply arrives it overwrites like[] and the six
        // labels but leaves blike untouched.
        getLikes();
        // All six buttons share btlike, which dispatches on the view id.
        QLlevel.setOnClickListener(btlike);
        QDlevel.setOnClickListener(btlike);
        DLlevel.setOnClickListener(btlike);
        DDlevel.setOnClickListener(btlike);
        TLlevel.setOnClickListener(btlike);
        TDlevel.setOnClickListener(btlike);

        QLlevel.setTypeface(Global.AppsFont);
        QDlevel.setTypeface(Global.AppsFont);
        DLlevel.setTypeface(Global.AppsFont);
        DDlevel.setTypeface(Global.AppsFont);
        TLlevel.setTypeface(Global.AppsFont);
        TDlevel.setTypeface(Global.AppsFont);
        send.setTypeface(Global.AppsFont);
        reset.setTypeface(Global.AppsFont);
        etcomment.setTypeface(Global.AppsFont);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so that a successful submit from this button leads to displayView(2),
                // even after an earlier analytics attempt.
                viewanalytics = false;
                submitlikes();
            }
        });
        btviewanalytics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Global.viewAnalytics is only overwritten when an id was passed in; otherwise it
                // keeps whatever value it already held. Navigation to screen 3 happens only if the
                // insert then succeeds.
                if (!testanalyticsid.equals("-1"))
                    Global.viewAnalytics = testanalyticsid;
                viewanalytics = true;
                submitlikes();

            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without sending anything; the typed comment and selections are discarded.
                mainActivity.displayView(2);
            }
        });
        return rootView;
    }

    /**
     * Builds the three answer strings from blike and blocks sending unless each pair has a choice
     * and the comment is non-empty. Example: blike {false, true, true, false, false, false} gives
     * QLIKE "0" and DLIKE "1", but the technical pair is empty, so isfilled becomes false and only
     * the toast appears.
     */
    public void submitlikes() {
        boolean isfilled = true;
        // The comment is trimmed, so text made only of spaces counts as empty.
        comment = etcomment.getText().toString().trim();
        if (blike[0] || blike[1]) {
            QLIKE = "0";
            if (blike[0])
                QLIKE = "1";
        } else
            isfilled = false;
        if (blike[2] || blike[3]) {
            DLIKE = "0";
            if (blike[2])
                DLIKE = "1";
        } else
            isfilled = false;
        if (blike[4] || blike[5]) {
            TLIKE = "0";
            if (blike[4])
                TLIKE = "1";
        } else
            isfilled = false;
        if(comment.equals(""))
            isfilled=false;
        if (isfilled) {
            // No request is made while offline; the user keeps their input and can try again.
            if (Global.ConnectionDetector.isInternetAvailble()) {
                inserttestfeedback();
            } else {
                Toast.makeText(getActivity().getApplicationContext(), Constant.Neterror,
                        Toast.LENGTH_SHORT).show();
            }
        } else {

            Toast.makeText(getActivity().getApplicationContext(), "All field are require",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs after the insert response. Nothing happens when the response could not be parsed or
     * comes after this screen left. A result containing "success" navigates away; any other
     * result is shown as the message text.
     */
    protected void showMessage() {
        if (registerResponse != null && isAdded()) {
            if (registerResponse.result.contains("success")) {
                Toast.makeText(getActivity().getApplicationContext(), testname + "Test Feedback submitted successfully",
                        Toast.LENGTH_SHORT).show();
                // viewanalytics picks the destination: true (analytics button) goes to
                // displayView(3), false (send button) goes to displayView(2).
                if (viewanalytics) {
                    mainActivity.displayView(3);
                } else
                    mainActivity.displayView(2);
            } else {
                Toast.makeText(getActivity(), registerResponse.result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        mainActivity = (MainActivity) activity;
        // The activity's finish view is hidden for as long as this fragment is attached.
        mainActivity.finish.setVisibility(View.GONE);
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus to receive key events; this is redone on
        // each resume because focus can move while the fragment is paused.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean status = true;
                // Only the release of the back key is consumed and leads to displayView(2). Other
                // keys, and the back key's press event, return false and get default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    mainActivity.displayView(2);
                } else
                    status = false;
                return status;
            }
        });
    }

    /**
     * Toggles one choice and keeps its pair exclusive. Example: like[0]=5, like[1]=2,
     * blike[1]=true; tapping QLlevel sets blike[0] true and like[0] to 6, resets QDlevel's icon,
     * then clears blike[1] and drops like[1] to 1. Tapping QLlevel again returns like[0] to 5 and
     * clears blike[0].
     */
    public View.OnClickListener btlike = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button bt = (Button) v;
            switch (bt.getId()) {
                case R.id.QLlevel:
                    if (blike[0]) {
                        bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                        blike[0] = false;
                        like[0]--;
                        Qlike.setText(like[0] + " Like");
                    } else {
                        bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_likes, 0, 0, 0);
                        // The partner button's icon is reset to its unselected drawable whether or
                        // not it was selected; its count only changes when its flag was set.
                        QDlevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dislike, 0, 0, 0);
                        blike[0] = true;
                        like[0]++;
                        Qlike.setText(like[0] + " Like");
                        if (blike[1]) {
                            blike[1] = false;
                            like[1]--;
                            QDlike.setText(like[1] + " Dislike");
                        }
                    }
                    break;
                // Dislike side of the question pair, mirroring the branch above with indices 0 and
                // 1 swapped.
                case R.id.QDlevel:
                    if (blike[1]) {
                        bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dislike, 0, 0, 0);
                        blike[1] = false;
                        like[1]--;
                        QDlike.setText(like[1] + " Dislike");
                    } else {
                        bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dislikes, 0, 0, 0);
                        QLlevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                        blike[1] = true;
                        like[1]++;
                        QDlike.setText(like[1] + " Dislike");
                        if (blike[0]) {
                            blike[0] = false;
                            like[0]--;
                            Qlike.setText(like[0] + " Like");
                        }
                    }
                    break;
                // Difficulty pair, indices 2 and 3; inserttestfeedback sends it as difficultylike.
                case R.id.DLlevel:
                    if (blike[2]) {
                        bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                        blike[2] = false;
                        like[2]--;
                        Dlike.setText(like[2] + " Like");
                    } else {
                        bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_likes, 0, 0, 0);
                        DDlevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dislike, 0, 0, 0);
                        blike[2] = true;
                        like[2]++;
                        Dlike.setText(like[2] + " Like");
                        if (blike[3]) {
                            blike[3] = false;
                            like[3]--;
                            DDlike.setText(like[3] + " Dislike");
                        }
                    }
                    break;
                case R.id.DDlevel:
                    if (blike[3]) {
                        bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dislike, 0, 0, 0);
                        blike[3] = false;
                        like[3]--;
                        DDlike.setText(like[3] + " Dislike");
                    } else {
                        bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dislikes, 0, 0, 0);
                        DLlevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                        blike[3] = true;
                        like[3]++;
                        DDlike.setText(like[3] + " Dislike");
                        if (blike[2]) {
                            blike[2] = false;
                            like[2]--;
                            Dlike.setText(like[2] + " Like");
                        }
                    }
                    break;
                // Technical pair, indices 4 and 5; inserttestfeedback sends it as technicallike.
                case R.id.TLlevel:
                    if (blike[4]) {
                        bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                        blike[4] = false;
                        like[4]--;
                        Tlike.setText(like[4] + " Like");
                    } else {
                        bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_likes, 0, 0, 0);
                        TDlevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dislike, 0, 0, 0);
                        blike[4] = true;
                        like[4]++;
                        Tlike.setText(like[4] + " Like");
                        if (blike[5]) {
                            blike[5] = false;
                            like[5]--;
                            TDlike.setText(like[5] + " Dislike");
                        }
                    }
                    break;
                case R.id.TDlevel:
                    if (blike[5]) {
                        bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dislike, 0, 0, 0);
                        blike[5] = false;
                        like[5]--;
                        TDlike.setText(like[5] + " Dislike");
                    } else {
                        bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dislikes, 0, 0, 0);
                        TLlevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                        blike[5] = true;
                        like[5]++;
                        TDlike.setText(like[5] + " Dislike");
                        if (blike[4]) {
                            blike[4] = false;
                            like[4]--;
                            Tlike.setText(like[4] + " Like");
                        }
                    }
                    break;
            }
        }
    };




    /**
     * Loads the current like and dislike totals for this test and shows them. The progress dialog
     * is dismissed on both success and error; on error the counts stay at 0.
     */
    public void getLikes() {
        progressbar.show();
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.TEST_FEEDBACK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null parse result leaves the counts as they were, and the dialog is still
                // dismissed below.
                testlikes = JSONUtils.getLikes(response);
                if (testlikes != null) {
                    // Each field is parsed as a decimal integer; a missing or non-numeric value
                    // throws NumberFormatException here, before the dialog is dismissed.
                    like[0] = Integer.parseInt(testlikes.questionlike);
                    like[1] = Integer.parseInt(testlikes.questiondislike);
                    like[2] = Integer.parseInt(testlikes.difficultylike);
                    like[3] = Integer.parseInt(testlikes.difficultydislike);
                    like[4] = Integer.parseInt(testlikes.technicallike);
                    like[5] = Integer.parseInt(testlikes.technicaldislike);
                    Qlike.setText(like[0] + " Like");
                    QDlike.setText(like[1] + " Dislike");
                    Dlike.setText(like[2] + " Like");
                    DDlike.setText(like[3] + " Dislike");
                    Tlike.setText(like[4] + " Like");
                    TDlike.setText(like[5] + " Dislike");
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
                Map<String, String> params = new HashMap<String, String>();
                // The only parameter is testid, which Volley reads when it builds the request
                // body.
                params.put("testid", testid);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Declares form encoding, matching how Volley encodes the getParams map into the
                // POST body.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Drops any cached entry stored under this URL before the request is queued.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_FEEDBACK);
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Called only from submitlikes after validation passes, so QLIKE, DLIKE, TLIKE and comment are
     * all set when the body is built.
     */
    public void inserttestfeedback() {
        progressbar.show();
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.INSERT_TEST_FEEDBACK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // showMessage checks isAdded, so a reply that arrives after the fragment has left
                // changes no screen.
                registerResponse = JSONUtils.InsertTestFeedback(response);
                // showMessage may replace this fragment through displayView; the dialog is dismissed
                // afterwards through the field reference, which is still held.
                showMessage();
                if (progressbar != null)
                    progressbar.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog closes. No message is shown, and the user
                // stays on the screen with their input intact.
                if (progressbar != null)
                    progressbar.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Global.profileDetail must already be set. These values are read when Volley
                // builds the body, not when the request object is created.
                params.put("studentid", Global.profileDetail.id);
                params.put("testid", testid);
                params.put("questionlike", QLIKE);
                params.put("difficultylike", DLIKE);
                params.put("technicallike", TLIKE);
                params.put("comment", comment);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.INSERT_TEST_FEEDBACK);
        // Queued through addToRequestQueueSpecial, whereas getLikes uses addToRequestQueue.
        AppController.getInstance().addToRequestQueueSpecial(sr);
    }

}
