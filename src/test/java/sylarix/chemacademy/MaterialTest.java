/*
 * Robolectric tests for the study material section at drawer position 6, with its document and
 * video tabs, and for news at position 4. Documents are downloaded once, stored where Global puts
 * them, and opened from there afterwards, or handed to the viewer as a content URI with a read
 * grant when they sit in the app's private folder. tab() reaches into the material fragment's
 * child pager to get a tab's list, waiting for it through Screens.listed.
 */
package sylarix.chemacademy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.Portal;
import sylarix.chemacademy.fragments.StudyMaterialFragment;
import sylarix.chemacademy.utils.Global;

@RunWith(RobolectricTestRunner.class)
public class MaterialTest {

    Portal portal;

    @Before
    public void setUp() throws Exception {
        portal = Screens.portal();
        // Student "1" is signed in, so the lists hold that student's course.
        Screens.signIn("1");
    }

    @After
    public void tearDown() {
        Screens.cancelRequests();
    }

    ListView tab(MainActivity a, int page) throws InterruptedException {
        StudyMaterialFragment material = (StudyMaterialFragment) a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // getItem on the child pager adapter returns the tab's fragment, whose view holds the
        // list.
        return Screens.listed(material.pagerAdapterforchild.getItem(page).getView());
    }

    @Test
    public void studyMaterialTabsListTheDocumentsAndVideosOfTheStudentsCourse() throws Exception {
        MainActivity a = Screens.section(6);
        String documents = Screens.texts(tab(a, 0));
        // Each document row shows its title and description, one line each.
        assertTrue(documents, documents.contains("Mole Concept Notes\nMoles, molar mass and stoichiometry\nHydrocarbons Summary"));
        String videos = Screens.texts(tab(a, 1));
        assertEquals("Balancing Equations\n", videos);
        // The NEET course's material is not the student's.
        assertFalse(documents.contains("Biomolecules"));
    }

    @Test
    public void documentDownloadsToStorageThenOpensFromThereWithoutRequest() throws Exception {
        // A device with its card mounted: Global names the document folder on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Called after the storage state is set, so the folder Global names follows that state.
        Global.AssignGlobalVariables(RuntimeEnvironment.getApplication());
        File stored = new File(Global.SDCARD_DOCUMENT_LOCATION + "mole-concept.pdf");
        // Deleting any earlier copy makes the first click download the file.
        stored.delete();
        MainActivity a = Screens.section(6);
        ListView documents = tab(a, 0);
        documents.getChildAt(0).findViewById(R.id.documentsimage).performClick();
        Intent opened = Screens.nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(stored.getPath(), opened.getData().getPath());
        assertEquals("Mole Concept Notes\n", new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
        // Exactly one request for the file: the download.
        assertEquals(1, portal.hits.stream().filter("mole-concept.pdf"::equals).count());

        // The file now exists, so the second click opens the stored copy; settling and the
        // unchanged hit count show no new request was made.
        documents.getChildAt(0).findViewById(R.id.documentsimage).performClick();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(stored.getPath(), again.getData().getPath());
        Screens.settle();
        assertEquals(1, portal.hits.stream().filter("mole-concept.pdf"::equals).count());

        // A document the upload folder no longer has: its error shows, and no file is kept or opened.
        File missing = new File(Global.SDCARD_DOCUMENT_LOCATION + "hydrocarbons.pdf");
        missing.delete();
        // The second document's row is dropped from the portal, so requesting its file answers 404
        // while the list on screen still shows the row.
        portal.rows("documents").remove(1);
        documents.getChildAt(1).findViewById(R.id.documentsimage).performClick();
        // This waits for that exact text, since an earlier toast may already be present.
        Screens.await(() -> "Server returned HTTP 404 Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Server returned HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // No viewer was started, and no partial file was left behind.
        assertFalse(missing.exists());
    }

    @Test
    public void documentOfThePrivateFilesFolderIsGrantedToTheViewer() throws Exception {
        // No card mounted: the document goes to the app's private files folder, which a viewer cannot read by path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Global.AssignGlobalVariables(RuntimeEnvironment.getApplication());
        // The private copy lives under the files folder in the app name's document subfolder;
        // deleting it forces a download.
        new File(RuntimeEnvironment.getApplication().getFilesDir(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/document/mole-concept.pdf").delete();
        MainActivity a = Screens.section(6);
        tab(a, 0).getChildAt(0).findViewById(R.id.documentsimage).performClick();
        Intent opened = Screens.nextStarted(RuntimeEnvironment.getApplication());
        assertEquals("content", opened.getData().getScheme());
        assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the content URI returns the file's name and a size equal to the bytes stored.
        try (Cursor c = a.getContentResolver().query(opened.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("mole-concept.pdf", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals("Mole Concept Notes\n".length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void newsListsTheNewsOfTheStudentsCourse() throws Exception {
        MainActivity a = Screens.section(4);
        assertEquals("News", a.getSetTitle());
        // One news item for the student's course, shown as title, description and date.
        assertEquals("JEE mock test on Sunday\nFull syllabus mock at 10 am\n2026-03-02\n", Screens.texts(Screens.listed(a.findViewById(R.id.frame_container))));
    }
}
