/*
 * Builds the report menu for one test: the fragment arguments decide which report rows stay
 * visible, and each enabled report is added in a fixed order to a list that becomes the host
 * activity's report spinner. Each row's click passes that report's position in the list to the
 * activity's showNavigation, so the stored indices and the spinner entries must be built in the
 * same pass. Separately, when a non-empty test id is given, the test id is posted to a language
 * endpoint and the reply fills a language spinner, whose selection is copied into Global.testlang.
 * onAttach must run before onCreateView, because the activity reference it stores is used for the
 * title, the spinner and every click. The title seen at attach time is restored on detach.
 */
package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.adapter.SpinAdapter;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.LanguagesDetail;
import sylarix.chemacademy.json.ReportSpinList;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen fragment whose layout is reports_detail, with one clickable text row per report type and
 * a language spinner.
 */
public class FragmentReportDetails extends Fragment {
    /**
     * Host activity cast in onAttach; it owns the report spinner, the navigation flag and the
     * fragment container used below.
     */
    private MainActivity mainActivity;
    TextView txt_viewyourtest, txt_questionsanswers, txt_timetaken_in_section, txt_timetakenintopic, txt_DifficultyLevel, txt_comparision, txt_solution, txtscore;
    LinearLayout lltts, llttt, lldl, llcomp, llquestion, llanalysis;
    private Bundle bundle;
    ProgressDialog progressbar;
    private LanguagesDetail[] languageDateils;
    private SpinAdapter spinnerArrayAdapter;
    private Spinner spinnerLanguage;
    /**
     * Title the activity showed before this fragment attached, so onDetach can put it back.
     */
    String oldTitle = "";
    // position of each enabled report in the report spinner
    int reportAnalysisIndex, reportQuestionIndex, reportTtsIndex, reportTttIndex, reportDlIndex, reportCompIndex, reportSolutionIndex;
    /**
     * Report flag strings from the arguments; only the exact value "1" enables a report.
     */
    String sTestID, sTestName, selectedLanguageID, TESTANALYSIS, QUESTIONANSWER, TTS, TTT, DL, COMP, SOLUTION;
    /**
     * True only when the "missed" argument equals "1"; it makes the solution row open
     * FragmentSolutionMissedTest instead of navigating.
     */
    boolean missed;

