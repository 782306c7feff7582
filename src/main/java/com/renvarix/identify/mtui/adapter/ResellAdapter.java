/*
 * Displays resell orders as cards, each showing a square product picture, the poster's portrait
 * and URL-decoded name, the creation date, the quoted price and the hit count with a heat icon.
 * Callers fill the list with setOrderList, which replaces it, or addData, which appends to the
 * current list, and both rebind every card. Every position is reported as the order view type, so
 * onCreateViewHolder inflates item_resell_list into an OrderHolder for each card. Tapping a card
 * sends a logged-out user to the login screen and otherwise opens the detail screen for that
 * order's id.
 */
package com.renvarix.identify.mtui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.EventEnum;
import com.renvarix.identify.domain.ResellResponse;
import com.renvarix.identify.mtui.activity.BaseActivity;
import com.renvarix.identify.mtui.activity.LoginActivity;
import com.renvarix.identify.mtui.activity.ResellDetailActivity;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.SizeUtils;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UmengUtils;
import com.renvarix.identify.utils.UriUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ResellAdapter extends RecyclerView.Adapter {

    /**
     * Starts as an empty list so addData can append before any setOrderList call.
     */
    private List<ResellResponse.DataBean> mOrderList = new ArrayList<>();
    private Context mContext;
    /**
     * Side length in pixels of each card's square picture, fixed once at construction from the
     * screen width.
     */
    private int mPictureWidth;

    private static class Types {

        private static final int header = 0;
        private static final int order = 1;
    }

    public ResellAdapter(Context context) {

        mContext = context;
        // calculate pictures width
        int screenWidth = SizeUtils.getScreenWidth(mContext);
        float horizontalPadding = SizeUtils.dp2Px(mContext.getResources(), 20.0F);
        // Half of the screen width left after subtracting the padding; for example, if dp2Px
        // returns 60 for 20 on a 1080-pixel screen, each picture is (1080 - 60) / 2 = 510 pixels
        // square.
        mPictureWidth = (int) ((screenWidth - horizontalPadding) / 2f);
    }

    /**
     * Appends after the existing orders without checking for repeats, so a duplicate order shows
     * as a second card, then rebinds the whole list.
     */
    public void addData(List<ResellResponse.DataBean> orderList) {
        mOrderList.addAll(orderList);
        notifyDataSetChanged();
    }

    /**
     * Returns the order type for every position, so only OrderHolder instances are ever created by
     * this adapter.
     */
    @Override
    public int getItemViewType(int position) {

        return Types.order;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {

            case Types.order:
                View item = View.inflate(parent.getContext(), R.layout.item_resell_list, null);
                return new OrderHolder(item);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A null or empty list binds nothing, leaving whatever a reused holder showed before.
        if (mOrderList == null || mOrderList.size() == 0) return;
        if (holder instanceof OrderHolder) {
            bindOrderListView((OrderHolder) holder, position);
        }
    }

    private void bindOrderListView(OrderHolder holder, int position) {

        Log.e("Banner", "bindOrderData position:" + position);
        final ResellResponse.DataBean order = mOrderList.get(position);
        if (order == null) return;
        // set icons width and height
        holder.picture.getLayoutParams().width = mPictureWidth;
        // Both dimensions are set to the same value on the existing layout params, so the picture
        // stays square whatever the layout file declares.
        holder.picture.getLayoutParams().height = mPictureWidth;

        holder.picture.setImageURI(Uri.parse(order.getPic_head_url()));
        // Falls back to the bundled default icon when the order has no user or the user has no
        // portrait URL, so a recycled card never keeps another user's portrait.
        if (order.getUser() != null && !TextUtils.isEmpty(order.getUser().getU_head_img())) {
            holder.portrait.setImageURI(order.getUser().getU_head_img());
        } else {
            holder.portrait.setImageURI(UriUtils.getResourceUri(mContext, R.drawable.user_icondefault));
        }
        // If the user or the name is missing, or the name cannot be decoded, the exception is
        // caught and name stays null. The name view is then cleared, so a recycled card does not
        // keep another user's name.
        String name = null;
        try {
            name = URLDecoder.decode(order.getUser().getU_name(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isNullOrEmpty(name)) {
            holder.name.setText(name);
        } else {
            holder.name.setText("");
        }
        holder.date.setText(StringUtils.stampToDateM(order.getO_create_time()));
        holder.onePrice.setText("报价: ¥ " + order.getRe_price());
        holder.hits.setText(order.getOr_hits());
        // Hit counts of 100 or more get the red heat icon and lower counts the yellow one; the
        // count is parsed as a decimal integer, so a non-numeric string throws
        // NumberFormatException during binding.
        if (Integer.parseInt(order.getOr_hits()) >= 100) {
            holder.hits_img.setImageResource(R.drawable.home_heat_red);
        } else {
            holder.hits_img.setImageResource(R.drawable.home_heat_yellow);
        }

        // The listener captures this position's order, so each rebind replaces it with one for the
        // newly bound order.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to the login screen with a prompt, and the detail
                // screen is not opened.
                if (!UserInfoUtils.checkUserLogin(mContext)) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                    DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
                    return;
                }
                // The detail screen receives the order id under the key order_id and is opened
                // through BaseActivity.jump, so mContext must be a BaseActivity or the cast fails;
                // the click event is reported afterwards.
                Intent intent = new Intent(mContext, ResellDetailActivity.class);
                intent.putExtra("order_id", order.getOr_id());
                ((BaseActivity) mContext).jump(intent);
                UmengUtils.onEvent(mContext, EventEnum.ORDERDETAILS_CLICK);
            }
        });
    }

    /**
     * Maps one of four fixed result strings to its identify drawable; any other string leaves the
     * image unchanged.
     */
    private void showIdentifyResult(String identifyResult, ImageView imageView) {

        switch (identifyResult) {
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
        }
    }

    @Override
    public int getItemCount() {

        return null == mOrderList ? 0 : mOrderList.size();
    }

    /**
     * Keeps the caller's list itself as the backing list and rebinds all cards, so later addData
     * calls append into that same list.
     */
    public void setOrderList(List<ResellResponse.DataBean> orderList) {

        mOrderList = orderList;
        notifyDataSetChanged();
    }

    /**
     * Holds the card's views, looked up once from item_resell_list; container is the whole card
     * and receives the click listener.
     */
    private class OrderHolder extends RecyclerView.ViewHolder {

        private View container;
        private SimpleDraweeView picture;
        private SimpleDraweeView portrait;
        private TextView date;
        private TextView onePrice;
        private ImageView desc;
        private TextView name;
        private TextView hits;
        private ImageView hits_img;

        public OrderHolder(View itemView) {

            super(itemView);
            container = itemView;
            picture = (SimpleDraweeView) itemView.findViewById(R.id.sdv_picture);
            portrait = (SimpleDraweeView) itemView.findViewById(R.id.sdv_portrait);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            onePrice = (TextView) itemView.findViewById(R.id.tv_seller_price);
            desc = (ImageView) itemView.findViewById(R.id.iv_desc);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            hits = (TextView) itemView.findViewById(R.id.tv_hits);
            hits_img = (ImageView) itemView.findViewById(R.id.iv_hits);

        }
    }
}
