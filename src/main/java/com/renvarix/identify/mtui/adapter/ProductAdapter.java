/*
 * Shows products as grid cards, each with a square picture, a name, a price and a hit count whose
 * heat icon depends on the count. Every picture is half the screen width less 20dp, worked out
 * once in the constructor. Tapping a card sends a logged-out user to the login screen with a
 * toast. Otherwise it opens the sell detail screen for that product id and logs an analytics
 * event. addData appends to the current list, while setOrderList stores the caller's list itself,
 * so a later addData writes into that caller's list.
 */
package com.renvarix.identify.mtui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.EventEnum;
import com.renvarix.identify.domain.ProductListResponse;
import com.renvarix.identify.mtui.activity.BaseActivity;
import com.renvarix.identify.mtui.activity.LoginActivity;
import com.renvarix.identify.mtui.activity.SellDetailActivity;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.SizeUtils;
import com.renvarix.identify.utils.UmengUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter {

    /**
     * Starts out empty. setOrderList can replace it with the caller's list or with null.
     */
    private List<ProductListResponse.DataBean> mOrderList = new ArrayList<>();

    /**
     * The click handler casts this context to BaseActivity, so the adapter must be built with such
     * an activity.
     */
    private Context mContext;

    /**
     * getItemViewType returns only the order type, so header is never produced.
     */
    private static class Types {
        private static final int header = 0;
        private static final int order = 1;
    }

    // 图片宽度（宽高相等）
    private int mPictureWidth;

    public ProductAdapter(Context context) {
        mContext = context;
        // For example, if 20dp is 60 px on a screen 1080 px wide, each picture is (1080 - 60) / 2
        // = 510 px wide and 510 px high.
        mPictureWidth = (int) ((SizeUtils.getScreenWidth(mContext) - SizeUtils.dp2Px(mContext.getResources(), 20.0F)) /
                2.0F);
    }

    public void addData(List<ProductListResponse.DataBean> orderList) {
        mOrderList.addAll(orderList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the order type creates a holder. Any other type returns null, but getItemViewType
        // never asks for one.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case Types.order:
                view = View.inflate(parent.getContext(), R.layout.item_product_list, null);
                holder = new OrderHolder(view);
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binding is skipped when the list is null or empty.
        if (mOrderList == null || mOrderList.size() == 0) {
            return;
        }
        if (holder instanceof OrderHolder) {
            bindOrderListView((OrderHolder) holder, position);
        }
    }

    private void bindOrderListView(OrderHolder holder, int position) {
        final ProductListResponse.DataBean bean = mOrderList.get(position);
        if (bean != null) {
            // Width and height are written on every bind so that recycled views stay square.
            holder.picture.getLayoutParams().width = mPictureWidth;
            holder.picture.getLayoutParams().height = mPictureWidth;
            holder.picture.setImageURI(Uri.parse(bean.getPro_head_img()));
            holder.productNameTitle.setText(bean.getPro_name_title());
            holder.productPrice.setText(bean.getPro_price());
            holder.hits.setText(bean.getPro_hits());
            // The hit count must be a decimal integer string, or parseInt throws. "99" shows the
            // yellow icon and "100" shows the red one.
            if (Integer.parseInt(bean.getPro_hits()) >= 100) {
                holder.hits_img.setImageResource(R.drawable.home_heat_red);
            } else {
                holder.hits_img.setImageResource(R.drawable.home_heat_yellow);
            }
            // The listener is set again on each bind and holds this position's bean, so a recycled
            // card opens the product it now shows.
            holder.container.setOnClickListener(v -> {
                // The login state is checked when the card is tapped, not when it is bound.
                if (!UserInfoUtils.checkUserLogin(mContext)) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                    DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
                } else {
                    Intent intent = new Intent(mContext, SellDetailActivity.class);
                    intent.putExtra("product_id", bean.getPro_id());

                    ((BaseActivity) mContext).jump(intent);
                    // The event is logged only for logged-in users, after the detail screen has
                    // been started.
                    UmengUtils.onEvent(mContext, EventEnum.ORDERDETAILS_CLICK);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mOrderList == null ? 0 : mOrderList.size();
    }

    /**
     * Stores the given list itself rather than a copy. A null list gives zero items, because
     * getItemCount and onBindViewHolder both check for it.
     */
    public void setOrderList(List<ProductListResponse.DataBean> orderList) {
        mOrderList = orderList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the single order layout.
        return Types.order;
    }

    /**
     * The views are looked up once when the row is inflated. container is the whole row and is the
     * view that takes clicks.
     */
    private class OrderHolder extends RecyclerView.ViewHolder {

        private View container;

        private SimpleDraweeView portrait;

        private SimpleDraweeView picture;

        private ImageView desc;

        private TextView name;
        private TextView productNameTitle;
        private TextView productPrice;
        private TextView hits;
        private ImageView hits_img;

        public OrderHolder(View itemView) {
            super(itemView);
            container = itemView;
            picture = (SimpleDraweeView) itemView.findViewById(R.id.sdv_picture);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            productNameTitle = (TextView) itemView.findViewById(R.id.tv_name_title);
            productPrice = (TextView) itemView.findViewById(R.id.tv_product_price);
            hits = (TextView) itemView.findViewById(R.id.tv_hits);
            hits_img = (ImageView) itemView.findViewById(R.id.iv_hits);
        }
    }
}
