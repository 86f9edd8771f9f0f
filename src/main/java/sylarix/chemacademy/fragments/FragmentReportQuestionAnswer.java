/*
 * Shows a student's per-question answer report for the current test in a list. Creating the view
 * puts up a blocking progress dialog and sends two POST requests through the shared Volley queue:
 * one for the question-answer rows and one for the matrix answers, both built from values held in
 * Global. Each callback stores its result in a field and bumps a shared counter. Whichever
 * callback finishes second dismisses the dialog and, unless the question-answer request failed,
 * calls initAdapter, which rewrites some rows' answer text before binding the list. The Back key,
 * caught on the focused root view, closes the fragment through MainActivity.
 */
package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.adapter.ListAdapter;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.Matrixanswers;
import sylarix.chemacademy.json.ReportAnalysisDetail;
import sylarix.chemacademy.json.ReportQuestionAnswersDetail;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentReportQuestionAnswer extends Fragment {

    private View rootView;
    private ListView list;
    /**
     * Matrix answer records matched by questionid. This stays null until the matrix request
     * succeeds and remains null if that request fails.
     */
    Matrixanswers[] MAD;
    private MainActivity mainActivity;
    private String oldTitle = "";
    private ListAdapter adapter;
    String matrixid;
    /**
     * Rows parsed from the question-answer response. initAdapter edits their answer fields in
     * place before binding them.
     */
    private ReportQuestionAnswersDetail[] reportQuestionAnswersDetail;
    ProgressDialog progressbar;
    // Counts finished requests; the list is built once both requests have returned.
    int processflag = 0;
    private ReportAnalysisDetail reportAnalysisList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_report_question_answer,
                container, false);

        list = (ListView) rootView.findViewById(R.id.list);

        // The dialog is built on the attached activity, which onAttach has already stored by the
        // time the view is created. It cannot be cancelled, so it stays up until the second
        // request finishes or the view is destroyed.
        progressbar = new ProgressDialog(mainActivity);
        progressbar.setMessage("Getting Data...");
        progressbar.setIndeterminate(false);
        progressbar.setCancelable(false);
        progressbar.show();

        // Both requests start together and may finish in either order. The processflag counter
        // decides which callback builds the list.
        getQuestionAnswerReport();
        getAnswerMatrix();

        return rootView;
    }

    public void initAdapter(){
        // Returns without setting an adapter when the question-answer request failed or parsed to
        // null. An empty array still gets an adapter, with an empty list.
        if(reportQuestionAnswersDetail == null){
            return;
        }
        if(reportQuestionAnswersDetail.length != 0){
            for(int j = 0; j < reportQuestionAnswersDetail.length; j++)
            {
                // Matrix rewriting needs at least one matrix record. Rows with type id 5 or 6 take
                // the first record with the same questionid, and setting i past the end stops the
                // search at that match.
                if(MAD != null && MAD.length != 0){
                if(reportQuestionAnswersDetail[j].typeofquestionid.equals("5") || reportQuestionAnswersDetail[j].typeofquestionid.equals("6") ) {
                    for (int i = 0; i < MAD.length; i++) {
                        if (MAD[i].questionid.equals(reportQuestionAnswersDetail[j].questionid)) {
                            reportQuestionAnswersDetail[j].answer  = getmatrixanswer(MAD[i]);
                            i = MAD.length + 1;
                        }
                    }
                }
            }
                // Rows with type id 4 are rebuilt from their own options, so they do not depend on
                // the matrix request.
                if(reportQuestionAnswersDetail[j].typeofquestionid.equals("4")){
                    reportQuestionAnswersDetail[j].answer = getFillInTheBlankAnswer(reportQuestionAnswersDetail[j]);
                }
            }
        }
        // Arrays.asList wraps the array without copying, so the adapter shows the rows as just
        // edited.
        adapter = new ListAdapter(mainActivity, Arrays.asList(reportQuestionAnswersDetail), TypeOfData.QuestionAnswerReport);
        list.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a MainActivity, or this cast throws. The stored reference is later used
        // for the dialog, the adapter and Back handling.
        mainActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // The dialog goes with the view it covers, even while the requests are pending.
        progressbar.dismiss();
        super.onDestroyView();
    }

    /**
     * Flattens the eight answer columns into one comma-separated list, prefixing each entry with
     * its column number. For answer1 "a,b", answer2 "" and answer3 ",c" the result is
     * "1-a,1-b,3-c". Blank columns are skipped and empty pieces from the split are dropped, but
     * pieces are not trimmed. Each column must be non-null, since trim is called on it.
     */
    public String getmatrixanswer(Matrixanswers mat) {
        StringBuffer sb = new StringBuffer();
        List<String> listarray = new ArrayList<>();
        if (!mat.answer1.trim().equals("")) {
            String[] ans = mat.answer1.split(",");
            for (int i = 0; i < ans.length; i++) {

                if (!ans[i].equals("")) {
                    listarray.add("1" + "-" + ans[i]);
                }
            }

        }
        if (!mat.answer2.trim().equals("")) {
            String[] ans = mat.answer2.split(",");
            for (int i = 0; i < ans.length; i++) {

                if (!ans[i].equals("")) {
                    listarray.add("2" + "-" + ans[i]);
                }
            }

        }
        if (!mat.answer3.trim().equals("")) {
            String[] ans = mat.answer3.split(",");
            for (int i = 0; i < ans.length; i++) {

                if (!ans[i].equals("")) {
                    listarray.add("3" + "-" + ans[i]);

                }
            }

        }

        if (!mat.answer4.trim().equals("")) {
            String[] ans = mat.answer4.split(",");
            for (int i = 0; i < ans.length; i++) {
                if (!ans[i].equals("")) {
                    listarray.add("4" + "-" + ans[i]);
                }
            }

        }

        if (!mat.answer5.trim().equals("")) {
            String[] ans = mat.answer5.split(",");
            for (int i = 0; i < ans.length; i++) {
                if (!ans[i].equals("")) {
                    listarray.add("5" + "-" + ans[i]);
                }
            }

        }

        if (!mat.answer6.trim().equals("")) {
            String[] ans = mat.answer6.split(",");
            for (int i = 0; i < ans.length; i++) {
                if (!ans[i].equals("")) {
                    listarray.add("6" + "-" + ans[i]);
                }
            }

        }
        if (!mat.answer7.trim().equals("")) {
            String[] ans = mat.answer7.split(",");
            for (int i = 0; i < ans.length; i++) {
                if (!ans[i].equals("")) {
                    listarray.add("7" + "-" + ans[i]);
                }
            }

        }
        if (!mat.answer8.trim().equals("")) {
            String[] ans = mat.answer8.split(",");
            for (int i = 0; i < ans.length; i++) {
                if (!ans[i].equals("")) {
                    listarray.add("8" + "-" + ans[i]);
                }
            }

        }


        // Joins with commas and no trailing separator. With no entries the result is an empty
        // string.
        for (int j = 0; j < listarray.size(); j++) {
            if (j == 0) {
                sb.append(listarray.get(j));
            } else {
                sb.append("," + listarray.get(j));

            }

        }


        return sb.toString();


    }

    /**
     * Joins the row's non-blank options, in order, as plain text. Html.fromHtml strips markup and
     * decodes entities, and the outer trim removes leftover edge whitespace. So option1
     * "<b>H2O</b>", option2 "" and option3 " NaCl " give "H2O,NaCl".
     */
    public String getFillInTheBlankAnswer(ReportQuestionAnswersDetail RQA)
    {
        StringBuffer sb = new StringBuffer();
        List<String> listarray = new ArrayList<>();
        if(!RQA.option1.trim().equals(""))
        {
            listarray.add(Html.fromHtml(RQA.option1.trim()).toString().trim());
        }
        if(!RQA.option2.trim().equals(""))
        {
            listarray.add(Html.fromHtml(RQA.option2.trim()).toString().trim());
        }
        if(!RQA.option3.trim().equals(""))
        {
            listarray.add(Html.fromHtml(RQA.option3.trim()).toString().trim());
        }
        if(!RQA.option4.trim().equals(""))
        {
            listarray.add(Html.fromHtml(RQA.option4.trim()).toString().trim());
        }
        if(!RQA.option5.trim().equals(""))
        {
            listarray.add(Html.fromHtml(RQA.option5.trim()).toString().trim());
        }
        if(!RQA.option6.trim().equals(""))
        {
            listarray.add(Html.fromHtml(RQA.option6.trim()).toString().trim());
        }
        if(!RQA.option7.trim().equals(""))
        {
            listarray.add(Html.fromHtml(RQA.option7.trim()).toString().trim());
        }
        if(!RQA.option8.trim().equals(""))
        {
            listarray.add(Html.fromHtml(RQA.option8.trim()).toString().trim());
        }





        // Uses the same join as getmatrixanswer. Commas inside an option are not escaped, so they
        // look the same as separators in the result.
        for (int j = 0; j < listarray.size(); j++) {
            if (j == 0) {
                sb.append(listarray.get(j));
            } else {
                sb.append("," + listarray.get(j));

            }

        }


        return sb.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view needs focus to receive key events. It is therefore made focusable and
        // requests focus each time the fragment resumes.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Back is consumed. The key-down returns false and passes on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    mainActivity.hideNavigation();
                    mainActivity.removeCurrentFragment();
                    mainActivity.shownavication = false;
                    return true;
                }
                return false;
            }
        });

    }

    public void getQuestionAnswerReport() {
        StringRequest sr = new StringRequest(Request.Method.POST,
                Constant.TEST_ANALYSES_QUESTION_ANSWER_URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        reportQuestionAnswersDetail = JSONUtils.getQuestionAnswerReport(response);

                        // A count of 1 means the matrix request has already finished, so this
                        // callback is second and builds the list. Otherwise it is first and only
                        // counts itself. Volley delivers callbacks on the main thread, so the
                        // counter is not updated concurrently.
                        if (processflag == 1) {
                            if (progressbar != null) {
                                progressbar.dismiss();
                            }
                            processflag = 0;
                            initAdapter();
                        } else {
                            processflag = processflag + 1;
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed question-answer request still counts as finished. If it is
                        // second, it only dismisses the dialog and leaves the list without an
                        // adapter.
                        if (processflag == 1) {
                            if (progressbar != null) {
                                progressbar.dismiss();
                            }
                            processflag = 0;
                        } else {
                            processflag = processflag + 1;
                        }


                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // getParams runs when Volley sends the request, so Global.testid,
                // Global.profileDetail and Global.testlang must be set by then. A null
                // profileDetail would throw here.
                params.put("testid", Global.testid);
                params.put("studentid", Global.profileDetail.id);
                params.put("languageid", Global.testlang);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Declares a form-encoded body, matching the key-value body Volley builds from
                // getParams.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        // Drops any cache entry stored under this URL before the request is queued.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_ANALYSES_QUESTION_ANSWER_URL);
        AppController.getInstance().addToRequestQueue(sr);
    }

    public void getAnswerMatrix() {
        StringRequest sr = new StringRequest(Request.Method.POST,
                Constant.TEST__ANSWER_MATRIX_URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Stored even when the parse yields null or an empty array. initAdapter
                        // then skips matrix rewriting and still handles the type id 4 rows.
                        MAD = JSONUtils.getmatrixanswers(response);

                        if (processflag == 1) {
                            if (progressbar != null) {
                                progressbar.dismiss();
                            }
                            processflag = 0;
                            initAdapter();
                        } else {
                            processflag = processflag + 1;
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Without matrix answers the question list is still built, its matrix
                        // questions keeping the answer the server sent.
                        if (processflag == 1) {
                            if (progressbar != null) {
                                progressbar.dismiss();
                            }
                            processflag = 0;
                            initAdapter();
                        } else {
                            processflag = processflag + 1;
                        }


                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Only the test id is sent here, with no student or language, unlike the
                // question-answer request.
                params.put("testid", Global.testid);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        // Clears the cache entry under the matrix URL before queueing, as the question-answer
        // request does for its own URL.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST__ANSWER_MATRIX_URL);
        AppController.getInstance().addToRequestQueue(sr);
    }
}
