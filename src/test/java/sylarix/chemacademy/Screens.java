package sylarix.chemacademy;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.Portal;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

/** Shared setup of the screen tests: the portal stand-in, waiting for replies, a signed-in student. */
class Screens {

    static Portal started;

    /** The stand-in with its seed data, and the app with no profile loaded, as it starts. */
    static Portal portal() throws Exception {
        // Global is static and outlives a test in the same JVM, so the profile a previous test
        // loaded is dropped here.
        Global.profileDetail = null;
        return started = Portal.start();
    }

    /** Cancels what a test left in flight: its reply would come during the next test's setup, with no app yet. */
    static void cancelRequests() {
        AppController.getInstance().getRequestQueue().cancelAll(request -> true);
    }

    /** Runs the main looper, where Volley delivers replies, until the condition holds (10 s at most). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of 10 ms sleep come to about 10 s. The sleep gives Volley's network threads
        // time to post their replies. On timeout it returns quietly, and the caller's next
        // assertion fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more round runs whatever the reply that met the condition posted after it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets pending work run for a while, for checks that nothing happened. */
    static void settle() throws InterruptedException {
        // 30 rounds of 10 ms is about 0.3 s.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Signs the student in as the login screen leaves it: the id where Global reads it. */
    static void signIn(String studentId) {
        // commit() writes before returning, so the preference is in place before the next activity
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Constant.StudentID, studentId).commit();
        Global.StudentID = studentId;
    }

    /** MainActivity of the signed-in student, on the drawer section at this position. */
    static MainActivity section(int position) throws InterruptedException {
        return drawer(Robolectric.buildActivity(MainActivity.class).setup().get(), position);
    }

    /** Clicks the drawer entry at this position. */
    static MainActivity drawer(MainActivity a, int position) throws InterruptedException {
        ((ListView) a.findViewById(R.id.list_slidermenu)).performItemClick(null, position, position);
        settle();
        return a;
    }

    /** The list under this view, once the stand-in's rows are in it. */
    static ListView listed(View root) throws InterruptedException {
        ListView list = (ListView) root.findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        return list;
    }

    /** The login screen, from the state that logout leaves, sent this email and password. */
    static LoginActivity loginWith(String email, String password) {
        signIn("");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /**
     * Signs in on the login screen with the email and password of the stand-in's student of this
     * id; the main screen it opens, with the profile the app loaded.
     */
    static ActivityController<MainActivity> logIn(String studentId) throws InterruptedException {
        JsonObject student = started.find("students", "id", studentId);
        LoginActivity login = loginWith(student.get("email").getAsString(), student.get("password").getAsString());
        // The intent the login screen started carries its extras into MainActivity.
        return Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup();
    }

    /** The next activity that this activity or the app starts, once it has started it. */
    static Intent nextStarted(ContextWrapper from) throws InterruptedException {
        // An array because the lambda can only capture effectively final locals; it carries the
        // result out.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The texts and hints a view tree shows, one per line. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // A hidden view (GONE or INVISIBLE) hides its whole subtree, so none of its children are
        // read.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // The hint counts only when the text is empty, as an EditText shows it.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                sb.append(s).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
