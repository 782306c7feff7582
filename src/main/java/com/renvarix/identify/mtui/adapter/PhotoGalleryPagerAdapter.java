/*
 * Pages through a list of image URLs full screen. Each page has zooming, a position counter, a
 * back button that closes the gallery and a download button. instantiateItem builds and adds one
 * page per position and returns the page's root view, which isViewFromObject and destroyItem then
 * use as that page's key. A download draws the photo view into a bitmap, stamps text onto the
 * bitmap and saves it to the album.
 */
package com.renvarix.identify.mtui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.renvarix.identify.R;
import com.renvarix.identify.mtui.activity.PhotoGalleryActivity;
import com.renvarix.identify.mtui.widget.ZoomView.DoubleTapGestureListener;
import com.renvarix.identify.mtui.widget.ZoomView.ZoomableDraweeView;
import com.renvarix.identify.utils.BitmapUtils;
import com.renvarix.identify.utils.StringUtils;

import java.util.List;

public class PhotoGalleryPagerAdapter extends PagerAdapter {

    private List<String> mOrderImages;
    /**
     * Overwritten by every instantiateItem call, so it refers to the title of the most recently
     * built page, which may not be the page on screen.
     */
    private TextView mNumCurrentPic;
    private PhotoGalleryActivity mActivity;

    public PhotoGalleryPagerAdapter(List<String> orderImages, Activity activity) {
        mOrderImages = orderImages;
        // The cast requires the caller to be a PhotoGalleryActivity.
        mActivity = (PhotoGalleryActivity) activity;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.photo_gallery_item, null);
        TextView tvBack = view.findViewById(R.id.tv_back);
        mNumCurrentPic = view.findViewById(R.id.tv_title);
        ImageView ivDownload = view.findViewById(R.id.iv_download);
        // The counter is one-based: position 0 of 5 images reads 1/5.
        mNumCurrentPic.setText(StringUtils.getString(position + 1, "/", mOrderImages.size()));
        ZoomableDraweeView photoView = view.findViewById(R.id.sdv_photo);
        Uri imageUri = Uri.parse(mOrderImages.get(position));

        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder().setUri(imageUri);
        photoView.setController(controller.build());
        // Double taps on the photo go to the zoom gesture listener.
        photoView.setTapListener(new DoubleTapGestureListener(photoView));

        // The download icon is hidden before capture so that it is not drawn into the saved
        // bitmap; saveBitmapFromView shows it again.
        ivDownload.setOnClickListener(v -> {
            ivDownload.setVisibility(View.GONE);
            saveBitmapFromView(photoView, ivDownload);
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null image list shows no pages.
        return mOrderImages == null ? 0 : mOrderImages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public void saveBitmapFromView(View v, ImageView downloadIcon) {
        int w = v.getWidth();
        int h = v.getHeight();

        // The bitmap takes the view's current size. A view with zero width or height makes
        // createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // Draw the view onto the bitmap
        v.layout(0, 0, w, h);
        // The layout call above pins the view at the origin at its own size, so the drawing fills
        // the bitmap from its top-left corner.
        v.draw(c);

        Matrix matrix = new Matrix();
        // A scale of 1 makes bmp2 a copy of the capture at the same size.
        matrix.postScale(1f, 1f);
        Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        // Stamps a fixed watermark text in white onto the copy through BitmapUtils.
        bmp2 = BitmapUtils.drawTextToRightTop(mActivity, bmp2, "古玩鉴宝app", 11, Color.WHITE, 20, 5);
        // The file name is the current time in milliseconds plus .JPEG, so saves made in different
        // milliseconds get different names.
        BitmapUtils.saveBitmap2Album(mActivity, bmp2, System.currentTimeMillis() + ".JPEG");
        // Shows the icon that the click handler hid. The capture and save run on the click's
        // thread before this line.
        downloadIcon.setVisibility(View.VISIBLE);
    }
}
