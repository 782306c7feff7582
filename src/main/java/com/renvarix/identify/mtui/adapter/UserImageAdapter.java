/*
 * Lists the images attached to a user order, binding each ImagesBean's image_url into a
 * SimpleDraweeView inflated from item_image_list. The list is assigned through setUserImageList,
 * which stores the reference without notifying, so data set after the first layout appears only
 * when the adapter is next notified. Each entry's URL is passed straight to the view with no
 * fallback for an empty value.
 */
package com.renvarix.identify.mtui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.domain.UserOrderDetailResponse;

import java.util.List;

public class UserImageAdapter extends RecyclerView.Adapter {
    private List<UserOrderDetailResponse.DataBean.ImagesBean> mUserImageList;

    private class ImageHolder extends RecyclerView.ViewHolder {

        private View container;
        private View viewSplit;
        private SimpleDraweeView sdv_image;

        public ImageHolder(View itemView) {

            super(itemView);
            container = itemView;
            sdv_image = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View item = View.inflate(parent.getContext(), R.layout.item_image_list, null);
        return new ImageHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null or empty list binds nothing, leaving a reused holder's previous image in place.
        if (mUserImageList == null || mUserImageList.size() == 0) return;
        if (holder instanceof ImageHolder) {
            SimpleDraweeView sdv_image = ((ImageHolder) holder).sdv_image;
            UserOrderDetailResponse.DataBean.ImagesBean imagesBean = mUserImageList.get(position);
            sdv_image.setImageURI(imagesBean.getImage_url());
        }
    }

    @Override
    public int getItemCount() {

        return null == mUserImageList ? 0 : mUserImageList.size();
    }

    public void setUserImageList(List<UserOrderDetailResponse.DataBean.ImagesBean> userImageList) {

        mUserImageList = userImageList;
    }
}
