/*
 * Robolectric tests of MainActivity's drawer for student "1": the change-password dialog, the
 * feedback dialog, and what each of positions 0 to 12 opens. setUp signs in through Screens.signIn
 * and builds the activity directly; eachEntryOpensItsSection signs in through Screens.logIn
 * instead. changePassword opens position 9 with displayView, fills both fields and presses the
 * positive button, returning the dialog so tests can check whether it closed.
 */
package sylarix.chemacademy;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.Portal;
import sylarix.chemacademy.fragments.BookMarkFragment;
import sylarix.chemacademy.fragments.DashBoardFragment;
import sylarix.chemacademy.fragments.InboxFragment;
import sylarix.chemacademy.fragments.NewsFragment;
import sylarix.chemacademy.fragments.PackageFragment;
import sylarix.chemacademy.fragments.ProfileFragment;
import sylarix.chemacademy.fragments.ReportFragment;
import sylarix.chemacademy.fragments.StudyMaterialFragment;
import sylarix.chemacademy.fragments.TestFragment;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    Portal portal;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        portal = Screens.portal();
        Screens.signIn("1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Screens.cancelRequests();
    }

    AlertDialog changePassword(String oldPassword, String newPassword) {
        main.displayView(9);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.oldpassword)).setText(oldPassword);
        ((EditText) d.findViewById(R.id.newpassword)).setText(newPassword);
        // The positive button sends the change request; the dialog's own handling decides whether
        // it closes.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return d;
    }

    @Test
    public void changedPasswordSignsIn() throws Exception {
        AlertDialog d = changePassword("asha123", "asha456");
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // On success the dialog closes as the toast appears.
        assertFalse(d.isShowing());
        // Signed out, the old password is refused and the new one signs in.
        ShadowToast.reset();
        LoginActivity old = Screens.loginWith("asha@student.example", "asha123");
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        // With the old password, sign-in shows an error and starts no activity.
        assertNull(shadowOf(old).getNextStartedActivity());
        // The new password signs in and reaches MainActivity as student "1".
        AccountTest.next(Screens.loginWith("asha@student.example", "asha456"), MainActivity.class);
        assertEquals("1", Global.StudentID);
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        AlertDialog d = changePassword("nothers", "asha456");
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Old password is wrong", ShadowToast.getTextOfLatestToast());
        // On a wrong old password the dialog stays open so the fields can be corrected.
        assertTrue(d.isShowing());
    }

    @Test
    public void feedbackIsStored() throws Exception {
        main.displayView(10);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // An empty message is not sent, so the portal records no request.
        assertTrue(portal.hits.isEmpty());
        // The message field is the first child of the dialog's custom area.
        EditText message = (EditText) ((android.view.ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
        message.setText("More organic tests please");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The typed text is stored as the feedback row's "feedback" field.
        assertEquals("More organic tests please", portal.rows("feedback").get(0).getAsJsonObject().get("feedback").getAsString());
    }

    /** Each entry of the drawer opens its section under its title, its dialog or its page. */
    @Test
    public void eachEntryOpensItsSection() throws Exception {
        main = Screens.logIn("1").get();
        Class<?>[] sections = {DashBoardFragment.class, PackageFragment.class, TestFragment.class,
                ReportFragment.class, NewsFragment.class, BookMarkFragment.class, StudyMaterialFragment.class,
                InboxFragment.class, ProfileFragment.class};
        // From the last, so that the dashboard opens again from another section.
        for (int i = sections.length - 1; i >= 0; i--) {
            Screens.drawer(main, i);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            // The entry's title is the assertion message, so a failure names the entry that opened
            // the wrong fragment.
            assertEquals(MainActivity.navMenuTitles[i], sections[i], shown.getClass());
            assertEquals(MainActivity.navMenuTitles[i], main.getSetTitle());
        }
        Screens.drawer(main, 9);
        // Position 9 shows the password dialog, recognised by its old-password field; it is
        // dismissed so the next dialog is the latest.
        assertTrue(((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.oldpassword) != null);
        ShadowAlertDialog.getLatestDialog().dismiss();
        Screens.drawer(main, 10);
        // Position 10 shows the feedback dialog.
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        ShadowAlertDialog.getLatestDialog().dismiss();
        Screens.drawer(main, 11);
        // Position 11 starts an ACTION_VIEW intent for Constant.WebsiteUrl; position 12 does the
        // same for Constant.facebookApp.
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Constant.WebsiteUrl, site.getDataString());
        Screens.drawer(main, 12);
        assertEquals(Constant.facebookApp, shadowOf(main).getNextStartedActivity().getDataString());
    }
}
