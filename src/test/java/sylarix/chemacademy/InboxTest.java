/*
 * Robolectric tests for the inbox section at drawer position 7: listing the student's mails,
 * opening one with an inline image, composing, replying, refusing bad input, and replies that
 * arrive after the activity is destroyed. Each test gets a fresh Portal whose hits record the
 * pages and files requested, signs in as student "1", and cancels outstanding requests afterwards.
 * opening() walks from the drawer to the compose screen without waiting for replies, compose()
 * adds a settle, and send() fills and submits the form only after the recipient adapter exists.
 */
package sylarix.chemacademy;

import static org.junit.Assert.*;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import portal.Portal;
import sylarix.chemacademy.fragments.InboxComposeFragment;
import sylarix.chemacademy.fragments.InboxDetailFragment;
import sylarix.chemacademy.utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    /**
     * Replaced in every setUp; tests read hits to prove a request was or was not made, and rows to
     * change the portal's data.
     */
    Portal portal;

    @Before
    public void setUp() throws Exception {
        portal = Screens.portal();
        Screens.signIn("1");
    }

    @After
    public void tearDown() {
        // Cancelling pending requests keeps a late reply from one test out of the next.
        Screens.cancelRequests();
    }

    ListView inbox(MainActivity a) throws InterruptedException {
        // Screens.listed waits for the list in the frame container, so calling inbox also serves
        // as a wait for the inbox data.
        return Screens.listed(a.findViewById(R.id.frame_container));
    }

    String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The inbox section with its compose screen opened. */
    MainActivity compose() throws InterruptedException {
        // setup() drives the activity to resumed; settling afterwards lets the admin-list reply
        // reach the compose screen.
        MainActivity a = opening(Robolectric.buildActivity(MainActivity.class).setup());
        Screens.settle();
        return a;
    }

    /** The compose screen just opened from this activity's inbox section, before any reply has come to it. */
    MainActivity opening(ActivityController<MainActivity> c) throws InterruptedException {
        MainActivity a = Screens.drawer(c.get(), 7);
        // The compose button belongs to the inbox screen, so the inbox is waited for before the
        // click.
        inbox(a);
        a.findViewById(R.id.btcompose).performClick();
        // Running pending transactions now puts the compose fragment's views in place for
        // findViewById without idling the looper, so no reply has been handled yet.
        a.getSupportFragmentManager().executePendingTransactions();
        return a;
    }

    /** The compose screen, once the admins to write to are in: sends what it is given. */
    void send(MainActivity a, String to, String subject, String message) throws InterruptedException {
        MultiAutoCompleteTextView mailto = (MultiAutoCompleteTextView) a.findViewById(R.id.mailto);
        // The adapter is set once the admin list has arrived;
        // recipientsWithoutTheAdminListAreRefused shows a name typed without that list is refused.
        Screens.await(() -> mailto.getAdapter() != null);
        // A null recipient keeps what the field already holds, as on a reply where it is filled
        // with the sender.
        if (to != null) {
            mailto.setText(to);
        }
        ((EditText) a.findViewById(R.id.etmailsubject)).setText(subject);
        ((EditText) a.findViewById(R.id.etmailcontent)).setText(message);
        a.findViewById(R.id.btsendmail).performClick();
    }

    void assertSent() throws InterruptedException {
        // The toast appears only after the portal answers, so this waits for any toast before its
        // exact text is checked.
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Message sent successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inboxListsTheStudentsMailsNewestFirst() throws Exception {
        MainActivity a = Screens.section(7);
        ListView list = inbox(a);
        // Two rows for this student, and the one with the later timestamp is at position 0; each
        // row reads subject, sender with date in brackets, then body.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Doubt session\nChemistry Faculty (2026-03-03 17:00:00)\nBring your equilibrium questions on Friday.\n",
                Screens.texts(list.getChildAt(0)));
        assertTrue(Screens.texts(list.getChildAt(1)).startsWith("Welcome to Chem Academy\nPortal Admin (2026-03-01 09:30:00)"));
        assertFalse(Screens.texts(list).contains("Fee receipt"));
    }

    @Test
    public void aMailOpensWithItsInlineImage() throws Exception {
        MainActivity a = Screens.section(7);
        ListView list = inbox(a);
        // Position 1 is the older mail, the one whose body carries the image.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Screens.settle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof InboxDetailFragment);
        assertEquals("Welcome to Chem Academy", text(a, R.id.subofmessage));
        assertEquals("Portal Admin", text(a, R.id.sendername));
        assertEquals("2026-03-01 09:30:00", text(a, R.id.massagedate));
        TextView body = (TextView) a.findViewById(R.id.massagedescription);
        assertTrue(body.getText().toString().startsWith("Your study plan is ready."));
        // The image comes from the portal's upload folder and takes its own size (48 px).
        ImageSpan image = ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class)[0];
        // The drawable's bounds stay zero until the image is fetched, so this waits for a width
        // before checking its value.
        Screens.await(() -> image.getDrawable().getBounds().width() > 0);
        assertEquals(48, image.getDrawable().getBounds().width());
        assertTrue(portal.hits.contains("structure.png"));
    }

    @Test
    public void composedMailIsStoredAndListedInTheAdminsThread() throws Exception {
        MainActivity a = compose();
        assertEquals("Compose", a.getSetTitle());
        send(a, "Portal Admin", "Test on Monday?", "Is there a test on Monday & at what time?");
        assertSent();
        // An emptied subject field shows the form was reset after a successful send.
        assertEquals("", text(a, R.id.etmailsubject));

        // Back on the inbox, the new mail is the newest and so row 0; only the prefix up to the
        // bracket is checked because the date is the send time.
        a.removeCurrentFragment();
        Screens.settle();
        String newest = Screens.texts(inbox(a).getChildAt(0));
        assertTrue(newest, newest.startsWith("Test on Monday?\nPortal Admin ("));
        assertTrue(newest, newest.endsWith("Is there a test on Monday & at what time?\n"));
    }

    @Test
    public void replyToARowGoesToItsSender() throws Exception {
        MainActivity a = Screens.section(7);
        // Row 0's reply button opens compose with the recipient set to that row's sender.
        inbox(a).getChildAt(0).findViewById(R.id.mailreply).performClick();
        Screens.settle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof InboxComposeFragment);
        assertEquals("Chemistry Faculty", text(a, R.id.mailto));
        send(a, null, "Re: Doubt session", "I will come.");
        assertSent();

        // Reopening the section reloads the list: the two seeded mails plus the reply make three.
        Screens.drawer(a, 7);
        String newest = Screens.texts(inbox(a).getChildAt(0));
        assertTrue(newest, newest.startsWith("Re: Doubt session\nChemistry Faculty ("));
        assertEquals(3, inbox(a).getAdapter().getCount());
    }

    @Test
    public void emptySubjectOrMessageOrUnknownRecipientIsRefusedWithoutRequest() throws Exception {
        MainActivity a = compose();
        // One click sets both field errors; the second send passes those checks but names no known
        // admin.
        send(a, "Portal Admin", "", "");
        assertEquals("Enter Subject", ((EditText) a.findViewById(R.id.etmailsubject)).getError().toString());
        assertEquals("Enter Description", ((EditText) a.findViewById(R.id.etmailcontent)).getError().toString());
        send(a, "Nobody", "Hello", "Anyone there?");
        assertEquals("Please enter valid user.", ShadowToast.getTextOfLatestToast());
        // Settling first lets any request that had started reach the portal, so the missing
        // insertmail.php hit means none was sent.
        Screens.settle();
        assertFalse(portal.hits.contains("insertmail.php"));
    }

    /** Without the admin list (here its request goes to a page the portal does not have), recipients are refused. */
    @Test
    public void recipientsWithoutTheAdminListAreRefused() throws Exception {
        // COMPOSE_ADMIN is a mutable static, so the finally block restores it for later tests.
        String admins = Constant.COMPOSE_ADMIN;
        Constant.COMPOSE_ADMIN = admins.replace("getadmin", "nosuchpage");
        try {
            MainActivity a = compose();
            MultiAutoCompleteTextView mailto = (MultiAutoCompleteTextView) a.findViewById(R.id.mailto);
            mailto.setText("Portal Admin");
            // Focus moves into and out of the recipient field, and the text is asserted unchanged
            // afterwards.
            mailto.requestFocus();
            a.findViewById(R.id.etmailsubject).requestFocus();
            assertEquals("Portal Admin", mailto.getText().toString());
            ((EditText) a.findViewById(R.id.etmailsubject)).setText("Hello");
            ((EditText) a.findViewById(R.id.etmailcontent)).setText("Anyone there?");
            // The button is clicked directly because send() would wait for an adapter that never
            // comes here.
            a.findViewById(R.id.btsendmail).performClick();
            assertEquals("Please enter valid user.", ShadowToast.getTextOfLatestToast());
            Screens.settle();
            assertFalse(portal.hits.contains("insertmail.php"));
        } finally {
            Constant.COMPOSE_ADMIN = admins;
        }
    }

    /** Replies that come after the compose screen went with its activity are taken: the admin list, then a sent mail. */
    @Test
    public void repliesAfterTheScreenWentAreTaken() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opening(c);
        // The first activity is destroyed while its admin-list request is still pending.
        c.pause().stop().destroy();
        // Waiting for the getadmin.php hit and then settling delivers that reply to the destroyed
        // screen; the test fails if handling it throws.
        Screens.await(() -> portal.hits.contains("getadmin.php"));
        Screens.settle();
        c = Robolectric.buildActivity(MainActivity.class).setup();
        send(opening(c), "Portal Admin", "Leaving", "Sent as I left.");
        // The second screen is destroyed right after sending, and assertSent shows the success
        // toast still appears.
        c.pause().stop().destroy();
        assertSent();
    }
}
