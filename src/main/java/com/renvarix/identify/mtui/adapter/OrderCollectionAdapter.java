/*
 * Lists collected orders with the head image, decoded user name and user comment. Tapping a row
 * opens the order detail with the whole order object and records a click event. addData appends to
 * the current list. setOrderList instead adopts the caller's list by reference, so any later
 * addData appends into the caller's list. Both methods redraw every row.
 */
package com.renvarix.identify.mtui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.EventEnum;
import com.renvarix.identify.domain.OrderListResponse;
import com.renvarix.identify.mtui.activity.BaseActivity;
import com.renvarix.identify.mtui.activity.OrderDetailActivity;
import com.renvarix.identify.utils.UmengUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class OrderCollectionAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Starts empty so addData can append before any setOrderList call.
     */
    private List<OrderListResponse.DataBean> mOrderList = new ArrayList<>();

    public OrderCollectionAdapter(Context context) {
        this.mContext = context;
    }

    public void addData(List<OrderListResponse.DataBean> orderList) {
        mOrderList.addAll(orderList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_order_collection, null);
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mOrderList == null || mOrderList.size() == 0) {
            return;
        }
        if (holder instanceof OrderHolder) {
            bindOrderListView((OrderHolder) holder, position);
        }
    }

    private void bindOrderListView(OrderHolder holder, final int position) {
        final OrderListResponse.DataBean order = mOrderList.get(position);
        // A null entry binds nothing, so its row keeps whatever a recycled holder showed before.
        if (order != null) {
            holder.sdvHead.setImageURI(order.getPic_head_url());
            try {
                // The user name is URL-encoded. A null user, a null name or a bad escape falls
                // into the catch, which shows "..." instead.
                holder.name.setText(URLDecoder.decode(order.getUser().getU_name(), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                holder.name.setText("...");
            }
            holder.content.setText(order.getUser_comment());
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    // The whole order object goes into the extra rather than just its id.
                    intent.putExtra("order_data", order);
                    ((BaseActivity) mContext).jump(intent);
                    // The detail screen is started through BaseActivity.jump, so mContext must be
                    // a BaseActivity. The event is logged only after that call returns.
                    UmengUtils.onEvent(mContext, EventEnum.ORDERDETAILS_CLICK);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mOrderList == null ? 0 : mOrderList.size();
    }

    public void setOrderList(List<OrderListResponse.DataBean> orderList) {
        // After this call the adapter and the caller share one list object.
        this.mOrderList = orderList;
        notifyDataSetChanged();
    }

    private class OrderHolder extends RecyclerView.ViewHolder {

        private View container;
        private SimpleDraweeView sdvHead;
        private TextView name;
        private TextView content;

        public OrderHolder(View item) {
            super(item);
            container = item;
            sdvHead = (SimpleDraweeView) item.findViewById(R.id.sdv_order_head);
            name = (TextView) item.findViewById(R.id.tv_user_name);
            content = (TextView) item.findViewById(R.id.tv_user_content);
        }
    }
}
