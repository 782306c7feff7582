package com.renvarix.identify;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.renvarix.identify.domain.LoginUserResponse;
import com.renvarix.identify.pay.Amengnn;
import com.renvarix.identify.utils.UserInfoUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: waiting for replies, logging in, relaying a payment result. */
public class JobTestSupport {

    /** Runs the main looper until the condition holds (replies arrive on xUtils' threads), at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // 500 rounds of 20 ms: about 10 s. The looper is idled before each check so replies
        // already posted are handled first.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** Logs in at the stand-in and stores the user as LoginActivity leaves it. */
    public static void loginAs(String phone) throws Exception {
        // Logs in over plain HTTP, not through LoginActivity. start() yields the base URL the path
        // is appended to.
        HttpURLConnection connection = (HttpURLConnection) new URL(TestBackend.start() + "user/login").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // A form body sent unencoded, which is enough for digits-only phone numbers. 123456 is
            // the password the reset users log in with.
            out.write(("phone=" + phone + "&password=123456").getBytes(StandardCharsets.UTF_8));
        }
        LoginUserResponse response = new Gson().fromJson(
                new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8), LoginUserResponse.class);
        UserInfoUtils.saveUserLoginInfo(RuntimeEnvironment.getApplication(), response.getData());
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        // Removes the returned start from the queue; null once it is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the billing stand-in for the payment that caller started and hands its answer back. */
    public static void relayPayment(Activity caller, boolean succeed) {
        // the queue of started activities is shared: skip the ordinary starts before the payment
        Intent pay;
        do {
            pay = shadowOf(caller).getNextStartedActivityForResult().intent;
        } while (!Amengnn.PayActivity.class.getName().equals(pay.getComponent().getClassName()));
        // Set before the PayActivity is created, since the result is in place right after
        // create().
        if (succeed) Amengnn.setNextPaymentSucceedsForTest();
        Amengnn.PayActivity payActivity = Robolectric.buildActivity(Amengnn.PayActivity.class, pay).create().get();
        // Delivers the PayActivity's result code and data to the caller's onActivityResult.
        shadowOf(caller).receiveResult(pay, shadowOf(payActivity).getResultCode(), shadowOf(payActivity).getResultIntent());
    }
}
