/*
 * Robolectric tests for the login screen: the launcher opens it, the right password starts the
 * main screen with the profile loaded and the student id stored, a wrong password gets a toast and
 * stays, and empty or malformed fields are refused on the device. No one is signed in during
 * setUp, so each test starts logged out.
 */
package sylarix.chemacademy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.Portal;
import sylarix.chemacademy.utils.Global;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    Portal portal;

    @Before
    public void setUp() throws Exception {
        portal = Screens.portal();
    }

    @After
    public void tearDown() {
        Screens.cancelRequests();
    }

    /** The README's start command: the launcher, and what its first screen shows. */
    @Test
    public void appStartsAtLogin() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // The activity is built with the launcher's own intent, so it is the screen a real start
        // shows.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        String shown = Screens.texts(a.getWindow().getDecorView());
        // Printing the collected texts shows the first screen in the test output.
        System.out.println("First screen:\n" + shown);
        assertTrue(shown.contains("Login") && shown.contains("Email") && shown.contains("Password"));
    }

    @Test
    public void rightPasswordOpensMain() throws Exception {
        LoginActivity a = Screens.loginWith("asha@student.example", "asha123");
        // nextStarted waits for the login reply and returns the intent it started.
        Intent next = Screens.nextStarted(a);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The profile that the sections read is loaded before the main screen opens.
        assertEquals("Asha Patel", Global.profileDetail.name);
        Robolectric.buildActivity(MainActivity.class, next).setup();
        // After the main activity is set up, the default preferences hold the id under
        // "studentID".
        assertEquals("1", android.preference.PreferenceManager.getDefaultSharedPreferences(a).getString("studentID", ""));
        // Started again, the launcher goes straight on.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With that id stored, a fresh LoginActivity starts the main screen without a login.
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsRefusalAndStays() throws Exception {
        LoginActivity a = Screens.loginWith("asha@student.example", "wrong1");
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        // No activity was started and the screen is not finishing, so the student stays on login.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void emptyOrMalformedFieldsAreRefusedWithoutRequest() throws Exception {
        // An empty email gets its error first; the next click checks an email without a domain
        // ending and an empty password together.
        LoginActivity a = Screens.loginWith("", "asha123");
        assertEquals("Enter email", ((EditText) a.findViewById(R.id.email)).getError().toString());
        ((EditText) a.findViewById(R.id.email)).setText("asha@student");
        ((EditText) a.findViewById(R.id.password)).setText("");
        a.findViewById(R.id.login).performClick();
        assertEquals("Enter valid email id", ((EditText) a.findViewById(R.id.email)).getError().toString());
        assertEquals("Enter password", ((EditText) a.findViewById(R.id.password)).getError().toString());
        Screens.settle();
        // After settling, no hit at all shows that neither refused click made a request.
        assertTrue(portal.hits.isEmpty());
    }
}
