/*
 * Robolectric tests that drive MainActivity's solution screen and its drawer bookmark section
 * against an in-memory Portal. They check that bookmarks are added and removed, listed per
 * language, opened one by one, and kept to the student who made them. Each test starts from the
 * portal that ReportsTest.taken() returns, where a test is already submitted, and opens its
 * reports with ReportsTest.reports. Two helpers do the shared steps: bookmarked taps the bookmark
 * button on the first solution question, and bookmarks opens the drawer section and waits for its
 * languages. Assertions read both the views and portal.rows("bookmarks"), so the screen and the
 * stored rows are checked together.
 */
package sylarix.chemacademy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.Portal;
import sylarix.chemacademy.fragments.BookMarkDetailFragment;
import sylarix.chemacademy.fragments.BookMarkFragment;
import sylarix.chemacademy.json.BookmarkLanguagesDetail;
import sylarix.chemacademy.utils.TouchyWebView;

/** Bookmarks made from the solution of the test Asha and Ravi took (see ReportsTest). */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    /**
     * Shared with the ReportsTest helpers; tests add rows to it directly and read portal.hits to
     * see which endpoints the app called.
     */
    Portal portal;

    @Before
    public void setUp() throws Exception {
        // A portal with a submitted test is needed, because only a submitted test has a solution
        // screen to bookmark from.
        portal = ReportsTest.taken();
    }

    @After
    public void tearDown() {
        // Cancelling pending requests keeps a late reply of one test from reaching the views of
        // the next.
        Screens.cancelRequests();
    }

    /** The student's solution of the test, its first question bookmarked. */
    static View bookmarked(MainActivity a) throws Exception {
        // The solution link in the report details opens the solution fragment on top; its view is
        // returned so callers can tap forward or bookmark again.
        ReportsTest.details(a).findViewById(R.id.txt_solution).performClick();
        ReportsTest.showsReport(a, 6);
        View solution = ReportsTest.top(a).getView();
        solution.findViewById(R.id.linear_bookmark).performClick();
        // The toast is the only sign the test gets that the bookmark request has come back, so the
        // helper polls for it before asserting.
        Screens.await(() -> "Bookmark".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Bookmark", ShadowToast.getTextOfLatestToast());
        return solution;
    }

    /** The drawer's bookmarks section, with its languages come. */
    static View bookmarks(MainActivity a) throws Exception {
        // Drawer position 5 is the bookmarks section, the sixth entry of the section list in
        // DrawerTest.
        a.mDrawerList.performItemClick(null, 5, 5);
        // The fragment appears before its languages arrive by a separate request, so the wait
        // needs both the fragment and the spinner's adapter.
        Screens.await(() -> ReportsTest.top(a) instanceof BookMarkFragment
                && ((Spinner) a.findViewById(R.id.spiLanguage)).getAdapter() != null);
        return ReportsTest.top(a).getView();
    }

    @Test
    public void aSolutionsQuestionIsBookmarkedListedAndRemoved() throws Exception {
        MainActivity a = ReportsTest.reports("1");
        bookmarked(a);
        View section = bookmarks(a);
        Spinner languages = (Spinner) section.findViewById(R.id.spiLanguage);
        // One bookmarked question gives a single language entry, whose count comes as the string
        // "1".
        assertEquals(1, languages.getAdapter().getCount());
        assertEquals("English", ((BookmarkLanguagesDetail) languages.getAdapter().getItem(0)).name);
        assertEquals("1", ((BookmarkLanguagesDetail) languages.getAdapter().getItem(0)).bookmarkcount);
        section.findViewById(R.id.btviewbookmark).performClick();
        // "1/1" in the shown text confirms that the detail screen found exactly one bookmark.
        Screens.await(() -> ReportsTest.top(a) instanceof BookMarkDetailFragment
                && ReportsTest.shown(a).contains("Que.No :1/1"));
        View v = ReportsTest.top(a).getView();
        assertEquals("Bookmarks", a.getSetTitle());
        // The header row gives the test name, the position among the bookmarks and whether the
        // student's answer was right.
        assertEquals("Test : Mole Concept Mock\nQue.No :1/1\nCorrect\n", Screens.texts(v.findViewById(R.id.scbookmarkquestion)));
        assertTrue(shadowOf((TouchyWebView) v.findViewById(R.id.online_test_questionWv)).getLastLoadDataWithBaseURL().data
                .contains("How many moles are in 18 g of water?"));
        // The review button loads the explanation into its own web view, which
        // ReportsTest.explanation() returns once it exists.
        v.findViewById(R.id.linear_review).performClick();
        Screens.await(() -> ReportsTest.explanation() != null);
        assertTrue(shadowOf(ReportsTest.explanation()).getLastLoadDataWithBaseURL().data.contains("1 mole"));

        // Removing the only bookmark hides the question area and the bottom menu and deletes the
        // stored row. Opening the section again then gives a toast instead of a detail screen.
        v.findViewById(R.id.linear_bookmark).performClick();
        Screens.await(() -> v.findViewById(R.id.scbookmarkquestion).getVisibility() == View.GONE);
        assertEquals(View.GONE, v.findViewById(R.id.bottommenu).getVisibility());
        assertEquals(0, portal.rows("bookmarks").size());
        bookmarks(a).findViewById(R.id.btviewbookmark).performClick();
        assertEquals("Bookmark not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookmarkTappedAgainInTheSolutionIsRemoved() throws Exception {
        // bookmarked returns the solution view, so the same screen can be tapped again.
        View solution = bookmarked(ReportsTest.reports("1"));
        assertEquals(1, portal.rows("bookmarks").size());
        solution.findViewById(R.id.linear_bookmark).performClick();
        Screens.await(() -> "Unbookmark".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, portal.rows("bookmarks").size());
        // The second question's bookmark (id 1) is removed by its own id.
        solution.findViewById(R.id.linear_forward).performClick();
        // Forward moves the solution to the second of its four questions.
        Screens.await(() -> ReportsTest.text(solution, R.id.txtViewQuestionSequence).equals("Que.No :2/4"));
        solution.findViewById(R.id.linear_bookmark).performClick();
        Screens.await(() -> "Bookmark".equals(ShadowToast.getTextOfLatestToast()));
        solution.findViewById(R.id.linear_bookmark).performClick();
        // The toast still reads "Bookmark" from the previous tap, so waiting for it to change is
        // what waits for the second reply.
        Screens.await(() -> !"Bookmark".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Unbookmark", ShadowToast.getTextOfLatestToast());
        assertEquals(0, portal.rows("bookmarks").size());
    }

    @Test
    public void languagesComingAfterTheSectionIsLeftAreDropped() throws Exception {
        MainActivity a = ReportsTest.reports("1");
        // The bookmarks section is left for Analytics (position 3) before its language reply
        // comes.
        a.mDrawerList.performItemClick(null, 5, 5);
        a.mDrawerList.performItemClick(null, 3, 3);
        // The wait ensures the language request was made; settle then lets its reply be handled
        // while Analytics is on top.
        Screens.await(() -> portal.hits.contains("getlanguegeforbookmark.php"));
        Screens.settle();
        // The title staying "Analytics" shows that the late reply did not bring the bookmark
        // section back.
        assertEquals("Analytics", a.getSetTitle());
    }

    @Test
    public void theChosenLanguagesBookmarksOpenAndForwardStaysWhenTheyFail() throws Exception {
        MainActivity a = ReportsTest.reports("1");
        bookmarked(a);
        // Asha's bookmark of the second question in Hindi.
        portal.rows("bookmarks").add(JsonParser.parseString("{id: '2', studentid: '1', testid: '1', questionid: '2', languageid: '2'}"));
        // With the added row there are two languages, and spinner index 1 selects the second one.
        View section = bookmarks(a);
        ((Spinner) section.findViewById(R.id.spiLanguage)).setSelection(1);
        Screens.settle();
        section.findViewById(R.id.btviewbookmark).performClick();
        // Waiting for "Incorrect" ensures that the second language's bookmark, not the first, has
        // been loaded.
        Screens.await(() -> ReportsTest.top(a) instanceof BookMarkDetailFragment && ReportsTest.shown(a).contains("Incorrect"));
        View v = ReportsTest.top(a).getView();
        assertTrue(shadowOf((TouchyWebView) v.findViewById(R.id.online_test_questionWv)).getLastLoadDataWithBaseURL().data
                .contains("इनमें से कौन SI मूल इकाइयाँ हैं?"));

        // A row the stand-in cannot read: the bookmark list fails, and forward stays.
        portal.rows("questions").add("unreadable");
        bookmarks(a).findViewById(R.id.btviewbookmark).performClick();
        Screens.await(() -> ReportsTest.top(a) instanceof BookMarkDetailFragment);
        View failed = ReportsTest.top(a).getView();
        // A getbookmark.php hit after the last language hit means the list request of this second
        // opening was sent; settle lets its failure be handled.
        Screens.await(() -> portal.hits.lastIndexOf("getbookmark.php") > portal.hits.lastIndexOf("getlanguegeforbookmark.php"));
        Screens.settle();
        // After the failed list the bottom menu stays visible, and forward reports the end instead
        // of moving on.
        assertEquals(View.VISIBLE, failed.findViewById(R.id.bottommenu).getVisibility());
        failed.findViewById(R.id.linear_forward).performClick();
        assertEquals("this is Last Question", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMatrixAndABlankLeftLastShowFromTheBookmarks() throws Exception {
        ReportsTest.matrixAndBlank(portal, "1", "5");
        MainActivity a = ReportsTest.reports("1");
        // The view returned is at question 4 of 5, since one forward tap reaches "5/5".
        View solution = ReportsTest.fourthOfFive(a);
        solution.findViewById(R.id.linear_bookmark).performClick();
        Screens.await(() -> "Bookmark".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the first "Bookmark" toast makes the next wait depend on a new reply, not the
        // old text.
        ShadowToast.reset();
        solution.findViewById(R.id.linear_forward).performClick();
        Screens.await(() -> ReportsTest.text(solution, R.id.txtViewQuestionSequence).equals("Que.No :5/5"));
        solution.findViewById(R.id.linear_bookmark).performClick();
        Screens.await(() -> "Bookmark".equals(ShadowToast.getTextOfLatestToast()));

        // The two bookmarks made above are listed as "1/2" and "2/2" in the detail screen.
        bookmarks(a).findViewById(R.id.btviewbookmark).performClick();
        Screens.await(() -> ReportsTest.top(a) instanceof BookMarkDetailFragment && ReportsTest.shown(a).contains("Que.No :1/2"));
        View v = ReportsTest.top(a).getView();
        // The option text ends at "Your : " with no answer after it, which is how the blank left
        // by the student shows.
        assertTrue(shadowOf(ReportsTest.option(v, 2)).getLastLoadDataWithBaseURL().data.contains("2. Right : C2H6Your : "));
        v.findViewById(R.id.linear_forward).performClick();
        // The second bookmark is the matrix question, so forward must reveal the matrix view with
        // the expected contents.
        Screens.await(() -> v.findViewById(R.id.matrixview).getVisibility() == View.VISIBLE);
        assertEquals(ReportsTest.MATRIX, ReportsTest.matrix(v));
    }

    @Test
    public void bookmarksAreTheStudentsOwn() throws Exception {
        bookmarked(ReportsTest.reports("1"));
        // A second student opens the same portal and sees none of the first student's bookmarks.
        MainActivity other = ReportsTest.reports("2");
        View section = bookmarks(other);
        assertEquals(0, ((Spinner) section.findViewById(R.id.spiLanguage)).getAdapter().getCount());
        section.findViewById(R.id.btviewbookmark).performClick();
        assertEquals("Bookmark not available", ShadowToast.getTextOfLatestToast());
        // With no languages the button refuses locally and no bookmark list is ever requested.
        assertFalse(portal.hits.contains("getbookmark.php"));
    }
}
