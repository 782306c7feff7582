/*
 * Drives a new appraisal through Robolectric. The category popup or dialog on MainActivity2 starts
 * TakePictureActivity with an identify_type extra. Photos are taken on a camera surface that the
 * test brings up by hand, and commit starts UserPayActivity once TestBackend has stored the order.
 * nextScreen pulls started intents from JobTestSupport and skips those with no component, and
 * openTakePicture builds the camera screen from such an intent. Tests that read the store first
 * call reset, which leaves seeded rows, so the new order is read as the last row of the orders
 * table.
 */
package com.renvarix.identify;

import android.app.Dialog;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvarix.identify.mtui.activity.LoginActivity;
import com.renvarix.identify.mtui.activity.MainActivity2;
import com.renvarix.identify.mtui.activity.TakePictureActivity;
import com.renvarix.identify.mtui.activity.UserPayActivity;
import com.renvarix.identify.utils.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new appraisal, from the category picker through the photos to the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class NewAppraisalJobsTest {

    /** The next activity the app started, past its permission requests. */
    private static Intent nextScreen() {
        // Intents with no component are thrown away until one names an activity; null means
        // nothing else was started.
        Intent next = JobTestSupport.nextStarted();
        while (next != null && next.getComponent() == null) next = JobTestSupport.nextStarted();
        return next;
    }

    /** Starts the next TakePictureActivity the app asked for, with its camera surface up. */
    private static TakePictureActivity openTakePicture(Intent intent) {
        assertEquals(TakePictureActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, but no surface callback has
        // fired yet.
        TakePictureActivity take = Robolectric.buildActivity(TakePictureActivity.class, intent).setup().get();
        SurfaceView camera = (SurfaceView) take.findViewById(R.id.sv_camera);
        // Robolectric's fake surface holder never creates a surface by itself, so each callback
        // the activity registered is handed surfaceCreated here, as a real surface would do.
        for (SurfaceHolder.Callback callback : shadowOf(camera).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(camera.getHolder());
        }
        return take;
    }

    @Test
    public void pickCategoryTakePhotosCommitAndPay() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000003");
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        main.findViewById(R.id.iv_identify).performClick();
        // The iv_identify click shows a PopupWindow, not a dialog, so the latest popup the
        // application saw is the category picker.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_mirror_identify).performClick();
        Intent intent = nextScreen();
        // tv_mirror_identify maps to type "c", the same code the stored order later carries in
        // ordertype.
        assertEquals("c", intent.getStringExtra("identify_type"));

        TakePictureActivity take = openTakePicture(intent);
        take.findViewById(R.id.tv_take_picture).performClick();
        take.findViewById(R.id.tv_take_picture).performClick();
        // Each tap adds one photo, so two taps give a count of two and, further down, two stored
        // images.
        assertEquals("已拍 2 张", ((TextView) take.findViewById(R.id.tv_picture_count)).getText().toString());
        ((EditText) take.findViewById(R.id.et_user_comment)).setText("战国铜镜一面");
        take.findViewById(R.id.tv_commit).performClick();
        // A one-slot array lets the lambda keep the intent it found, because a local captured by a
        // lambda must be effectively final.
        Intent[] pay = new Intent[1];
        // Commit sends the order in the background, so this polls until the pay intent appears;
        // calling nextScreen in the condition also consumes any component-less intents.
        JobTestSupport.waitUntil(() -> (pay[0] = nextScreen()) != null);
        assertEquals(UserPayActivity.class.getName(), pay[0].getComponent().getClassName());
        assertTrue(take.isFinishing());

        // the order waits for payment in the stand-in
        List<Map<String, Object>> orders = TestBackend.store().table("orders");
        // The newest row is used because the seeded orders come ahead of the one just created.
        Map<String, Object> order = orders.get(orders.size() - 1);
        // goods_id on the pay intent equals the stored or_id, which ties the pay screen to this
        // order row.
        assertEquals(pay[0].getStringExtra("goods_id"), order.get("or_id"));
        assertEquals("1003", order.get("u_id"));
        assertEquals("c", order.get("ordertype"));
        assertEquals("战国铜镜一面", order.get("user_comment"));
        assertEquals("2", order.get("identifyed"));
        assertEquals(2, ((List<?>) order.get("images")).size());

        // The pay screen is built from the very intent that commit produced, so its labels come
        // from those extras: an ordinary appraisal costs 30, shown as 30.00 due.
        UserPayActivity payScreen = Robolectric.buildActivity(UserPayActivity.class, pay[0]).setup().get();
        assertEquals("普通鉴定", ((TextView) payScreen.findViewById(R.id.tv_order_type)).getText().toString());
        assertEquals("¥ 30", ((TextView) payScreen.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("¥ 30.00", ((TextView) payScreen.findViewById(R.id.user_actual_pay)).getText().toString());
    }

    @Test
    public void identifyDialogStartsTheCategory() {
        // Nothing is read from the store here and no user logs in.
        TestBackend.start();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The dialog is shown directly through DialogUtils instead of through the popup, and
        // ShadowDialog returns it as the latest dialog.
        DialogUtils.showIdentifyDialog(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_jade_identify).performClick();
        // tv_jade_identify starts the camera screen with type "2".
        assertEquals("2", nextScreen().getStringExtra("identify_type"));
        // ll_close dismisses the dialog.
        dialog.findViewById(R.id.ll_close).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void commitNeedsLoginAndPhotosAndExpertOrdersKeepTheirPrice() throws Exception {
        TestBackend.reset();
        // The intent is built by hand with an expert id and price; the pay intent later reports
        // type "1" as an expert appraisal.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakePictureActivity.class)
                .putExtra("identify_type", "1").putExtra("expert_id", "e1").putExtra("identify_method_prices", "50");
        TakePictureActivity take = openTakePicture(intent);
        // With no one logged in, commit routes to LoginActivity before it checks for photos.
        take.findViewById(R.id.tv_commit).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());

        JobTestSupport.loginAs("13800000002");
        // Once logged in but with no photo taken, commit stops with a toast asking for photos
        // first.
        take.findViewById(R.id.tv_commit).performClick();
        assertEquals("请先拍摄藏品照片", ShadowToast.getTextOfLatestToast());

        take.findViewById(R.id.tv_take_picture).performClick();
        take.findViewById(R.id.tv_commit).performClick();
        Intent[] pay = new Intent[1];
        // Polls for the pay intent in the same way as the first test.
        JobTestSupport.waitUntil(() -> (pay[0] = nextScreen()) != null);
        assertEquals("专家鉴定", pay[0].getStringExtra("identify_method"));
        // The expert's price and id pass to the pay screen unchanged, and the stored order records
        // the expert as ex_id.
        assertEquals("50", pay[0].getStringExtra("identify_method_prices"));
        assertEquals("e1", pay[0].getStringExtra("expert_id"));
        List<Map<String, Object>> orders = TestBackend.store().table("orders");
        assertEquals("e1", orders.get(orders.size() - 1).get("ex_id"));
    }
}
