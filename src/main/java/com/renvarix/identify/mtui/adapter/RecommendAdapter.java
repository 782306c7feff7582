/*
 * Shows recommended identification orders as cards. Each card has a square picture, the poster's
 * avatar or a default one, the URL-decoded poster name, the creation date, a badge for the
 * identification result and a hit count with a heat icon. Tapping a card sends a logged-out user
 * to the login screen. Otherwise it opens the order detail screen with the whole order object
 * attached and logs an analytics event. The list handling matches the product grid: addData
 * appends, setOrderList stores the caller's list itself, and the picture size is half the screen
 * width less 20dp.
 */
package com.renvarix.identify.mtui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.EventEnum;
import com.renvarix.identify.domain.OrderListResponse;
import com.renvarix.identify.mtui.activity.BaseActivity;
import com.renvarix.identify.mtui.activity.LoginActivity;
import com.renvarix.identify.mtui.activity.OrderDetailActivity;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.SizeUtils;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UmengUtils;
import com.renvarix.identify.utils.UriUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {

    /**
     * Starts out empty. setOrderList can replace it with the caller's list or with null.
     */
    private List<OrderListResponse.DataBean> mOrderList = new ArrayList<>();

    /**
     * The click handler casts this context to BaseActivity, and showIdentifyResult reads drawables
     * through it.
     */
    private Context mContext;

    /**
     * Only order is returned by getItemViewType, so header is never produced.
     */
    private static class Types {
        private static final int header = 0;
        private static final int order = 1;
    }

    // 图片宽度（宽高相等）
    private int mPictureWidth;

    public RecommendAdapter(Context context) {
        mContext = context;
        // If 20dp is 60 px on a screen 1080 px wide, the picture is 510 px square.
        mPictureWidth = (int) ((SizeUtils.getScreenWidth(mContext) - SizeUtils.dp2Px(mContext.getResources(), 20.0F)) / 2.0F);
    }

    public void addData(List<OrderListResponse.DataBean> orderList) {
        mOrderList.addAll(orderList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than order leaves the holder null, but that type is never requested.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case Types.order:
                view = View.inflate(parent.getContext(), R.layout.item_order_list2, null);
                holder = new OrderHolder(view);
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped when the list is null or empty.
        if (mOrderList == null || mOrderList.size() == 0) {
            return;
        }
        if (holder instanceof OrderHolder) {
            bindOrderListView((OrderHolder) holder, position);
        }
    }

    private void bindOrderListView(OrderHolder holder, int position) {
        final OrderListResponse.DataBean order = mOrderList.get(position);
        if (order != null) {
            holder.picture.getLayoutParams().width = mPictureWidth;
            holder.picture.getLayoutParams().height = mPictureWidth;
            holder.picture.setImageURI(Uri.parse(order.getPic_head_url()));

            // The default drawable is used when there is no user or the avatar URL is empty, so a
            // recycled card never keeps another poster's face.
            if (order.getUser() == null || TextUtils.isEmpty(order.getUser().getU_head_img())) {
                holder.portrait.setImageURI(UriUtils.getResourceUri(mContext, R.drawable.user_icondefault));
            } else {
                holder.portrait.setImageURI(order.getUser().getU_head_img());
            }

            // The user name arrives URL-encoded as UTF-8. Any failure while decoding is caught,
            // and the name text is then cleared.
            String name = null;
            try {
                // If getUser() is null, the NullPointerException is thrown inside the try, so it
                // too ends with a blank name. Decoding turns "a+b" into "a b".
                name = URLDecoder.decode(order.getUser().getU_name(), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!StringUtils.isNullOrEmpty(name)) {
                holder.name.setText(name);
            } else {
                // The text is cleared explicitly so a recycled card does not keep the previous
                // name.
                holder.name.setText("");
            }

            holder.date.setText(StringUtils.stampToDateM(order.getO_create_time()));
            showIdentifyResult(order.getIdentify_result(), holder.desc);
            holder.hits.setText(order.getOr_hits());
            // The hit count must parse as an integer. A count of 100 or more shows the red icon,
            // and anything lower shows the yellow one.
            if (Integer.parseInt(order.getOr_hits()) >= 100) {
                holder.hits_img.setImageResource(R.drawable.home_heat_red);
            } else {
                holder.hits_img.setImageResource(R.drawable.home_heat_yellow);
            }
            // The listener is replaced on every bind and holds the final order for this position.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserInfoUtils.checkUserLogin(mContext)) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
                    } else {
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        // The whole order bean goes into the intent under "order_data", so the
                        // bean type must be one that Intent extras accept.
                        intent.putExtra("order_data", order);

                        ((BaseActivity) mContext).jump(intent);
                        // Logged only on the logged-in path, after the detail screen has been
                        // started.
                        UmengUtils.onEvent(mContext, EventEnum.ORDERDETAILS_CLICK);
                    }
                }
            });
        }
    }

    /**
     * Maps each of the four known result strings to its badge drawable. A null result throws,
     * because switching on a String calls its methods. Any other value leaves the badge that the
     * recycled view already showed.
     */
    private void showIdentifyResult(String identifyResult, ImageView desc) {
        switch (identifyResult) {
            case "真品":
                desc.setImageDrawable(mContext.getResources().getDrawable(R.drawable.identify_mccoy));
                break;
            case "赝品":
                desc.setImageDrawable(mContext.getResources().getDrawable(R.drawable.identify_fake));
                break;
            case "撤销":
                desc.setImageDrawable(mContext.getResources().getDrawable(R.drawable.identify_repeal));
                break;
            case "存疑":
                desc.setImageDrawable(mContext.getResources().getDrawable(R.drawable.identify_impeach));
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mOrderList == null ? 0 : mOrderList.size();
    }

    /**
     * Stores the caller's list itself, so later calls to addData change that same list. A null
     * list gives a count of zero.
     */
    public void setOrderList(List<OrderListResponse.DataBean> orderList) {
        mOrderList = orderList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The single order layout is used for every position.
        return Types.order;
    }

    /**
     * Looks up the card's views once when the row is inflated. container is the whole row and
     * takes the clicks.
     */
    private class OrderHolder extends RecyclerView.ViewHolder {

        private View container;

        private SimpleDraweeView portrait;

        private SimpleDraweeView picture;

        private TextView date;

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
            desc = (ImageView) itemView.findViewById(R.id.iv_desc);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            hits = (TextView) itemView.findViewById(R.id.tv_hits);
            hits_img = (ImageView) itemView.findViewById(R.id.iv_hits);
        }
    }
}
