package sylarix.chemacademy;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.Portal;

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

    AlertDialog changePassword(String oldPassword, String newPassword) {
        main.displayView(9);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.oldpassword)).setText(oldPassword);
        ((EditText) d.findViewById(R.id.newpassword)).setText(newPassword);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return d;
    }

    @Test
    public void changedPasswordSignsIn() throws Exception {
        AlertDialog d = changePassword("asha123", "asha456");
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        assertEquals("asha456", portal.rows("students").get(0).getAsJsonObject().get("password").getAsString());
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        AlertDialog d = changePassword("nothers", "asha456");
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Old password is wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
    }

    @Test
    public void feedbackIsStored() throws Exception {
        main.displayView(10);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertTrue(portal.hits.isEmpty());
        EditText message = (EditText) ((android.view.ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
        message.setText("More organic tests please");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("More organic tests please", portal.rows("feedback").get(0).getAsJsonObject().get("feedback").getAsString());
    }
}
