/*
 * Drives OrderDetailActivity under Robolectric against TestBackend. The screen is reached two
 * ways: from the collection list, which passes the order as a serialized bean, and by order id
 * alone, where the screen fetches the order itself. Each test logs a user in through
 * JobTestSupport, taps views, and polls with JobTestSupport.waitUntil until the screen shows the
 * backend reply. It then checks both the text on screen and the records in TestBackend's store.
 * The static helpers lay out list rows, read text views, open a detail by id and find store
 * records by a field value.
 */
package com.renvarix.identify;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.mtui.activity.CollectionActivity;
import com.renvarix.identify.mtui.activity.LoginActivity;
import com.renvarix.identify.mtui.activity.OrderDetailActivity;
import com.renvarix.identify.mtui.activity.TakePictureActivity;
import com.renvarix.identify.mtui.popupwindow.CustomShareBoard;
import com.renvarix.identify.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The appraisal detail, opened with the order bean and with the order id. */
@RunWith(RobolectricTestRunner.class)
public class AppraisalDetailJobsTest {

    /** The view of one row of a RecyclerView, laid out first if needed. */
    static View row(RecyclerView list, int position) {
        // Runs pending main-thread work first so the adapter's latest data is bound before the
        // list is laid out.
        ShadowLooper.idleMainLooper();
        // RecyclerView creates view holders only during layout, so the list is measured at a fixed
        // 480-pixel width and at most 4000 pixels tall, then laid out at its measured height.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        // findViewHolderForAdapterPosition returns null for a position that was not laid out, such
        // as an index past the item count, and then the itemView access throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(OrderDetailActivity detail, int id) {
        // Casts the view with the given id to TextView, so a missing id or a non-text view fails
        // with an exception rather than an assertion.
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** The detail of an order as the push and my comments open it, with the verdict loaded. */
    static OrderDetailActivity openById(String orderId) {
        // Only the order id is passed, and the expert name filling in is taken as the sign that
        // the verdict reply has arrived.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_id", orderId)).setup().get();
        JobTestSupport.waitUntil(() -> text(detail, R.id.tv_expert_name).length() > 0);
        return detail;
    }

    static Map<String, Object> recordOrNull(String table, String key, String value) {
        // Linear scan comparing String.valueOf of the field, so numeric and text values both match
        // the given string. The first match wins, and an absent field reads as the text null.
        for (Map<String, Object> rec : TestBackend.store().table(table)) if (value.equals(String.valueOf(rec.get(key)))) return rec;
        return null;
    }

    static Map<String, Object> record(String table, String key, String value) {
        Map<String, Object> rec = recordOrNull(table, key, value);
        // The value looked for becomes the failure message, naming what was not found.
        if (rec == null) throw new AssertionError(value);
        return rec;
    }

    /**
     * Opens the collection screen in collection mode, where the logged-in user has one collected
     * order, taps that row, and hands the started intent to the detail screen.
     */
    @Test
    public void byBeanFromMyCollectionShowsVerdictAndCollectToggles() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class,
                new Intent().putExtra("is_collection", true)).setup().get();
        RecyclerView list = (RecyclerView) collection.findViewById(R.id.rv_order_list);
        JobTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        Intent open = shadowOf(collection).getNextStartedActivity();
        assertTrue(open.getSerializableExtra("order_data") != null);

        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        // Read before any wait, because the requirement text comes from the serialized bean and
        // not from a network reply.
        assertEquals("铜鎏金佛像", text(detail, R.id.tv_require));
        JobTestSupport.waitUntil(() -> text(detail, R.id.tv_expert_name).length() > 0);
        assertEquals("周文华", text(detail, R.id.tv_expert_name));
        assertEquals("真品", text(detail, R.id.tv_identify_result));
        assertEquals("明代", text(detail, R.id.tv_identify_date));
        assertEquals("1", text(detail, R.id.tv_collected_count));

