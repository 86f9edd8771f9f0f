/*
 * Robolectric tests of DashBoardFragment, signed in as student "2", with two stored attempts of
 * test 1 (8 and 10 marks of 12) added before each test. Tests change portal rows first — test
 * fields, paused tests, held packages — so that the dashboard's first requests see them. open()
 * then signs in and waits until the schedule, the document list and the package request have all
 * arrived. The small helpers view, row, mark and click read from and tap the dashboard's view.
 * Assertions check row icons, toasts, the arguments of the fragment that opens, dialog texts and
 * the stored rows.
 */
package sylarix.chemacademy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lecho.lib.hellocharts.model.ComboLineColumnChartData;
import lecho.lib.hellocharts.view.ComboLineColumnChartView;
import portal.Portal;
import sylarix.chemacademy.fragments.BuyPackageFragment;
import sylarix.chemacademy.fragments.DashBoardFragment;
import sylarix.chemacademy.fragments.FragmentReportDetails;
import sylarix.chemacademy.fragments.TestInstructionFragment;
import sylarix.chemacademy.json.DocumentDetail;
import sylarix.chemacademy.json.Packages;
import sylarix.chemacademy.json.Subjects;

/** The dashboard, the first section after sign-in: schedule, results, packages, chart, documents. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    Portal portal;
    /**
     * Kept so a test can pause and resume the activity while a reply is pending.
     */
    ActivityController<MainActivity> controller;
    /**
     * The activity and fragment are set by open(), so helpers that use them only work after it
     * runs.
     */
    MainActivity main;
    DashBoardFragment dashboard;

    @Before
    public void setUp() throws Exception {
        portal = Screens.portal();
        // Ravi took the mole concept mock (8 of 12), Asha did better (10).
        attempt("2", "1", "8");
        attempt("1", "1", "10");
    }

    @After
    public void tearDown() {
        Screens.cancelRequests();
    }

    /** Stores a submitted test as the stand-in does, with the fields the dashboard reads. */
    void attempt(String studentid, String testid, String marks) {
        JsonObject a = new JsonObject();
        // The id is the row count plus one, so ids stay distinct while rows are only appended.
        a.addProperty("id", String.valueOf(portal.rows("attempts").size() + 1));
        a.addProperty("studentid", studentid);
        a.addProperty("testid", testid);
        a.addProperty("date", "2026-12-01 10:00:00");
        a.addProperty("totalmarks", marks);
        // A maximum of 12 makes the 8 marks show as 66.67 % in the results and the chart.
        a.addProperty("maximummarks", "12");
        portal.rows("attempts").add(a);
    }

    JsonObject test(int index) {
        // The returned object is the portal's own row, so addProperty before open() changes what
        // the dashboard is served.
        return portal.rows("tests").get(index).getAsJsonObject();
    }

    Fragment shown() {
        // frame_container holds whichever section or screen is currently on top.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    <T extends View> T view(int id) {
        // The cast is unchecked; the type the caller assigns to picks the view class.
        return (T) dashboard.getView().findViewById(id);
    }

    /** Signs in to the dashboard, until its schedule and documents came. */
    void open() throws Exception {
        controller = Screens.logIn("2");
        main = controller.get();
        dashboard = (DashBoardFragment) shown();
        // Schedule rows, documents and packages come by separate requests, so each is awaited
        // before tests read the screen.
        Screens.await(() -> ((LinearLayout) view(R.id.llinertestschedule)).getChildCount() > 0
                && ((ListView) view(R.id.list)).getAdapter() != null && portal.hits.contains("getpackageofdashboard.php"));
        Screens.settle();
    }

    /** The schedule's row of the test at this place. */
    View row(int i) {
        // Rows alternate with another child, so with two rows the layout has three children and
        // row i sits at index 2*i.
        return ((LinearLayout) view(R.id.llinertestschedule)).getChildAt(2 * i);
    }

    int mark(int i) {
        // Returns the resource id the status icon's drawable was made from, so tests compare it
        // with R.drawable ids.
        return shadowOf(((ImageView) row(i).findViewById(R.id.iVteststatus)).getDrawable()).getCreatedFromResId();
    }

    void click(int i) throws Exception {
        // Settling after the tap lets any resulting toast, dialog or request be handled before the
        // test asserts.
        row(i).findViewById(R.id.idItemClickDbLl).performClick();
        Screens.settle();
    }

    @Test
    public void dashboardShowsScheduleResultsPackagesAndChart() throws Exception {
        open();
        assertEquals("Dashboard", main.getSetTitle());
        assertEquals("Ravi Shah", ((TextView) view(R.id.txtusername)).getText().toString());
        // Ravi holds package 1: its mock, done, and its practice, open from its start to its end.
        assertEquals("Mole Concept Mock\n", Screens.texts(row(0)));
        assertEquals(R.drawable.ic_complete, mark(0));
        assertEquals("Hydrocarbons Practice\n2026-01-01 00:00:00\n2099-12-31 23:59:59\n", Screens.texts(row(1)));
        assertEquals(R.drawable.ic_play, mark(1));
        // Three children for two rows confirms there is no row for a test of a package the student
        // does not hold.
        assertEquals(3, ((LinearLayout) view(R.id.llinertestschedule)).getChildCount());

        // 8 of 12 marks gives 66.67 %.
        assertEquals("1\n2026-12-01 10:00:00\nMole Concept Mock\n8\n66.67 %\n2\nView\n", Screens.texts(view(R.id.llinerteststatus)));

        ListView packages = view(R.id.listpkg1);
        // The package list offers the two packages the student does not hold.
        assertEquals(2, packages.getAdapter().getCount());
        assertEquals("JEE Advanced Booster", ((Packages) packages.getAdapter().getItem(0)).name);
        assertEquals("NEET Chapter Tests", ((Packages) packages.getAdapter().getItem(1)).name);

        ComboLineColumnChartData chart = ((ComboLineColumnChartView) view(R.id.chart)).getComboLineColumnChartData();
        // The column holds the marks (8), the line holds the percentage (66.67), and the axis
        // label is the first word of the test name.
        assertEquals(8f, chart.getColumnChartData().getColumns().get(0).getValues().get(0).getValue(), 0.001);
        assertEquals(66.67f, chart.getLineChartData().getLines().get(0).getValues().get(0).getY(), 0.001);
        assertEquals("Mole", new String(chart.getAxisXBottom().getValues().get(0).getLabelAsChars()));
    }

    @Test
    public void scheduledTestRowOpensItsInstructions() throws Exception {
        open();
        click(1);
        Screens.await(() -> shown() instanceof TestInstructionFragment);
        // The dashboard asks for the test's progress before opening it; start "0" means a fresh
        // attempt.
        assertTrue(portal.hits.contains("getprogresstest.php"));
        assertEquals("2", shown().getArguments().getString("testid"));
        assertEquals("0", shown().getArguments().getString("start"));
        assertEquals("Hydrocarbons Practice", ((TextView) shown().getView().findViewById(R.id.tvtestname)).getText().toString());
        // The instructions lie over the dashboard: back shows it as it was.
        main.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(shown() instanceof DashBoardFragment);
    }

    /** The reply of a tapped row that comes once the app has left still opens the test. */
    @Test
    public void rowTappedBeforeLeavingOpensItsInstructions() throws Exception {
        open();
        row(1).findViewById(R.id.idItemClickDbLl).performClick();
        // The activity is paused and stopped while the progress reply is still pending.
        controller.pause().stop();
        // The reply handled while stopped still puts the instructions on top; resuming afterwards
        // shows them with the right test.
        Screens.await(() -> shown() instanceof TestInstructionFragment);
        controller.start().resume();
        assertEquals("2", shown().getArguments().getString("testid"));
    }

    /** A timed test opens only in its window, attempts left or not; a blank date limits nothing. */
    @Test
    public void timedTestOpensOnlyInItsWindow() throws Exception {
        // Test 0 starts in the future and still has attempts left, yet is refused with a toast.
        test(0).addProperty("testtype", "2");
        test(0).addProperty("startdate", "2099-01-01");
        test(0).addProperty("TotalAttempt", "2");
        test(1).addProperty("testtype", "2");
        // An all-zero start date counts as no limit, so test 1 opens.
        test(1).addProperty("startdate", "0000-00-00");
        open();
        click(0);
        assertEquals("Test Is Schedule", ShadowToast.getTextOfLatestToast());
        click(1);
        Screens.await(() -> shown() instanceof TestInstructionFragment);
        assertEquals("2", shown().getArguments().getString("testid"));
    }

    /** Completed, paused and past tests are marked; the first and last say so instead of opening, a paused one resumes. */
    @Test
    public void rowsAreMarkedCompletedIncompleteOrMissed() throws Exception {
        JsonObject paused = new JsonObject();
        paused.addProperty("studentid", "2");
        paused.addProperty("testid", "2");
        paused.addProperty("remainingtime", "00:10:00");
        // A paused test 2 with time left is marked incomplete and opens to resume.
        portal.rows("pausedtests").add(paused);
        JsonObject held = new JsonObject();
        held.addProperty("id", "3");
        held.addProperty("studentid", "2");
        held.addProperty("packageid", "2");
        // Holding package 2 adds a third schedule row; the end date set below, already past, marks
        // that row missed.
        portal.rows("studentpackages").add(held);
        test(2).addProperty("enddate", "2026-06-30");
        open();
        assertEquals(R.drawable.ic_complete, mark(0));
        assertEquals(R.drawable.ic_incomplete, mark(1));
        assertEquals(R.drawable.ic_incorrect, mark(2));

        click(0);
        assertEquals("You have completed this test", ShadowToast.getTextOfLatestToast());
        click(2);
        assertEquals("You have missed this test", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof DashBoardFragment);
        click(1);
        Screens.await(() -> shown() instanceof TestInstructionFragment);
        // start "1" resumes the paused attempt, and the stored remaining time is passed on.
        assertEquals("1", shown().getArguments().getString("start"));
        assertEquals("00:10:00", shown().getArguments().getString("test_remaining_time"));
    }

    /** A test of two attempts, taken once, offers to erase the past one; erased, the results are empty. */
    @Test
    public void erasingPastDataEmptiesTheResults() throws Exception {
        // Allowing two attempts of a test taken once shows the retest icon and makes a tap ask to
        // erase.
        test(0).addProperty("TotalAttempt", "2");
        open();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.iVRetest).getVisibility());
        click(0);
        AlertDialog erase = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Erase Past Data?", shadowOf(erase).getMessage().toString());
        // Confirming deletes only this student's attempt, leaving the other student's row, and
        // opens the test fresh.
        erase.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.await(() -> shown() instanceof TestInstructionFragment);
        assertEquals("1", shown().getArguments().getString("testid"));
        assertEquals("0", shown().getArguments().getString("start"));
        assertEquals(1, portal.rows("attempts").size());
        assertEquals("1", portal.rows("attempts").get(0).getAsJsonObject().get("studentid").getAsString());

        main.getSupportFragmentManager().popBackStackImmediate();
        // Refreshing after the erase finds no attempts, so the results block and the graph hide
        // and the test row returns to the play icon.
        dashboard.onRefresh();
        Screens.await(() -> view(R.id.lltopteststatus).getVisibility() == View.GONE && view(R.id.lllinegraph).getVisibility() == View.GONE);
        assertEquals(View.GONE, view(R.id.lltopteststatus).getVisibility());
        assertEquals(View.GONE, view(R.id.lllinegraph).getVisibility());
        Screens.await(() -> mark(0) == R.drawable.ic_play);
        assertEquals(R.drawable.ic_play, mark(0));
    }

    @Test
    public void resultOpensItsReport() throws Exception {
        open();
        view(R.id.llinerteststatus).findViewById(R.id.txtteststatus).performClick();
        // The report is opened by a fragment transaction, which runs only when pending
        // transactions are executed.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown() instanceof FragmentReportDetails);
        assertEquals("Analytics ( Mole Concept Mock ) ", main.getSetTitle());
    }

    @Test
    public void packageOpensToBeBought() throws Exception {
        open();
        ListView packages = view(R.id.listpkg1);
        // Position 1 of the list is the package whose id "3" is passed to the buy screen.
        packages.performItemClick(null, 1, 1);
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown() instanceof BuyPackageFragment);
        assertEquals("3", shown().getArguments().getString("packageId"));
    }

    /** The subject spinner picks the documents (all at first); a document opens with its description. */
    @Test
    public void subjectPicksDocumentsAndADocumentShowsItsDescription() throws Exception {
        open();
        Spinner subjects = view(R.id.spsubject);
        // The spinner holds "All" plus two subjects, and with "All" selected all three documents
        // are listed.
        assertEquals(3, subjects.getAdapter().getCount());
        assertEquals("All", ((Subjects) subjects.getAdapter().getItem(0)).name);
        assertEquals("Organic Chemistry", ((Subjects) subjects.getAdapter().getItem(2)).name);
        ListView documents = view(R.id.list);
        assertEquals(3, documents.getAdapter().getCount());

        documents.performItemClick(null, 0, 0);
        // Tapping a document opens a dialog showing its description.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Moles, molar mass and stoichiometry", ((TextView) d.findViewById(R.id.tvexplanation)).getText().toString().trim());

        // Choosing the subject at index 2 reloads the list with only that subject's two documents.
        subjects.setSelection(2);
        Screens.await(() -> documents.getAdapter().getCount() == 2);
        assertEquals("Hydrocarbons Summary", ((DocumentDetail) documents.getAdapter().getItem(0)).name);
        assertEquals("Biomolecules for NEET", ((DocumentDetail) documents.getAdapter().getItem(1)).name);
    }
}
