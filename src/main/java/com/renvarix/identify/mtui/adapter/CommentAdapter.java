/*
 * Shows the comments of one order in a RecyclerView, one row per comment with avatar, URL-decoded
 * user name, formatted time and text. The list is kept by reference from the constructor, so later
 * changes to it appear only after the owner notifies the adapter. getItemCount decides whether any
 * rows exist, and onBindViewHolder fills each row from the comment at its position.
 */
package com.renvarix.identify.mtui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.domain.OrderDetailResponse;
import com.renvarix.identify.utils.StringUtils;

import java.net.URLDecoder;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<OrderDetailResponse.DataBean.CommentsBean> mCommentsList;

    public CommentAdapter(Context context, List<OrderDetailResponse.DataBean.CommentsBean> commentsList) {
        this.mContext = context;
        this.mCommentsList = commentsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_comment_list, null);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemCount already returns 0 here, so this is a second guard against an empty list.
        if (mCommentsList == null || mCommentsList.size() == 0) {
            return;
        }
        OrderDetailResponse.DataBean.CommentsBean bean = mCommentsList.get(position);
        bindViewData((CommentHolder) holder, bean);
    }

    private void bindViewData(CommentHolder holder, OrderDetailResponse.DataBean.CommentsBean commentsBean) {
        holder.sdv_image.setImageURI(commentsBean.getC_head_img());
        // Stays null if decoding throws, for example on a null name or a malformed percent escape,
        // and that null is then passed to setText.
        String decodedName = null;
        try {
            // The user name arrives URL-encoded; both "a%20b" and "a+b" decode to "a b".
            decodedName = URLDecoder.decode(commentsBean.getC_user_name(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.commentName.setText(decodedName);
        holder.commentTime.setText(StringUtils.stampToDateM(commentsBean.getC_create_time()));
        holder.commentContent.setText(commentsBean.getContent());
    }

    @Override
    public int getItemCount() {
        if (mCommentsList == null || mCommentsList.size() == 0) {
            return 0;
        }
        // Empty or null content in the first comment hides the whole list, even when later
        // comments have text; three comments whose first content is "" give 0 rows.
        if (StringUtils.isNullOrEmpty(mCommentsList.get(0).getContent())) {
            return 0;
        }
        return mCommentsList != null ? mCommentsList.size() : 0;
    }

    private class CommentHolder extends RecyclerView.ViewHolder {

        private View viewSplit;
        private View container;
        private SimpleDraweeView sdv_image;
        private TextView commentName;
        private TextView commentTime;
        private TextView commentContent;

        public CommentHolder(View item) {
            super(item);
            container = item;
            sdv_image = (SimpleDraweeView) item.findViewById(R.id.sdv_comment_head);
            commentName = (TextView) item.findViewById(R.id.tv_comment_name);
            commentTime = (TextView) item.findViewById(R.id.tv_comment_time);
            commentContent = (TextView) item.findViewById(R.id.tv_comment_content);
        }
    }
}
