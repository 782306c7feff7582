/*
 * Runs the buy flow from a product detail into SubmitProductActivity, through AddingSiteActivity
 * when the buyer has no address, to a billing result. buyFrom opens the order screen and waits
 * until it shows an address or has asked for one. addAddress fills that form field by field,
 * checking each refusal toast, and hands the result back. submitAndPay taps buy and relays a
 * billing answer. The tests check the transaction tab opened, the records left in TestBackend, and
 * a refused address save.
 */
package com.renvarix.identify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.renvarix.identify.mtui.activity.AddingSiteActivity;
import com.renvarix.identify.mtui.activity.SellDetailActivity;
import com.renvarix.identify.mtui.activity.SubmitProductActivity;
import com.renvarix.identify.mtui.activity.UserTransactionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.renvarix.identify.JobTestSupport.nextStarted;
import static com.renvarix.identify.JobTestSupport.waitUntil;
import static com.renvarix.identify.ProductDetailJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a product from its detail, adding an address, paying. */
@RunWith(RobolectricTestRunner.class)
public class BuyProductJobsTest {

    /** The order screen a detail's 立即购买 opens, once the stand-in's address reply is handled. */
    static <T extends Activity> T buyFrom(Activity detail, Class<T> type) {
        // Clears earlier starts so nextStarted returns the intent from this buy tap.
        drainStarted(detail);
        detail.findViewById(R.id.tv_buy).performClick();
        T submit = Robolectric.buildActivity(type, nextStarted()).setup().get();
        // Ready once the address line has text, or once the screen has started AddingSiteActivity
        // for a result.
        waitUntil(() -> text(submit, R.id.tv_goods_site).length() > 0 || shadowOf(submit).peekNextStartedActivityForResult()
                .intent.getComponent().getClassName().equals(AddingSiteActivity.class.getName()));
        return submit;
    }

    /** Forgets the activities started so far (Robolectric records every start, for a result or not, newest first). */
    static void drainStarted(Activity any) {
        while (shadowOf(any).getNextStartedActivityForResult() != null) ;
        while (nextStarted() != null) ;
    }

    /** Saves and expects the toast, for each field from empty to filled. */
    static void save(Activity site, String toast) {
        site.findViewById(R.id.btn_save_site).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Adds 张三's address on the AddingSiteActivity the order screen opened and hands the result back. */
    static void addAddress(Activity submit) {
        Intent add = shadowOf(submit).getNextStartedActivityForResult().intent;
        // 1 marks the form as opened for a result. The default of 0 makes a missing extra fail.
        assertEquals(1, add.getIntExtra("add_site_forresult", 0));
        AddingSiteActivity site = Robolectric.buildActivity(AddingSiteActivity.class, add).setup().get();
        // Each save is refused with the toast for the first empty field, in the order consignee,
        // phone, region, street.
        save(site, site.getString(R.string.consignee_null));
        ((EditText) site.findViewById(R.id.et_consignee)).setText("王五");
        save(site, site.getString(R.string.phone_null));
        ((EditText) site.findViewById(R.id.et_phone)).setText("13800000003");
        save(site, site.getString(R.string.address_null));
        // the region picker: province, city, district
        site.findViewById(R.id.ll_select_site).performClick();
        ViewGroup selector = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.address_selector);
        // Each pick reloads the picker's third child list with the next level, so three clicks on
        // the first item choose the first province, city and district.
        for (int level = 0; level < 3; level++) ((ListView) selector.getChildAt(2)).performItemClick(null, 0, 0);
        assertEquals("北京市  北京市  东城区", text(site, R.id.tv_address));
        save(site, site.getString(R.string.address_detail_null));
        ((EditText) site.findViewById(R.id.et_detail_site)).setText("长安街1号");
        site.findViewById(R.id.btn_save_site).performClick();
        waitUntil(site::isFinishing);
        // The form's result code and data are handed to the order screen by hand, as the reply to
        // its request.
        shadowOf(submit).receiveResult(add, shadowOf(site).getResultCode(), shadowOf(site).getResultIntent());
    }

