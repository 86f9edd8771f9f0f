/*
 * Drives the app's tests section through Robolectric against a freshly seeded Portal, signed in as
 * student "1" by way of the login screen. Helpers build on one another: openTests clicks drawer
 * entry 2, openInstructions opens a row and waits for its instructions and languages, and
 * startTest picks languages, ticks the agreement and waits for the first question. Checks then
 * read what the portal recorded (its rows such as attempts, progress, pausedtests and
 * testfeedback, and its hits list) along with toasts, Global state and the shown views. Replies
 * arrive on the main looper, so every step that waits on the network goes through Screens.await.
 */
package sylarix.chemacademy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.Portal;
import sylarix.chemacademy.fragments.NewsFragment;
import sylarix.chemacademy.fragments.OnlineTestFragment;
import sylarix.chemacademy.fragments.TestFeedbackFragment;
import sylarix.chemacademy.fragments.TestFragment;
import sylarix.chemacademy.fragments.TestInstructionFragment;
import sylarix.chemacademy.json.ExamTestDetail;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

/** The tests section: the list, the instructions, the online test (taking, pausing, submitting) and its feedback. */
@RunWith(RobolectricTestRunner.class)
public class TestsTest {

    /**
     * Made anew for each test in setUp; its rows are live, so a test can edit them (as
     * rows("tests") below) before opening a screen.
     */
    Portal portal;
    /**
     * Kept so a test can pause, stop and resume the activity while a reply is still in flight.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Must come before logIn, which finds the student in Screens.started, the portal this call
        // sets.
        portal = Screens.portal();
        // Signed in on the login screen, which loads the profile: the test screens send the student's id from there.
        controller = Screens.logIn("1");
        main = controller.get();
    }

    @After
    public void tearDown() {
        // JUnit runs this after each test, failed or not, so no reply from one test reaches the
        // next.
        Screens.cancelRequests();
    }

    /**
     * Each section swaps the fragment in frame_container, so callers read it again after each step
     * instead of holding one.
     */
    Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    <T extends View> T view(int id) {
        // The cast to the caller's type is unchecked: a wrong type only fails with
        // ClassCastException where the result is assigned.
        return (T) shown().getView().findViewById(id);
    }

    ListView openTests() throws Exception {
        // Drawer position 2 is the tests section; executePendingTransactions commits the fragment
        // swap now, so shown() sees the new fragment.
        main.mDrawerList.performItemClick(null, 2, 2);
        main.getSupportFragmentManager().executePendingTransactions();
        // The adapter is set only once the portal's reply is delivered, so the wait needs both the
        // fragment type and the adapter.
        Screens.await(() -> shown() instanceof TestFragment && ((ListView) view(R.id.list)).getAdapter() != null);
        return view(R.id.list);
    }

    /** Opens the test at this row of the list, until its instructions and languages came. */
    void openInstructions(int row) throws Exception {
        openTests().performItemClick(null, row, row);
        // The language spinner and the instruction WebView are filled from replies; waiting on
        // only one could let checks run before the other arrives.
        Screens.await(() -> shown() instanceof TestInstructionFragment && ((Spinner) view(R.id.spisortby)).getAdapter().getCount() > 0
                && shadowOf((android.webkit.WebView) view(R.id.online_test_instructionWv)).getLastLoadDataWithBaseURL() != null);
    }

