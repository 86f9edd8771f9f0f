/*
 * Robolectric tests of the student's profile screen. Each test starts the portal, signs in student
 * "1" and opens the profile from the drawer, then waits until the name title has text before it
 * checks the fields. The edit test opens the editor from the menu and types new values. It writes
 * a small PNG and returns it as the gallery pick, then saves. Last, it reopens the profile and
 * waits until the portal has served the uploaded photo and the image view holds a bitmap of that
 * size.
 */
package sylarix.chemacademy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.Portal;
import sylarix.chemacademy.fragments.ProfileEditFragment;
import sylarix.chemacademy.fragments.ProfileFragment;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    Portal portal;

    /**
     * Runs before each test, so every test begins with the portal started and student "1" signed
     * in.
     */
    @Before
    public void setUp() throws Exception {
        portal = Screens.portal();
        Screens.signIn("1");
    }

    @After
    public void tearDown() {
        // Cancels requests still pending, so a late reply cannot change the screens of the next
        // test.
        Screens.cancelRequests();
    }

    /** The profile section, once the stand-in's profile is in it. */
    MainActivity profile(MainActivity a) throws InterruptedException {
        // Drawer item 8 opens the profile section (the first test asserts a ProfileFragment
        // there). The profile loads asynchronously, so the caller gets the activity only once the
        // name title is filled.
        Screens.drawer(a, 8);
        Screens.await(() -> text(a, R.id.titleusername).length() > 0);
        return a;
    }

    String text(MainActivity a, int id) {
        // Casts the view to TextView, so an id that is missing or not a text view fails here
        // rather than in the assertion.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheStudent() throws Exception {
        MainActivity a = profile(Screens.section(0));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ProfileFragment);
        assertEquals("Asha Patel", text(a, R.id.titleusername));
        assertEquals("Male", text(a, R.id.txtGender));
        assertEquals("9876543210", text(a, R.id.txtMobileNumber));
        assertEquals("asha@student.example", text(a, R.id.txtemailID));
        assertEquals("JEE Chemistry", text(a, R.id.txtcourse));
    }

    @Test
    public void profileEditIsSavedWithPhotoAndShowsAfterReopening() throws Exception {
        MainActivity a = profile(Screens.section(0));
        // The edit action swaps in the editor; settle() lets that fragment transaction run before
        // the editor's views are looked up.
        shadowOf(a).clickMenuItem(R.id.action_editprofile);
        Screens.settle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ProfileEditFragment);
        assertEquals("Asha Patel", ((EditText) a.findViewById(R.id.etname)).getText().toString());
        ((EditText) a.findViewById(R.id.etname)).setText("Asha P. Patel");
        ((EditText) a.findViewById(R.id.etmobile)).setText("9000000001");
        ((RadioButton) a.findViewById(R.id.rbfemale)).setChecked(true);
        // A photo picked from the gallery.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        // A 6 by 4 bitmap, so the width and height checked at the end prove that the shown photo
        // is this picked file.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(R.id.ivphoto).performClick();
        // The photo click must start a pick activity for a result; receiveResult then hands back
        // the file URI as the picked image.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        a.findViewById(R.id.btsave).performClick();
        // Saving is asynchronous, so the wait is for any toast, and the next line checks its text.
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());

        // Reopening the profile reloads it, so the asserted values come from what was saved, not
        // from the editor's fields.
        profile(a);
        assertEquals("Asha P. Patel", text(a, R.id.titleusername));
        assertEquals("Female", text(a, R.id.txtGender));
        assertEquals("9000000001", text(a, R.id.txtMobileNumber));
        ImageView user = (ImageView) a.findViewById(R.id.ivuser);
        // The portal records the upload under the student id, an underscore and the file name ("1"
        // and "me.png" give "1_me.png"). The drawable is polled because the image arrives after
        // the text fields.
        Screens.await(() -> portal.hits.contains("1_me.png") && ((BitmapDrawable) user.getDrawable()).getBitmap().getWidth() == 6);
        assertEquals(4, ((BitmapDrawable) user.getDrawable()).getBitmap().getHeight());
    }
}