    public FragmentReportDetails() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.reports_detail, container, false);
        bundle = getArguments();
        // Reset on every view creation so a recreated view does not keep an earlier value.
        missed = false;

        txtscore = (TextView) rootView.findViewById(R.id.txtTestAnalysis);
        spinnerLanguage = (Spinner) rootView.findViewById(R.id.spiLanguage);
        txt_questionsanswers = (TextView) rootView.findViewById(R.id.txt_questionsanswers);
        txt_timetaken_in_section = (TextView) rootView.findViewById(R.id.txt_timetaken_in_section);
        txt_timetakenintopic = (TextView) rootView.findViewById(R.id.txt_timetakenintopic);
        txt_DifficultyLevel = (TextView) rootView.findViewById(R.id.txt_DifficultyLevel);
        txt_comparision = (TextView) rootView.findViewById(R.id.txt_comparision);
        txt_solution = (TextView) rootView.findViewById(R.id.txt_solution);

        llanalysis = (LinearLayout) rootView.findViewById(R.id.llanalysis);
        llquestion = (LinearLayout) rootView.findViewById(R.id.llquestion);
        lltts = (LinearLayout) rootView.findViewById(R.id.lltts);
        llttt = (LinearLayout) rootView.findViewById(R.id.llttt);
        lldl = (LinearLayout) rootView.findViewById(R.id.lldl);
        llcomp = (LinearLayout) rootView.findViewById(R.id.llcomp);

        // Collects the enabled reports in this order: analysis, questions, section time, topic
        // time, difficulty, comparison, solution.
        ArrayList<ReportSpinList> reportlist = new ArrayList<ReportSpinList>();

        if (bundle != null) {
            if (bundle.containsKey("toTestReportTestName")) {
                sTestName = bundle.getString("toTestReportTestName");
                // Sets the title as soon as the test name is known; onResume sets the same text
                // again later.
                mainActivity.setTitle("Analytics ( " + sTestName + " ) ");
                // Test name and id are also stored in Global fields for use outside this fragment.
                Global.testname = sTestName;
            }
            if (bundle.containsKey("toTestReportID")) {
                sTestID = bundle.getString("toTestReportID");
                Global.testid = sTestID;
            }
            if (bundle.containsKey("missed")) {
                String strMissed = bundle.getString("missed");
                if (strMissed.equals("1")) {
                    missed = true;
                }
            }
            // Next free spinner position; each enabled report takes the current value and
            // increments it. For example, with only QUESTIONANSWER and DL set to "1",
            // reportQuestionIndex becomes 0, reportDlIndex becomes 1, and the list holds two
            // items.
            int count = 0;
            if (bundle.containsKey(Constant.TESTANALYSIS)) {
                TESTANALYSIS = bundle.getString(Constant.TESTANALYSIS);
                // A value other than "1" hides the row; if the key is absent, the row keeps the
                // visibility given by the layout.
                if (!TESTANALYSIS.equals("1")) {
                    llanalysis.setVisibility(View.GONE);
                } else {
                    ReportSpinList rsl = new ReportSpinList();
                    // The id string is fixed per report type, while its spinner position depends
                    // on which earlier reports are enabled.
                    rsl.id = "0";
                    rsl.name = "Test Analysis";
                    reportlist.add(rsl);
                    reportAnalysisIndex = count++;
                }
            }
            if (bundle.containsKey(Constant.QUESTIONANSWER)) {
                QUESTIONANSWER = bundle.getString(Constant.QUESTIONANSWER);
                if (!QUESTIONANSWER.equals("1")) {
                    llquestion.setVisibility(View.GONE);
                } else {
                    ReportSpinList rsl = new ReportSpinList();
                    rsl.id = "1";
                    rsl.name = "Questions & Answers";
                    reportlist.add(rsl);
                    reportQuestionIndex= count++;
                }
            }
            if (bundle.containsKey(Constant.TTS)) {
                TTS = bundle.getString(Constant.TTS);
                if (!TTS.equals("1")) {
                    lltts.setVisibility(View.GONE);
                } else {
                    ReportSpinList rsl = new ReportSpinList();
                    rsl.id = "2";
                    rsl.name = "Time Taken In Section";
                    reportlist.add(rsl);
                    reportTtsIndex = count++;
                }
            }
            if (bundle.containsKey(Constant.TTT)) {
                TTT = bundle.getString(Constant.TTT);
                if (!TTT.equals("1")) {
                    llttt.setVisibility(View.GONE);
                } else {
                    ReportSpinList rsl = new ReportSpinList();
                    rsl.id = "3";
                    rsl.name = "Time Taken In Topic";
                    reportlist.add(rsl);
                    reportTttIndex = count++;
                }
            }
            if (bundle.containsKey(Constant.DL)) {
                DL = bundle.getString(Constant.DL);
                if (!DL.equals("1")) {
                    lldl.setVisibility(View.GONE);
                } else {
                    ReportSpinList rsl = new ReportSpinList();
                    rsl.id = "4";
                    rsl.name = "Difficulty Level";
                    reportlist.add(rsl);
                    reportDlIndex = count++;
                }
            }
            if (bundle.containsKey(Constant.COMP)) {
                COMP = bundle.getString(Constant.COMP);
                if (!COMP.equals("1")) {
                    llcomp.setVisibility(View.GONE);
                } else {
                    ReportSpinList rsl = new ReportSpinList();
                    rsl.id = "5";
                    rsl.name = "Comparison";
                    reportlist.add(rsl);
                    reportCompIndex = count++;
                }
            }
            if (bundle.containsKey(Constant.SOLUTION)) {
                SOLUTION = bundle.getString(Constant.SOLUTION);
                if (!SOLUTION.equals("1")) {
                    // For the solution, the text view itself is hidden, since it has no
                    // LinearLayout wrapper like the other rows.
                    txt_solution.setVisibility(View.GONE);
                } else {
                    ReportSpinList rsl = new ReportSpinList();
                    rsl.id = "6";
                    rsl.name = "Solution";
                    reportlist.add(rsl);
                    reportSolutionIndex = count++;
                }
            }
        }

        // The array keeps the list order, so spinner positions match the index fields set above.
        mainActivity.itemList = reportlist.toArray(new ReportSpinList[reportlist.size()]);
        // The activity keeps both the array and the adapter and sets this adapter on its
        // reportType spinner.
        mainActivity.reportAdapter = new SpinAdapter(mainActivity, android.R.layout.simple_spinner_item, mainActivity.itemList, TypeOfData.ReportList);
        mainActivity.reportType.setAdapter(mainActivity.reportAdapter);

        txtscore.setTypeface(Global.AppsFont);
        txt_questionsanswers.setTypeface(Global.AppsFont);
        txt_timetaken_in_section.setTypeface(Global.AppsFont);
        txt_timetakenintopic.setTypeface(Global.AppsFont);
        txt_DifficultyLevel.setTypeface(Global.AppsFont);
        txt_comparision.setTypeface(Global.AppsFont);
        txt_solution.setTypeface(Global.AppsFont);

        // Clears the activity's navigation flag whenever this view is built.
        mainActivity.shownavication = false;
        // Languages are only requested when a non-empty test id arrived in the arguments.
        if (sTestID != null) {
            if (!sTestID.equals("")) {
                getTestLanguages();
            }
        }

        // The adapter is attached only after the language reply arrives, so this listener reads
        // items from an adapter that is already set.
        spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id is read from the adapter item at the chosen position and mirrored into
                // Global.testlang.
                selectedLanguageID = ((LanguagesDetail) spinnerArrayAdapter.getItem(position)).id;
                Global.testlang = selectedLanguageID;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        txtscore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the navigation flag before asking the activity to show the report at its
                // spinner position; every row below repeats this pattern.
                if (mainActivity.shownavication) {
                    mainActivity.shownavication = false;
                }
                mainActivity.showNavigation(reportAnalysisIndex);
            }
        });

        txt_questionsanswers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity.shownavication) {
                    mainActivity.shownavication = false;
                }
                mainActivity.showNavigation(reportQuestionIndex);
            }
        });


        txt_timetaken_in_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity.shownavication) {
                    mainActivity.shownavication = false;
                }

                mainActivity.showNavigation(reportTtsIndex);
            }
        });

        txt_timetakenintopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity.shownavication) {
                    mainActivity.shownavication = false;
                }

                mainActivity.showNavigation(reportTttIndex);
            }
        });

        txt_DifficultyLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity.shownavication) {
                    mainActivity.shownavication = false;
                }
                mainActivity.showNavigation(reportDlIndex);
            }
        });

        txt_comparision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity.shownavication) {
                    mainActivity.shownavication = false;
                }
                mainActivity.showNavigation(reportCompIndex);
            }
        });

        txt_solution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Solutions for a missed test do not go through the report spinner; a separate
                // fragment is pushed instead.
                if (!missed) {
                    if (mainActivity.shownavication) {
                        mainActivity.shownavication = false;
                    }
                    mainActivity.showNavigation(reportSolutionIndex);
                } else {
                    FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                    FragmentSolutionMissedTest newFragmentSolution = new FragmentSolutionMissedTest();
                    // The fragment is added on top of the container instead of replacing it, and
                    // the back-stack entry lets Back remove it again.
                    transaction.add(R.id.frame_container, newFragmentSolution);
                    transaction.addToBackStack(null);
                    // Commit the transaction
                    transaction.commit();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a MainActivity or the cast throws; the current title is captured here,
        // before this fragment changes it.
        this.mainActivity = (MainActivity) activity;
        oldTitle = mainActivity.getSetTitle();
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // Restores the pre-attach title when the fragment leaves its activity.
        mainActivity.setTitle(oldTitle);
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the test title every time the fragment resumes, for example after a fragment
        // added on top of it is popped.
        mainActivity.setTitle("Analytics ( " + sTestName + " ) ");
    }

    public void getTestLanguages() {
        // The blocking, non-cancelable dialog is dismissed by both the success and the error
        // listener, so it closes whichever way the request ends.
        progressbar = new ProgressDialog(mainActivity);
        progressbar.setMessage("Getting Data...");
        progressbar.setIndeterminate(false);
        progressbar.setCancelable(false);
        progressbar.show();

        // Form-encoded POST to the language endpoint; getParams supplies the body and getHeaders
        // supplies the content type.
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.TEST_LANG_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is parsed into language entries, and a Languages-type
                        // SpinAdapter wraps them for the spinner.
                        languageDateils = JSONUtils.getTestLanguage(response);
                        spinnerArrayAdapter = new SpinAdapter(getActivity(),
                                android.R.layout.simple_spinner_item,
                                languageDateils, TypeOfData.Languages);

                        spinnerLanguage.setAdapter(spinnerArrayAdapter);
                        if (progressbar != null) {
                            progressbar.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // On failure, only the dialog is closed: the language spinner gets no
                        // adapter and selectedLanguageID keeps its previous value.
                        if (progressbar != null) {
                            progressbar.dismiss();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The only form field sent is the test id taken from the arguments.
                params.put("testid", sTestID);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Drops any entry the queue's cache holds under this URL before the request is queued.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_LANG_URL);
        AppController.getInstance().addToRequestQueue(sr);

    }
}
