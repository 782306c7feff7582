/*
 * Exercises the collection list, the user's own comments, the photo gallery, the older main feed
 * and the image preview in Robolectric activities. Each test first calls TestBackend.reset() so
 * the seeded orders, comments and users are the same every time. Most tests then log in through
 * JobTestSupport.loginAs before building a screen. Replies are handled off the test thread, so
 * checks wait with JobTestSupport.waitUntil on an adapter count, a visibility, a spinner or a
 * toast rather than asserting at once. Steps that swap every reply for a canned body or point
 * NetConstant.BASE_URL at a dead port call TestBackend.start() in a finally block, so a failed
 * assertion does not carry the change into later steps.
 */
package com.renvarix.identify;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.mtui.activity.CollectionActivity;
import com.renvarix.identify.mtui.activity.CommentActivity;
import com.renvarix.identify.mtui.activity.ImageActivity;
import com.renvarix.identify.mtui.activity.MainActivity;
import com.renvarix.identify.mtui.activity.OrderDetailActivity;
import com.renvarix.identify.mtui.activity.PhotoGalleryActivity;
import com.renvarix.identify.mtui.activity.UserIdentifyActivity;
import com.renvarix.identify.utils.MPermissionUtil;
import com.renvarix.identify.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My collection, my comments, the photo gallery; MainActivity and ImageActivity. */
@RunWith(RobolectricTestRunner.class)
public class CollectionCommentGalleryJobsTest {

    /**
     * Works on any view that holds the id, whether a bound list row or a window's decor view; it
     * throws ClassCastException if the id is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Pulls the list down as the user does and waits until the spinner stops. */
    private static void pull(CommentActivity screen) {
        SwipyRefreshLayout layout = (SwipyRefreshLayout) screen.findViewById(R.id.srl_comment);
        // onRefresh is called directly rather than through a drag gesture, so the spinner is
        // switched on by hand first; otherwise the wait below would end at once and prove nothing.
        layout.setRefreshing(true);
        screen.onRefresh(SwipyRefreshLayoutDirection.TOP);
        // The spinner going off is the only sign that the reply was handled, whether it was data,
        // an empty page, an error body or a network failure.
        JobTestSupport.waitUntil(() -> !layout.isRefreshing());
    }

