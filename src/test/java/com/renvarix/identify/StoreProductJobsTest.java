/*
 * Tests publishing a product from the store screen with pictures. picture() writes JPEG files into
 * the public Pictures folder. pick() clicks the image grid's last cell and feeds a picker result
 * back to the screen. NATIVE graphics mode makes Bitmap.compress write real JPEG bytes, so file
 * sizes are meaningful. The flow is: three pictures are refused, a fourth is added, the fields are
 * filled, the mobile-network question is answered, and then the new product row and the one
 * compressed file are checked.
 */
package com.renvarix.identify;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.renvarix.identify.mtui.activity.MyStoreActivity;
import com.renvarix.identify.mtui.activity.SubmitSellOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a product from 我的店铺: at least 4 pictures, compressed by Luban, uploaded to the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreProductJobsTest {

    /** A picture in the device's pictures folder; noisy pictures are large enough for Luban to compress. */
    private static String picture(String name, int width, int height, boolean noisy) throws Exception {
        // Random is seeded with 1 so the noise is the same on every run. ORing with 0xff000000
        // makes each pixel opaque. Noise resists JPEG compression, so the 1000x1000 noisy file is
        // large, while flat 120x120 files stay small.
        int[] pixels = new int[width * height];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) pixels[i] = noisy ? random.nextInt() | 0xff000000 : Color.rgb(200, 120, 40);
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        // The Pictures folder may not exist yet in Robolectric's file system.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Taps the grid's add cell and hands the picker's answer back. */
    private static void pick(SubmitSellOrderActivity sell, String... paths) {
        RecyclerView grid = (RecyclerView) sell.findViewById(R.id.rv_product_images);
        // A standalone holder of view type 0 is bound to the grid's last position, which is the
        // cell whose click starts the picker. With three pictures and one further cell, for
        // example, the count is 4 and the position is 3.
        RecyclerView.ViewHolder cell = grid.getAdapter().createViewHolder(grid, 0);
        int addCell = grid.getAdapter().getItemCount() - 1;
        grid.getAdapter().bindViewHolder(cell, addCell);
        cell.itemView.performClick();
        // The started request's intent is reused so that receiveResult matches its request code.
        Intent picker = shadowOf(sell).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        for (String p : paths) picked.add(p);
        // The picked paths go back as a "select_result" string list with RESULT_OK.
        shadowOf(sell).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
    }

    @Test
    public void fewerThanFourPicturesRefusedThenCompressedUploadCreatesProduct() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000003");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyStoreActivity store = Robolectric.buildActivity(MyStoreActivity.class).setup().get();
        store.findViewById(R.id.tv_product_publish).performClick();
        Intent start = JobTestSupport.nextStarted();
        SubmitSellOrderActivity sell = Robolectric.buildActivity(SubmitSellOrderActivity.class, start).setup().get();

        String big = picture("vase_big.jpg", 1000, 1000, true);
        // Only three pictures are picked, so submit toasts picture_min_num synchronously and
        // uploads nothing.
        pick(sell, big, picture("vase_two.jpg", 120, 120, false), picture("vase_three.jpg", 120, 120, false));
        sell.findViewById(R.id.tv_submit).performClick();
        assertEquals(sell.getString(R.string.picture_min_num), ShadowToast.getTextOfLatestToast());

        // The second pick adds to the three already held, which is why four images are expected on
        // the product.
        pick(sell, picture("vase_four.jpg", 120, 120, false));
        ((EditText) sell.findViewById(R.id.et_product_type)).setText("瓷器");
        ((EditText) sell.findViewById(R.id.et_product_name)).setText("青花梅瓶");
        ((EditText) sell.findViewById(R.id.et_product_price)).setText("1500");
        List<Map<String, Object>> products = TestBackend.store().table("products");
        // products is the store's list, and the new row is expected at index before.
        int before = products.size();
        sell.findViewById(R.id.tv_submit).performClick();

        // a mobile network (Robolectric's default) asks before uploading
        JobTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The positive label is searched for on both buttons rather than assumed to be on one of
        // them, and only the matching button is clicked.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            if (sell.getString(R.string.positive).equals(ask.getButton(which).getText().toString())) ask.getButton(which).performClick();
        }
        JobTestSupport.waitUntil(() -> products.size() == before + 1 && sell.isFinishing());
        Map<String, Object> product = products.get(before);
        assertEquals("青花梅瓶", product.get("pro_name"));
        // The new row belongs to the logged-in user 1003 and holds all four images. Its head image
        // points into the backend's files path.
        assertEquals("1003", product.get("pro_user_id"));
        assertEquals(4, ((List<?>) product.get("images")).size());
        assertTrue(String.valueOf(product.get("pro_head_img")).contains("/files/"));

        // the big picture went up compressed, the small ones as they were
        File[] compressed = new File(Environment.getExternalStorageDirectory(), "art_compressedimgs")
                .listFiles((dir, name) -> name.endsWith("_0.jpg"));
        assertEquals(1, compressed.length);
        assertTrue(compressed[0].length() < new File(big).length());
    }
}
