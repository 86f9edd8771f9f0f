/*
 * Robolectric tests of the account screens against Portal, a server from Screens whose hits list
 * records each page it is asked for. Each test builds its activities, clicks their views and
 * follows each started intent with next. Server answers are awaited with Screens.await or
 * Screens.settle. The data, as the tests read it: ravi and asha are registered, ravi signs in as
 * student 2, a new student gets id 3, and JEE Chemistry is course 1.
 */
package sylarix.chemacademy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import portal.Portal;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

/** Registration, the forgotten password, sign-in with the device's account, the GCM id and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    Portal portal;

    @Before
    public void setUp() throws Exception {
        portal = Screens.portal();
        Global.isAllowUpdateGCM = false;
    }

    @After
    public void tearDown() {
        // Cancels what is still queued, so a late answer cannot land in the next test.
        Screens.cancelRequests();
    }

    /** The activity that the screen started, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // Takes the intent the screen started, checks that it names the expected class, and builds
        // that activity from it with setup, so its creation and resume have run.
        Intent next = Screens.nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The course picker, once it is open. */
    static Dialog coursePicker() throws InterruptedException {
        // Waits until the latest dialog is the one holding the course list.
        Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_spcourse) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Checks the named course in the open course picker and presses its OK. */
    static void pickCourse(String name) throws InterruptedException {
        Dialog d = coursePicker();
        ListView list = d.findViewById(R.id.dlg_spcourse);
        // Builds each row's view from the adapter and clicks the checkbox whose text matches; a
        // name matching no row, such as "", checks nothing, so OK is then pressed with no choice.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CheckBox row = list.getAdapter().getView(i, null, list).findViewById(R.id.chkBox_rowLayout);
            if (row.getText().toString().equals(name)) {
                row.performClick();
            }
        }
        d.findViewById(R.id.dlg_cource_lst_ok).performClick();
    }

    static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The registration form from the login screen, its course list loaded, filled but for the course. */
    RegistrationActivity registrationForm(String email, String password, String confirm) throws Exception {
        // A fresh login screen each time; the form is reached through its sign-up link.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.signup).performClick();
        RegistrationActivity a = next(login, RegistrationActivity.class);
        // The course field gets its click listener once the course list has loaded, so this waits
        // for that list.
        Screens.await(() -> a.findViewById(R.id.textView1).hasOnClickListeners());
        fill(a, R.id.name, "Neha Rao");
        fill(a, R.id.email, email);
        fill(a, R.id.password, password);
        fill(a, R.id.cinpassword, confirm);
        fill(a, R.id.mobileno, "9988776655");
        return a;
    }

    @Test
    public void filledFormRegistersStudentWhoCanSignIn() throws Exception {
        RegistrationActivity a = registrationForm("neha@student.example", "neha123", "neha123");
        a.findViewById(R.id.textView1).performClick();
        pickCourse("NEET Chemistry");
        // The chosen course's name replaces the field's prompt.
        assertEquals("NEET Chemistry", ((TextView) a.findViewById(R.id.textView1)).getText().toString());
        a.findViewById(R.id.signup).performClick();
        // Success returns to the login screen with a toast, and the new account then signs in as
        // student 3.
        LoginActivity login = next(a, LoginActivity.class);
        assertEquals("Profile Created Successfully", ShadowToast.getTextOfLatestToast());

        fill(login, R.id.email, "neha@student.example");
        fill(login, R.id.password, "neha123");
        login.findViewById(R.id.login).performClick();
        next(login, MainActivity.class);
        assertEquals("3", Global.StudentID);
    }

    @Test
    public void formIsRefusedForDifferentConfirmPasswordMissingCourseOrTakenEmail() throws Exception {
        // The confirm password differs by one character; a course is picked, so that check alone
        // refuses the form.
        RegistrationActivity a = registrationForm("neha@student.example", "neha123", "neha124");
        a.findViewById(R.id.textView1).performClick();
        pickCourse("JEE Chemistry");
        a.findViewById(R.id.signup).performClick();
        assertEquals("Confirm Password does not match the password.", ShadowToast.getTextOfLatestToast());

        a = registrationForm("neha@student.example", "neha123", "neha123");
        a.findViewById(R.id.signup).performClick();
        // No course picked at all.
        assertEquals("Select course", ShadowToast.getTextOfLatestToast());
        // The picker's OK with nothing checked is no choice either.
        ShadowToast.reset();
        a.findViewById(R.id.textView1).performClick();
        pickCourse("");
        // The field still shows its prompt, and signup is refused with the same message.
        assertEquals("Select course", ((TextView) a.findViewById(R.id.textView1)).getText().toString());
        a.findViewById(R.id.signup).performClick();
        assertEquals("Select course", ShadowToast.getTextOfLatestToast());
        // settle lets queued work run, so this shows that none of the three refusals sent a
        // registration post.
        Screens.settle();
        assertFalse(portal.hits.contains("InsertAppUser.php"));

        // A taken email goes to the server, whose refusal is shown; the form stays.
        fill(a, R.id.email, "asha@student.example");
        a.findViewById(R.id.textView1).performClick();
        pickCourse("JEE Chemistry");
        a.findViewById(R.id.signup).performClick();
        // This refusal comes from the server, so it is awaited rather than read at once.
        Screens.await(() -> "Email id already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Email id already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    /**
     * Opens the forgotten-password screen from login and submits the given email.
     */
    ForgetPasswordActivity forgotPassword(String email) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgotpassword).performClick();
        ForgetPasswordActivity a = next(login, ForgetPasswordActivity.class);
        fill(a, R.id.etemail, email);
        a.findViewById(R.id.submitemail).performClick();
        return a;
    }

    @Test
    public void knownEmailGetsItsReset() throws Exception {
        ForgetPasswordActivity a = forgotPassword("ravi@student.example");
        // A known email returns to the login screen with the toast.
        next(a, LoginActivity.class);
        assertEquals("Password is sent to your email id!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void malformedEmailIsRefusedBeforeRequestAndUnknownOneByServer() throws Exception {
        ForgetPasswordActivity a = forgotPassword("ravi@student");
        // The malformed address is refused on the field itself, with an error set on it.
        assertEquals("Enter valid email id", ((EditText) a.findViewById(R.id.etemail)).getError().toString());
        Screens.settle();
        // No request went out for it.
        assertFalse(portal.hits.contains("sendrequesttoforgotpassword.php"));

        fill(a, R.id.etemail, "nobody@student.example");
        a.findViewById(R.id.submitemail).performClick();
        // The unknown address does reach the server; its refusal shows as a toast and no screen is
        // started.
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Email id is not registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    LoginActivity signInWithDeviceAccount(String email) {
        // Adds a Google-type account to the shadowed AccountManager before the login screen is
        // built, so the sign-in with the device's account can find it.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, "com.google"));
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.sociallogin).performClick();
        return a;
    }

    @Test
    public void newDeviceAccountPicksCourseAndIsSignedIn() throws Exception {
        // neha has no account yet, so the course picker opens after the email check.
        LoginActivity a = signInWithDeviceAccount("neha@student.example");
        pickCourse("JEE Chemistry");
        // JEE Chemistry is course id 1.
        assertEquals("1", LoginActivity.courseid);
        next(a, MainActivity.class);
        assertEquals("3", Global.StudentID);
        // Waits on the GCM flag, then checks only that the update page was hit, not where it falls
        // in the order.
        Screens.await(() -> !Global.isAllowUpdateGCM);
        // The email check, the course list, the sign-in and the profile load, in that order.
        assertEquals(Arrays.asList("studentemailexist.php", "GetCourse.php", "sociallogin.php", "getprofile.php"), portal.hits.subList(0, 4));
        assertTrue(portal.hits.contains("UpdateGCM.php"));
    }

    @Test
    public void knownDeviceAccountIsSignedInAtOnceAndItsGcmIdSent() throws Exception {
        // ravi is already registered, so no course list or picker comes between the email check
        // and the sign-in.
        LoginActivity a = signInWithDeviceAccount("ravi@student.example");
        next(a, MainActivity.class);
        // His id, 2, is stored in the default preferences.
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(a).getString(Constant.StudentID, ""));
        Screens.await(() -> !Global.isAllowUpdateGCM);
        assertEquals(Arrays.asList("studentemailexist.php", "sociallogin.php", "getprofile.php"), portal.hits.subList(0, 3));
        assertTrue(portal.hits.contains("UpdateGCM.php"));
        assertFalse(Global.isAllowUpdateGCM);
    }

    @Test
    public void courseDialogWithoutCourseDoesNotSignIn() throws Exception {
        LoginActivity a = signInWithDeviceAccount("neha@student.example");
        // OK with nothing checked is refused with a toast; no sign-in post is sent and no screen
        // is started.
        coursePicker().findViewById(R.id.dlg_cource_lst_ok).performClick();
        assertEquals("Select course", ShadowToast.getTextOfLatestToast());
        Screens.settle();
        assertFalse(portal.hits.contains("sociallogin.php"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void logoutReturnsToLoginScreen() throws Exception {
        // Signs in as student 1 before MainActivity is built.
        Screens.signIn("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
        // The drawer row is found by its title, so the test does not depend on where it sits in
        // the menu.
        int logout = Arrays.asList(MainActivity.navMenuTitles).indexOf("Logout");
        // Refused (here for want of a connection), it leaves the screen and its title as they were.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        CharSequence title = main.getSetTitle();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        drawer.performItemClick(null, logout, logout);
        assertEquals(Constant.Neterror, ShadowToast.getTextOfLatestToast());
        assertEquals(title, main.getSetTitle());
        assertSame(shown, main.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        // The saved network is put back, and the same click now logs out.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        drawer.performItemClick(null, logout, logout);
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", Global.StudentID);
        // The stored id is set to "" rather than removed, since the default "x" is not what comes
        // back.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(main).getString(Constant.StudentID, "x"));
        // Started again, the launcher shows its form instead of going on.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