    /** Submits the order and relays the billing stand-in's answer. */
    static void submitAndPay(Activity submit, boolean succeed) {
        // Drained so the peek below sees the billing start from this tap, not the earlier address
        // request.
        drainStarted(submit);
        submit.findViewById(R.id.tv_buy).performClick();
        waitUntil(() -> shadowOf(submit).peekNextStartedActivityForResult() != null);
        JobTestSupport.relayPayment(submit, succeed);
    }

    @Test
    public void buyWithNewAddressLeavesUnpaidTransaction() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000003");
        SellDetailActivity detail = ProductDetailJobsTest.open(301);
        SubmitProductActivity submit = buyFrom(detail, SubmitProductActivity.class);
        assertEquals("请先添加收货地址", ShadowToast.getTextOfLatestToast());
        addAddress(submit);
        assertEquals("北京市  北京市  东城区长安街1号", text(submit, R.id.tv_goods_site));
        assertEquals("¥ 2600.00", text(submit, R.id.user_actual_pay));

        submitAndPay(submit, false);
        // unpaid: the result dialog, then my transactions at 待付款
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent transactions = nextStarted();
        assertEquals(UserTransactionActivity.class.getName(), transactions.getComponent().getClassName());
        assertEquals(0, transactions.getIntExtra("transaction_page_index", -1));
        assertTrue(submit.isFinishing());

        List<Map<String, Object>> trans = TestBackend.store().table("transactions");
        Map<String, Object> made = trans.get(trans.size() - 1);
        assertEquals("1003", made.get("to_uid"));
        assertEquals(301L, made.get("pro_id"));
        assertEquals(0L, made.get("status"));
        assertEquals("2600", made.get("pay_price"));
        // The third address record holds the consignee entered on the form.
        assertEquals("王五", TestBackend.store().table("addresses").get(2).get("consignee"));
    }

    @Test
    public void paidOrderOpensPaidTabAndAddressCanFail() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        // 1001 has an address: the form shows it; a paid order opens 待发货
        SubmitProductActivity submit = buyFrom(ProductDetailJobsTest.open(304), SubmitProductActivity.class);
        assertEquals("北京市  北京市  东城区王府井大街1号", text(submit, R.id.tv_goods_site));
        submitAndPay(submit, true);
        assertEquals(submit.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, nextStarted().getIntExtra("transaction_page_index", -1));

        // a refused address stays on the form; leaving it asks first, and the order screen closes
        TestBackend.store().table("addresses").clear();
        submit = buyFrom(ProductDetailJobsTest.open(304), SubmitProductActivity.class);
        Intent add = shadowOf(submit).getNextStartedActivityForResult().intent;
        AddingSiteActivity site = Robolectric.buildActivity(AddingSiteActivity.class, add).setup().get();
        ((EditText) site.findViewById(R.id.et_consignee)).setText("张三");
        ((EditText) site.findViewById(R.id.et_phone)).setText("13800000001");
        // Sets the region directly, without the picker dialog.
        site.onReturnAddress("北京市  北京市  东城区");
        ((EditText) site.findViewById(R.id.et_detail_site)).setText("王府井大街1号");
        // Treats the first user record as the logged-in user, so changing its token makes the save
        // fail as logged out.
        TestBackend.store().table("users").get(0).put("u_token", "expired");
        site.findViewById(R.id.btn_save_site).performClick();
        waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(site.isFinishing());
        // Back asks for confirmation, and the positive button leaves the form without an address.
        site.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(site.isFinishing());
        shadowOf(submit).receiveResult(add, shadowOf(site).getResultCode(), shadowOf(site).getResultIntent());
        // With no address returned, the order screen cannot submit and closes.
        assertEquals("暂无收货地址，无法提交订单", ShadowToast.getTextOfLatestToast());
        assertTrue(submit.isFinishing());
    }
}
