/* Stand-in for the Ping++ payment SDK: only the members this app calls. It takes no payment. */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives a charge and answers at once that nothing was paid.
 */
public class PaymentActivity extends Activity {

    static final String EXTRA_CHARGE = "charge";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "fail");
        data.putExtra("error_msg", "no payment taken");
        data.putExtra("extra_msg", "this stand-in does not charge");
        setResult(RESULT_OK, data);
        finish();
    }
}