    /** Ticks these languages in the language picker: its dialog lists them by name. */
    AlertDialog chooseLanguages(int... positions) {
        // Clicking the spinner shows a multi-choice dialog, the latest one shown; with no
        // positions given, nothing gets ticked and the dialog only serves to read its names.
        view(R.id.spisortby).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        for (int p : positions) {
            dialog.getListView().performItemClick(null, p, p);
        }
        // The positive button confirms whatever was ticked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** Starts the test at this row in these languages, until its first question shows. */
    void startTest(int row, int... languages) throws Exception {
        openInstructions(row);
        chooseLanguages(languages);
        ((CheckBox) view(R.id.cbagreement)).setChecked(true);
        view(R.id.btstatetest).performClick();
        // The question number stays empty until the first question's reply has been shown.
        Screens.await(() -> shown() instanceof OnlineTestFragment && ((TextView) view(R.id.tvquestionno)).length() > 0);
    }

    String question() {
        // Returns the HTML last loaded into the question WebView, so one check can find both
        // languages' text in it.
        return shadowOf((android.webkit.WebView) view(R.id.wvquestion)).getLastLoadDataWithBaseURL().data;
    }

    void click(String answer) {
        // Each answer view carries its value as its tag: "2" for an option, "True", or "1-1" for a
        // matched pair.
        shown().getView().findViewWithTag(answer).performClick();
    }

    void next() {
        view(R.id.btnext).performClick();
    }

    void submit(Class<?> then) throws Exception {
        // The finish button belongs to the activity, not the fragment, and the tests show it only
        // while an online test runs.
        main.finish.performClick();
        Screens.await(() -> then.isInstance(shown()));
    }

    void pass(int seconds) {
        // Advances the main looper's clock, running the timers due; after pass(20) the first
        // answer is sent with takentime 20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    JsonObject lastAttempt() {
        // Needs at least one attempt row; the newest one is the last submitted.
        JsonArray attempts = portal.rows("attempts");
        return attempts.get(attempts.size() - 1).getAsJsonObject();
    }

    String answer(JsonObject attempt, int i, String field) {
        // i counts questions in test order; field is "answer" or "takentime".
        return attempt.getAsJsonArray("answers").get(i).getAsJsonObject().get(field).getAsString();
    }

    /** The status mark that the list shows for the test at this row. */
    int status(ListView list, int row) {
        // Builds a fresh row view from the adapter and reads which drawable resource its mark was
        // made from, such as ic_complete or ic_incomplete.
        ImageView mark = list.getAdapter().getView(row, null, list).findViewById(R.id.imageviewthumbnail);
        return shadowOf(mark.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void testsSectionListsTheStudentsTests() throws Exception {
        ListView list = openTests();
        // Asha holds package 1 (tests 1 and 2), not package 2 (test 3).
        assertEquals(2, list.getAdapter().getCount());
        String first = Screens.texts(list.getAdapter().getView(0, null, list));
        assertTrue(first, first.contains("Mole Concept Mock") && first.contains("4") && first.contains("2099-12-31 21:00:00"));
        assertEquals("Hydrocarbons Practice", ((ExamTestDetail) list.getAdapter().getItem(1)).testname);
        // A test's subject joins its section names with ", ".
        assertEquals("Physical Chemistry, Organic Chemistry", ((ExamTestDetail) list.getAdapter().getItem(0)).subject);
    }

    @Test
    public void instructionsShowTheirLanguagesAndAStartNeedsOne() throws Exception {
        openInstructions(0);
        assertTrue(shadowOf((android.webkit.WebView) view(R.id.online_test_instructionWv)).getLastLoadDataWithBaseURL().data
                .contains("Answer every question before the clock runs out"));
        assertEquals("00:30:00", ((TextView) view(R.id.tvduration)).getText().toString());
        // The remaining-time row stays hidden for a test that was never paused; compare
        // tvRemaining after a pause further on.
        assertEquals(View.GONE, view(R.id.llRemainingTime).getVisibility());

        // With neither the agreement nor a language the toast names both; each later click lacks
        // one of the two.
        view(R.id.btstatetest).performClick();
        assertEquals("Kindly select Instructions and Language to Start Test", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(R.id.cbagreement)).setChecked(true);
        view(R.id.btstatetest).performClick();
        assertEquals("Kindly select any Language to Start Test", ShadowToast.getTextOfLatestToast());
        // Confirms with none ticked, only so the names can be read.
        AlertDialog dialog = chooseLanguages();
        assertEquals("English", dialog.getListView().getAdapter().getItem(0).toString());
        assertEquals("Hindi", dialog.getListView().getAdapter().getItem(1).toString());
        ((CheckBox) view(R.id.cbagreement)).setChecked(false);
        chooseLanguages(1);
        view(R.id.btstatetest).performClick();
        assertEquals("Kindly select Instructions to Start Test", ShadowToast.getTextOfLatestToast());
        Screens.settle();
        // None of the refused starts requested the complete test from the portal.
        assertFalse(portal.hits.contains("getcompletetest.php"));
        assertTrue(shown() instanceof TestInstructionFragment);
    }

    /** A language the portal does not have is left out of the picker. */
    @Test
    public void instructionsOfferOnlyTheLanguagesThePortalHas() throws Exception {
        // Language 9 is not among the portal's languages, so only id 1, English, reaches the
        // picker.
        portal.rows("tests").get(1).getAsJsonObject().addProperty("MultipleLanguage", "1,9");
        openInstructions(1);
        AlertDialog dialog = chooseLanguages();
        assertEquals(1, dialog.getListView().getAdapter().getCount());
        assertEquals("English", dialog.getListView().getAdapter().getItem(0).toString());
    }

    /** A test taken once of two offers to erase the past attempt, then starts afresh; a reply after leaving still opens it. */
    @Test
    public void retakeErasesThePastAttemptAndStartsAfresh() throws Exception {
        // Two attempts allowed with one already recorded: opening the test asks to erase that
        // attempt, and the positive button agrees.
        portal.rows("tests").get(0).getAsJsonObject().addProperty("TotalAttempt", "2");
        portal.rows("attempts").add(JsonParser.parseString("{\"id\":\"1\",\"studentid\":\"1\",\"testid\":\"1\"}"));
        openTests().performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Stopped before the reply is handled; the instructions must still open, and the activity
        // is then started again.
        controller.pause().stop();
        Screens.await(() -> shown() instanceof TestInstructionFragment);
        controller.start().resume();
        assertEquals("0", shown().getArguments().getString("start"));
        // Agreeing erased the recorded attempt on the portal.
        assertTrue(portal.rows("attempts").isEmpty());
    }

    @Test
    public void takenTestIsSentAndThenCompleted() throws Exception {
        startTest(0, 0);
        assertTrue(question().contains("How many moles are in 18 g of water?"));
        assertTrue(Global.onlinetest);
        assertEquals("1", Global.sharedPreferences.getString(Constant.TestID, ""));
        assertEquals(View.VISIBLE, main.finish.getVisibility());
        pass(20);
        click("2"); // 1 mole: right
        next();
        assertEquals("Que.No :2/4", ((TextView) view(R.id.tvquestionno)).getText().toString());
        // After next() the app posts the progress row asynchronously, as the sequence id of the
        // question now shown.
        Screens.await(() -> portal.rows("progress").toString().contains("\"sequenceid\":\"2\""));
        assertEquals("[{\"studentid\":\"1\",\"testid\":\"1\",\"sequenceid\":\"2\",\"id\":\"1\"}]", portal.rows("progress").toString());
        click("2"); // gram: wrong
        submit(TestFeedbackFragment.class);

        // What the app sent: the student, the language, each answer with its time.
        JsonObject attempt = lastAttempt();
        assertEquals("1 1", attempt.get("studentid").getAsString() + " " + attempt.get("languageid").getAsString());
        assertEquals("2 20", answer(attempt, 0, "answer") + " " + answer(attempt, 0, "takentime"));
        assertEquals("2", answer(attempt, 1, "answer"));
        // The question left unanswered is sent as an empty answer.
        assertEquals("", answer(attempt, 2, "answer"));
        assertFalse(Global.onlinetest);
        assertEquals(View.GONE, main.finish.getVisibility());

        ListView list = openTests();
        // A completed test shows ic_complete, and clicking it shows a toast instead of opening the
        // test.
        assertEquals(R.drawable.ic_complete, status(list, 0));
        list.performItemClick(null, 0, 0);
        assertEquals("You have completed this test", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pausedTestResumesAtItsAnswersAndTime() throws Exception {
        startTest(0, 0, 1);
        // Both languages were ticked, so each question shows its English and Hindi text.
        assertTrue(question().contains("How many moles") && question().contains("18 ग्राम पानी में कितने मोल हैं?"));
        click("3");
        next();
        click("1");
        // Question 2 takes several answers: ticking 1 and 3 is sent later as "1,3".
        click("3");
        pass(60);
        // One minute off the thirty-minute duration: 00:30:00 becomes 00:29:00.
        assertEquals("00:29:00", ((TextView) view(R.id.tvtimer)).getText().toString());
        view(R.id.btpause).performClick();
        Screens.await(() -> shown() instanceof TestFragment);
        assertEquals("Test paused", ShadowToast.getTextOfLatestToast());
        // Pausing records no attempt; the list then marks the test ic_incomplete and its
        // instructions show the time left.
        assertTrue(portal.rows("attempts").isEmpty());

        ListView list = openTests();
        assertEquals(R.drawable.ic_incomplete, status(list, 0));
        openInstructions(0);
        assertEquals("00:29:00", ((TextView) view(R.id.tvRemaining)).getText().toString());
        chooseLanguages(0);
        ((CheckBox) view(R.id.cbagreement)).setChecked(true);
        view(R.id.btstatetest).performClick();
        Screens.await(() -> shown() instanceof OnlineTestFragment && ((TextView) view(R.id.tvquestionno)).length() > 0);
        // The resumed test opens at the question where it was paused, with its ticks and its clock
        // as they were.
        assertEquals("Que.No :2/4", ((TextView) view(R.id.tvquestionno)).getText().toString());
        assertTrue(((CompoundButton) shown().getView().findViewWithTag("1")).isChecked());
        assertFalse(((CompoundButton) shown().getView().findViewWithTag("2")).isChecked());
        assertTrue(((CompoundButton) shown().getView().findViewWithTag("3")).isChecked());
        assertEquals("00:29:00", ((TextView) view(R.id.tvtimer)).getText().toString());
        // Going back keeps the first question's answer "3" ticked.
        view(R.id.btprevious).performClick();
        assertTrue(((CompoundButton) shown().getView().findViewWithTag("3")).isChecked());
        submit(TestFeedbackFragment.class);
        // The second answer's time is 60: the minute passed while on question 2.
        assertEquals("3 1,3 60", answer(lastAttempt(), 0, "answer") + " " + answer(lastAttempt(), 1, "answer")
                + " " + answer(lastAttempt(), 1, "takentime"));
        // Submitting clears the paused state kept on the portal.
        assertTrue(portal.rows("pausedtests").isEmpty());
    }

    @Test
    public void sectionsAndEachKindOfQuestion() throws Exception {
        startTest(0, 0);
        Spinner sections = view(R.id.spsection);
        assertEquals("Organic Chemistry", sections.getAdapter().getItem(1));
        sections.setSelection(1);
        // Selecting section 1 jumps to its first question, number 3; the second lets the selection
        // handler run.
        pass(1);
        assertEquals("Que.No :3/4", ((TextView) view(R.id.tvquestionno)).getText().toString());
        assertTrue(question().contains("Hückel's rule") && question().contains("Benzene is aromatic."));
        click("True");
        next();
        // The next question is still in the Organic Chemistry section.
        assertEquals(1, sections.getSelectedItemPosition());
        ((EditText) ((android.view.ViewGroup) view(R.id.lloptions)).getChildAt(0)).setText(" ch4 ");
        view(R.id.btnext).performClick();
        // On the last question next shows a toast and stays put.
        assertEquals("this is Last Question", ShadowToast.getTextOfLatestToast());
        submit(TestFeedbackFragment.class);
        assertEquals("True ch4", answer(lastAttempt(), 2, "answer") + " " + answer(lastAttempt(), 3, "answer"));
    }

    @Test
    public void practiceTestGoesToItsPageAndShowsTheRemarkForItsScore() throws Exception {
        startTest(1, 0);
        // The matching options come with the question; the wait ends when the "1-1" pair exists.
        Screens.await(() -> shown().getView().findViewWithTag("1-1") != null);
        assertTrue(question().contains("Match each compound") && question().contains("P. sp3"));
        click("1-1");
        click("2-2");
        click("3-3");
        next();
        click("2");
        submit(TestFeedbackFragment.class);
        // A practice test submits to its own page.
        assertTrue(portal.hits.contains("getsubmitpractisetestreport.php"));
        // Matched pairs are sent joined by commas.
        assertEquals("1-1,2-2,3-3 2", answer(lastAttempt(), 0, "answer") + " " + answer(lastAttempt(), 1, "answer"));
        assertTrue(ShadowToast.showedToast("Well done: you are ready for the mock"));
    }

    @Test
    public void timeUpSubmitsTheTest() throws Exception {
        startTest(1, 0);
        // Fifteen minutes runs this practice test's clock out with nothing answered.
        pass(15 * 60);
        Screens.await(() -> shown() instanceof TestFeedbackFragment);
        assertTrue(ShadowToast.showedToast("Time is up"));
        // Nothing was answered: both answers went empty.
        assertEquals(" ", answer(lastAttempt(), 0, "answer") + " " + answer(lastAttempt(), 1, "answer"));
        // The remark for a score with nothing right.
        assertTrue(ShadowToast.showedToast("Keep practising: revise this chapter"));
    }

    @Test
    public void feedbackIsStoredThenBackToTests() throws Exception {
        startTest(0, 0);
        submit(TestFeedbackFragment.class);
        // The feedback screen fills its like counts from a reply.
        Screens.await(() -> ((TextView) view(R.id.Qlike)).length() > 0);
        assertEquals("0 Like", ((TextView) view(R.id.Qlike)).getText().toString());
        view(R.id.QLlevel).performClick();
        view(R.id.DDlevel).performClick();
        view(R.id.btsubmit).performClick();
        // Only two of the three ratings were given, so nothing is sent.
        assertEquals("All field are require", ShadowToast.getTextOfLatestToast());
        view(R.id.TLlevel).performClick();
        ((EditText) view(R.id.etcomment)).setText("Clear questions");
        view(R.id.btsubmit).performClick();
        Screens.await(() -> shown() instanceof TestFragment);
        // The test's name and the message come joined with no space between them.
        assertEquals("Mole Concept MockTest Feedback submitted successfully", ShadowToast.getTextOfLatestToast());
        JsonObject stored = portal.rows("testfeedback").get(0).getAsJsonObject();
        // The three rating clicks are stored as 1, 0 and 1, after the student id and before the
        // comment.
        assertEquals("1 1 0 1 Clear questions", stored.get("studentid").getAsString() + " " + stored.get("questionlike").getAsString()
                + " " + stored.get("difficultylike").getAsString() + " " + stored.get("technicallike").getAsString()
                + " " + stored.get("comment").getAsString());
    }

    /** Feedback whose reply comes after the student left the screen is stored, and the student stays where they went. */
    @Test
    public void feedbackSentBeforeLeavingIsStored() throws Exception {
        startTest(0, 0);
        submit(TestFeedbackFragment.class);
        Screens.await(() -> ((TextView) view(R.id.Qlike)).length() > 0);
        view(R.id.QLlevel).performClick();
        view(R.id.DDlevel).performClick();
        view(R.id.TLlevel).performClick();
        ((EditText) view(R.id.etcomment)).setText("Clear questions");
        view(R.id.btsubmit).performClick();
        // Leaves for section 4 before the feedback reply arrives.
        main.displayView(4);
        main.getSupportFragmentManager().executePendingTransactions();
        Screens.await(() -> portal.rows("testfeedback").size() > 0);
        // Lets any late handler run, to show the reply neither stores twice nor returns to the
        // tests list.
        Screens.settle();
        assertEquals(1, portal.rows("testfeedback").size());
        assertTrue(shown() instanceof NewsFragment);
    }
}
