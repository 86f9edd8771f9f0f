/*
 * Shows the solutions of a test's missed questions one at a time, using data fetched with Volley
 * POST requests. onCreateView binds the views and starts getSolutionReportList. Its response fills
 * testSolutionReportDetails and Questionids and then calls getQuestionData for entry 0. Each
 * question response goes to updateQuestion, which draws the question, its options and the right
 * answers, and for types 5 and 6 chains getMatrixData into creatematrix. All four requests share
 * one ProgressDialog and read the shared index currentqustionno, while onAttach must run first to
 * set mainActivity.
 */
package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.json.BookmarkResponse;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.MatrixAnswerDetail;
import sylarix.chemacademy.json.QuestionDataDetail;
import sylarix.chemacademy.json.QuestionExplanationData;
import sylarix.chemacademy.json.RegisterResponse;
import sylarix.chemacademy.json.TestMissedSolutionReportDetail;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;
import sylarix.chemacademy.utils.TouchyWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentSolutionMissedTest extends Fragment
{
    private MainActivity mainActivity;
    /**
     * Result of the latest question request; only element 0 is read, for the question text.
     */
    private QuestionDataDetail[] questionDetails;
    private View rootView;
    private TouchyWebView wvEssay;
    private TouchyWebView wvEssayTxt;
    private String oldTitle = "";
    /**
     * Question type of the shown entry, parsed from typeofquestionid; type 3 skips collecting the
     * twelve options.
     */
    private int Questiontype;
    private LinearLayout llstatus;
    private TextView tvStatus, txtViewQuestionSequence;
    private LinearLayout linear_backword, linear_forward, linear_bookmark, linear_review, textviewlayout;
    /**
     * The back and forward buttons act only while this is false.
     */
    boolean questionlistopenflag = false;
    private Global mGlobal;
    RegisterResponse unbookmarkResponse;
    /**
     * matrixanswerid of the shown entry, set in updateQuestion just before getMatrixData sends it.
     */
    String matrixid;
    TableLayout matrixview;
    /**
     * Non-empty choice1..choice12 of the matrix response, in order; its size sets how many matrix
     * columns are shown.
     */
    private List<String> choicelist;
    /**
     * Non-empty answer1..answer12 of the matrix response; entry k holds the comma-separated column
     * numbers marked in matrix row k+1.
     */
    private List<String> answerlist;
    /**
     * Non-empty option texts of the shown question, or True and False for type 3, rebuilt on each
     * updateQuestion; creatematrix also uses its size for the row count.
     */
    private ArrayList<String> arrayList;
    /**
     * Index into testSolutionReportDetails and Questionids of the entry being shown; set by
     * getSolutionReportList and moved by the back and forward buttons.
     */
    private int currentqustionno = 0;
    BookmarkResponse bookmarkadd;
    QuestionExplanationData explanation;
    /**
     * One dialog shared by every request; shown before each send and hidden, not dismissed, when
     * the response or error arrives.
     */
    ProgressDialog progressbar;
    /**
     * Parsed matrix response; only element 0 is read.
     */
    MatrixAnswerDetail[] MAD;
    /**
     * Number of option, choice and answer slots, matching the views tvOption1..tvOption12 and
     * imageincorrect1..imageincorrect12, and the matrix cells tv1..tv13 including the header
     * column.
     */
    int totalOption = 12;
    /**
     * List view of questionDetails; updateQuestion reads the twelve options from element 0.
     */
    List<QuestionDataDetail> QUESTION_LIST;
    List<QuestionDataDetail> All_QUESTION_LIST;
    /**
     * Sequence numbers of the report entries, indexed like testSolutionReportDetails; it starts
     * empty so the forward bound check fails until a report arrives.
     */
    private String[] Questionids = new String[0];
    /**
     * Report entries of the missed test, one per question; each supplies the question id, type,
     * answer, essay and matrix id used by the requests and by updateQuestion.
     */
    private TestMissedSolutionReportDetail[] testSolutionReportDetails;
    public FragmentSolutionMissedTest()
    {
    }

    /**
     * Runs after onAttach, so mainActivity is set when the dialog is built, and the dialog exists
     * before getSolutionReportList shows it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.solution_correct, container,
                false);
        mGlobal = new Global();
        initVariable();
        progressbar = new ProgressDialog(mainActivity);
        progressbar.setMessage("Getting Data...");
        progressbar.setIndeterminate(false);
        progressbar.setCancelable(false);
        getSolutionReportList();
        return rootView;
    }

    /**
     * Looks up the views of the inflated layout, hides the status row, the vid view and the
     * bookmark button, and wires the back, forward and review buttons.
     */
    private void initVariable()
    {
        wvEssayTxt = (TouchyWebView) rootView
                .findViewById(R.id.online_test_questionTextWv);
        wvEssay = (TouchyWebView) rootView
                .findViewById(R.id.online_test_questionEssayWv);
        tvStatus = (TextView) rootView.findViewById(R.id.tvStatus);
        txtViewQuestionSequence = (TextView) rootView
                .findViewById(R.id.txtViewQuestionSequence);
        llstatus = (LinearLayout) rootView.findViewById(R.id.llstatus);
        llstatus.setVisibility(View.GONE);
        View vid = rootView.findViewById(R.id.vid);
        vid.setVisibility(View.GONE);
        txtViewQuestionSequence.setTypeface(Global.AppsFont);
        linear_bookmark = (LinearLayout) rootView
                .findViewById(R.id.linear_bookmark);
        linear_bookmark.setVisibility(View.GONE);
        linear_backword = (LinearLayout) rootView
                .findViewById(R.id.linear_backword);
        linear_forward = (LinearLayout) rootView
                .findViewById(R.id.linear_forward);
        linear_review = (LinearLayout) rootView
                .findViewById(R.id.linear_review);
        matrixview = (TableLayout) rootView
                .findViewById(R.id.matrixview);
        textviewlayout = (LinearLayout) rootView
                .findViewById(R.id.textviewlayout);
        // Back moves to the previous entry and refetches it; at index 0 it only shows a toast.
        linear_backword.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (questionlistopenflag == false)
                {
                    if (currentqustionno != 0)
                    {
                            currentqustionno--;
                            getQuestionData();
                    }
                    else
                    {
                        Toast.makeText(mainActivity.getApplicationContext(), "this is first Question", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        linear_forward.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (questionlistopenflag == false)
                {
                    // The last valid index is Questionids.length - 1. Forward stays there, or with
                    // no report loaded, and shows a toast.
                    if (currentqustionno < Questionids.length - 1)
                    {
                        currentqustionno++;
                        getQuestionData();
                    }
                    else
                    {
                        Toast.makeText(mainActivity.getApplicationContext(), "this is Last Question", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Review asks the server for the current entry's explanation only when a report is loaded
        // and the entry has a non-empty id.
        linear_review.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (testSolutionReportDetails != null && testSolutionReportDetails.length > 0 && !testSolutionReportDetails[currentqustionno].id.equals(""))
                {
                    getQuestionExplanation();

                }
                else
                {
                    Toast.makeText(mainActivity, "Data not available", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Shows the question at questionIndex, using the single question fetched into questionDetails
     * and QUESTION_LIST. Callers pass currentqustionno, so both indexes refer to the same report
     * entry.
     */
    protected void updateQuestion(int questionIndex)
    {
        // The essay view is hidden first and shown again only if this entry has essay text, so a
        // previous question's essay does not linger.
        wvEssay.setVisibility(View.GONE);
        if (!testSolutionReportDetails[currentqustionno].essay.equals(""))
        {
            mGlobal.loadSolutionWebData(wvEssay,
                    testSolutionReportDetails[currentqustionno].essay);
            wvEssay.setVisibility(View.VISIBLE);
        }
        // The question text comes from the fetched question, not from the report entry; for matrix
        // questions creatematrix later replaces it.
        mGlobal.loadSolutionWebData(wvEssayTxt, questionDetails[0].question);
        // typeofquestionid is parsed trimmed here and below, so surrounding spaces are allowed.
        int typeofquestion = Integer.parseInt(testSolutionReportDetails[currentqustionno].typeofquestionid.trim());
        // The label shows the entry's sequence number over the count of report entries, e.g.
        // sequenceno 4 with 20 entries gives "Que.No :4/20".
        txtViewQuestionSequence.setText("Que.No :" + Questionids[questionIndex] + "/" + Questionids.length);
        // Both parses read the same field when questionIndex equals currentqustionno; a
        // non-numeric value throws NumberFormatException.
        Questiontype = Integer.parseInt(testSolutionReportDetails[questionIndex].typeofquestionid.trim());
        arrayList = new ArrayList<String>();
        // For every type but 3 the twelve options are collected, skipping empty ones, so slot k of
        // arrayList holds the (k+1)-th non-empty option; with option2 empty, option3 lands in slot
        // 1.
        if (Questiontype != 3)
        {
            StringBuffer[] sb = new StringBuffer[totalOption];
            sb[0] = new StringBuffer(QUESTION_LIST.get(0).option1);
            sb[1] = new StringBuffer(QUESTION_LIST.get(0).option2);
            sb[2] = new StringBuffer(QUESTION_LIST.get(0).option3);
            sb[3] = new StringBuffer(QUESTION_LIST.get(0).option4);
            sb[4] = new StringBuffer(QUESTION_LIST.get(0).option5);
            sb[5] = new StringBuffer(QUESTION_LIST.get(0).option6);
            sb[6] = new StringBuffer(QUESTION_LIST.get(0).option7);
            sb[7] = new StringBuffer(QUESTION_LIST.get(0).option8);
            sb[8] = new StringBuffer(QUESTION_LIST.get(0).option9);
            sb[9] = new StringBuffer(QUESTION_LIST.get(0).option10);
            sb[10] = new StringBuffer(QUESTION_LIST.get(0).option11);
            sb[11] = new StringBuffer(QUESTION_LIST.get(0).option12);
            if (!sb[0].toString().equals(""))
            {
                arrayList.add(sb[0].toString());
            }
            if (!sb[1].toString().equals(""))
            {
                arrayList.add(sb[1].toString());
            }
            if (!sb[2].toString().equals(""))
            {
                arrayList.add(sb[2].toString());
            }
            if (!sb[3].toString().equals(""))
            {
                arrayList.add(sb[3].toString());
            }
            if (!sb[4].toString().equals(""))
            {
                arrayList.add(sb[4].toString());
            }
            if (!sb[5].toString().equals(""))
            {
                arrayList.add(sb[5].toString());
            }
            if (!sb[6].toString().equals(""))
            {
                arrayList.add(sb[6].toString());
            }
            if (!sb[7].toString().equals(""))
            {
                arrayList.add(sb[7].toString());
            }
            if (!sb[8].toString().equals(""))
            {
                arrayList.add(sb[8].toString());
            }
            if (!sb[9].toString().equals(""))
            {
                arrayList.add(sb[9].toString());
            }
            if (!sb[10].toString().equals(""))
            {
                arrayList.add(sb[10].toString());
            }
            if (!sb[11].toString().equals(""))
            {
                arrayList.add(sb[11].toString());
            }
        }
        // Both answer areas start hidden; each case below shows the one it fills, and types 5 and
        // 6 show the matrix only once its data arrives.
        matrixview.setVisibility(View.GONE);
        textviewlayout.setVisibility(View.GONE);
        switch (typeofquestion)
        {
            case 1:
            case 2:
                textviewlayout.setVisibility(View.VISIBLE);
                // answer is a comma-separated list of 1-based positions compared as strings
                // without trimming; "2,4" marks the second and fourth shown options green.
                String[] rightanswer = testSolutionReportDetails[currentqustionno].answer.split(",");
                // All twelve option views are reset to gray and hidden first, then only slots with
                // text are shown, so options of a longer previous question do not remain; the
                // views are found through the activity by resource name, not through rootView.
                for (int i = 0; i < totalOption; i++)
                {
                    int Position = i + 1;
                    int resourceID = mainActivity.getResources().getIdentifier("tvOption" + (i + 1), "id", mainActivity.getPackageName());
                    int resourceimageID = mainActivity.getResources().getIdentifier("imageincorrect" + Position, "id", mainActivity.getPackageName());
                    ImageView img = (ImageView) mainActivity.findViewById(resourceimageID);
                    img.setVisibility(View.GONE);
                    TouchyWebView tt = (TouchyWebView) mainActivity.findViewById(resourceID);
                    tt.setBackgroundColor(mainActivity.getResources().getColor(R.color.graysky));
                    tt.setVisibility(View.GONE);
                    if (i < arrayList.size() && !arrayList.get(i).trim().equals(""))
                    {
                        mGlobal.loadSolutionWebData(tt, arrayList.get(i));
                        tt.setVisibility(View.VISIBLE);
                        if (Arrays.asList(rightanswer).contains("" + Position))
                            tt.setBackgroundColor(mainActivity.getResources().getColor(R.color.green));
                        else
                            tt.setBackgroundColor(mainActivity.getResources().getColor(R.color.graysky));
                    }
                }
                break;
            case 3:
                textviewlayout.setVisibility(View.VISIBLE);
                // arrayList is still empty for type 3, so True takes slot 0 (position 1) and False
                // slot 1 (position 2); an answer of "1" marks True green.
                arrayList.add("True");
                arrayList.add("False");
                String[] trueanswer = testSolutionReportDetails[currentqustionno].answer.split(",");
                for (int i = 0; i < totalOption; i++)
                {
                    int Position = i + 1;
                    int resourceID = mainActivity.getResources().getIdentifier("tvOption" + (i + 1), "id", mainActivity.getPackageName());
                    int resourceimageID = mainActivity.getResources().getIdentifier("imageincorrect" + Position, "id", mainActivity.getPackageName());
                    ImageView img = (ImageView) mainActivity.findViewById(resourceimageID);
                    img.setVisibility(View.GONE);
                    TouchyWebView tt = (TouchyWebView) mainActivity.findViewById(resourceID);
                    tt.setBackgroundColor(mainActivity.getResources().getColor(R.color.graysky));
                    tt.setVisibility(View.GONE);
                    if (i < arrayList.size() && !arrayList.get(i).trim().equals(""))
                    {
                        // Type 3 texts carry their position as a prefix, e.g. "1. True".
                        mGlobal.loadSolutionWebData(tt, (Position) + ". " + arrayList.get(i));
                        tt.setVisibility(View.VISIBLE);
                        if (Arrays.asList(trueanswer).contains("" + Position))
                            tt.setBackgroundColor(mainActivity.getResources().getColor(R.color.green));
                        else
                            tt.setBackgroundColor(mainActivity.getResources().getColor(R.color.graysky));
                    }
                }
                break;
            case 4:
                textviewlayout.setVisibility(View.VISIBLE);
                // Type 4 shows the options with no answer highlighted.
                for (int i = 0; i < totalOption; i++)
                {
                    int Position = i + 1;
                    int resourceID = mainActivity.getResources().getIdentifier("tvOption" + (i + 1), "id", mainActivity.getPackageName());
                    int resourceimageID = mainActivity.getResources().getIdentifier("imageincorrect" + Position, "id", mainActivity.getPackageName());
                    ImageView img = (ImageView) mainActivity.findViewById(resourceimageID);
                    img.setVisibility(View.GONE);
                    TouchyWebView tt = (TouchyWebView) mainActivity.findViewById(resourceID);
                    tt.setBackgroundColor(mainActivity.getResources().getColor(R.color.graysky));
                    tt.setVisibility(View.GONE);
                    if (i < arrayList.size() && !arrayList.get(i).trim().equals(""))
                    {
                        mGlobal.loadSolutionWebData(tt, arrayList.get(i));
                        tt.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 5:
            case 6:
                // The matrix is requested only when the entry has a matrix id; without one both
                // answer areas stay hidden.
                matrixid = testSolutionReportDetails[currentqustionno].matrixanswerid;
                if (matrixid != null && !matrixid.equals(""))
                {
                    getMatrixData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the answer grid from arrayList (rows), choicelist (columns) and answerlist (marked
     * cells), then rewrites the question view with a lettered list of both. It needs getMatrixData
     * to have filled choicelist and answerlist, and updateQuestion to have filled arrayList, for
     * the same question.
     */
    public void creatematrix()
    {
        // Rows of the previous matrix are removed before rebuilding.
        matrixview.removeAllViews();
        matrixview.setVisibility(View.VISIBLE);
        // The table is always built with totalOption + 1 rows and columns so that row 0 and column
        // 0 can hold headers. Rows beyond the number of options and cells beyond the number of
        // choices are hidden, not removed.
        TableRow[] layout = new TableRow[totalOption + 1];
        for (int i = 0; i < totalOption + 1; i++)
        {
            final int iposition = i;
            LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each row is inflated from a template holding the cells tv1..tv13, looked up below by
            // name.
            layout[i] = (TableRow) inflater.inflate(R.layout.solution_matrix_row_item, null);
            String[] answer = null;
            // Row 0 plus one row per option is filled; with 4 options rows 0 to 4 are built and
            // rows 5 to 12 are hidden.
            if (i < arrayList.size() + 1)
            {
                // Rows past the answers (an option with no matching choice) get none.
                if (i != 0 && i <= answerlist.size())
                    answer = answerlist.get(i - 1).split(",");
                for (int j = 0; j < totalOption + 1; j++)
                {
                    final int jposition = j;
                    int resourceID = mainActivity.getResources().getIdentifier("tv" + (j + 1), "id", mainActivity.getPackageName());
                    TextView mat = (TextView) layout[i].findViewById(resourceID);
                    mat.setBackgroundColor(mainActivity.getResources().getColor(R.color.graysky));
                    // Column 0 plus one column per choice stays visible; with 3 choices cells
                    // tv1..tv4 stay and tv5..tv13 are hidden.
                    if (j < choicelist.size() + 1)
                    {
                        // Row 0 and column 0 are headers, and their shared corner cell is blank on
                        // the package background.
                        if (iposition == 0 || jposition == 0)
                        {
                            if (iposition == jposition)
                            {
                                mat.setText("");
                                mat.setBackgroundColor(mainActivity.getResources().getColor(R.color.PackageBg));
                            }
                            else if (iposition == 0 && jposition != 0)
                            {
                                // column headers are lettered from 'P'; the code after 'Z' is shown as "AA"
                                int allfa = jposition + 79;
                                if (allfa == 91)
                                {
                                    mat.setText("AA");
                                }
                                else
                                {
                                    mat.setText(Character.toString((char) allfa));
                                }
                            }
                            else if (jposition == 0 && iposition != 0)
                            {
                                // Row headers start at 'A': row 1 gets 'A', row 2 gets 'B'.
                                int allfa = iposition + 64;
                                mat.setText(Character.toString((char) allfa));
                            }
                        }
                        else
                        {
                            // Body cell (i, j) is green when row i's answer list holds j; for row
                            // 1 with answer "1,3", the cells under P and R turn green.
                            if (answer != null)
                            {
                                if (Arrays.asList(answer).contains("" + jposition))
                                    mat.setBackgroundColor(mainActivity.getResources().getColor(R.color.green));
                                else
                                    mat.setBackgroundColor(mainActivity.getResources().getColor(R.color.graysky));
                            }
                        }
                    }
                    else
                        mat.setVisibility(View.GONE);
                }
            }
            else
                layout[i].setVisibility(View.GONE);
            // Hidden rows are still added, so the table always holds totalOption + 1 rows.
            matrixview.addView(layout[i]);
        }
        int allfa = 0;
        String listString = "";
        // Choices are lettered from 'P' like the column headers and joined with no separator, e.g.
        // "P:" plus the first choice followed directly by "Q:" plus the second.
        for (int a = 0; a < choicelist.size(); a++)
        {
            String s = choicelist.get(a).toString();
            allfa = 80 + a;
            listString = listString + Character.toString((char) allfa) + ":" + s;
        }
        allfa = 0;
        String listStringChoise = "";
        // Options are lettered from 'A' like the row headers, e.g. "A." plus the first option's
        // text.
        for (int b = 0; b < arrayList.size(); b++)
        {
            String s = arrayList.get(b).toString();
            allfa = 65 + b;
            listStringChoise = listStringChoise + Character.toString((char) allfa) + "." + s;
        }
        // The summary is appended to the question text and replaces what updateQuestion loaded
        // into wvEssayTxt.
        mGlobal.loadSolutionWebData(wvEssayTxt, questionDetails[0].question + "Options:" + "<br>" + listStringChoise + "Choices: <br>" + listString);
    }

    /**
     * Shows the fetched explanation's solution in a dialog, or a toast when the solution is null;
     * it is called from the explanation response.
     */
    public void openQuestionExplanation()
    {
        if (explanation.solution != null)
        {
            final Dialog dialog = new Dialog(mainActivity);
            dialog.setContentView(R.layout.question_explanation);
            dialog.setTitle("Question Explanation");
            TouchyWebView text = (TouchyWebView) dialog
                    .findViewById(R.id.tvexplanation);
            mGlobal.loadSolutionWebData(text, explanation.solution);
            dialog.show();
        }
        else
        {
            Toast.makeText(mainActivity, "Explanation not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        // The cast requires the host to be MainActivity; the current title is saved so onDetach
        // can restore it after this screen sets "Solution".
        mainActivity = (MainActivity) activity;
        oldTitle = mainActivity.getSetTitle();
        mainActivity.setTitle("Solution");
        super.onAttach(activity);
    }

    /**
     * Puts back the title saved in onAttach.
     */
    @Override
    public void onDetach()
    {
        mainActivity.setTitle(oldTitle);
        super.onDetach();
    }

    @Override
    public void onDestroyView()
    {
        // The dialog is only hidden after each request; it is dismissed with the view it serves.
        progressbar.dismiss();
        super.onDestroyView();
    }

    /**
     * Pops the top back-stack entry if there is one; on an empty stack it does nothing.
     */
    public void onBackPressed()
    {
        FragmentManager fm = mainActivity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0)
        {
            fm.popBackStack();
        }
    }

    /**
     * Fetches the question for the report entry at currentqustionno and passes it to
     * updateQuestion; the entry id is read when Volley builds the request body, so the index
     * current at send time decides which question is asked for.
     */
    public void getQuestionData()
    {
        progressbar.show();
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.REPORT_SOLUTION_QUESTION_URL, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                questionDetails = JSONUtils
                        .getQuestionData(response);
                // A null or empty result leaves the previous question on screen; the dialog is
                // hidden in either case.
                if (questionDetails != null && questionDetails.length > 0)
                {
                    QUESTION_LIST = Arrays.asList(questionDetails);
                    updateQuestion(currentqustionno);
                }
                if (progressbar != null)
                {
                    progressbar.hide();
                }
            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (progressbar != null)
                {
                    progressbar.hide();
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("languageid", Global.testlang);
                params.put("questionid", testSolutionReportDetails[currentqustionno].id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type",
                        "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Drops any cache entry held under this URL before queuing, so an earlier stored response
        // is not reused.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.REPORT_SOLUTION_QUESTION_URL);
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Fetches the explanation for the entry at currentqustionno and opens it through
     * openQuestionExplanation.
     */
    public void getQuestionExplanation()
    {
        progressbar.show();
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.QUESTION_EXPLANATION_URL, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                explanation = JSONUtils
                        .getQuestionExplanation(response);
                // A null result shows the toast here; a null solution gets the same message in
                // openQuestionExplanation.
                if (explanation != null && !explanation.equals(""))
                {
                    openQuestionExplanation();
                }
                else
                {
                    Toast.makeText(mainActivity, "Explanation not available", Toast.LENGTH_LONG).show();
                }
                if (progressbar != null)
                {
                    progressbar.hide();
                }
            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (progressbar != null)
                {
                    progressbar.hide();
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("questionid", testSolutionReportDetails[currentqustionno].id);
                params.put("languageid", Global.testlang);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type",
                        "application/x-www-form-urlencoded");
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.QUESTION_EXPLANATION_URL);
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Fetches the matrix for matrixid, collects the non-empty choices and answers of element 0 in
     * order, and draws the grid with creatematrix.
     */
    public void getMatrixData()
    {
        progressbar.show();
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.QUESTION_MATRIX_DATA_URL, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // A null or empty result leaves the previous grid and lists untouched.
                MAD = JSONUtils.getMatrixData(response);
                if (MAD != null && MAD.length > 0)
                {
                    choicelist = new ArrayList<String>();
                    // Empty choice slots are skipped, so positions close up; the visible column
                    // count in creatematrix follows choicelist.size().
                    if (!MAD[0].choice1.equals(""))
                        choicelist.add(MAD[0].choice1);
                    if (!MAD[0].choice2.equals(""))
                        choicelist.add(MAD[0].choice2);
                    if (!MAD[0].choice3.equals(""))
                        choicelist.add(MAD[0].choice3);
                    if (!MAD[0].choice4.equals(""))
                        choicelist.add(MAD[0].choice4);
                    if (!MAD[0].choice5.equals(""))
                        choicelist.add(MAD[0].choice5);
                    if (!MAD[0].choice6.equals(""))
                        choicelist.add(MAD[0].choice6);
                    if (!MAD[0].choice7.equals(""))
                        choicelist.add(MAD[0].choice7);
                    if (!MAD[0].choice8.equals(""))
                        choicelist.add(MAD[0].choice8);
                    if (!MAD[0].choice9.equals(""))
                        choicelist.add(MAD[0].choice9);
                    if (!MAD[0].choice10.equals(""))
                        choicelist.add(MAD[0].choice10);
                    if (!MAD[0].choice11.equals(""))
                        choicelist.add(MAD[0].choice11);
                    if (!MAD[0].choice12.equals(""))
                        choicelist.add(MAD[0].choice12);

                    // answerlist entry k feeds matrix row k+1 in creatematrix, again with empty
                    // slots skipped.
                    answerlist = new ArrayList<String>();
                    if (!MAD[0].answer1.equals(""))
                        answerlist.add(MAD[0].answer1);
                    if (!MAD[0].answer2.equals(""))
                        answerlist.add(MAD[0].answer2);
                    if (!MAD[0].answer3.equals(""))
                        answerlist.add(MAD[0].answer3);
                    if (!MAD[0].answer4.equals(""))
                        answerlist.add(MAD[0].answer4);
                    if (!MAD[0].answer5.equals(""))
                        answerlist.add(MAD[0].answer5);
                    if (!MAD[0].answer6.equals(""))
                        answerlist.add(MAD[0].answer6);
                    if (!MAD[0].answer7.equals(""))
                        answerlist.add(MAD[0].answer7);
                    if (!MAD[0].answer8.equals(""))
                        answerlist.add(MAD[0].answer8);
                    if (!MAD[0].answer9.equals(""))
                        answerlist.add(MAD[0].answer9);
                    if (!MAD[0].answer10.equals(""))
                        answerlist.add(MAD[0].answer10);
                    if (!MAD[0].answer11.equals(""))
                        answerlist.add(MAD[0].answer11);
                    if (!MAD[0].answer12.equals(""))
                        answerlist.add(MAD[0].answer12);

                    creatematrix();
                }
                if (progressbar != null)
                {
                    progressbar.hide();
                }
            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (progressbar != null)
                {
                    progressbar.hide();
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                // matrixid was set by updateQuestion just before this request was queued.
                params.put("matrixanswerid", matrixid);
                params.put("languageid", Global.testlang);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type",
                        "application/x-www-form-urlencoded");
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.QUESTION_MATRIX_DATA_URL);
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Loads the missed-test report for the test, language and student held in Global, then starts
     * on its first entry.
     */
    public void getSolutionReportList()
    {
        progressbar.show();
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.REPORT_SOLUTION_MISS_TEST_URL, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {

                testSolutionReportDetails = JSONUtils.getTestMissedSolutionReport(response);
                if (testSolutionReportDetails != null && testSolutionReportDetails.length > 0)
                {
                    // Questionids has the report's length; only entries in the test language
                    // receive their sequenceno, and the rest stay null.
                    Questionids = new String[testSolutionReportDetails.length];
                    for (int i = 0; i < testSolutionReportDetails.length; i++)
                    {
                        if (testSolutionReportDetails[i].languageid.equals(Global.testlang))
                            Questionids[i] = testSolutionReportDetails[i].sequenceno;
                    }
                    // The first question is fetched only when entry 0 has a sequence number;
                    // otherwise no question is fetched here.
                    if (Questionids[0] != null && !Questionids[0].equals(""))
                    {
                        currentqustionno = 0;
                        getQuestionData();
                    }
                }
                if (progressbar != null)
                {
                    progressbar.hide();
                }
            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (progressbar != null)
                {
                    progressbar.hide();
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                // Test, language and student are read from static fields of Global when the
                // request body is built.
                params.put("testid", Global.testid);
                params.put("languageid", Global.testlang);
                params.put("studentid", Global.StudentID);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type",
                        "application/x-www-form-urlencoded");
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.REPORT_SOLUTION_MISS_TEST_URL);
        AppController.getInstance().addToRequestQueue(sr);
    }
}
