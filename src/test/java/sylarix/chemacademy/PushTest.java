/*
 * Robolectric tests of push handling and boot-time sync. push() broadcasts a GCM receive intent,
 * idles the main looper so the receiver runs, checks that GcmIntentService was started and runs
 * that service's handleIntent directly. latest() reads the first notification posted. The tests
 * cover each push type's text and tap target, cache clearing, silence when status is "0" or no one
 * is signed in, and the boot broadcast. On boot, a 30-second alarm is scheduled for
 * SyncTrackingData and the service is started; it deletes a test left in progress only when no
 * online test is running.
 */
package sylarix.chemacademy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.Cache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import portal.Portal;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

/** GCM pushes and their notifications, and the boot-time sync that drops a test left in progress. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    Portal portal;
    Application app;

    @Before
    public void setUp() throws Exception {
        portal = Screens.portal();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Screens.cancelRequests();
    }

    /** Delivers a push as GCM does and runs the service that the receiver starts. */
    void push(String message) {
        // The push body travels as JSON text in the "message" extra.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
        // The broadcast is only queued; idling the looper delivers it, so the receiver has started
        // its service before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric records the service start but does not run it, so the service is built from
        // that same intent and its work is done here, synchronously.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
    }

    Notification latest() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was posted, so the tests can assert that a push stayed silent.
        return shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void eachKindOfPushPostsItsNotificationWhoseTapOpensItsSection() throws Exception {
        Screens.signIn("1");
        // Each row holds the push type, the notification title and the expected section number.
        // The text is title, " : ", message: type "4" gives "New Test Series Available : Hello 4"
        // and section 1.
        String[][] kinds = {{"1", "New mail", "7"}, {"4", "New Test Series Available", "1"}, {"5", "News", "4"},
                {"6", "Check Your Test Result", "3"}, {"7", "New Study Material", "6"}, {"8", "New Course Available", "6"},
                {"2", "Chem Academy", "0"}};
        for (String[] kind : kinds) {
            // Clears notifications from the earlier rounds, so latest() sees this push's
            // notification.
            Global.ClearNotification(app);
            push("{\"type\":\"" + kind[0] + "\",\"message\":\"Hello " + kind[0] + "\"}");
            Notification n = latest();
            assertEquals(kind[1] + " : Hello " + kind[0], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // The tap's pending intent may carry several intents; the last is the one that ends up
            // on top, and it must target LoginActivity with the section number.
            Intent[] tap = shadowOf(n.contentIntent).getSavedIntents();
            Intent target = tap[tap.length - 1];
            assertEquals(LoginActivity.class.getName(), target.getComponent().getClassName());
            assertEquals(Integer.parseInt(kind[2]), target.getIntExtra("fragmentnumber", -1));
        }

        // The tap opens the launcher, which hands the section on to the main screen.
        push("{\"type\":\"1\",\"message\":\"Hello\"}");
        Intent[] tap = shadowOf(latest().contentIntent).getSavedIntents();
        // Running the launcher with the tap intent checks the hand-off end to end: it starts
        // MainActivity with section 7, which titles itself "Inbox".
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tap[tap.length - 1]).setup().get();
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(7, main.getIntExtra("fragmentnumber", -1));
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("Inbox", m.getSetTitle());
    }

    @Test
    public void pushClearsItsCacheKeysAndStatusZeroOrSignedOutShowsNothing() throws Exception {
        Screens.signIn("1");
        // An empty news entry placed in the Volley cache; a type "5" push must remove that key
        // even when its status "0" means no notification is posted.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry news = new Cache.Entry();
        news.data = new byte[0];
        cache.put(Constant.GET_NEWS_LIST, news);
        push("{\"type\":\"5\",\"status\":\"0\",\"message\":\"Quiet\"}");
        assertNull(cache.get(Constant.GET_NEWS_LIST));
        assertNull(latest());

        // With an empty student id signed in, the same kind of push posts nothing.
        Screens.signIn("");
        push("{\"type\":\"5\",\"message\":\"Hello\"}");
        assertNull(latest());
    }

    @Test
    public void onBootTestLeftInProgressIsDeletedOnServer() throws Exception {
        Screens.signIn("1");
        // Test "3" recorded as left in progress, for the boot-time sync to delete.
        Global.sharedPreferences.edit().putString(Constant.TestID, "3").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Interval in milliseconds: 30000 is a sync every 30 seconds.
        assertEquals(30000, alarm.interval);
        assertEquals(SyncTrackingData.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncTrackingData.class.getName(), started.getComponent().getClassName());

        // Not while the test is still running.
        Global.onlinetest = true;
        Robolectric.buildIntentService(SyncTrackingData.class, started).create().handleIntent();
        assertFalse(portal.hits.contains("deleteprogresstest.php"));

        Global.onlinetest = false;
        Robolectric.buildIntentService(SyncTrackingData.class, started).create().handleIntent();
        assertTrue(portal.hits.contains("deleteprogresstest.php"));
        // The default "x" tells a missing key apart from the empty string that the sync writes
        // after the delete.
        assertEquals("", Global.sharedPreferences.getString(Constant.TestID, "x"));
    }
}
