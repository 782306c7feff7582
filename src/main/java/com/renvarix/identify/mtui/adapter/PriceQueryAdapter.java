/*
 * Shows price-query entries in a list view and opens the order detail screen when a row is tapped.
 * The entries live in one list that this adapter owns: setDataList replaces its contents,
 * addDataList appends to it and removeData deletes one entry, and each of them triggers a redraw.
 * getView reuses recycled rows through a holder stored in the row's tag and fills them according
 * to the type fixed in the constructor: type 0 shows the bid or contact sections, and type 1 shows
 * the payment time. The adapter is also the item click listener and turns the clicked id back into
 * an entry, so it must serve as both the adapter and the click listener of the same list.
 */
package com.renvarix.identify.mtui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.domain.PriceQueryData;
import com.renvarix.identify.mtui.activity.OrderDetailActivity;
import com.renvarix.identify.utils.ActivityUtils;
import com.renvarix.identify.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PriceQueryAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private List<PriceQueryData.DataBean> mList;
    private String mUrl;
    /**
     * Set only in the constructor. With any value other than 0 or 1, getView fills only the
     * picture and the order number.
     */
    private int mType;// 0 或 1，决定列表项的显示方式

    /**
     * Clears and refills the adapter's own list, so the caller's list is copied in and later
     * changes to it are not seen here.
     */
    public void setDataList(List<PriceQueryData.DataBean> datas) {
        mList.clear();
        mList.addAll(datas);
        notifyDataSetChanged();
    }

    public void addDataList(List<PriceQueryData.DataBean> datas) {
        mList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * The index must lie between 0 and getCount() - 1. Entries after it move down by one, so their
     * positions and ids shift too.
     */
    public void removeData(int index) {
        mList.remove(index);
        notifyDataSetChanged();
    }

    public PriceQueryAdapter(int type) {
        this.mType = type;
        mList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // mList is created in the constructor and never replaced, so the null branch is only a
        // guard.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public PriceQueryData.DataBean getItem(int position) {
        // An index at or past the end gives null, which getView treats as "leave the row as it
        // is". A negative index is not checked and goes straight to the list.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, and onItemClick relies on this to find the clicked entry
        // again.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated and its views looked up only when there is no recycled view.
        // Otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(viewGroup.getContext(), R.layout.list_item_user_sub, null);
            holder.orderHead = (SimpleDraweeView) convertView.findViewById(R.id.img_order);
            holder.orderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
            holder.orderType = (TextView) convertView.findViewById(R.id.tv_order_type);
            holder.orderEarnings = (TextView) convertView.findViewById(R.id.tv_order_earnings);
            holder.userBid = (TextView) convertView.findViewById(R.id.tv_user_bid);
            holder.userContact = (TextView) convertView.findViewById(R.id.tv_user_contact);
            holder.orderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.getContact = convertView.findViewById(R.id.ll_get_contact);
            holder.setContact = convertView.findViewById(R.id.ll_set_contact);
            holder.createTime = convertView.findViewById(R.id.ll_create_time);
            // The holder is saved in the tag so the else branch can get it back without further
            // view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row can still show an older entry's values, so every section that a type uses
        // is written on each call.
        PriceQueryData.DataBean data = getItem(position);
        if (data != null) {
            // The entry's order object must be present, or this line throws.
            holder.orderHead.setImageURI(data.getOrder().getPic_head_url());
            holder.orderNumber.setText(data.getOr_id());
            if (mType == 0) {
                holder.createTime.setVisibility(View.GONE);
                // A non-empty bid means the user left contact details.
                if (!StringUtils.isNullOrEmpty(data.getCo_user_bid())) {
                    //留下了联系方式
                    holder.setContact.setVisibility(View.VISIBLE);
                    holder.getContact.setVisibility(View.GONE);
                    holder.orderType.setText("留下联系方式");
                    // A bid of "120" is shown as "¥120".
                    holder.userBid.setText("¥" + data.getCo_user_bid());
                    holder.userContact.setText(data.getCo_wechat());
                } else {
                    //没有留下联系方式
                    holder.setContact.setVisibility(View.GONE);
                    holder.getContact.setVisibility(View.VISIBLE);
                    holder.orderType.setText("获取联系方式");
                    holder.orderEarnings.setText("1.5元");
                }
            } else if (mType == 1) {
                // Type 1 hides both contact sections and shows only the formatted payment time and
                // the label.
                holder.setContact.setVisibility(View.GONE);
                holder.getContact.setVisibility(View.GONE);
                holder.createTime.setVisibility(View.VISIBLE);
                holder.orderTime.setText(StringUtils.stampToDateM(data.getCo_pay_time()));
                if (!StringUtils.isNullOrEmpty(data.getCo_user_bid())) {
                    //留下了联系方式
                    holder.orderType.setText("留下联系方式");
                } else {
                    //没有留下联系方式
                    holder.orderType.setText("获取联系方式");
                }
            }
        }
        return convertView;
    }

    private class ViewHolder {
        View setContact;
        View getContact;
        TextView userBid;
        TextView orderEarnings;
        TextView userContact;
        TextView orderTime;
        View createTime;
        SimpleDraweeView orderHead;
        TextView orderNumber;
        TextView orderType;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The id is cast back to an int index, which is the same as the position because getItemId
        // returns the position.
        PriceQueryData.DataBean data = getItem((int) id);
        Intent intent = new Intent(adapterView.getContext(), OrderDetailActivity.class);
        // The detail screen gets only the order id, under the "order_id" key.
        intent.putExtra("order_id", data.getOr_id());
        ActivityUtils.jump(adapterView.getContext(), intent);
    }
}
