/*
 * Walks EditAuctionActivity, started with an order id, through its publish checks. Each publish
 * tap toasts the first missing field, in the order deadline, start price, price range, deposit.
 * Once all are set and the switch is toggled, the auction is stored and AuctionPayActivity is
 * started.
 */
package com.renvarix.identify;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renvarix.identify.mtui.activity.AuctionPayActivity;
import com.renvarix.identify.mtui.activity.EditAuctionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Auction setup (EditAuctionActivity, which nothing in the app opens: started with an order id). */
@RunWith(RobolectricTestRunner.class)
public class AuctionJobsTest {

    /**
     * Taps publish and returns the latest toast, which is the message of the first failing check.
     */
    private static String publish(EditAuctionActivity edit) {
        edit.findViewById(R.id.btn_publish).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void deadlineAndPricesCheckedInOrderThenPublishedAndPayOpens() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        Intent start = new Intent().putExtra("order_id", "20002");
        EditAuctionActivity edit = Robolectric.buildActivity(EditAuctionActivity.class, start).setup().get();

        assertEquals(edit.getString(R.string.null_deadline), publish(edit));
        // the picker opens at the current minute; confirming takes it
        edit.findViewById(R.id.ll_deadline).performClick();
        // Confirming the picker unchanged keeps the current minute, which is read back as the
        // expected deadline.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dp_confirm).performClick();
        String deadline = ((TextView) edit.findViewById(R.id.tv_deadline)).getText().toString();
        assertEquals(edit.getString(R.string.null_start_price), publish(edit));
        ((EditText) edit.findViewById(R.id.et_start_price)).setText("1000");
        assertEquals(edit.getString(R.string.null_price_range), publish(edit));
        ((EditText) edit.findViewById(R.id.et_price_range)).setText("50");
        assertEquals(edit.getString(R.string.null_deposit), publish(edit));
        ((EditText) edit.findViewById(R.id.et_deposit)).setText("100");
        edit.findViewById(R.id.tb_switch).performClick();
        publish(edit);

        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent it found, since nextStarted consumes
        // it.
        JobTestSupport.waitUntil(() -> (next[0] = JobTestSupport.nextStarted()) != null);
        assertEquals(AuctionPayActivity.class.getName(), next[0].getComponent().getClassName());
        Robolectric.buildActivity(AuctionPayActivity.class, next[0]).setup();
        // Reads the second order record as the published one. The deadline is stored as
        // milliseconds text, compared against the shown minute parsed back.
        Map<String, Object> order = TestBackend.store().table("orders").get(1);
        assertEquals(String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(deadline).getTime()), order.get("au_deadline"));
        assertEquals(1000L, order.get("au_start_price"));
        // 1 matches the switch that was toggled before publishing.
        assertEquals(1L, order.get("au_is_post"));
    }
}
