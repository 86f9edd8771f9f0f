package com.payUMoney;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the PayUMoney SDK's payment screen, which is not served. The gateway behind it
 * is not here, so it answers unpaid (RESULT_CANCELED); only a test that sets payNext makes the
 * next payment answer RESULT_OK.
 */
public class HomeActivity extends Activity {

    /** Set by a test alone; the next payment taken clears it. */
    public static boolean payNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Answers at once, with no payment form.
        setResult(payNext ? RESULT_OK : RESULT_CANCELED);
        payNext = false;
        finish();
    }
}
