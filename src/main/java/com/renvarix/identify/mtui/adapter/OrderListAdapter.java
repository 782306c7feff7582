/*
 * Shows a flat list of identification orders in a RecyclerView and opens an order's detail screen
 * when its row is tapped. The caller fills the list with setOrderList or addData, and each of
 * these redraws every row. onBindViewHolder hands each OrderHolder to bindOrderListView, which
 * fills in the avatar, decoded user name, date, request text, type labels, hit count and result
 * badge, and attaches a horizontal image strip. The Context given to the constructor is used both
 * for resources and for navigation, so it must be a BaseActivity.
 */
package com.renvarix.identify.mtui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.EventEnum;
import com.renvarix.identify.domain.OrderListResponse;
import com.renvarix.identify.mtui.activity.BaseActivity;
import com.renvarix.identify.mtui.activity.OrderDetailActivity;
import com.renvarix.identify.mtui.widget.CommentRecyclerView;
import com.renvarix.identify.utils.DataTypeUtils;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UmengUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty rather than null, so addData works before any setOrderList. setOrderList
     * replaces this reference with the caller's own list, and later addData calls append into that
     * same list object.
     */
    private List<OrderListResponse.DataBean> mOrderList = new ArrayList<>();
    private Context mContext;

    public OrderListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends the orders and redraws every row. data must be non-null, because addAll is called on
     * it directly.
     */
    public void addData(List<OrderListResponse.DataBean> data) {
        mOrderList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns order for every position, so the order case is the one reached
        // here.
        switch (viewType) {
            case Types.order:
                return new OrderHolder(View.inflate(parent.getContext(), R.layout.item_order_list, null));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Also guards binds that arrive while the list is empty.
        if (mOrderList == null || mOrderList.size() == 0)
            return;
        if (holder instanceof OrderHolder) {
            bindOrderListView((OrderHolder) holder, position);
        }
    }

    private void bindOrderListView(OrderHolder holder, int position) {
        final OrderListResponse.DataBean order = mOrderList.get(position);
        if (order != null) {
            // A new image adapter is built on every bind, so a recycled row never shows the
            // previous order's pictures.
            OrderImageAdapter adapter = new OrderImageAdapter();
            adapter.setImageList(order.getImages());
            // One span laid out horizontally gives a single row of thumbnails that scrolls
            // sideways.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rvImages.setLayoutManager(layoutManager);

            holder.sdvHead.setImageURI(order.getUser().getU_head_img());

            // The name is URL-encoded; if decoding fails or yields an empty string, the name is
            // cleared, so a recycled row does not keep the previous order's name.
            String urlName = null;
            try {
                urlName = URLDecoder.decode(order.getUser().getU_name(), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!StringUtils.isNullOrEmpty(urlName)) {
                holder.name.setText(urlName);
            } else {
                holder.name.setText("");
            }
            holder.date.setText(StringUtils.stampToDateM(order.getO_create_time()));
            holder.tvRequire.setText(order.getUser_comment());
            String type = DataTypeUtils.getOrderTypeString(order.getOrdertype());
            holder.tvOrderType.setText(type);
            holder.tvIdentifyType.setText(order.getIdentifytype());
            holder.rvImages.setAdapter(adapter);

            // The hit count arrives as a string and is parsed directly, so it must be numeric. A
            // count of 100 or more shows the red heat icon: "150" shows red and "99" shows yellow.
            int hit = Integer.parseInt(order.getOr_hits());
            if (hit >= 100) {
                holder.ivHit.setImageResource(R.drawable.home_heat_red);
            } else {
                holder.ivHit.setImageResource(R.drawable.home_heat_yellow);
            }
            holder.tvHit.setText(hit + "");
            showIdentifyResult(order.getIdentify_result(), holder.ivResult);

            // The listener is replaced on every bind and captures this row's order, so a tap opens
            // the order currently shown.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole order is passed under order_data. The cast below needs mContext to
                    // be a BaseActivity, and the click event is logged after navigation starts.
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("order_data", order);
                    ((BaseActivity) mContext).jump(intent);
                    UmengUtils.onEvent(mContext, EventEnum.ORDERDETAILS_CLICK);
                }
            });
        }
    }

    /**
     * Only these four result strings set an image; any other value, null included, clears the
     * recycled row's image.
     */
    private void showIdentifyResult(String resultType, ImageView imageView) {
        switch (String.valueOf(resultType)) {
            case "真品":
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.identify_mccoy));
                break;

            case "赝品":
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.identify_fake));
                break;

            case "存疑":
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.identify_impeach));
                break;

            case "撤销":
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.identify_repeal));
                break;

            default:
                imageView.setImageDrawable(null);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // The list is null only after setOrderList(null), and then no rows are shown.
        return mOrderList == null ? 0 : mOrderList.size();
    }

    public void setOrderList(List<OrderListResponse.DataBean> orderList) {
        mOrderList = orderList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is an order row, and this adapter produces no header.
        return Types.order;
    }

    private static class Types {
        private static final int header = 0;
        private static final int order = 1;
    }

    private class OrderHolder extends RecyclerView.ViewHolder {
        /**
         * The row's root view, which takes the click for the whole item.
         */
        private View container;
        private SimpleDraweeView sdvHead;
        private TextView name, date, tvRequire, tvHit;
        private TextView tvOrderType, tvIdentifyType;
        private ImageView ivResult;
        private CommentRecyclerView rvImages;
        private ImageView ivHit;


        public OrderHolder(View itemView) {
            super(itemView);
            this.container = itemView;
            sdvHead = itemView.findViewById(R.id.sdv_head);
            name = itemView.findViewById(R.id.tv_user_name);
            date = itemView.findViewById(R.id.tv_date);
            tvRequire = itemView.findViewById(R.id.tv_require);
            ivResult = itemView.findViewById(R.id.iv_result);
            rvImages = itemView.findViewById(R.id.rv_images);
            tvOrderType = itemView.findViewById(R.id.tv_order_type);
            tvIdentifyType = itemView.findViewById(R.id.tv_identify_type);
            tvHit = itemView.findViewById(R.id.tv_hit);
            ivHit = itemView.findViewById(R.id.iv_hits);
        }
    }
}
