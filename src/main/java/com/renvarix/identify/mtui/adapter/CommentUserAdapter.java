/*
 * Lists comments, each with its order's head image, time and text, plus a delete icon and a tap
 * that opens the order. The adapter owns its list: setCommentList replaces the contents and
 * addCommentList appends a page. Deleting runs a confirm dialog, then a loading dialog, an xUtils
 * POST, and a conversion of the reply into a BooleanResponse. On success it shows the server
 * message and calls the OnItemDeleteListener, leaving the list reload to that listener. The
 * loading dialog sits in a field that the request callbacks share.
 */
package com.renvarix.identify.mtui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.BooleanResponse;
import com.renvarix.identify.domain.CommentsUserResponse;
import com.renvarix.identify.mtui.activity.OrderDetailActivity;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.ActivityUtils;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.x;

public class CommentUserAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private OnItemDeleteListener mDeleteListener;
    private List<CommentsUserResponse.DataBean> mCommentsList;
    /**
     * Holds the loading dialog of the most recent delete request; each callback that ends a
     * request dismisses it if it is set.
     */
    private LoadingDialog mProgressDialog;

    public CommentUserAdapter(Context context) {
        this.mContext = context;
        mCommentsList = new ArrayList<>();
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen; a null argument throws from addAll.
     */
    public void setCommentList(List<CommentsUserResponse.DataBean> commentsList) {
        mCommentsList.clear();
        mCommentsList.addAll(commentsList);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, so 20 rows plus a page of 10 gives 30, then redraws every
     * row.
     */
    public void addCommentList(List<CommentsUserResponse.DataBean> commentsList) {
        mCommentsList.addAll(commentsList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_comment_user, null);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mCommentsList == null || mCommentsList.size() == 0) {
            return;
        }
        CommentsUserResponse.DataBean bean = mCommentsList.get(position);
        bindViewData((CommentHolder) holder, bean);
    }

    private void bindViewData(CommentHolder holder, CommentsUserResponse.DataBean commentsBean) {
        // The head image comes from the comment's order, so getOrder must not return null here.
        holder.sdv_image.setImageURI(commentsBean.getOrder().getPic_head_url());
        holder.commentTime.setText(StringUtils.stampToDateM(commentsBean.getC_create_time()));
        holder.commentContent.setText(commentsBean.getContent());
        // The listeners are set again on every bind, so a recycled row always acts on the comment
        // it currently shows.
        holder.ivDelete.setOnClickListener((v) -> {
            DialogUtils.showConfirmDialog(mContext, "提示", "确定删除吗？删除后不可恢复！", (dialog, which) -> {
                // Runs only after the user confirms; the request carries the comment's id, and its
                // reply goes to a fresh CommentDeleteListener.
                mProgressDialog = DialogUtils.showLoadingDialog(mContext, "正在删除...");
                x.http().request(HttpMethod.POST, NetConstant.getDeleteCommentParams(mContext, commentsBean.getC_id()), new CommentDeleteListener());
            });
        });
        holder.container.setOnClickListener((v) -> {
            // Opens the commented order by its id under the "order_id" extra.
            Intent intent = new Intent(mContext, OrderDetailActivity.class);
            intent.putExtra("order_id", commentsBean.getOrder_id());
            ActivityUtils.jump(mContext, intent);
        });
    }

    @Override
    public int getItemCount() {
        if (mCommentsList == null || mCommentsList.size() == 0) {
            return 0;
        }
        return mCommentsList != null ? mCommentsList.size() : 0;
    }

    public void setDeleteListener(OnItemDeleteListener deleteListener) {
        mDeleteListener = deleteListener;
    }

    private class CommentHolder extends RecyclerView.ViewHolder {

        private View container;
        private SimpleDraweeView sdv_image;
        private TextView commentTime;
        private TextView commentContent;
        private ImageView ivDelete;

        public CommentHolder(View item) {
            super(item);
            container = item;
            sdv_image = (SimpleDraweeView) item.findViewById(R.id.sdv_order_head);
            commentTime = (TextView) item.findViewById(R.id.tv_comment_time);
            commentContent = (TextView) item.findViewById(R.id.tv_comment_content);
            ivDelete = (ImageView) item.findViewById(R.id.img_delete);
        }
    }

    private class CommentDeleteListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<BooleanResponse> {

        @Override
        public void onSuccess(String result) {
            // Hands the raw reply to StringToBeanTask to build a BooleanResponse; the outcome
            // comes back through onConvertSuccess or onConvertFailed on this same object.
            StringToBeanTask<BooleanResponse> convertTask = new StringToBeanTask<>(BooleanResponse.class, this);
            convertTask.execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mProgressDialog != null) mProgressDialog.dismiss();
            Log.i("tag", ex.toString());
        }

        @Override
        public void onConvertSuccess(BooleanResponse response) {
            if (mProgressDialog != null) mProgressDialog.dismiss();
            DialogUtils.showLongPromptToast(mContext, response.getMessage());
            // setDeleteListener must have been called before a delete completes. The adapter does
            // not remove the row itself.
            mDeleteListener.onItemDelete();
        }

        @Override
        public void onConvertFailed() {
            // A reply that cannot be converted only closes the loading dialog and shows no
            // message.
            if (mProgressDialog != null) mProgressDialog.dismiss();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    public interface OnItemDeleteListener {
        void onItemDelete();
    }
}
