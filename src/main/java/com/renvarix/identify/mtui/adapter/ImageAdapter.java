/*
 * Shows an order's images as thumbnails; tapping one opens a gallery of all of them, starting at
 * the tapped image. Only mImageList drives the rows. setImageList swaps that list without
 * notifying the RecyclerView, so the caller must refresh the view. The tap path needs a context
 * that is an OrderDetailActivity, because it starts the gallery through that activity's jump.
 */
package com.renvarix.identify.mtui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.domain.OrderListResponse;
import com.renvarix.identify.domain.UserOrderDetailResponse;
import com.renvarix.identify.mtui.activity.OrderDetailActivity;
import com.renvarix.identify.mtui.activity.PhotoGalleryActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<OrderListResponse.DataBean.ImagesBean> mImageList;
    private List<UserOrderDetailResponse.DataBean.ImagesBean> mUserImageList;

    public ImageAdapter(Context context, List<OrderListResponse.DataBean.ImagesBean> imageList) {
        this.mContext = context;
        this.mImageList = imageList;
    }

    /**
     * Leaves the context and the list null, so there are no rows until setImageList supplies a
     * list, and taps do nothing while mContext is null.
     */
    public ImageAdapter(){

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_image_list, null);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mImageList == null || mImageList.size() == 0) {
            return;
        }
        if (holder instanceof ImageHolder) {
            final SimpleDraweeView image = ((ImageHolder) holder).sdv_image;
            image.setImageURI(mImageList.get(position).getImage_url());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext != null) {
                        // Collects every image URL in list order so the gallery can page through
                        // all of them.
                        ArrayList<String> urls = new ArrayList<>();
                        for (int i = 0; i < mImageList.size(); i++) {
                            urls.add(mImageList.get(i).getImage_url());
                        }
                        Intent intent = new Intent(mContext, PhotoGalleryActivity.class);
                        intent.putExtra("home_banner_img_urls", urls);
                        // This is the position at bind time; tapping the third thumbnail opens the
                        // gallery at index 2.
                        intent.putExtra("home_banner_img_index", position);
                        ((OrderDetailActivity) mContext).jump(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mImageList == null ? 0 : mImageList.size();
    }

    /**
     * Keeps the caller's list by reference and does not call notifyDataSetChanged.
     */
    public void setImageList(List<OrderListResponse.DataBean.ImagesBean> imageList) {
        this.mImageList = imageList;
    }

    public void setUserImageList(List<UserOrderDetailResponse.DataBean.ImagesBean> userImageList) {
        this.mUserImageList = userImageList;
    }

    private class ImageHolder extends RecyclerView.ViewHolder {

        private View viewSplit;
        private View container;
        private SimpleDraweeView sdv_image;

        public ImageHolder(View item) {
            super(item);
            container = item;
            sdv_image = (SimpleDraweeView) item.findViewById(R.id.sdv_image);
        }
    }
}
