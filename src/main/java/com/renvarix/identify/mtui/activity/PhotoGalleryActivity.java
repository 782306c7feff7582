/*
 * Full-screen pager over a list of image URLs passed in the intent, opened at a given index.
 * initContent builds the adapter and sets the page from the fields that getIntentData fills, so it
 * depends on getIntentData running first. The other hooks are left empty.
 */
package com.renvarix.identify.mtui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.renvarix.identify.R;
import com.renvarix.identify.mtui.adapter.PhotoGalleryPagerAdapter;

import java.util.List;

public class PhotoGalleryActivity extends BaseActivity {

    private ViewPager mViewPager;
    private PhotoGalleryPagerAdapter mAdapter;
    private int mPhotoIndex;

    private List<String> mOrderImages;

    @Override
    protected void initTitle() {

    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        // Unchecked cast, so the extra has to be a Serializable list of strings, such as an
        // ArrayList. If the extra is missing, the value is null.
        mOrderImages = (List<String>) intent.getSerializableExtra("home_banner_img_urls");
        // With no index in the intent, the pager opens on the first page.
        mPhotoIndex = intent.getIntExtra("home_banner_img_index", 0);
    }


    @Override
    protected void initContent() {
        mViewPager = (ViewPager) findViewById(R.id.vp_photos);
        mAdapter = new PhotoGalleryPagerAdapter(mOrderImages, this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mPhotoIndex);
    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void initFooter() {

    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_photo_gallery;
    }
}
