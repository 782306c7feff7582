/*
 * Shows the pictures chosen for a product, followed by an add cell while there is room, with at
 * most eight cells in total. Each entry is loaded through Fresco with auto-rotation, as a web URI
 * when it starts with http and otherwise as a local file path. One shared listener, passed to the
 * constructor, handles both the delete buttons and the add cell, and each view carries its
 * position as a tag. A separate listener, set with setOnNormalItemClickListener, handles taps on
 * picture cells.
 */
package com.renvarix.identify.mtui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.renvarix.identify.R;

import java.io.File;
import java.util.ArrayList;

public class SubmitProductPictureAdapter extends RecyclerView.Adapter<SubmitProductPictureAdapter.Holder> {
    private Context mContext;
    private View.OnClickListener mListener;
    private ArrayList<String> mPictureList;
    private String[] mViewStrings;
    private View.OnClickListener mNormalItemOnClickListener;
    public SubmitProductPictureAdapter( Context context, ArrayList<String> pictureList,  View.OnClickListener listener) {
        this.mContext = context;
        this.mPictureList = pictureList;
        this.mListener = listener;
    }

    /**
     * Replaces the list reference and rebinds all cells, so the cell count and the add cell follow
     * the new size.
     */
    public void setPictureList(ArrayList<String> list) {
        this.mPictureList = list;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(View.inflate(parent.getContext(), R.layout.item_submit_product_picture, null));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Positions inside the list are picture cells; the one position past the end, or the only
        // position when the list is null, is the add cell.
        if (mPictureList != null && position < mPictureList.size()) {
            String pictureUrl = mPictureList.get(position);
            Uri uri;
            // Any string starting with http, including https, is parsed as a URI; anything else is
            // read as a file path.
            if(pictureUrl.startsWith("http")) {
                uri = Uri.parse(pictureUrl);
            } else {
                uri = Uri.fromFile(new File(pictureUrl));
            }
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setAutoRotateEnabled(true)
                    .build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                    .build();
            holder.pictureView.setController(controller);
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setImageResource(R.drawable.icon_close);
            holder.descView.setVisibility(View.GONE);
            // The tag lets the shared listener tell which picture's delete button was pressed.
            holder.delete.setTag(position);
            holder.delete.setOnClickListener(mListener);
            holder.container.setTag(position);
            // Without a normal item listener, a recycled holder that was once the add cell drops
            // mListener from its container.
            if(mNormalItemOnClickListener != null) {
                holder.container.setOnClickListener(mNormalItemOnClickListener);
            } else {
                holder.container.setOnClickListener(null);
            }
        } else {
            // The add cell hides the delete button and shows the prompt text, and only the
            // container carries this position and the shared listener.
            holder.pictureView.setImageResource(R.drawable.icon_add);
            holder.delete.setVisibility(View.GONE);
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText("添加商品图片");
            holder.container.setTag(position);
            holder.container.setOnClickListener(mListener);
        }
    }
    @Override
    public int getItemCount() {
        // For example, 3 pictures give 4 cells with the add cell last, 7 give 8, and 8 or more
        // give 8 with no add cell, showing only the first eight pictures; a null list gives the
        // add cell alone.
        int itemCount = 1;
        if (mPictureList != null) {
            itemCount = Math.min(mPictureList.size()+1, 8);
        }
        return itemCount;
    }

    public class Holder extends RecyclerView.ViewHolder {
        private View container;
        private SimpleDraweeView pictureView;
        private ImageView delete;
        private TextView descView;
        public Holder(View item) {
            super(item);
            container =  item;
            pictureView = (SimpleDraweeView) item.findViewById(R.id.sdv_picture);
            delete = (ImageView) item.findViewById(R.id.iv_delete);
            descView = (TextView) item.findViewById(R.id.tv_desc);
        }
    }

    /**
     * Takes effect at the next bind of each picture cell, since the listener is attached in
     * onBindViewHolder.
     */
    public void setOnNormalItemClickListener(View.OnClickListener listener) {
        this.mNormalItemOnClickListener = listener;
    }
}
