/*
 * Robolectric tests of the analytics section, which runs against the portal after setUp submits
 * test 1 for two students. Most tests log a student in, open drawer item 3, wait for the report
 * list and open the first test's details. From there they open reports by row or by the report
 * spinner. SCREENS, FIGURES and ROWS are indexed by report id. showsReport() waits until the top
 * fragment has the expected class and every text it shows, including each adapter row, matches
 * that report's regex. Other tests edit the portal's rows before logging in, to add missed tests,
 * topics, a matrix question, disabled reports or an unreadable row, and then check how the screens
 * cope.
 */
package sylarix.chemacademy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.Portal;
import sylarix.chemacademy.fragments.FragmentComparision;
import sylarix.chemacademy.fragments.FragmentDifficultyLevel;
import sylarix.chemacademy.fragments.FragmentReportDetails;
import sylarix.chemacademy.fragments.FragmentReportQuestionAnswer;
import sylarix.chemacademy.fragments.FragmentReportTestAnalysis;
import sylarix.chemacademy.fragments.FragmentReportTimeInSubject;
import sylarix.chemacademy.fragments.FragmentSolution;
import sylarix.chemacademy.fragments.FragmentSolutionMissedTest;
import sylarix.chemacademy.fragments.FragmentTimeTakenInTopic;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.PauseTest;
import sylarix.chemacademy.json.PauseTestQuestion;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;
import sylarix.chemacademy.utils.TouchyWebView;