        // Keeps the collectors list from the store record, and the assertions below read this same
        // list object after each tap.
        List<?> collectors = (List<?>) record("orders", "or_id", "20006").get("collectors");
        // The first tap removes the user's collect, so the count goes from 1 to 0. The second tap
        // adds it back, from 0 to 1, and the toast is checked after that add.
        detail.findViewById(R.id.iv_collection).performClick();
        JobTestSupport.waitUntil(() -> "0".equals(text(detail, R.id.tv_collected_count)));
        assertFalse(collectors.contains("1001"));
        detail.findViewById(R.id.iv_collection).performClick();
        JobTestSupport.waitUntil(() -> "1".equals(text(detail, R.id.tv_collected_count)));
        assertTrue(collectors.contains("1001"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens by id and sees the one stored comment. With an empty box the send button reads as
     * cancel and posts nothing; with text it reads as send and the stored content is trimmed.
     */
    @Test
    public void byIdCommentShowsAfterReloadAndShareOpensBoard() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000002");
        OrderDetailActivity detail = openById("20001");
        assertEquals("家传青花碗，请帮忙看看年代", text(detail, R.id.tv_require));
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.rv_comments);
        assertEquals(1, comments.getAdapter().getItemCount());

        // an empty box sends nothing
        int stored = TestBackend.store().table("comments").size();
        detail.findViewById(R.id.tv_write_comment).performClick();
        assertEquals("取消", text(detail, R.id.tv_comment_send));
        detail.findViewById(R.id.tv_comment_send).performClick();
        // No change is expected, so there is nothing to poll for. A fixed 300 ms pause and a
        // looper run give any request time to land before the count is compared.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(stored, TestBackend.store().table("comments").size());

        detail.findViewById(R.id.tv_write_comment).performClick();
        ((EditText) detail.findViewById(R.id.et_comment)).setText("  釉色不错  ");
        assertEquals("发送", text(detail, R.id.tv_comment_send));
        detail.findViewById(R.id.tv_comment_send).performClick();
        JobTestSupport.waitUntil(() -> ((RecyclerView) detail.findViewById(R.id.rv_comments)).getAdapter().getItemCount() == 2);
        // The new comment sits at index stored, the old table size, with its surrounding spaces
        // gone.
        assertEquals("釉色不错", TestBackend.store().table("comments").get(stored).get("content"));

        detail.findViewById(R.id.iv_share).performClick();
        android.widget.PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board instanceof CustomShareBoard && board.isShowing());

        // the order did not load: sending posts nothing and keeps the text
        NetConstant.BASE_URL = "http://127.0.0.1:1/";
        try {
            OrderDetailActivity unloaded = Robolectric.buildActivity(OrderDetailActivity.class,
                    new Intent().putExtra("order_id", "20001")).setup().get();
            unloaded.findViewById(R.id.tv_write_comment).performClick();
            ((EditText) unloaded.findViewById(R.id.et_comment)).setText("好碗");
            unloaded.findViewById(R.id.tv_comment_send).performClick();
            assertEquals("好碗", text(unloaded, R.id.et_comment));
        } finally {
            TestBackend.start();
        }
    }

    /**
     * Opens the ask-expert dialog and picks the fourth category, then checks the
     * TakePictureActivity intent. Then it marks expert e1 inactive in the store and reopens,
     * expecting a toast and no started activity.
     */
    @Test
    public void askThisExpertChoosesCategoryAndInactiveExpertIsRefused() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000002");
        OrderDetailActivity detail = openById("20001");
        detail.findViewById(R.id.tv_btnRequest).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView types = (ListView) dialog.findViewById(R.id.lv_identify_type);
        // expert e1 appraises 瓷器, 玉器, 铜器 and 书画
        assertEquals(4, types.getCount());
        assertEquals("书画", types.getAdapter().getItem(3));
        // Position 3 is the fourth entry. The assertions below pin it to identify_type 6 and a
        // price of 50.
        types.performItemClick(null, 3, 3);
        Intent take = shadowOf(detail).getNextStartedActivity();
        assertEquals(TakePictureActivity.class.getName(), take.getComponent().getClassName());
        assertEquals("6", take.getStringExtra("identify_type"));
        assertEquals("e1", take.getStringExtra("expert_id"));
        assertEquals("50", take.getStringExtra("identify_method_prices"));

        // Changes the store record directly, so only a freshly opened detail screen sees the
        // inactive expert.
        record("experts", "ex_id", "e1").put("ex_is_activate", "0");
        OrderDetailActivity inactive = openById("20001");
        inactive.findViewById(R.id.tv_btnRequest).performClick();
        assertEquals(inactive.getString(R.string.expert_inactive), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(inactive).getNextStartedActivity());
    }

    @Test
    public void loggedOutActionsOpenLogin() throws Exception {
        // Restarts TestBackend without resetting it and logs the user out locally. Each listed
        // action must then route to LoginActivity.
        TestBackend.start();
        UserInfoUtils.logOut(RuntimeEnvironment.getApplication());
        OrderDetailActivity detail = openById("20001");
        for (int id : new int[]{R.id.tv_write_comment, R.id.iv_collection, R.id.iv_share, R.id.tv_btnRequest, R.id.tv_contact}) {
            detail.findViewById(id).performClick();
            // getNextStartedActivity consumes the intent it returns, so each tap is checked
            // against its own start; a tap that starts nothing makes this throw.
            assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
        // The comment tap must not open the edit bar while logged out.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_edit_comment).getVisibility());
    }
}
