/*
 * Shows a home feed: an optional banner header at position 0, followed by a grid of order cards
 * whose taps lead to order, resell, product or web screens. Banners come in through setBannerList,
 * which builds one image view and one tip per banner; orders come in through setOrderList and
 * addData. The header exists only while the banner list is non-empty, and getItemCount,
 * getItemViewType and bindOrderListView all shift order positions by one in that case.
 * HeaderHolder finds the banner widget and keeps it in the adapter, and banner swipes switch off
 * the SwipyRefreshLayout given to setLayout until the banner comes to rest. Taps on banners and
 * cards first require a logged-in user and send anyone else to LoginActivity.
 */
package com.renvarix.identify.mtui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.EventEnum;
import com.renvarix.identify.domain.BannerResponse;
import com.renvarix.identify.domain.OrderListResponse;
import com.renvarix.identify.mtui.activity.BaseActivity;
import com.renvarix.identify.mtui.activity.LoginActivity;
import com.renvarix.identify.mtui.activity.OrderDetailActivity;
import com.renvarix.identify.mtui.activity.ResellDetailActivity;
import com.renvarix.identify.mtui.activity.SellDetailActivity;
import com.renvarix.identify.mtui.activity.WebViewActivity;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.SizeUtils;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UmengUtils;
import com.renvarix.identify.utils.UriUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter2 extends RecyclerView.Adapter {
    /**
     * Null until setOrderList is called. While it is null, addData does nothing and getItemCount
     * reports no rows, even when banners are present.
     */
    private List<OrderListResponse.DataBean> mOrderList;
    private List<BannerResponse.DataBean> mBannerList;

    /**
     * Runs parallel to mBannerList: entry i of each list belongs to banner i.
     */
    private ArrayList<View> mBannerViewList = new ArrayList<>();
    private ArrayList<String> mBannerTips = new ArrayList<>();

    private Context mContext;
    /**
     * Side length of each square order picture, fixed at construction from the screen width.
     */
    private int mPictureWidth;
    /**
     * Set by HeaderHolder's constructor. RecyclerView creates a holder before it binds one, so the
     * header bind can rely on this field.
     */
    private BGABanner mAccordionBanner;
    private SwipyRefreshLayout mRefreshLayout;

    public OrderListAdapter2(Context context) {
        mContext = context;
        // For example, a 1080-pixel screen where dp2Px returns 60 gives (1080 - 60) / 2 = 510
        // pixels per picture.
        float marginDim = SizeUtils.dp2Px(context.getResources(), 20);
        mPictureWidth = (int) ((SizeUtils.getScreenWidth(mContext) - marginDim) / 2f);
    }

    /**
     * Ignored until setOrderList has run. After that it appends into the list given to
     * setOrderList and redraws every row.
     */
    public void addData(List<OrderListResponse.DataBean> data) {
        if (mOrderList == null) {
            return;
        }
        mOrderList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case Types.header:
                return new HeaderHolder(View.inflate(parent.getContext(), R.layout.header_home, null));
            case Types.order:
                return new OrderHolder(View.inflate(parent.getContext(), R.layout.item_order_list2, null));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0 && holder instanceof HeaderHolder) {
            if (mBannerList == null || mBannerList.size() == 0) {
                return;
            }
            // A single banner stays still, and two or more rotate.
            mAccordionBanner.setAutoPlayAble(mBannerList.size() > 1);
            // The view and tip lists are filled by fillBannerViews and must line up index for index
            // with mBannerList.
            mAccordionBanner.setData(mBannerViewList, null, mBannerTips);
            for (int i = 0; i < mBannerList.size(); i++) {
                if (i >= mBannerList.size()) {
                    return;
                }
                // The cast needs view_image's root to be an ImageView. Each banner's picture loads
                // into its own view, and the default icon shows while loading and on failure.
                ImageView bannerView = (ImageView) mBannerViewList.get(i);
                BannerResponse.DataBean data = mBannerList.get(i);
                Glide.with(mContext).load(data.getBan_show_url()).placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(bannerView);
                // Registers the listener that turns pull-to-refresh off while the banner is being
                // swiped.
                mAccordionBanner.setOnPageChangeListener(new BannerPagerChangeListener());

                bannerView.setOnClickListener(v -> {
                    // A user who is not logged in is sent to the login screen with a toast and
                    // never reaches the target screen.
                    if (!UserInfoUtils.checkUserLogin(mContext)) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
                        return;
                    }

                    //跳转类型（expert:专家接单 ; order:认证订单 ; resell:转卖订单 ; web:web页面; product:转卖商品页; ）
                    switch (data.getBan_type()) {
                        case "expert":
                            break;

                        case "order":
                            Intent orderIntent = new Intent(mContext, OrderDetailActivity.class);
                            String orderId = data.getBan_order_id();
                            // The order and resell cases both send ban_order_id as order_id, but
                            // to different screens.
                            orderIntent.putExtra("order_id", orderId);
                            mContext.startActivity(orderIntent);
                            break;

                        case "resell":
                            Intent resellIntent = new Intent(mContext, ResellDetailActivity.class);
                            String resellId = data.getBan_order_id();
                            resellIntent.putExtra("order_id", resellId);
                            mContext.startActivity(resellIntent);
                            break;

                        case "web":
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("web_url", data.getBan_url());
                            intent.putExtra("web_title", data.getBan_name());
                            mContext.startActivity(intent);
                            break;

                        case "product":
                            Intent productIntent = new Intent(mContext, SellDetailActivity.class);
                            String productId = data.getBan_order_id();
                            // The product screen takes an int id, so ban_order_id must parse as a
                            // number in this case.
                            productIntent.putExtra("product_id", Integer.parseInt(productId));
                            mContext.startActivity(productIntent);
                            break;
                    }
                });

            }
        }

        // A header holder fails this check, so binding the header never falls through to order
        // binding.
        if (holder instanceof OrderHolder) {
            if (mOrderList == null || mOrderList.size() == 0)
                return;
            bindOrderListView((OrderHolder) holder, position);
        }
    }

    private void bindOrderListView(OrderHolder holder, int position) {
        // Subtracts one for the header when there is one.
        final OrderListResponse.DataBean order = mOrderList.get(getItemViewType(0) == Types.header ? position - 1 : position);
        if (order != null) {
            // The picture is forced square at mPictureWidth, whatever size the layout gives it.
            holder.picture.getLayoutParams().width = mPictureWidth;
            holder.picture.getLayoutParams().height = mPictureWidth;
            holder.picture.setImageURI(Uri.parse(order.getPic_head_url()));
            // A missing user or an empty avatar URL falls back to the bundled default icon, so a
            // recycled card never keeps another user's avatar.
            if (order.getUser() != null && !TextUtils.isEmpty(order.getUser().getU_head_img())) {
                holder.portrait.setImageURI(order.getUser().getU_head_img());
            } else {
                holder.portrait.setImageURI(UriUtils.getResourceUri(mContext, R.drawable.user_icondefault));
            }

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
            showIdentifyResult(order.getIdentify_result(), holder.resultIcon);
            // The raw hit string is shown as it is and then parsed to pick the icon, so it must be
            // numeric. A count of 100 or more shows red.
            holder.hits.setText(order.getOr_hits());
            if (Integer.parseInt(order.getOr_hits()) >= 100) {
                holder.hitsIcon.setImageResource(R.drawable.home_heat_red);
            } else {
                holder.hitsIcon.setImageResource(R.drawable.home_heat_yellow);
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening an order card also requires a login, with the same redirect and
                    // toast as the banner.
                    if (!UserInfoUtils.checkUserLogin(mContext)) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
                        return;
                    }

                    // The full order goes under order_data, and the jump below needs mContext to
                    // be a BaseActivity.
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
        if (mOrderList == null) {
            return 0;
        }

        if (mBannerList == null || mBannerList.size() == 0) {
            return mOrderList.size();
        } else {
            // Adds one row for the banner header; for example, 10 orders and 3 banners give 11
            // rows.
            return mOrderList.size() + 1;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The header is position 0, and only while banners exist.
        if (position == 0 && mBannerList != null && mBannerList.size() != 0) return Types.header;
        else return Types.order;
    }

    public static class Types {
        public static final int header = 0;
        public static final int order = 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The layout manager is read when the adapter is attached, so it must be set on the
        // RecyclerView before this adapter is. The lookup then makes the header span the full row,
        // while each order takes one column.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == Types.header
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setOrderList(List<OrderListResponse.DataBean> orderList) {
        mOrderList = orderList;
        notifyDataSetChanged();
    }

    public void setBannerList(List<BannerResponse.DataBean> list) {

        // Empties the previous list object before the reference is swapped.
        if (mBannerList != null) {
            mBannerList.clear();
        }
        // list must be non-null, because size() is read at once. Nothing is redrawn here, so the
        // header appears on the next notify, for example from setOrderList or addData.
        mBannerList = list;
        int bannerCount = mBannerList.size();
        fillBannerViews(bannerCount);
    }

    /**
     * Refills the view and tip lists, so a second setBannerList keeps them in line with the banners.
     */
    private void fillBannerViews(int bannerCount) {
        // Cleared first, so a repeated call never keeps views from an earlier set of banners.
        mBannerViewList.clear();
        mBannerTips.clear();
        for (int i = 0; i < bannerCount; i++) {
            BannerResponse.DataBean data = mBannerList.get(i);
            mBannerViewList.add(View.inflate(mContext, R.layout.view_image, null));
            mBannerTips.add(data.getBan_tips());
        }
    }

    private class BannerPagerChangeListener implements ViewPager.OnPageChangeListener {

        private boolean isDragging = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is ViewPager's idle state. Refresh is therefore allowed only while the
            // banner is at rest, and blocked while it is dragged or settling.
            enableDisableSwipeRefresh(state == 0);
        }

    }

    /**
     * 广告横滑时禁用页面刷新，停止滑动后恢复
     */
    private void enableDisableSwipeRefresh(boolean enable) {
        // Does nothing until setLayout has supplied the refresh layout.
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(enable);
        }
    }

    public void setLayout(SwipyRefreshLayout layout) {
        mRefreshLayout = layout;
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
            // Stores the banner widget on the adapter rather than on the holder, so a later header
            // holder would replace it.
            mAccordionBanner = itemView.findViewById(R.id.banner_accordion);
        }
    }

    private class OrderHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView picture;
        private SimpleDraweeView portrait;
        private TextView name, date, hits;
        private View container;
        private ImageView hitsIcon;
        private ImageView resultIcon;

        public OrderHolder(View container) {
            super(container);
            this.container = container;
            picture = container.findViewById(R.id.sdv_picture);
            portrait = container.findViewById(R.id.sdv_portrait);
            date = container.findViewById(R.id.tv_date);
            resultIcon = container.findViewById(R.id.iv_desc);
            name = container.findViewById(R.id.tv_name);
            hits = container.findViewById(R.id.tv_hits);
            hitsIcon = container.findViewById(R.id.iv_hits);
        }
    }

}
