package com.payu.gateway;

import com.payUMoney.HomeActivity;

/**
 * Stand-in for the PayU gateway, a billing host that is not here: it offers its EMI plans and
 * takes the payment PayuMainActivity hands it, answering as the PayUMoney stand-in does: unpaid
 * (RESULT_CANCELED) unless a test sets payNext for the next payment.
 */
public class PayuGatewayActivity extends HomeActivity {

    public static final String[] EMI_PLANS = {"EMI 3 months", "EMI 6 months", "EMI 12 months"};
}
