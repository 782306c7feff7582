/*
 * Shows a list of image URLs, one SimpleDraweeView per item inflated from item_resell_image_list.
 * A null or empty string falls back to the default user icon resource. setImageList only stores
 * the reference without notifying the adapter, so a list set after the first layout appears once
 * the adapter is next notified.
 */
package com.renvarix.identify.mtui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UriUtils;

import java.util.List;

public class ResellImageAdapter extends RecyclerView.Adapter {
    private List<String> mImageList;
    private Context mContext;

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

    /**
     * The context is used only to build the fallback icon URI; the no-argument constructor leaves
     * it null.
     */
    public ResellImageAdapter(Context context) {
        mContext = context;
    }

    public ResellImageAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View item = View.inflate(parent.getContext(), R.layout.item_resell_image_list, null);
        return new ImageHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null or empty list binds nothing.
        if (mImageList == null || mImageList.size() == 0) return;
        if (holder instanceof ImageHolder) {
            SimpleDraweeView sdv_image = ((ImageHolder) holder).sdv_image;
            String icon = mImageList.get(position);
            // Empty entries show the default user icon instead of an image URL.
            if (StringUtils.isNullOrEmpty(icon)) {
                sdv_image.setImageURI(UriUtils.getResourceUri(mContext, R.drawable.user_icondefault));
            } else {
                sdv_image.setImageURI(icon);
            }
        }
    }
    @Override
    public int getItemCount() {

        return null == mImageList ? 0 : mImageList.size();
    }

    public void setImageList(List<String> imageList) {

        mImageList = imageList;
    }

}