    /**
     * Counts live threads named image_download across the whole JVM; the last test takes this as a
     * baseline before opening ImageActivity and compares against it after destroy.
     */
    private static long imageThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> "image_download".equals(t.getName())).count();
    }

    @Test
    public void myCollectionListsCollectedOrdersAndRefreshes() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        // With the is_collection extra set to true the screen lists only orders this user has
        // collected; in the seeded data that is one order.
        CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class,
                new Intent().putExtra("is_collection", true)).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_order_list);
        // The adapter is filled after the reply arrives, so the count is polled rather than read
        // straight after setup.
        JobTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View row = AppraisalDetailJobsTest.row(list, 0);
        assertEquals("李四", text(row, R.id.tv_user_name));
        assertEquals("铜鎏金佛像", text(row, R.id.tv_user_content));

        // collect 20001 as well, then pull down
        ((List<Object>) AppraisalDetailJobsTest.record("orders", "or_id", "20001").get("collectors")).add("1001");
        // The map returned by record is the backend's live row, so adding user id 1001 to its
        // collectors changes what the next request returns; a TOP refresh reloads the list and the
        // count goes from 1 to 2.
        screen.onRefresh(SwipyRefreshLayoutDirection.TOP);
        JobTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);

        // logged out: the stand-in's refusal is shown
        UserInfoUtils.logOut(RuntimeEnvironment.getApplication());
        // A new screen is built after logout, and its request is refused; the refusal arrives
        // later as a toast, hence the wait.
        Robolectric.buildActivity(CollectionActivity.class, new Intent().putExtra("is_collection", true)).setup();
        JobTestSupport.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myCommentsOpenTheOrderAndDeleteWithConfirm() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_comment_list);
        JobTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View row = AppraisalDetailJobsTest.row(list, 0);
        assertEquals("可惜了", text(row, R.id.tv_comment_content));
        // A row tap starts OrderDetailActivity with the comment's order id in the order_id extra.
        row.performClick();
        Intent open = JobTestSupport.nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("20005", open.getStringExtra("order_id"));

        // The delete icon only opens a confirm dialog; nothing is removed until its positive
        // button is pressed.
        row.findViewById(R.id.img_delete).performClick();
        assertEquals("确定删除吗？删除后不可恢复！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the only comment empties the list, so the empty-state layout becomes visible.
        // Its tip text, the success toast and the missing store record are checked below.
        JobTestSupport.waitUntil(() -> screen.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", text(screen.getWindow().getDecorView(), R.id.tv_no_data_tip));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppraisalDetailJobsTest.recordOrNull("comments", "c_id", "30002"));

        // the spinner stops on an empty first page, an error reply and a network error
        pull(screen);
        // The three pulls cover three reply paths: the empty first page left after the delete, an
        // error body whose message is toasted, and a connection failure toasted as
        // request_timeout.
        try {
            TestBackend.answerEveryRequestWith("{\"error\":true,\"message\":\"评论加载失败\"}");
            pull(screen);
            assertEquals("评论加载失败", ShadowToast.getTextOfLatestToast());
            // Nothing is expected to listen on port 1 of loopback, so the request fails fast
            // instead of waiting for a server.
            NetConstant.BASE_URL = "http://127.0.0.1:1/";
            pull(screen);
            assertEquals(screen.getString(R.string.request_timeout), ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs even when an assertion fails, so later tests talk to the backend again.
            TestBackend.start();
        }
    }

    @Test
    public void galleryFromDetailTitlesPagesAndSavesIntoAlbum() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000002");
        OrderDetailActivity detail = AppraisalDetailJobsTest.openById("20001");
        // Taps the second image, index 1, in the detail's image list; the index must travel to the
        // gallery in the home_banner_img_index extra.
        AppraisalDetailJobsTest.row((RecyclerView) detail.findViewById(R.id.rv_images), 1).findViewById(R.id.sdv_image).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("home_banner_img_index", -1));

        // The gallery is built from the very intent the detail started, so it receives the same
        // extras.
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, open).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.vp_photos);
        assertEquals(1, pager.getCurrentItem());
        List<String> titles = new ArrayList<>();
        View current = null;
        // ViewPager keeps only the current page and its neighbours as children, and their order
        // need not match their positions. With 3 images and current item 1, all three pages are
        // attached, so titles are collected and the current page is found by its "2/3" title.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            titles.add(text(page, R.id.tv_title));
            if ("2/3".equals(text(page, R.id.tv_title))) current = page;
        }
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("1/3", "2/3", "3/3")));

        current.findViewById(R.id.iv_download).performClick();
        // hidden for the capture only: the page can save again
        assertEquals(View.VISIBLE, current.findViewById(R.id.iv_download).getVisibility());
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // The shadow content resolver records each insert; one into the external images URI shows
        // that the save reached the media store.
        assertTrue(shadowOf(gallery.getContentResolver()).getInsertStatements().stream()
                .anyMatch(s -> s.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())));
        current.findViewById(R.id.tv_back).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void oldMainShowsOnlyKnownResultsAndEndsItsWaitOnBadReplies() throws Exception {
        TestBackend.reset();
        // only 20008, the newest and first row, has a result yet
        for (Map<String, Object> o : TestBackend.store().table("orders")) {
            if (!"20008".equals(o.get("or_id"))) o.put("identify_result", null);
        }
        MainActivity feed = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.rv_order_list);
        JobTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 6);
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is bound to row 0, which has a result, and then to row 1, which has none. A
        // null drawable afterwards proves that binding clears the result image and does not keep
        // the one from the previous row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals(null, ((ImageView) row.itemView.findViewById(R.id.iv_result)).getDrawable());

        // an error reply or one that doesn't parse ends the loading dialog
        for (String reply : new String[]{"{\"error\":true,\"message\":\"服务器繁忙\"}", "not json"}) {
            try {
                TestBackend.answerEveryRequestWith(reply);
                Robolectric.buildActivity(MainActivity.class).setup();
                // Taken straight after setup, the latest dialog is the screen's loading dialog;
                // the wait fails to end if a bad reply leaves it showing.
                Dialog loading = ShadowDialog.getLatestDialog();
                JobTestSupport.waitUntil(() -> !loading.isShowing());
            } finally {
                TestBackend.start();
            }
        }
    }

    @Test
    public void unstartedScreensWorkWithTheirExtras() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        MainActivity feed = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.rv_order_list);
        // one request asks for all the missing permissions: the system drops a second one
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(feed).getLastRequestedPermission().requestedPermissions));
        // Calling the storage request directly records a separate request with both read and write
        // storage permissions.
        MPermissionUtil.requestPermissionStorage(feed);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(feed).getLastRequestedPermission().requestedPermissions));
        // every public order of the stand-in
        JobTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 6);
        // The right-hand title button reads my_identity and leads to UserIdentifyActivity.
        assertEquals(feed.getString(R.string.my_identity), text(feed.getWindow().getDecorView(), R.id.tv_right));
        feed.findViewById(R.id.tv_right).performClick();
        // past the permission requests
        Intent identify = JobTestSupport.nextStarted();
        while (identify.getComponent() == null) identify = JobTestSupport.nextStarted();
        assertEquals(UserIdentifyActivity.class.getName(), identify.getComponent().getClassName());
        // The plain feed hides its back button.
        assertEquals(View.INVISIBLE, feed.findViewById(R.id.tv_back).getVisibility());

        // The same is_collection extra turns MainActivity into the collection view: it shows the
        // one collected order, shows back, hides the identify button, and back finishes it.
        MainActivity collected = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("is_collection", true)).setup().get();
        RecyclerView mine = (RecyclerView) collected.findViewById(R.id.rv_order_list);
        JobTestSupport.waitUntil(() -> mine.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, collected.findViewById(R.id.tv_back).getVisibility());
        assertEquals(View.INVISIBLE, collected.findViewById(R.id.iv_identify).getVisibility());
        collected.findViewById(R.id.tv_back).performClick();
        assertTrue(collected.isFinishing());

        // TestBackend.start() returns the server's base address, and the preview loads an image
        // file served from it.
        String url = TestBackend.start() + "files/o20001_1.png";
        long threads = imageThreads();
        ActivityController<ImageActivity> opened = Robolectric.buildActivity(ImageActivity.class,
                new Intent().putExtra("extra_image_url", url)).setup();
        ImageActivity image = opened.get();
        assertEquals("照片预览", text(image.getWindow().getDecorView(), R.id.tv_title));
        image.findViewById(R.id.tv_back).performClick();
        assertTrue(image.isFinishing());
        // its background thread ends with it
        opened.pause().stop().destroy();
        JobTestSupport.waitUntil(() -> imageThreads() == threads);
    }
}