/**
 * Asha (student 1) and Ravi (student 2) take the Mole Concept Mock (test 1) through the stand-in:
 * Asha scores 4 of 12 (question 1 right, 2 wrong, 3 left, 4 right), Ravi 8 (1 and 2 right, 3 wrong,
 * 4 left).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /** Each report's screen, by the report's id, and figures it must show for Asha. */
    static final Class<?>[] SCREENS = {FragmentReportTestAnalysis.class, FragmentReportQuestionAnswer.class,
            FragmentReportTimeInSubject.class, FragmentTimeTakenInTopic.class, FragmentDifficultyLevel.class,
            FragmentComparision.class, FragmentSolution.class};
    /**
     * Regexes matched against the joined texts with DOTALL, so ".*" may span lines. Asha's 4 of 12
     * gives 33.33%, and rank 2 of the 2 students. In the question row, Asha's answer "1" to
     * question 2 shows as A against A,C and scores -2.
     */
    static final String[] FIGURES = {
            "Total Students\n2\n.*Percentage\n33.33%\nRank\n2\nMarks Secured\n4\n.*Percentile\n50%\n",
            "Sr. No.\n2\n.*Your Answer\nA\nCorrect Answer\nA,C\n.*Your Score\n-2\nTopper Score\n4\n",
            "Name\nPhysical Chemistry\nTotal Questions\n2\nAttempted / Wrong\n2/1\n.*My Marks\n2.0/8\nTopper Marks\n8\n",
            "Name\nHydrocarbons\nTotal Questions\n2\nAttempted / Wrong\n1/0\n.*Left Questions / Marks\n1/2\n",
            "Name\nMedium\nTotal Questions\n2\nAttempted / Wrong\n2/1\nRight / Negative Marks\n2/2\n",
            "Rank\nYou \n2\nOther \n1\nMarks Secured\nYou \n4\nOther \n8\n",
            "Que.No :1/4\nCorrect\n"};
    /**
     * The details view whose click opens the report with the same index in SCREENS and FIGURES.
     */
    static final int[] ROWS = {R.id.txtTestAnalysis, R.id.txt_questionsanswers, R.id.txt_timetaken_in_section,
            R.id.txt_timetakenintopic, R.id.txt_DifficultyLevel, R.id.txt_comparision, R.id.txt_solution};

    Portal portal;

    @Before
    public void setUp() throws Exception {
        // Every test starts after both submissions, so each report has two students to rank and
        // compare.
        portal = taken();
    }

    @After
    public void tearDown() {
        Screens.cancelRequests();
    }

    /** The stand-in started, and the test taken by the two students through its submit endpoint. */
    static Portal taken() throws Exception {
        Portal portal = Screens.portal();
        // Four answer and seconds pairs for each student. Asha answers "2" in 60 s, "1" in 90 s,
        // nothing in 20 s and "CH4" in 30 s.
        take("1", "2", "60", "1", "90", "", "20", "CH4", "30");
        take("2", "2", "50", "1,3", "70", "2", "30", "", "0");
        // Cleared so that details() can wait for the details screen to load the languages again.
        Global.testlang = null;
        return portal;
    }

    /** The student submits test 1 in English as the online test does: an answer and the seconds spent per question. */
    static void take(String studentId, String... answerAndSeconds) throws Exception {
        PauseTest test = new PauseTest();
        test.studentid = studentId;
        test.testid = "1";
        test.languages = "1";
        // One question per pair; with integer division, 8 values give 4 questions and an odd
        // trailing value is dropped.
        test.allanswer = new PauseTestQuestion[answerAndSeconds.length / 2];
        for (int i = 0; i < test.allanswer.length; i++) {
            test.allanswer[i] = new PauseTestQuestion();
            test.allanswer[i].id = String.valueOf(i + 1);
            test.allanswer[i].answer = answerAndSeconds[2 * i];
            test.allanswer[i].takentime = answerAndSeconds[2 * i + 1];
        }
        // The Gson JSON of the test goes URL-encoded as the "allanswer" form field; the call fails
        // the test unless the reply parses to "success".
        String reply = JSONUtils.retrieveStream(Constant.TEST_SUBMIT, "allanswer=" + URLEncoder.encode(new Gson().toJson(test), "UTF-8"));
        assertEquals("success", JSONUtils.SubmitTestAnswer(reply).result);
    }

    /** The student signed in, in the reports section of the drawer, with the list come. */
    static MainActivity reports(String studentId) throws Exception {
        MainActivity a = Screens.logIn(studentId).get();
        // Drawer position 3 is the reports section, which the first report test checks by its
        // "Analytics" title.
        a.mDrawerList.performItemClick(null, 3, 3);
        // The list is null until the fragment's view exists, and empty until the portal's reply
        // arrives.
        Screens.await(() -> list(a, R.id.list) != null && list(a, R.id.list).getChildCount() > 0);
        return a;
    }

    /** The details of the first test in the list, with its languages come. */
    static View details(MainActivity a) throws Exception {
        list(a, R.id.list).getChildAt(0).findViewById(R.id.btn_viewReports).performClick();
        // Both must hold: the details fragment on top and its language list loaded. The caller's
        // next step reads views that depend on that list.
        Screens.await(() -> top(a) instanceof FragmentReportDetails && Global.testlang != null);
        return top(a).getView();
    }

    static Fragment top(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The screens in the frame, the drawer's section first. */
    static int screens(MainActivity a) {
        int n = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Counts only fragments that are not null and still added, so replaced or popped ones
            // are left out.
            n += f != null && f.isAdded() ? 1 : 0;
        }
        return n;
    }

    static ListView list(MainActivity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** What the top screen shows, with every row of its list (the list draws only those that fit). */
    static String shown(MainActivity a) {
        View v = top(a).getView();
        // A view not yet created gives an empty string, so the polling in showsReport keeps
        // waiting instead of failing.
        StringBuilder sb = new StringBuilder(v == null ? "" : Screens.texts(v));
        ListView list = v == null ? null : (ListView) v.findViewById(R.id.list);
        // Goes through the adapter rather than the list's children, because the list lays out only
        // the rows that fit. getView with no view to reuse builds each row afresh.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            sb.append(Screens.texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** Waits for the report with this id to show its figures. */
    static void showsReport(MainActivity a, int id) throws Exception {
        Screens.await(() -> SCREENS[id].isInstance(top(a)) && shown(a).matches("(?s).*" + FIGURES[id] + ".*"));
        // Repeats the check after the wait, with the shown text in the message, so a failure
        // reports what the screen actually showed.
        assertTrue(SCREENS[id].getSimpleName() + " shows:\n" + shown(a),
                SCREENS[id].isInstance(top(a)) && shown(a).matches("(?s).*" + FIGURES[id] + ".*"));
    }

    static void back(MainActivity a) throws Exception {
        // Sends a full key press, down then up, and settles so the back-stack pop has run before
        // the caller checks the top.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.settle();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void reportListShowsTheTakenTestWithMarksAndRank() throws Exception {
        MainActivity a = reports("1");
        assertEquals("Analytics", a.getSetTitle());
        View row = list(a, R.id.list).getChildAt(0);
        assertEquals(1, list(a, R.id.list).getAdapter().getCount());
        assertEquals("Mole Concept Mock", text(row, R.id.testname));
        // Today's date, because setUp submitted the test during this run.
        assertEquals(LocalDate.now().toString(), text(row, R.id.tvdate));
        assertEquals("12", text(row, R.id.tvtotalmark));
        assertEquals("4", text(row, R.id.tv_mymark));
        assertEquals("2", text(row, R.id.tv_rank));
    }

    @Test
    public void eachReportOpensFromTheDetailsAndBackHidesTheSpinner() throws Exception {
        MainActivity a = reports("1");
        View details = details(a);
        assertEquals("Analytics ( Mole Concept Mock ) ", a.getSetTitle());
        assertTrue(Screens.texts(details).startsWith("English\n"));
        // Each row must open its report and show the spinner on the matching item; back returns to
        // the details, hides the spinner and restores the title.
        for (int id = 0; id < ROWS.length; id++) {
            details.findViewById(ROWS[id]).performClick();
            showsReport(a, id);
            assertEquals(View.VISIBLE, a.reportType.getVisibility());
            assertEquals(a.itemList[id], a.reportType.getSelectedItem());
            back(a);
            assertSame(FragmentReportDetails.class, top(a).getClass());
            assertEquals(View.GONE, a.reportType.getVisibility());
            assertEquals("Analytics ( Mole Concept Mock ) ", a.getSetTitle());
        }
    }

    @Test
    public void eachReportOpensFromTheSpinnerInPlaceOfTheOneShown() throws Exception {
        MainActivity a = reports("1");
        details(a).findViewById(R.id.txtTestAnalysis).performClick();
        showsReport(a, 0);
        for (int id = 1; id < 7; id++) {
            // Choosing from the spinner replaces the shown report: the count stays at 3 (drawer
            // section, details, report) instead of growing.
            a.reportType.setSelection(id);
            showsReport(a, id);
            assertEquals(3, screens(a));
        }
        a.reportType.setSelection(0);
        showsReport(a, 0);
    }

    @Test
    public void aDisabledReportIsHiddenAndTheSpinnerOpensByTheReportsId() throws Exception {
        // Turning off the topic and comparison reports hides their rows and leaves 5 spinner
        // items. Positions then differ from ids: Difficulty Level (id 4) sits at position 3, and
        // position 4 is the solution (id 6).
        portal.rows("tests").get(0).getAsJsonObject().addProperty("TopicReport", "0");
        portal.rows("tests").get(0).getAsJsonObject().addProperty("ComparisonReport", "0");
        MainActivity a = reports("1");
        View details = details(a);
        assertEquals(View.GONE, details.findViewById(R.id.llttt).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.llcomp).getVisibility());
        assertEquals(5, a.reportType.getAdapter().getCount());
        details.findViewById(R.id.txt_DifficultyLevel).performClick();
        showsReport(a, 4);
        assertEquals(3, a.reportType.getSelectedItemPosition());
        a.reportType.setSelection(4);
        showsReport(a, 6);
    }

    /** Past the fourteenth topic the topic report's colours start again from the first. */
    @Test
    public void topicReportColoursMoreTopicsThanItsColours() throws Exception {
        // Fourteen topics without marks or time come before the test's own.
        for (int i = 1; i <= 14; i++) {
            // Each added question gives test 1 a topic of its own (lessons x1 to x14) with
            // sequence number 0 and no answer.
            portal.rows("questions").add(JsonParser.parseString("{\"questionid\":\"x" + i + "\",\"testid\":\"1\",\"languageid\":\"1\",\"sequenceno\":\"0\",\"lessonid\":\"x" + i + "\"}"));
        }
        MainActivity a = reports("1");
        details(a).findViewById(R.id.txt_timetakenintopic).performClick();
        showsReport(a, 3);
        TextView first = (TextView) ((ViewGroup) top(a).getView().findViewById(R.id.llpiechart2color)).getChildAt(0);
        assertEquals("Mole Concept", first.getText().toString());
        // The first legend entry, the test's own topic, gets the first colour only because the
        // colour index wrapped past the topics ahead of it.
        assertEquals(Color.parseColor("#a2d200"), ((ColorDrawable) first.getBackground()).getColor());
    }

    @Test
    public void solutionShowsEachAnswerBesideTheRightOne() throws Exception {
        MainActivity a = reports("1");
        details(a).findViewById(R.id.txt_solution).performClick();
        showsReport(a, 6);
        View v = top(a).getView();
        // Question 1: Asha chose option 2, the right one, so it is green and no incorrect mark
        // shows beside it.
        assertEquals(a.getResources().getColor(R.color.green), shadowOf(option(v, 2)).getBackgroundColor());
        assertTrue(shadowOf(option(v, 2)).getLastLoadDataWithBaseURL().data.contains("2. 1"));
        assertEquals(View.GONE, v.findViewById(R.id.imageincorrect2).getVisibility());

        v.findViewById(R.id.linear_forward).performClick();
        // Moving on redraws asynchronously, so the wait is for question 2's status text.
        Screens.await(() -> text(v, R.id.tvStatus).equals("Incorrect"));
        assertEquals("Que.No :2/4", text(v, R.id.txtViewQuestionSequence));
        // Question 2: Asha's choice of option 1 carries the incorrect mark; options 1 and 3, the
        // right answer A,C, are green, and unchosen option 2 stays gray.
        assertEquals(View.VISIBLE, v.findViewById(R.id.imageincorrect1).getVisibility());
        assertEquals(a.getResources().getColor(R.color.green), shadowOf(option(v, 1)).getBackgroundColor());
        assertEquals(a.getResources().getColor(R.color.green), shadowOf(option(v, 3)).getBackgroundColor());
        assertEquals(a.getResources().getColor(R.color.graysky), shadowOf(option(v, 2)).getBackgroundColor());

        v.findViewById(R.id.frg_solutionCorrect_queLsBgLl).performClick();
        android.widget.GridView grid = (android.widget.GridView) v.findViewById(R.id.frg_solution_grid);
        assertEquals(4, grid.getAdapter().getCount());
        // Grid position 2 is question 3, which Asha left blank, so it shows as Unattempted with
        // its essay view visible.
        grid.performItemClick(null, 2, 0);
        Screens.await(() -> text(v, R.id.tvStatus).equals("Unattempted"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.online_test_questionEssayWv).getVisibility());

        v.findViewById(R.id.linear_forward).performClick();
        Screens.await(() -> text(v, R.id.txtViewQuestionSequence).equals("Que.No :4/4"));
        assertEquals("Correct", text(v, R.id.tvStatus));
        // Question 4 is answered by text, so option 1 shows the right answer and Asha's side by
        // side.
        assertTrue(shadowOf(option(v, 1)).getLastLoadDataWithBaseURL().data.contains("Right : CH4Your : CH4"));
        v.findViewById(R.id.linear_forward).performClick();
        // Moving forward on the last question only toasts, with no wait needed.
        assertEquals("this is Last Question", ShadowToast.getTextOfLatestToast());
    }

    static TouchyWebView option(View v, int n) {
        // Finds tvOption1, tvOption2 and so on by resource name, so one helper covers every option
        // number.
        return (TouchyWebView) v.findViewById(v.getResources().getIdentifier("tvOption" + n, "id", v.getContext().getPackageName()));
    }

    @Test
    public void explanationComesFromTheDataOrIsSaidMissing() throws Exception {
        MainActivity a = reports("1");
        details(a).findViewById(R.id.txt_solution).performClick();
        showsReport(a, 6);
        View v = top(a).getView();
        v.findViewById(R.id.linear_review).performClick();
        Screens.await(() -> explanation() != null);
        // Question 1's explanation text comes from the portal's data and shows in a dialog.
        assertTrue(shadowOf(explanation()).getLastLoadDataWithBaseURL().data.contains("18 g of water is 18 g / 18 g per mole = 1 mole."));

        v.findViewById(R.id.frg_solutionCorrect_queLsBgLl).performClick();
        ((android.widget.GridView) v.findViewById(R.id.frg_solution_grid)).performItemClick(null, 2, 0);
        Screens.await(() -> text(v, R.id.txtViewQuestionSequence).equals("Que.No :3/4"));
        v.findViewById(R.id.linear_review).performClick();
        // Question 3 has no explanation, so the review button toasts instead of opening a dialog.
        Screens.await(() -> "Explanation not available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Explanation not available", ShadowToast.getTextOfLatestToast());
    }

    /** The explanation shown in a dialog, or null. */
    static TouchyWebView explanation() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // Only a showing dialog that contains the explanation view counts, so other dialogs
            // that were shown are skipped.
            if (d.isShowing() && d.findViewById(R.id.tvexplanation) != null) {
                return (TouchyWebView) d.findViewById(R.id.tvexplanation);
            }
        }
        return null;
    }

    /**
     * Asha's reports showing the missed tests: the students' package gains the Periodic Table Quiz,
     * an examination that ended untaken.
     */
    static MainActivity missed(Portal portal) throws Exception {
        // Adds test "4" to the first package, so it is in Asha's package yet has no submission
        // from her.
        portal.rows("packages").get(0).getAsJsonObject().getAsJsonArray("tests").add("4");
        MainActivity a = reports("1");
        ((android.widget.Spinner) a.findViewById(R.id.spiLanguage)).setSelection(1);
        Screens.settle();
        return a;
    }

    @Test
    public void aMissedTestOpensItsOwnSolution() throws Exception {
        MainActivity a = missed(portal);
        ListView missed = list(a, R.id.list2);
        assertEquals(View.VISIBLE, missed.getVisibility());
        assertEquals(1, missed.getAdapter().getCount());
        assertEquals("Periodic Table Quiz", text(missed.getChildAt(0), R.id.testname));
        assertEquals("2026-06-30", text(missed.getChildAt(0), R.id.tvdate));
        missed.getChildAt(0).findViewById(R.id.btn_viewReports).performClick();
        Screens.await(() -> top(a) instanceof FragmentReportDetails && Global.testlang != null);
        View details = top(a).getView();
        // A missed test's details list only the language and a solution row.
        assertEquals("English\nSolution\n", Screens.texts(details));

        details.findViewById(R.id.txt_solution).performClick();
        Screens.await(() -> top(a) instanceof FragmentSolutionMissedTest && shown(a).contains("Que.No :1/1"));
        View v = top(a).getView();
        // A missed test's solution has no bookmark and no status row, and the report spinner stays
        // hidden.
        assertEquals(View.GONE, v.findViewById(R.id.linear_bookmark).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.llstatus).getVisibility());
        assertEquals(View.GONE, a.reportType.getVisibility());
        assertTrue(shadowOf((TouchyWebView) v.findViewById(R.id.online_test_questionTextWv)).getLastLoadDataWithBaseURL().data
                .contains("Which element has atomic number 6?"));
        assertEquals(a.getResources().getColor(R.color.green), shadowOf(option(v, 2)).getBackgroundColor());
    }

    /**
     * The hydrocarbons matrix question moved into a test at this place, with a fourth option that no
     * choice matches (Water); the alkane question gains a second blank, which Asha leaves empty.
     */
    static void matrixAndBlank(Portal portal, String testid, String sequenceno) throws Exception {
        // Question 9 moves into the given test at the given place; its fourth option, Water, is
        // matched by no choice, so row D of the matrix stays unmarked.
        JsonObject matrix = portal.find("questions", "id", "9");
        matrix.addProperty("testid", testid);
        matrix.addProperty("sequenceno", sequenceno);
        matrix.addProperty("option4", "Water");
        // Question 7 gains a second blank, C2H6.
        portal.find("questions", "id", "7").addProperty("option2", "C2H6");
        // Asha submits again; her "CH4," leaves the second blank empty, and the matrix question
        // gets no answer.
        take("1", "2", "60", "1", "90", "", "20", "CH4,", "30");
    }

    /** The matrix as drawn, a line per row: each cell's text, else "#" on green or "." on another colour. */
    static String matrix(View v) {
        StringBuilder sb = new StringBuilder();
        ViewGroup table = (ViewGroup) v.findViewById(R.id.matrixview);
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            for (int j = 0; row.getVisibility() == View.VISIBLE && j < row.getChildCount(); j++) {
                TextView cell = (TextView) row.getChildAt(j);
                // Green is compared by colour value, so cells without a ColorDrawable background
                // would fail on the cast.
                boolean green = ((ColorDrawable) cell.getBackground()).getColor() == v.getResources().getColor(R.color.green);
                // Hidden cells add nothing and hidden rows add no newline, so only the drawn grid
                // appears in the string.
                sb.append(cell.getVisibility() != View.VISIBLE ? "" : cell.length() > 0 ? cell.getText() : green ? "#" : ".");
            }
            sb.append(row.getVisibility() == View.VISIBLE ? "\n" : "");
        }
        return sb.toString();
    }

    /** The solution from the test's details, moved through its question list onto the fourth of five questions. */
    static View fourthOfFive(MainActivity a) throws Exception {
        details(a).findViewById(R.id.txt_solution).performClick();
        Screens.await(() -> shown(a).contains("Que.No :1/5"));
        View v = top(a).getView();
        v.findViewById(R.id.frg_solutionCorrect_queLsBgLl).performClick();
        ((android.widget.GridView) v.findViewById(R.id.frg_solution_grid)).performItemClick(null, 3, 0);
        Screens.await(() -> text(v, R.id.txtViewQuestionSequence).equals("Que.No :4/5"));
        return v;
    }

    /**
     * A header row (an empty, non-green corner, then P, Q and R), then rows A to C, each with one
     * match on the diagonal, and row D with none.
     */
    static final String MATRIX = ".PQR\nA#..\nB.#.\nC..#\nD...\n";

    /**
     * Forward from the solution shown onto the matrix question, drawn by its choices; then, the
     * test's questions gone, its solution again from the details: it lists none, and forward stays.
     */
    static View matrixThenNone(MainActivity a, Portal portal) throws Exception {
        View v = top(a).getView();
        v.findViewById(R.id.linear_forward).performClick();
        Screens.await(() -> v.findViewById(R.id.matrixview).getVisibility() == View.VISIBLE);
        assertEquals(MATRIX, matrix(v));
        back(a);
        // With all questions gone from the portal, the solution reopened from the details has
        // nothing to list.
        portal.rows("questions").asList().clear();
        top(a).getView().findViewById(R.id.txt_solution).performClick();
        Screens.settle();
        View none = top(a).getView();
        none.findViewById(R.id.linear_forward).performClick();
        // With no questions, moving forward only gives the last-question toast.
        assertEquals("this is Last Question", ShadowToast.getTextOfLatestToast());
        return none;
    }

    @Test
    public void solutionShowsAMatrixByItsChoicesABlankLeftLastAndNoQuestions() throws Exception {
        matrixAndBlank(portal, "1", "5");
        MainActivity a = reports("1");
        View v = fourthOfFive(a);
        // Option 2 shows the second blank: the right answer C2H6, and an empty answer from Asha.
        assertTrue(shadowOf(option(v, 2)).getLastLoadDataWithBaseURL().data.contains("2. Right : C2H6Your : "));
        View none = matrixThenNone(a, portal);
        none.findViewById(R.id.linear_bookmark).performClick();
        none.findViewById(R.id.frg_solutionCorrect_queLsBgLl).performClick();
        // The question grid opens empty even after the bookmark press with no questions.
        assertEquals(0, ((android.widget.GridView) none.findViewById(R.id.frg_solution_grid)).getAdapter().getCount());
    }

    @Test
    public void aMissedTestsSolutionShowsAMatrixByItsChoicesAndNoQuestions() throws Exception {
        // The matrix question moves into the missed test "4" as its second question, so its
        // solution lists two.
        matrixAndBlank(portal, "4", "2");
        MainActivity a = missed(portal);
        list(a, R.id.list2).getChildAt(0).findViewById(R.id.btn_viewReports).performClick();
        Screens.await(() -> top(a) instanceof FragmentReportDetails && Global.testlang != null);
        top(a).getView().findViewById(R.id.txt_solution).performClick();
        Screens.await(() -> top(a) instanceof FragmentSolutionMissedTest && shown(a).contains("Que.No :1/2"));
        matrixThenNone(a, portal);
    }

    @Test
    public void questionAnswersShowWhenTheMatrixAnswersFail() throws Exception {
        // A row the stand-in cannot read: its matrix answers request fails.
        portal.rows("matrixanswers").add("unreadable");
        MainActivity a = reports("1");
        details(a).findViewById(R.id.txt_questionsanswers).performClick();
        showsReport(a, 1);
    }
}
