/*
 * onCreateView reads the arguments and wires the buttons, then fires getTestSubjectCategory and
 * getQuestions, whose replies can come back in either order. getQuestions builds the parallel
 * lists answers and qtime from the first language's rows, then either resumes through getPauseTest
 * or shows question 0; only after that does startTimer run. Every move between questions calls
 * saveAnswer, which reads the drawn views into answers, before showQuestion redraws through
 * drawQuestion and posts the progress. Pause and submit both serialise the shared state through
 * answersJson. Every request goes through post, which shows the dialog and, on error, stops that
 * chain with a toast.
 */
package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.adapter.ListAdapter;
import sylarix.chemacademy.json.CustomMassages;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.MatrixOption;
import sylarix.chemacademy.json.PauseTest;
import sylarix.chemacademy.json.PauseTestQuestion;
import sylarix.chemacademy.json.Questions;
import sylarix.chemacademy.json.QuestionsAnswerList;
import sylarix.chemacademy.json.QuestiontimeCalc;
import sylarix.chemacademy.json.RegisterResponse;
import sylarix.chemacademy.json.TestSubjectCategory;
import sylarix.chemacademy.json.PauseTestQuestionTime;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;
import sylarix.chemacademy.utils.TouchyWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The online test, opened by TestInstructionFragment. It loads the questions in the chosen
 * languages and shows one at a time, each language's text together; moves between questions and
 * sections (the test's subjects); counts down from remaining_time, or else from duration, and
 * times each question; records progress; pauses (back to the tests) and resumes when started
 * with start "1"; submits through the action bar's finish button, or when the time is up, and
 * then opens TestFeedbackFragment. Answers go as the portal reads them: option numbers "2" or
 * "1,3" (types 1 and 2), "True" or "False" (3), the blanks' texts joined by commas (4), and
 * "row-column" pairs such as "1-1,2-3" (matrix, 5 and 6).
 */
public class OnlineTestFragment extends Fragment {
    /**
     * Assigned in onAttach, which runs before onCreateView uses it.
     */
    MainActivity mainActivity;
    View rootView;
    Spinner spsection;
    TextView tvtimer, tvquestionno;
    TouchyWebView wvquestion;
    LinearLayout lloptions;
    ProgressDialog progressbar;
    Global mGlobal;
    String testid, testname, testtype, start, languageids;
    /**
     * Language ids; language[0] decides which rows become answers and in which language matrix
     * choices are fetched.
     */
    String[] language;
    /** Every chosen language's rows of the questions. */
    Questions[] questions;
    /** One entry per question, in the first chosen language: checked holds the answer, takentime the milliseconds spent. */
    List<QuestionsAnswerList> answers = new ArrayList<QuestionsAnswerList>();
    /**
     * Same length and order as answers; entry i holds the clock of question i.
     */
    List<QuestiontimeCalc> qtime = new ArrayList<QuestiontimeCalc>();
    /**
     * Null until getTestSubjectCategory replies; its order matches the section spinner's
     * positions.
     */
    TestSubjectCategory[] sections;
    /**
     * Matrix choices by matrixanswerid, filled by getMatrixOption so each set is fetched once it
     * arrives.
     */
    Map<String, MatrixOption> matrixOptions = new HashMap<String, MatrixOption>();
    /** The option buttons of the question shown, each tagged with the answer it stands for. */
    List<CompoundButton> choices = new ArrayList<CompoundButton>();
    /**
     * The edit texts of the fill-in question shown, one per blank, in order.
     */
    List<EditText> blanks = new ArrayList<EditText>();
    /**
     * Index into answers and qtime of the question shown; saveAnswer writes to this index.
     */
    int current;
    /**
     * Kept current on every tick so a pause or submit sends the time still left.
     */
    long millisLeft;
    CountDownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_online_test, container, false);
        mGlobal = new Global();
        Bundle bundle = getArguments();
        testid = bundle.getString("testid");
        testname = bundle.getString("testname");
        testtype = bundle.getString("testtype");
        start = bundle.getString("start");
        languageids = bundle.getString("languageids");
        language = bundle.getStringArray("language");
        String remaining = bundle.getString("remaining_time");
        // remaining_time, as "hh:mm:ss", wins over duration in minutes: duration "30" gives 30 *
        // 60000 = 1,800,000 ms, "1.5" gives 90,000 ms.
        millisLeft = remaining != null ? toMillis(remaining) : (long) (Float.parseFloat(bundle.getString("duration")) * 60000);
        mainActivity.setTitle(testname);

        spsection = (Spinner) rootView.findViewById(R.id.spsection);
        tvtimer = (TextView) rootView.findViewById(R.id.tvtimer);
        tvquestionno = (TextView) rootView.findViewById(R.id.tvquestionno);
        wvquestion = (TouchyWebView) rootView.findViewById(R.id.wvquestion);
        lloptions = (LinearLayout) rootView.findViewById(R.id.lloptions);
        progressbar = new ProgressDialog(mainActivity);
        progressbar.setMessage("Getting Data...");
        progressbar.setIndeterminate(false);
        // Not cancelable, so the dialog stays up until post hides it on a reply or an error.
        progressbar.setCancelable(false);

        // While the test runs, SyncTrackingData leaves its progress alone; afterwards it deletes it.
        Global.onlinetest = true;
        // commit writes the test id to the shared preferences synchronously before the test loads.
        Global.sharedPreferences.edit().putString(Constant.TestID, testid).commit();

        // The activity's finish button is shared; onDestroyView hides it again.
        mainActivity.finish.setVisibility(View.VISIBLE);
        mainActivity.finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTest();
            }
        });
        rootView.findViewById(R.id.btnext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveAnswer has to run before showQuestion, since showQuestion changes current
                // and redraws the views the answer is read from.
                if (current < answers.size() - 1) {
                    saveAnswer();
                    showQuestion(current + 1);
                } else
                    Toast.makeText(mainActivity, "this is Last Question", Toast.LENGTH_SHORT).show();
            }
        });
        rootView.findViewById(R.id.btprevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current > 0) {
                    saveAnswer();
                    showQuestion(current - 1);
                } else
                    Toast.makeText(mainActivity, "this is first Question", Toast.LENGTH_SHORT).show();
            }
        });
        rootView.findViewById(R.id.btpause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseTest();
            }
        });
        spsection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Showing a question selects its section too; only a pick of another section moves.
                if (answers.isEmpty() || answers.get(current).question.subjectid.equals(sections[position].id))
                    return;
                // Jumps to the first question, in answers order, whose subject is the picked
                // section.
                for (int i = 0; i < answers.size(); i++) {
                    if (answers.get(i).question.subjectid.equals(sections[position].id)) {
                        saveAnswer();
                        showQuestion(i);
                        return;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The two requests run side by side, so both selectSection paths guard against the other
        // reply not having arrived yet.
        getTestSubjectCategory();
        getQuestions();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        mainActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        // Cancelled here so onFinish cannot submit after the view is gone.
        if (timer != null)
            timer.cancel();
        Global.onlinetest = false;
        mainActivity.finish.setVisibility(View.GONE);
        progressbar.dismiss();
        super.onDestroyView();
    }

    /** Shows the question at this index, starts its clock and records it as the test's progress. */
    void showQuestion(int index) {
        current = index;
        // The clock restarts on each visit; saveAnswer adds the difference to takentime, so time
        // across visits adds up.
        qtime.get(index).starttime = SystemClock.elapsedRealtime();
        Questions q = answers.get(index).question;
        // Shown one-based: index 2 of 25 reads "Que.No :3/25".
        tvquestionno.setText("Que.No :" + (index + 1) + "/" + answers.size());
        selectSection();
        drawQuestion();
        // Each showing posts the question's sequence number as the test's progress.
        insertProgress(q.sequenceno);
    }

    /** Selects the section of the question shown in the section spinner. */
    void selectSection() {
        // sections is null until the categories arrive; showQuestion may run before that.
        for (int i = 0; sections != null && i < sections.length; i++) {
            if (sections[i].id.equals(answers.get(current).question.subjectid))
                spsection.setSelection(i);
        }
    }

    /** Draws the question shown: its text in each chosen language, then its options as its type needs. */
    void drawQuestion() {
        QuestionsAnswerList a = answers.get(current);
        int type = Integer.parseInt(a.question.typeofquestionid);
        // The stored answer split on commas; an empty answer gives one empty item that matches no
        // tag.
        List<String> given = Arrays.asList(a.checked.split(","));
        StringBuilder text = new StringBuilder();
        List<String> options = new ArrayList<String>();
        // Rows of the same questionid, one per chosen language, are merged into one text and one
        // option list.
        for (Questions q : questions) {
            if (q.questionid.equals(a.question.questionid)) {
                text.append(q.essay).append(q.question).append("<br>");
                String[] o = {q.option1, q.option2, q.option3, q.option4, q.option5, q.option6, q.option7, q.option8,
                        q.option9, q.option10, q.option11, q.option12};
                // Options stop at the first empty one.
                for (int i = 0; i < o.length && !o[i].equals(""); i++) {
                    String option = Html.fromHtml(o[i]).toString();
                    // The first row fills the list; a later row appends its differing text, so
                    // "Water" and "Eau" become "Water / Eau", and any extra options are added.
                    if (i == options.size())
                        options.add(option);
                    else if (!options.get(i).equals(option))
                        options.set(i, options.get(i) + " / " + option);
                }
            }
        }
        lloptions.removeAllViews();
        choices.clear();
        blanks.clear();
        if (type <= 3) {
            List<String> values = new ArrayList<String>();
            // Tags are one-based option numbers: the second option is tagged "2".
            for (int i = 0; i < options.size(); i++)
                values.add(String.valueOf(i + 1));
            if (type == 3) {
                // True/false ignores the loaded options; labels and tags are both "True" and
                // "False".
                options = values = Arrays.asList("True", "False");
            }
            ListAdapter adapter = new ListAdapter(mainActivity, options,
                    type == 2 ? TypeOfData.Questionmutioption : TypeOfData.QuestionSigleoption);
            for (int i = 0; i < options.size(); i++) {
                View row = adapter.getView(i, null, lloptions);
                // Type 2 uses the row's checkbox, the others its radio button.
                CompoundButton b = (CompoundButton) row.findViewById(type == 2 ? R.id.checkOption : R.id.radioOption);
                b.setText(options.get(i));
                b.setTag(values.get(i));
                b.setChecked(given.contains(values.get(i)));
                // Each button sits in its own row, not in one group, so singleChoice has to
                // uncheck the others.
                if (type != 2)
                    b.setOnClickListener(singleChoice);
                choices.add(b);
                lloptions.addView(row);
            }
        } else if (type == 4) {
            for (int i = 0; i < options.size(); i++) {
                EditText e = new EditText(mainActivity);
                e.setHint("Blank " + (i + 1));
                // The i-th stored piece goes back into the i-th blank; missing pieces leave it
                // empty.
                e.setText(i < given.size() ? given.get(i) : "");
                blanks.add(e);
                lloptions.addView(e);
            }
        } else {
            MatrixOption m = matrixOptions.get(a.question.matrixanswerid);
            if (m == null) {
                // On the first showing no option views are drawn; the reply redraws if this
                // question is still shown, and saveAnswer keeps the stored answer meanwhile.
                getMatrixOption(a.question.matrixanswerid);
            } else {
                // Rows are the options, lettered from A; columns the choices, lettered from P.
                String[] c = {m.choice1, m.choice2, m.choice3, m.choice4, m.choice5, m.choice6, m.choice7, m.choice8,
                        m.choice9, m.choice10, m.choice11, m.choice12};
                text.append("Options:<br>");
                for (int i = 0; i < options.size(); i++)
                    text.append((char) ('A' + i)).append(". ").append(options.get(i)).append("<br>");
                text.append("Choices:<br>");
                // Choices stop at the first null or empty one.
                for (int j = 0; j < c.length && c[j] != null && !c[j].equals(""); j++)
                    text.append((char) ('P' + j)).append(". ").append(c[j]).append("<br>");
                for (int i = 0; i < options.size(); i++) {
                    LinearLayout row = new LinearLayout(mainActivity);
                    TextView label = new TextView(mainActivity);
                    label.setText(String.valueOf((char) ('A' + i)));
                    row.addView(label);
                    for (int j = 0; j < c.length && c[j] != null && !c[j].equals(""); j++) {
                        CheckBox b = new CheckBox(mainActivity);
                        b.setText(String.valueOf((char) ('P' + j)));
                        // Tags are one-based "row-column": row B (i = 1) with column R (j = 2) is
                        // "2-3".
                        b.setTag((i + 1) + "-" + (j + 1));
                        b.setChecked(given.contains(b.getTag()));
                        choices.add(b);
                        row.addView(b);
                    }
                    lloptions.addView(row);
                }
            }
        }
        // Loads the merged text, and for a matrix the lettered lists, into the web view.
        mGlobal.loadWebData(wvquestion, text.toString());
    }

    View.OnClickListener singleChoice = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaves only the clicked button checked.
            for (CompoundButton b : choices)
                b.setChecked(b == v);
        }
    };

    /** Keeps the answer of the question shown, from its views, and adds the time spent on it. */
    void saveAnswer() {
        if (answers.isEmpty())
            return;
        QuestionsAnswerList a = answers.get(current);
        // With no views drawn, as for a matrix question still waiting for its choices, the stored
        // answer is left untouched.
        if (!choices.isEmpty() || !blanks.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (CompoundButton b : choices) {
                if (b.isChecked())
                    sb.append(sb.length() > 0 ? "," : "").append(b.getTag());
            }
            for (int i = 0; i < blanks.size(); i++)
                sb.append(i > 0 ? "," : "").append(blanks.get(i).getText().toString().trim());
            a.checked = sb.toString();
        }
        QuestiontimeCalc t = qtime.get(current);
        t.endtime = SystemClock.elapsedRealtime();
        // Adds up across visits: 40 s, then 20 s later, give 60,000 ms.
        a.takentime += t.endtime - t.starttime;
        // Moving the start forward means a second call without a new showQuestion counts only the
        // time since the first.
        t.starttime = t.endtime;
    }

    void startTimer() {
        // Counts down from millisLeft in one-second ticks; a resumed test starts from the restored
        // value.
        timer = new CountDownTimer(millisLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisLeft = millisUntilFinished;
                tvtimer.setText(hms(millisLeft));
            }

            @Override
            public void onFinish() {
                millisLeft = 0;
                tvtimer.setText(hms(0));
                Toast.makeText(mainActivity, "Time is up", Toast.LENGTH_SHORT).show();
                // submitTest cancels the timer, which has already finished.
                submitTest();
            }
        }.start();
    }

    /** The time as the clock shows it, whole seconds rounded up: "00:29:00". */
    static String hms(long millis) {
        // Rounds up to whole seconds: 1,740,500 ms gives 1741 s, "00:29:01"; 1 ms shows "00:00:01"
        // and 0 "00:00:00".
        long s = (millis + 999) / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    static long toMillis(String hms) {
        String[] part = hms.split(":");
        // Needs three parts: "01:05:30" gives (1 * 60 + 5) * 60 + 30 = 3930 s, 3,930,000 ms.
        return ((Integer.parseInt(part[0]) * 60 + Integer.parseInt(part[1])) * 60 + Integer.parseInt(part[2])) * 1000L;
    }

    /** The test as it stands, as the portal stores a paused test and scores a submitted one. */
    String answersJson() {
        PauseTest pt = new PauseTest();
        pt.studentid = Global.profileDetail.id;
        pt.testid = testid;
        pt.languages = languageids;
        // The question shown, which getPauseTest resumes at.
        pt.sequenceid = answers.isEmpty() ? "" : answers.get(current).sequenceno;
        // Written as "hh:mm:ss", which toMillis reads back.
        pt.remainingtime = hms(millisLeft);
        pt.allanswer = new PauseTestQuestion[answers.size()];
        pt.qtime = new PauseTestQuestionTime[answers.size()];
        for (int i = 0; i < answers.size(); i++) {
            pt.allanswer[i] = new PauseTestQuestion();
            pt.allanswer[i].id = answers.get(i).question.questionid;
            pt.allanswer[i].answer = answers.get(i).checked;
            // Whole seconds, truncated: 61,900 ms gives "61", and getPauseTest restores 61,000 ms.
            pt.allanswer[i].takentime = String.valueOf(answers.get(i).takentime / 1000);
            pt.qtime[i] = new PauseTestQuestionTime();
            pt.qtime[i].id = qtime.get(i).id;
            // SystemClock.elapsedRealtime values, as showQuestion and saveAnswer set them.
            pt.qtime[i].starttime = String.valueOf(qtime.get(i).starttime);
            pt.qtime[i].endtime = String.valueOf(qtime.get(i).endtime);
        }
        return new Gson().toJson(pt);
    }

    /** Posts the params to the url, with the progress dialog up; the listener gets the reply. */
    void post(String url, final Map<String, String> params, final Response.Listener<String> listener) {
        // Shown before sending and hidden in both the reply and the error path.
        progressbar.show();
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressbar.hide();
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.hide();
                // On error the listener is never called, so the chain it would continue stops
                // here.
                Toast.makeText(mainActivity, Constant.Neterror, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return params("Content-Type", "application/x-www-form-urlencoded");
            }
        };
        AppController.getInstance().addToRequestQueueSpecial(sr);
    }

    static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<String, String>();
        // Reads key, value pairs; an unpaired last key is dropped: ("a", "1", "b") gives {a=1}.
        for (int i = 0; i + 1 < keyValues.length; i += 2)
            params.put(keyValues[i], keyValues[i + 1]);
        return params;
    }

    public void getQuestions() {
        post(Constant.TEST_ALL_QUESTION, params("testid", testid, "languageid", languageids, "studentid", Global.profileDetail.id),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Holds the rows of every chosen language; drawQuestion merges them later.
                        questions = JSONUtils.getQuestionsResponse(response).result;
                        for (Questions q : questions) {
                            // Only the first language's rows become answers, one per question, in
                            // the reply's order.
                            if (q.languageid.equals(language[0])) {
                                QuestionsAnswerList a = new QuestionsAnswerList();
                                a.question = q;
                                a.sequenceno = q.sequenceno;
                                a.checked = "";
                                a.takentime = 0L;
                                answers.add(a);
                                QuestiontimeCalc t = new QuestiontimeCalc();
                                t.id = q.questionid;
                                qtime.add(t);
                            }
                        }
                        // A start of "1" resumes a paused test instead of beginning at question 0.
                        if ("1".equals(start)) {
                            getPauseTest();
                        } else {
                            showQuestion(0);
                            startTimer();
                        }
                    }
                });
    }

    /** Puts back the answers, times and question of the paused test, then goes on from there. */
    public void getPauseTest() {
        post(Constant.GET_PAUSE_TEST, params("studentid", Global.profileDetail.id, "testid", testid),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        PauseTest pt = JSONUtils.getPauseTestAnswer(response);
                        int index = 0;
                        // Saved answers are matched by question id; without allanswer nothing is
                        // restored and index stays 0.
                        for (int i = 0; pt.allanswer != null && i < answers.size(); i++) {
                            for (PauseTestQuestion p : pt.allanswer) {
                                if (p.id.equals(answers.get(i).question.questionid)) {
                                    answers.get(i).checked = p.answer;
                                    // Seconds back to milliseconds.
                                    answers.get(i).takentime = Long.parseLong(p.takentime) * 1000;
                                }
                            }
                            // The question with the saved sequence number is where the test
                            // resumes; with no match it starts at 0.
                            if (answers.get(i).sequenceno.equals(pt.sequenceid))
                                index = i;
                        }
                        // A remaining_time argument wins; the paused test's own time is used only
                        // when none was passed.
                        if (getArguments().getString("remaining_time") == null && pt.remainingtime != null)
                            millisLeft = toMillis(pt.remainingtime);
                        // The timer starts only once the paused state is back.
                        showQuestion(index);
                        startTimer();
                    }
                });
    }

    public void getTestSubjectCategory() {
        post(Constant.GET_TEST_CATEGOTY, params("testid", testid), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                sections = JSONUtils.getTestSubjectCategory(response);
                List<String> names = new ArrayList<String>();
                // Names in sections order, so a spinner position indexes sections directly.
                for (TestSubjectCategory s : sections)
                    names.add(s.name);
                spsection.setAdapter(new ArrayAdapter<String>(mainActivity, android.R.layout.simple_spinner_item, names));
                // When questions are already shown, select now; otherwise the first showQuestion
                // does it.
                if (!answers.isEmpty())
                    selectSection();
            }
        });
    }

    public void getMatrixOption(final String matrixanswerid) {
        post(Constant.TEST_GET_MATRIX_OPTION, params("matrixanswerid", matrixanswerid, "languageid", language[0]),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MatrixOption[] m = JSONUtils.getMatrixOption(response);
                        // An empty reply caches nothing, so showing the question again fetches
                        // once more.
                        if (m.length > 0) {
                            matrixOptions.put(matrixanswerid, m[0]);
                            // Redraws only while a question with this matrix id is still shown.
                            if (matrixanswerid.equals(answers.get(current).question.matrixanswerid))
                                drawQuestion();
                        }
                    }
                });
    }

    public void insertProgress(String sequenceid) {
        // The reply is ignored.
        post(Constant.INSERT_PROGRESS_TEST, params("studentid", Global.profileDetail.id, "testid", testid, "sequenceid", sequenceid),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                });
    }

    public void pauseTest() {
        // Saved first so the shown question's answer and time are in the JSON.
        saveAnswer();
        post(Constant.SUBMIT_PAUSE_TEST, params("allanswer", answersJson()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                RegisterResponse r = JSONUtils.SubmitTestAnswer(response);
                // On anything but "success" the reply's text is toasted and the test stays open.
                if ("success".equals(r.result)) {
                    Toast.makeText(mainActivity, "Test paused", Toast.LENGTH_SHORT).show();
                    mainActivity.displayView(2);
                } else
                    Toast.makeText(mainActivity, r.result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Submits the answers, a practice test to its own page; then the practice remark, and the feedback screen. */
    public void submitTest() {
        // Cancelled so a timer still running cannot submit a second time.
        if (timer != null)
            timer.cancel();
        saveAnswer();
        // testtype "1" picks the practice endpoint; any other value the test endpoint.
        post("1".equals(testtype) ? Constant.SUBMIT_PRACTISE_TEST : Constant.TEST_SUBMIT, params("allanswer", answersJson()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        RegisterResponse r = JSONUtils.SubmitTestAnswer(response);
                        if (!"success".equals(r.result))
                            Toast.makeText(mainActivity, r.result, Toast.LENGTH_SHORT).show();
                        else if ("1".equals(testtype))
                            getPracticePercentage();
                        else
                            openFeedback();
                    }
                });
    }

    public void getPracticePercentage() {
        post(Constant.GET_PRACTICE_PERCENTAGE, params("studentid", Global.profileDetail.id, "testid", testid),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Each remark is toasted before the feedback screen opens.
                        for (CustomMassages m : JSONUtils.getCustomMessage(response))
                            Toast.makeText(mainActivity, m.remark, Toast.LENGTH_LONG).show();
                        openFeedback();
                    }
                });
    }

    void openFeedback() {
        TestFeedbackFragment newFragment = new TestFeedbackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("testname", testname);
        bundle.putString("testid", testid);
        bundle.putString("testtype", testtype);
        newFragment.setArguments(bundle);
        // This fragment is removed first, then the feedback screen replaces the container's
        // contents with a back-stack entry.
        mainActivity.removeCurrentFragment();
        FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.frame_container, newFragment);
        transaction.commit();
    }
}
