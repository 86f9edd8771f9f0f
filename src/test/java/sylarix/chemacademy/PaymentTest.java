package sylarix.chemacademy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.payUMoney.HomeActivity;
import com.payUMoney.activity.PayuMoneyMainActivity;
import com.payu.PayuMainActivity;
import com.payu.gateway.PayuGatewayActivity;
import com.sytetix.lib.fragment.WebViewFragment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import portal.Payments;
import portal.Portal;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    static final String BOOSTER = "JEE Advanced Booster";
    Portal portal;
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        portal = Screens.portal();
        // These static flags would carry over from a test that sets them, so each test resets
        // them.
        Global.ISPAY = false;
        HomeActivity.payNext = false;
        // Student "1" is Asha, whose email the paid answer names.
        controller = Screens.logIn("1");
        main = controller.get();
    }

    @After
    public void tearDown() {
        Screens.cancelRequests();
    }

    /** Whether the test series section still offers the package, i.e. the student does not hold it. */
    boolean offered(String name) throws InterruptedException {
        // Each call reloads the section. A package the student holds drops out of it.
        return PackagesTest.rows(PackagesTest.section(main)).contains(name);
    }

    View openBooster() throws InterruptedException {
        return PackagesTest.openPackage(main, BOOSTER);
    }

    void applyCoupon(View screen, String code) {
        ((EditText) screen.findViewById(R.id.editCoupun)).setText(code);
        screen.findViewById(R.id.submit).performClick();
    }

    /** The text of the toast the screens show once the stand-in has answered. */
    static String toast(String prefix) throws InterruptedException {
        // An earlier toast may still be the latest one, so the wait is for one starting with the
        // prefix.
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(prefix));
        return ShadowToast.getTextOfLatestToast();
    }

    /** The portal's answer to an unpaid payment, after which the section still offers the package; the title then. */
    String unpaid(String said) throws InterruptedException {
        assertEquals("Payment for " + BOOSTER + " was not completed", said);
        String title = main.getSetTitle();
        assertTrue(offered(BOOSTER));
        return title;
    }

    /** The portal's answer to a payment the gateway took, after which the student holds the package. */
    void paid(String said) throws InterruptedException {
        assertEquals("Payment for " + BOOSTER + " received; a receipt was mailed to asha@student.example", said);
        assertFalse(offered(BOOSTER));
    }

    @Test
    public void emptyCouponIsRefusedBeforeAnyRequest() throws Exception {
        View screen = openBooster();
        // Hits from opening the package are cleared, so only requests made by the coupon would
        // count.
        portal.hits.clear();
        applyCoupon(screen, "");
        assertEquals("Enter coupoun value", ((EditText) screen.findViewById(R.id.editCoupun)).getError().toString());
        Screens.settle();
        assertTrue(portal.hits.isEmpty());
    }

    /** A code the portal does not know, or one issued for another package, is refused; the package stays unbought. */
    @Test
    public void unknownCouponIsRefusedByThePortal() throws Exception {
        // NEET50 is issued for package "3", so it must also be refused for the booster.
        Payments.issueCoupon("NEET50", "3");
        View screen = openBooster();
        applyCoupon(screen, "FREE100");
        assertEquals("Invalid coupon code", toast("Invalid"));
        // The reset keeps the first refusal's toast from passing as the second.
        ShadowToast.reset();
        applyCoupon(screen, "NEET50");
        assertEquals("Invalid coupon code", toast("Invalid"));
        assertTrue(offered(BOOSTER));
    }

    @Test
    public void validCouponGivesThePackage() throws Exception {
        // BOOST is issued for package "2", the booster, so it grants it.
        Payments.issueCoupon("BOOST", "2");
        applyCoupon(openBooster(), "BOOST");
        assertEquals("Voucher code was submitted successfully", toast("Voucher"));
        // A granted package leads on to the tests screen.
        assertEquals("Tests", main.getSetTitle());
        assertFalse(offered(BOOSTER));
    }

    /** The card payment up to its billing screen, which shows the portal's order. */
    View billing() throws Exception {
        View screen = openBooster();
        screen.findViewById(R.id.payment_ccBtn).performClick();
        View details = PackagesTest.shown(main).getView();
        assertEquals(BOOSTER + "\n499\nAsha Patel\nasha@student.example\n9876543210\nAddress\nSubmit\nReset\n", Screens.texts(details));
        details.findViewById(R.id.cc_frgPayment_submitBtn).performClick();
        // The address is required; the email check takes top-level domains of two to four letters.
        assertEquals("Address Is required!", ((EditText) details.findViewById(R.id.cc_frgPayment_addressEdt)).getError().toString());
        assertEquals("Email Is required!", ((EditText) details.findViewById(R.id.cc_frgPayment_emailEdt)).getError().toString());
        ((EditText) details.findViewById(R.id.cc_frgPayment_addressEdt)).setText("12 Lab Road, Pune");
        ((EditText) details.findViewById(R.id.cc_frgPayment_emailEdt)).setText("asha@mail.in");
        details.findViewById(R.id.cc_frgPayment_submitBtn).performClick();

        View billing = PackagesTest.shown(main).getView();
        // The order ID is issued by the portal, so it is read rather than fixed.
        String order = ((TextView) billing.findViewById(R.id.orderId)).getText().toString();
        assertEquals(order + "\nAsha Patel\n12 Lab Road, Pune\n9876543210\nasha@mail.in\nPay\n", Screens.texts(billing));
        return billing;
    }

    /**
     * Card: the student's details, then billing with the portal's order, then the gateway page posted with
     * the amount encrypted under the key the portal serves (GetRSA.php). The card page is the gateway's; the
     * test plays the browser where it returns: it loads the portal's response page for the order and hands
     * it to the screen's HTMLOUT bridge as the page's script does.
     */
    String payByCard(boolean gatewayTakesIt) throws Exception {
        View billing = billing();
        String order = ((TextView) billing.findViewById(R.id.orderId)).getText().toString();
        billing.findViewById(R.id.paybutton).performClick();

        WebView web = (WebView) PackagesTest.shown(main).getView().findViewById(R.id.webview);
        Screens.await(() -> shadowOf(web).getWebViewClient() != null);
        assertTrue(portal.hits.contains("GetRSA.php"));
        // encVal is private. Reflection reads what the fragment posts to the gateway.
        Field encVal = WebViewFragment.class.getDeclaredField("encVal");
        encVal.setAccessible(true);
        // Decrypting with the portal's key shows that amount 499 in INR was encrypted under the
        // served key.
        assertEquals("amount=499&currency=INR", Payments.decrypt((String) encVal.get(PackagesTest.shown(main))));
        if (gatewayTakesIt) {
            // The order is marked paid on the portal before the response page is fetched.
            Payments.pay(order);
        }
        // Posts orderNo to the redirect URL, as the browser does when returning from the gateway.
        HttpURLConnection c = (HttpURLConnection) new URL(Global.redirectUrl).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("orderNo=" + order).getBytes(StandardCharsets.UTF_8));
        }
        String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Finishing the redirect URL makes the fragment load a script that calls the HTMLOUT
        // bridge.
        shadowOf(web).getWebViewClient().onPageFinished(web, Global.redirectUrl);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));
        Object bridge = shadowOf(web).getJavascriptInterface("HTMLOUT");
        Method processHTML = bridge.getClass().getMethod("processHTML", String.class);
        // setAccessible lets the call through even when the bridge's class is not public.
        processHTML.setAccessible(true);
        processHTML.invoke(bridge, "<head>" + page + "</head>");
        return toast("Payment for");
    }

    @Test
    public void cardPaymentRunsToTheUnpaidAnswer() throws Exception {
        assertEquals("Tests", unpaid(payByCard(false)));
    }

    @Test
    public void cardPaymentTheGatewayTakesGivesThePackage() throws Exception {
        paid(payByCard(true));
    }

    /** A key the gateway refuses (here for an order the portal no longer has) is said instead of failing the screen. */
    @Test
    public void cardPaymentWithoutKeyIsSaid() throws Exception {
        View billing = billing();
        // With the order gone from the portal, the key request fails.
        portal.rows("orders").remove(portal.find("orders", "id", ((TextView) billing.findViewById(R.id.orderId)).getText().toString()));
        billing.findViewById(R.id.paybutton).performClick();
        assertEquals("Toast: Exception occured while opening webview.", toast("Toast:"));
    }

    /** Plays the gateway screen the payer started for a result, and hands its answer back to the payer. */
    static void gatewayAnswers(Activity payer, Class<? extends Activity> gateway, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(payer).getNextStartedActivityForResult();
        assertEquals(gateway.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        Activity answer = Robolectric.buildActivity(gateway, started.intent).setup().get();
        // The gateway screen finishes during setup. Its result code and data are handed back as on
        // a real return.
        assertTrue(answer.isFinishing());
        shadowOf(payer).receiveResult(started.intent, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
    }

    /**
     * PayUMoney, once the account permission is granted: the SDK gets the profile's phone number, or a
     * placeholder where the profile has none, and its answer goes to the portal's payment mail.
     */
    String payWithPayUMoney(String phone) throws Exception {
        Payments.enable("3");
        View screen = openBooster();
        // With only gateway "3" enabled, the card button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.payment_ccBtn).getVisibility());
        // Without the accounts permission the screen asks for it and waits.
        screen.findViewById(R.id.payment_payUMoneyBtn).performClick();
        // Robolectric records a permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.GET_ACCOUNTS, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Zero is PERMISSION_GRANTED, so every requested permission is granted.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        Intent payUMoney = shadowOf(main).getNextStartedActivity();
        assertEquals(PayuMoneyMainActivity.class.getName(), payUMoney.getComponent().getClassName());

        // Main is paused while the PayUMoney screen is in front and resumed afterwards, as on a
        // device.
        controller.pause();
        PayuMoneyMainActivity payer = Robolectric.buildActivity(PayuMoneyMainActivity.class, payUMoney).setup().get();
        Intent sdk = shadowOf(payer).peekNextStartedActivityForResult().intent;
        assertEquals(phone, ((HashMap<?, ?>) sdk.getSerializableExtra("params")).get("Phone"));
        // PayUMoney's gateway screen is started with request code 3.
        gatewayAnswers(payer, HomeActivity.class, 3);
        Screens.await(payer::isFinishing);
        assertTrue(payer.isFinishing());
        // The toast is read before main resumes, so nothing shown on resume can replace it.
        String said = ShadowToast.getTextOfLatestToast();
        controller.resume();
        Screens.settle();
        assertEquals("Tests", main.getSetTitle());
        return said;
    }

    /** Ravi's profile has no phone number. */
    @Test
    public void payUMoneyRunsToTheUnpaidAnswer() throws Exception {
        controller = Screens.logIn("2");
        main = controller.get();
        unpaid(payWithPayUMoney("0123456789"));
    }

    @Test
    public void payUMoneyPaymentGivesThePackage() throws Exception {
        HomeActivity.payNext = true;
        paid(payWithPayUMoney("0201234567"));
    }

    /** PayU: the first enabled gateway is the one offered; its screen lists the gateway's EMI plans and hands a pick to it. */
    String payWithPayU() throws Exception {
        // With "2,3", the first enabled gateway, 2, is PayU, so the PayUMoney button is hidden.
        Payments.enable("2,3");
        View screen = openBooster();
        assertEquals(View.GONE, screen.findViewById(R.id.payment_payUMoneyBtn).getVisibility());
        screen.findViewById(R.id.payment_payUBtn).performClick();
        Intent payU = shadowOf(main).getNextStartedActivity();
        assertEquals(PayuMainActivity.class.getName(), payU.getComponent().getClassName());

        PayuMainActivity payer = Robolectric.buildActivity(PayuMainActivity.class, payU).setup().get();
        ListView plans = (ListView) payer.findViewById(R.id.list_view_emi);
        assertEquals("EMI 3 months EMI 6 months EMI 12 months\n", PackagesTest.rows(plans).replace('\n', ' ').trim() + "\n");
        // Position 1 is the 6-month plan.
        plans.performItemClick(null, 1, 1);
        Intent handed = shadowOf(payer).peekNextStartedActivityForResult().intent;
        assertEquals("EMI 6 months", handed.getStringExtra("emi"));
        assertEquals("499", handed.getStringExtra("amount"));
        // Only the hash's length is checked.
        assertEquals(128, handed.getStringExtra("hash").length());
        gatewayAnswers(payer, PayuGatewayActivity.class, PayuMainActivity.PAYU_REQUEST_CODE);
        Screens.await(payer::isFinishing);
        assertTrue(payer.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void payURunsToTheUnpaidAnswer() throws Exception {
        unpaid(payWithPayU());
    }

    @Test
    public void payUPaymentGivesThePackage() throws Exception {
        PayuGatewayActivity.payNext = true;
        paid(payWithPayU());
    }

    /** A payment mail that fails (here to a page the portal does not have) is said, and the payer closes. */
    @Test
    public void failedPaymentMailIsSaid() throws Exception {
        String mail = Constant.SEND_PAYMENT_MAIL;
        // The constant is static, so the finally block restores it for later tests.
        Constant.SEND_PAYMENT_MAIL = mail.replace("sendpaymentmail", "nosuchpage");
        try {
            // Both gateways report Constant.Neterror when the payment mail fails.
            assertEquals(Constant.Neterror, payWithPayUMoney("0201234567"));
            assertEquals(Constant.Neterror, payWithPayU());
        } finally {
            Constant.SEND_PAYMENT_MAIL = mail;
        }
    }
}
