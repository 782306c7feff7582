/*
 * Shows an order's images as plain thumbnails with no tap action, one row per entry of mImageList.
 * The list is kept by reference from the constructor or from setImageList, and neither of them
 * notifies the RecyclerView, so the caller must refresh after a change. The no-argument
 * constructor gives zero rows until setImageList supplies a list.
 */
package com.renvarix.identify.mtui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.domain.OrderListResponse;
import com.renvarix.identify.domain.UserOrderDetailResponse;

import java.util.List;

public class OrderImageAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<OrderListResponse.DataBean.ImagesBean> mImageList;

    private List<UserOrderDetailResponse.DataBean.ImagesBean> mUserImageList;

    public OrderImageAdapter(Context context, List<OrderListResponse.DataBean.ImagesBean> imageList) {
        this.mContext = context;
        this.mImageList = imageList;
    }
    public OrderImageAdapter(){

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_image_list, null);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemCount returns 0 for a null or empty list, so this only guards a bind that should
        // not happen.
        if (mImageList == null || mImageList.size() == 0) {
            return;
        }
        if (holder instanceof ImageHolder) {
            final SimpleDraweeView image = ((ImageHolder) holder).sdv_image;
            // Each row loads only the URL of the image at its own position.
            image.setImageURI(mImageList.get(position).getImage_url());
        }
    }

    @Override
    public int getItemCount() {
        return mImageList == null ? 0 : mImageList.size();
    }

    /**
     * Replaces the list reference without redrawing, so the caller must refresh after this call.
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
