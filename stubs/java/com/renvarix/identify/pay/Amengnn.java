/*
 * Stand-in for the payment SDK wrapper (com.renvarix.identify.pay.Amengnn, Ping++-shaped), a
 * billing stand-in: no money moves. createPayment(activity, charge) starts Amengnn$PayActivity
 * (declared in the manifest) for REQUEST_CODE_PAYMENT; it finishes at once with RESULT_OK and the
 * extras "pay_result", "error_msg", "extra_msg", so the caller's onActivityResult(1010, RESULT_OK,
 * data) runs. The answer is "fail" (unpaid) unless a test has called setNextPaymentSucceedsForTest()
 * first; that call makes only the next payment answer "success". The charge goes along as the
 * extra "charge" (for tests to inspect); it is not sent anywhere.
 * Under Robolectric a test relays the result: take the started intent
 * (shadowOf(caller).getNextStartedActivityForResult()), build PayActivity with it, and hand its
 * result to shadowOf(caller).receiveResult(...).
 */
package com.renvarix.identify.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Amengnn {

    public static final int REQUEST_CODE_PAYMENT = 1010;

    private static boolean sNextSucceeds;

    /** For tests only: the next payment answers "success" instead of "fail". */
    public static synchronized void setNextPaymentSucceedsForTest() {
        sNextSucceeds = true;
    }

    private static synchronized boolean takeNextSucceeds() {
        boolean succeeds = sNextSucceeds;
        sNextSucceeds = false;
        return succeeds;
    }

    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("charge", charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    /** The payment screen stand-in: answers at once, unpaid unless a test said otherwise. */
    public static class PayActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent data = new Intent();
            if (takeNextSucceeds()) {
                data.putExtra("pay_result", "success");
                data.putExtra("error_msg", "");
                data.putExtra("extra_msg", "");
            } else {
                data.putExtra("pay_result", "fail");
                data.putExtra("error_msg", "unpaid");
                data.putExtra("extra_msg", "no payment was made");
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
