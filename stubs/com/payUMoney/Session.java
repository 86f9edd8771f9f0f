package com.payUMoney;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * Stand-in for the PayUMoney SDK's Session, which is not served: starting a payment opens the
 * SDK's HomeActivity for a result with request code 3, the code PayuMoneyMainActivity reads.
 */
public class Session {

    public static void startPaymentProcess(Activity activity, HashMap<String, String> userParams) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("params", userParams);
        activity.startActivityForResult(intent, 3);
    }
}
