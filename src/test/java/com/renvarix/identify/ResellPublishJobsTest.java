/*
 * Tests for publishing and editing a resell listing from the user's identify list, including the
 * consumer-protection deposit step. page() polls the fragment manager for the pager fragment whose
 * argument matches and returns its list once it has rows. tapInRow() builds a row from the
 * adapter, clicks a child view, and returns the intent that click started; that intent then builds
 * ResellEditActivity. The first test walks the form's checks one rule at a time, then follows the
 * deposit payment. The second edits a stored listing, then points the app at a fixed error reply.
 */
package com.renvarix.identify;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.renvarix.identify.mtui.activity.ResellConsumerPayActivity;
import com.renvarix.identify.mtui.activity.ResellDetailActivity;
import com.renvarix.identify.mtui.activity.ResellEditActivity;
import com.renvarix.identify.mtui.activity.UserIdentifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing or editing a resell listing from 我的鉴定, and the consumer-protection deposit it may ask for. */
@RunWith(RobolectricTestRunner.class)
public class ResellPublishJobsTest {

    /** The list of the pager page whose argument argKey is page, once it has rows. */
    static ListView page(FragmentActivity screen, String argKey, int page) {
        // A one-element array lets the lambda hand the list out, since a lambda cannot assign a
        // local variable.
        ListView[] found = new ListView[1];
        JobTestSupport.waitUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // The first fragment whose argument matches decides the result. If its list is
                // still empty, false is returned and the wait polls again. The -1 default means a
                // fragment without the key never matches a page index of 0 or more.
                if (f.getArguments() != null && f.getArguments().getInt(argKey, -1) == page && f.getView() != null) {
                    found[0] = (ListView) f.getView().findViewById(R.id.lv_base_pager);
                    return found[0].getAdapter().getCount() > 0;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the view id in the list's row and returns the screen the tap started. */
    static Intent tapInRow(ListView list, int row, int id) {
        // Passing a null convertView makes the adapter inflate and bind a fresh row. Clicking its
        // child runs the listener the adapter attached, even though the row is not attached to the
        // list.
        list.getAdapter().getView(row, null, list).findViewById(id).performClick();
        return JobTestSupport.nextStarted();
    }

    private static Map<String, Object> order(String id) {
        // A linear scan by "or_id". A missing id fails the test with an AssertionError that
        // carries the id.
        for (Map<String, Object> o : TestBackend.store().table("orders")) if (id.equals(o.get("or_id"))) return o;
        throw new AssertionError(id);
    }

    private static void type(ResellEditActivity edit, int id, String text) {
        ((EditText) edit.findViewById(id)).setText(text);
    }

    /** Taps publish and returns the toast it shows. */
    private static String publish(ResellEditActivity edit) {
        // The toast is read right after the click, so this only sees checks that toast
        // synchronously. The final publish goes over the network, which is why the test waits
        // after it.
        edit.findViewById(R.id.btn_publish).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newListingChecksInOrderThenPaysDepositAndOpensDetail() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000003");
        // Page index 1 selects the fragment whose IDENTIFY_TYPE argument is 1. The tv_order_delete
        // button in row 0 is what starts ResellEditActivity.
        Intent intent = new Intent().putExtra("identify_page_index", 1);
        UserIdentifyActivity mine = Robolectric.buildActivity(UserIdentifyActivity.class, intent).setup().get();
        Intent start = tapInRow(page(mine, "IDENTIFY_TYPE", 1), 0, R.id.tv_order_delete);
        assertEquals(ResellEditActivity.class.getName(), start.getComponent().getClassName());
        ResellEditActivity edit = Robolectric.buildActivity(ResellEditActivity.class, start).setup().get();

        // Each publish reports only the first rule that fails, so the form is filled one field at
        // a time. For example, 12.5 is refused as not a positive integer, and 3000 then moves the
        // check on to WeChat.
        assertEquals("藏品名称不能为空！", publish(edit));
        type(edit, R.id.et_resell_name, "汉代铜镜");
        assertEquals("藏品规格不能为空！", publish(edit));
        type(edit, R.id.et_resell_size, "直径12cm");
        type(edit, R.id.et_resell_price, "12.5");
        assertEquals("藏品价格限正整数！", publish(edit));
        type(edit, R.id.et_resell_price, "3000");
        assertEquals("请填写微信！", publish(edit));
        type(edit, R.id.et_trans_weichat, "wangwu_wx");
        assertEquals("请填写手机号！", publish(edit));
        type(edit, R.id.et_trans_phone, "13800000003");
        assertEquals("建议包邮，可以适当提高价格", publish(edit));
        // The postage and 48-hour toggles are checked after the text fields. Each one produces its
        // own toast until it is tapped.
        edit.findViewById(R.id.tb_postage).performClick();
        assertEquals("请确保藏品48小时内发货。", publish(edit));
        edit.findViewById(R.id.tb_48hour).performClick();
        publish(edit);

        // no deposit yet: the listing waits, off sale, and the deposit screen opens
        JobTestSupport.waitUntil(edit::isFinishing);
        // The saved row has identifyed "4" and re_is_publish "0", so the listing waits off sale.
        // re_price is stored as the Long 3000. The deposit of 500 is passed to the pay screen as a
        // String extra.
        Map<String, Object> o = order("20008");
        assertEquals("4", o.get("identifyed"));
        assertEquals("0", o.get("re_is_publish"));
        assertEquals(3000L, o.get("re_price"));
        Intent pay = JobTestSupport.nextStarted();
        assertEquals(ResellConsumerPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("500", pay.getStringExtra("order_resell_consumer_price"));

        ResellConsumerPayActivity deposit = Robolectric.buildActivity(ResellConsumerPayActivity.class, pay).setup().get();
        while (shadowOf(deposit).getNextStartedActivityForResult() != null) ;
        deposit.findViewById(R.id.btn_publish).performClick();
        JobTestSupport.waitUntil(() -> shadowOf(deposit).peekNextStartedActivityForResult() != null);
        // The backend's last charge is marked settled before relayPayment hands the payment result
        // back to the screen. Only after that is the listing on sale, with re_is_publish "1", and
        // 500 credited to u_consumer_fund.
        TestBackend.store().settle(TestBackend.store().lastChargeId());
        JobTestSupport.relayPayment(deposit, true);
        assertEquals(deposit.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        Intent detail = JobTestSupport.nextStarted();
        assertEquals(ResellDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("20008", detail.getStringExtra("order_id"));
        assertEquals("1", o.get("re_is_publish"));
        assertEquals(500L, TestBackend.store().table("users").get(2).get("u_consumer_fund"));
    }

    @Test
    public void editingFillsTheFormAndSavesToTheDetail() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        // Page 4's row 0 is an already published listing. Its tv_order_pay button opens the form
        // in edit mode, with EDIT_RESELL_PUBLISH set to 1.
        Intent intent = new Intent().putExtra("identify_page_index", 4);
        UserIdentifyActivity mine = Robolectric.buildActivity(UserIdentifyActivity.class, intent).setup().get();
        Intent start = tapInRow(page(mine, "IDENTIFY_TYPE", 4), 0, R.id.tv_order_pay);
        assertEquals(1, start.getIntExtra("EDIT_RESELL_PUBLISH", 0));
        ResellEditActivity edit = Robolectric.buildActivity(ResellEditActivity.class, start).setup().get();
        EditText price = (EditText) edit.findViewById(R.id.et_resell_price);
        // The form is filled from a request, so the test waits for the stored price of 1800 before
        // reading any field.
        JobTestSupport.waitUntil(() -> "1800".equals(price.getText().toString()));
        assertEquals("和田玉籽料挂件", ((EditText) edit.findViewById(R.id.et_resell_name)).getText().toString());

        // Saving 2000 updates re_price of 20002 to the Long 2000, and the screen moves on to the
        // detail.
        price.setText("2000");
        edit.findViewById(R.id.btn_publish).performClick();
        JobTestSupport.waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent detail = JobTestSupport.nextStarted();
        assertEquals(ResellDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2000L, order("20002").get("re_price"));
        assertTrue(edit.isFinishing());

        // an error reply for the stored listing shows its message and leaves the form empty
        TestBackend.answerEveryRequestWith("{\"error\":true,\"message\":\"订单不存在\"}");
        try {
            ResellEditActivity failed = Robolectric.buildActivity(ResellEditActivity.class, start).setup().get();
            JobTestSupport.waitUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("", ((EditText) failed.findViewById(R.id.et_resell_name)).getText().toString());
        } finally {
            TestBackend.start();
        }
    }
}
