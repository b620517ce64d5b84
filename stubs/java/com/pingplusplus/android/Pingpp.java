/* Stand-in for the Ping++ payment SDK: only the members this app calls. It takes no payment. */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

    /** Request code of the payment result delivered to onActivityResult. */
    public static final int REQUEST_CODE_PAYMENT = 10000;

    /** Starts PaymentActivity with the server's charge; its answer arrives in onActivityResult. */
    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
