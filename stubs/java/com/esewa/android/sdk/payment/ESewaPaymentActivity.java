// Stand-in for the eSewa payment SDK's screen (not served by the registry): no payment can be made in this build, so it
// finishes at once with result code 2 and a message under "com.esewa.android.sdk.paymentConfirmation".
package com.esewa.android.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ESewaPaymentActivity extends Activity {
    private static final int RESULT_EXTRAS_INVALID = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_EXTRAS_INVALID, new Intent().putExtra("com.esewa.android.sdk.paymentConfirmation",
                "eSewa payment is not available in this build"));
        finish();
    }
}
