/*
 * Shows the detail page of one resale listing, identified by the "order_id" extra. A POST request
 * fetches the listing, and its JSON reply is converted into a ResellDetailResponse. showComponent
 * then fills the image banner, seller badges, like and follow state, service icons, prices and
 * expert text. Taps on like, follow and buy first check login, and for follow and buy the loaded
 * listing, before sending their own POST request or opening the order screen. Three inner listener
 * classes each take a raw string reply, hand it to StringToBeanTask for conversion and update the
 * views. The like and follow labels are changed before their requests finish and are read back as
 * state by onClick, so that visible text is the only record of what the user already did.
 */
package com.renvarix.identify.mtui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.BooleanResponse;
import com.renvarix.identify.domain.CollectionResellResponse;
import com.renvarix.identify.domain.ResellDetailResponse;
import com.renvarix.identify.mtui.adapter.ResellImageAdapter;
import com.renvarix.identify.mtui.dialog.LookKefuDialog;
import com.renvarix.identify.mtui.widget.popmenu.DropPopMenu;
import com.renvarix.identify.mtui.widget.popmenu.MenuItem;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.BitmapUtils;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements the BGABanner adapter and delegate, so the header banner asks this class to load each
 * image and reports taps on it here.
 */
public class ResellDetailActivity
        extends BaseActivity
        implements BGABanner.Adapter, BGABanner.Delegate {

    @ViewInject(R.id.tv_like)
    private TextView mTvLike;

    @ViewInject(R.id.iv_like)
    private ImageView mIvLike;

    @ViewInject(R.id.rv_praise)
    private RecyclerView mRvHeadImages;

    @ViewInject(R.id.tv_attention)
    private TextView mTvAttention;

    @ViewInject(R.id.tv_person_approve)
    private TextView mTvUserAppro;

    @ViewInject(R.id.iv_user_type)
    private ImageView mIvUserType;

    @ViewInject(R.id.iv_company_type)
    private ImageView mIvCompanyType;

    @ViewInject(R.id.ll_expert_tx)
    private LinearLayout mLlShowExpertTx;

    @ViewInject(R.id.tv_buy)
    private TextView mTvBuy;

    @ViewInject(R.id.tv_postage)
    private TextView mTvPostage;

    @ViewInject(R.id.tv_48hours)
    private TextView mTv48Hours;

    @ViewInject(R.id.tv_7day)
    private TextView mTv7Day;

    @ViewInject(R.id.banner_main_accordion)
    private BGABanner mHeadBanner;

    @ViewInject(R.id.sdv_store_img)
    private SimpleDraweeView mUserHeadImg;

    @ViewInject(R.id.tv_resell_name)
    private TextView mTvResellName;

    @ViewInject(R.id.tv_resell_size)
    private TextView mTvResellSize;

    @ViewInject(R.id.tv_resell_intro)
    private TextView mTvResellIntro;

    @ViewInject(R.id.tv_payment_price)
    private TextView mTvPaymentPrice;

    @ViewInject(R.id.tv_ensure)
    private TextView mTvEnsure;

    @ViewInject(R.id.tv_store_name)
    private TextView mTvStoreName;

    @ViewInject(R.id.tv_price)
    private TextView mTvPrice;

    @ViewInject(R.id.tv_store_home)
    private TextView mTvStoreHome;

    @ViewInject(R.id.tv_store_contact)
    private TextView mTvStoreContact;

    @ViewInject(R.id.tv_resell_collection)
    private TextView mTvResellCollection;

    @ViewInject(R.id.tv_expert_content)
    private TextView mTvExpertContent;

    @ViewInject(R.id.tv_expert_hint)
    private TextView mTvExpertHint;

    @ViewInject(R.id.tv_back)
    private TextView mTvBack;

    @ViewInject(R.id.tv_right)
    private TextView mTvRight;

    @ViewInject(R.id.layout_title)
    private RelativeLayout mTitleContainer;

    /**
     * Set only by a detail reply without an error flag and null until then, which is why the
     * follow and buy branches check it before reading the seller.
     */
    private ResellDetailResponse.DataBean mResellDetailInfo;
    /**
     * Read once from the starting Intent; when it is null, no detail request is sent and the page
     * keeps its layout defaults.
     */
    private String orderId;
    /**
     * Created once in initContent and reused both by showComponent and by the like reply to fill
     * the row of liker avatars.
     */
    private ResellImageAdapter mResellImageAdapter;
    /**
     * Built from the listing images in showComponent and passed whole to the gallery, so the
     * gallery can page through every banner image.
     */
    private ArrayList<String> mImgUrls;

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        // The same "order_id" key is forwarded to SubmitResellActivity when the user buys.
        orderId = intent.getStringExtra("order_id");
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_resell_detail;
    }

    @Override
    protected void initData() {
        // The reply is handled by ResellDetailListener, which converts it and calls showComponent.
        if (orderId != null) {
            x.http().request(HttpMethod.POST, NetConstant.getResellDetailParams(mContext,
                    orderId), new ResellDetailListener());
        }
    }

    @Override
    protected void initTitle() {
        mTvRight.setVisibility(View.VISIBLE);
        // All these views share onClick, which dispatches on the view id; the like text and like
        // icon lead to the same branch.
        setOnClickListener(mTvBack, mTvRight, mTvLike, mIvLike, mTvAttention,
                mTvBuy, mTvStoreHome, mTvStoreContact, mTvResellCollection);
        mHeadBanner.setDelegate(this);
        // mutate gives this view its own copy of the background drawable, so setting alpha 30 of
        // 255 does not also fade other views that share the same drawable resource.
        mTitleContainer.getBackground().mutate().setAlpha(30);
    }

    @Override
    protected void initContent() {
        mResellImageAdapter = new ResellImageAdapter(mContext);
        // A grid with one span laid out horizontally acts as a single horizontal row of avatars;
        // its adapter is attached only once a list of head images is known.
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        manager.setOrientation(GridLayoutManager.HORIZONTAL);
        mRvHeadImages.setLayoutManager(manager);
    }

    @Override
    protected void initFooter() {

    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                showPopupWindow(v);
                break;
            case R.id.tv_like:
            case R.id.iv_like:
                // Without a login the user is sent to the login screen and no request is sent.
                if (!UserInfoUtils.checkUserLogin(mContext)) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    jump(intent);
                    DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
                    return;
                }
                // The label is the like state: it reads "Love" after a load with re_isPraise "1"
                // or after an earlier tap, and then a further tap only shows a toast and sends
                // nothing.
                if ("Love".equals(mTvLike.getText().toString())) {
                    DialogUtils.showLongPromptToast(mContext, "您已赞");
                    return;
                }
                // The icon and label switch before the reply arrives;
                // ResellCollectionListener.onError puts back "求赞" and the unliked icon if the
                // request fails.
                x.http().request(HttpMethod.POST, NetConstant.getPraiseResellParams(mContext,
                        orderId), new ResellCollectionListener());
                mIvLike.setImageBitmap(BitmapUtils.getBitmap(mContext, R.drawable.icon_resell_like));
                mTvLike.setText("Love");
                break;
            case R.id.tv_attention:
                if (!UserInfoUtils.checkUserLogin(mContext)) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    jump(intent);
                    DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
                    return;
                }

                // Following needs the seller's user id, which exists only after the detail reply
                // has been converted.
                if (mResellDetailInfo == null) {
                    DialogUtils.showLongPromptToast(mContext, R.string.cannot_connect_network);
                    return;
                }

                // Compares the logged-in user id with the seller's id, so a user cannot follow
                // their own listing.
                if (UserInfoUtils.getUserId(mContext).equals(mResellDetailInfo.getUser().getU_id()
                )) {
                    DialogUtils.showLongPromptToast(mContext, R.string.resell_attention_myself);
                    return;
                }

                // The label picks the action: "私信" does nothing, "+ 关注" sends a follow request and
                // shows "已关注" at once, and "已关注" only repeats itself as a toast. Any other text,
                // such as the layout default before a reply, matches no branch and does nothing.
                if ("私信".equals(mTvAttention.getText().toString())) {
                    // 私信状态下不做处理
                } else if ("+ 关注".equals(mTvAttention.getText().toString())) {
                    x.http().request(HttpMethod.POST, NetConstant.getAttentionParams(mContext,
                            mResellDetailInfo.getUser().getU_id()), new AttentionListener());
                    mTvAttention.setText("已关注");
                } else if ("已关注".equals(mTvAttention.getText().toString())) {
                    DialogUtils.showLongPromptToast(mContext, "已关注");
                }
                break;

            case R.id.tv_buy:
                if (!UserInfoUtils.checkUserLogin(mContext)) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    jump(intent);
                    DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
                    return;
                }

                if (mResellDetailInfo == null) {
                    DialogUtils.showLongPromptToast(mContext, R.string.cannot_connect_network);
                    return;
                }

                // Passes everything the order screen shows, so that screen needs no second fetch.
                // Appending "" turns the numbers into strings, so a price of 120 is sent as "120".
                Intent intent = new Intent(this, SubmitResellActivity.class);
                intent.putExtra("order_id", orderId);
                intent.putExtra("ORDER_PIC_HEAD_URL", mResellDetailInfo
                        .getPic_head_url());
                intent.putExtra("USER_TYPE", mResellDetailInfo.getUser().getU_user_type());
                intent.putExtra("user_name", mResellDetailInfo.getUser().getU_name());
                intent.putExtra("user_id", mResellDetailInfo.getUser().getU_id());
                intent.putExtra("ORDER_RESELL_NAME", mResellDetailInfo
                        .getRe_name());
                intent.putExtra("ORDER_RESELL_PRICE", mResellDetailInfo
                        .getRe_price() + "");
                intent.putExtra("ORDER_RESELL_POSTAGE_PRICE", mResellDetailInfo
                        .getRe_postage_price() + "");
                jump(intent);
                break;

            // The store home, contact and collection buttons all show the same toast and open
            // nothing.
            case R.id.tv_store_home:
                DialogUtils.showLongPromptToast(mContext, "临时转卖，暂未开通店铺");
                break;
            case R.id.tv_store_contact:
                DialogUtils.showLongPromptToast(mContext, "临时转卖，暂未开通店铺");
                break;
            case R.id.tv_resell_collection:
                DialogUtils.showLongPromptToast(mContext, "临时转卖，暂未开通店铺");
                break;
            default:
                break;
        }
    }

    private void showPopupWindow(View parent) {
        // A new menu is built on each tap of the right title button and shown anchored to that
        // button.
        DropPopMenu dropPopMenu = new DropPopMenu(this);
        // 设置三角指示器颜色
        dropPopMenu.setTriangleIndicatorViewColor(Color.WHITE);
        // 设置背景
        dropPopMenu.setBackgroundResource(R.drawable.bg_popmenu_white);
        // 设置文字颜色
        dropPopMenu.setItemTextColor(Color.BLACK);
        // 设置是否需要图标
        dropPopMenu.setIsShowIcon(true);
        // 设置数据
        dropPopMenu.setMenuList(getIconMenuList());
        //在哪个控件上弹出
        dropPopMenu.show(parent);
        // The listener is attached after show; the click handler only runs on a later tap, so it
        // is in place by then.
        dropPopMenu.setOnItemClickListener(new DropPopMenu.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id, MenuItem
                    menuItem) {
                // Positions follow the order of getIconMenuList. Position 0 opens MainActivity2
                // with intent_action "join_home" and closes this page, 1 shows the customer
                // service dialog, and 2 opens the feedback screen.
                if (position == 0) {
                    Intent intent = new Intent(ResellDetailActivity.this, MainActivity2.class);
                    intent.putExtra("intent_action", "join_home");
                    startActivity(intent);
                    finish();
                } else if (1 == position) {
                    LookKefuDialog dialog = new LookKefuDialog(ResellDetailActivity.this);
                    dialog.show();
                } else if (2 == position) {
                    Intent intent = new Intent(ResellDetailActivity.this,
                            UserFeedBackCommitActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The menu ids run from 1 to 3, but the click handler goes by list position, 0 to 2, so
     * reordering this list changes what each entry does.
     */
    private List<MenuItem> getIconMenuList() {
        List<MenuItem> list = new ArrayList<MenuItem>();
        list.add(new MenuItem(R.drawable.icon_home_pop, 1, "首页"));
        list.add(new MenuItem(R.drawable.icon_kefu, 2, "客服小蜜"));
        list.add(new MenuItem(R.drawable.icon_feedback, 3, "我要反馈"));
        return list;
    }

    @Override
    public void onBannerItemClick(BGABanner banner, View view, @Nullable Object model, int
            position) {
        // Taps before the detail reply has filled mImgUrls, or on a listing with no images, do
        // nothing.
        if (mImgUrls == null || mImgUrls.size() == 0) {
            return;
        }
        Intent intent = new Intent(mContext, PhotoGalleryActivity.class);
        // ArrayList is Serializable, so the whole URL list fits in the extra, together with the
        // tapped index, so the gallery opens at that image.
        intent.putExtra("home_banner_img_urls", mImgUrls);
        intent.putExtra("home_banner_img_index", position);
        jump(intent);
    }

    @Override
    public void fillBannerItem(BGABanner banner, View view, @Nullable Object model, int position) {
        // model is one of the URL strings given to setData. The default icon is used both while
        // loading and on failure, and centerCrop fills the item view. The cast assumes the
        // banner's item views are ImageViews.
        Glide.with(view.getContext())
                .load(model)
                .placeholder(R.drawable.icon_default)
                .error(R.drawable.icon_default)
                .dontAnimate()
                .centerCrop()
                .into((ImageView) view);
    }

    /**
     * Handles the detail request in two stages: the xUtils callback receives the raw text, then
     * the StringToBeanTask callback receives the parsed response.
     */
    private class ResellDetailListener
            implements
            org.xutils.common.Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<ResellDetailResponse> {

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                // A null body is ignored without a message, leaving mResellDetailInfo null.
                new StringToBeanTask<>(ResellDetailResponse.class, this).execute(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Any network error shows the time-out toast, and the page keeps its layout defaults.
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onConvertSuccess(ResellDetailResponse resellDetailResponse) {
            // A reply flagged as an error is dropped without a message; only a good reply stores
            // the data and fills the views.
            if (!resellDetailResponse.isError()) {
                mResellDetailInfo = resellDetailResponse.getData();
                showComponent();
            }
        }

        @Override
        public void onConvertFailed() {

        }
    }

    /**
     * Reads mResellDetailInfo, so it must run only after a good detail reply has set it; it also
     * expects a non-null image list.
     */
    private void showComponent() {
        List<ResellDetailResponse.DataBean.ImagesBean> images = mResellDetailInfo.getImages();
        mImgUrls = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            mImgUrls.add(images.get(i).getImage_url());
        }
        // Auto-play only when there is more than one image, so one image stays still while three
        // rotate.
        mHeadBanner.setAutoPlayAble(mImgUrls.size() > 1);
        mHeadBanner.setAdapter(this);
        // Passing an empty second list means no tip text is shown under the images.
        mHeadBanner.setData(mImgUrls, new ArrayList<String>());

        ResellDetailResponse.DataBean.UserBean user = mResellDetailInfo.getUser();
        if (user != null) {
            // An empty user type shows the personal icon with "未认证", "1" shows the personal icon
            // with "个人认证", and "2" shows the company icon with "企业认证". Any other value leaves the
            // icons and text as laid out.
            if (StringUtils.isNullOrEmpty(user.getU_user_type())) {
                mIvUserType.setVisibility(View.VISIBLE);
                mIvCompanyType.setVisibility(View.GONE);
                mTvUserAppro.setText("未认证");
            } else {
                if ("1".equals(user.getU_user_type())) {
                    mIvUserType.setVisibility(View.VISIBLE);
                    mIvCompanyType.setVisibility(View.GONE);
                    mTvUserAppro.setText("个人认证");
                } else if ("2".equals(user.getU_user_type())) {
                    mIvCompanyType.setVisibility(View.VISIBLE);
                    mIvUserType.setVisibility(View.GONE);
                    mTvUserAppro.setText("企业认证");
                }
            }
        }

        // re_isPraise "1" means the current user already liked the listing. It shows the avatar
        // row and sets the "Love" label, which onClick later reads to refuse a second like.
        if ("1".equals(mResellDetailInfo.getRe_isPraise())) {
            mRvHeadImages.setVisibility(View.VISIBLE);
            mIvLike.setImageBitmap(BitmapUtils.getBitmap(mContext, R.drawable.icon_resell_like));
            mTvLike.setText("Love");
            mResellImageAdapter.setImageList(mResellDetailInfo.getHeadImages());
            mRvHeadImages.setAdapter(mResellImageAdapter);
        } else {
            mRvHeadImages.setVisibility(View.GONE);
            mIvLike.setImageBitmap(BitmapUtils.getBitmap(mContext, R.drawable.icon_resell_nolike));
            mTvLike.setText("求赞");
        }
        // "0" gives the "+ 关注" label that onClick treats as not yet followed, and "1" gives "已关注".
        // Other values keep the layout's text, which matches no follow branch.
        if ("0".equals(mResellDetailInfo.getUser().getIsAttentionUser())) {
            mTvAttention.setText("+ 关注");
        } else if ("1".equals(mResellDetailInfo.getUser().getIsAttentionUser())) {
            mTvAttention.setText("已关注");
        }
        // Each flag picks the check icon for 1 or the other icon for 0; see setReMessage.
        setReMessage(mTvPostage, mResellDetailInfo.getRe_is_postage());
        setReMessage(mTv48Hours, mResellDetailInfo.getRe_is_48hours());
        setReMessage(mTv7Day, mResellDetailInfo.getRe_is_7day());
        mUserHeadImg.setImageURI(mResellDetailInfo.getUser().getU_head_img());
        // The user name arrives URL-encoded, so "Tom%20Lee" becomes "Tom Lee". Any exception, such
        // as a bad % sequence, leaves name null, and the store name keeps its layout text.
        String name = null;
        try {
            name = URLDecoder.decode(mResellDetailInfo.getUser().getU_name(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isNullOrEmpty(name)) {
            mTvStoreName.setText(name);
        }
        // Appends "元" to the deposit, so 500 shows as "500元".
        mTvPaymentPrice.setText(mResellDetailInfo.getUser().getU_consumer_fund() + "元");
        // Appends ".00" to the price, so a price of 120 shows as "120.00".
        mTvPrice.setText(mResellDetailInfo.getRe_price() + ".00");
        mTvResellName.setText(mResellDetailInfo.getRe_name());
        mTvResellSize.setText(mResellDetailInfo.getRe_size());
        // An empty or null remark shows "暂无" instead of a blank intro.
        if (!StringUtils.isNullOrEmpty(mResellDetailInfo.getRe_remark())) {
            mTvResellIntro.setText(mResellDetailInfo.getRe_remark());
        } else {
            mTvResellIntro.setText("暂无");
        }
        // re_show_expert 1 shows the expert block with the identification text, and 0 hides the
        // block, its text and its hint. Other values leave their layout visibility.
        if (1 == mResellDetailInfo.getRe_show_expert()) {
            mLlShowExpertTx.setVisibility(View.VISIBLE);
            mTvExpertContent.setVisibility(View.VISIBLE);
            mTvExpertHint.setVisibility(View.VISIBLE);
            mTvExpertContent.setText(mResellDetailInfo.getIdentify_gist());
        } else if (mResellDetailInfo.getRe_show_expert() == 0) {
            mLlShowExpertTx.setVisibility(View.GONE);
            mTvExpertContent.setVisibility(View.GONE);
            mTvExpertHint.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the follow request started from onClick once the label reads "+ 关注".
     */
    private class AttentionListener implements org.xutils.common.Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<BooleanResponse> {

        @Override
        public void onSuccess(String result) {
            new StringToBeanTask<>(BooleanResponse.class, this).execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // The label was set before the request; a failed follow puts it back so it can be retried.
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
            mTvAttention.setText("+ 关注");
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onConvertSuccess(BooleanResponse booleanResponse) {
            // On success the label stays "已关注" and an evaluate flag is stored through
            // UserInfoUtils. The server's message is toasted whether or not the reply is flagged
            // as an error.
            if (!booleanResponse.isError()) {
                mTvAttention.setText("已关注");
                UserInfoUtils.setEvaluate(mContext, true);
            }
            DialogUtils.showLongPromptToast(mContext, booleanResponse.getMessage());
        }

        @Override
        public void onConvertFailed() {

        }
    }

    /**
     * Handles the reply to the like request sent from onClick.
     */
    private class ResellCollectionListener
            implements org.xutils.common.Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<CollectionResellResponse> {

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                new StringToBeanTask<>(CollectionResellResponse.class, this).execute(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
            mIvLike.setImageBitmap(BitmapUtils.getBitmap(mContext, R.drawable
                    .icon_resell_nolike));
            mTvLike.setText("求赞");
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onConvertSuccess(CollectionResellResponse collectionResellResponse) {
            // A good reply carries the updated liker avatars, which replace the row's contents and
            // make the row visible even if the listing loaded with it hidden.
            if (!collectionResellResponse.isError()) {
                mRvHeadImages.setVisibility(View.VISIBLE);
                mResellImageAdapter.setImageList(collectionResellResponse.getData()
                        .getHeadImages());
                mRvHeadImages.setAdapter(mResellImageAdapter);
            }
            DialogUtils.showLongPromptToast(mContext, collectionResellResponse.getMessage());
        }

        @Override
        public void onConvertFailed() {

        }
    }

    /**
     * Sets a left-hand icon from a 0/1 flag: 1 gives icon_confirm and 0 gives icon_confirm_not.
     * Any other value leaves the current drawable unchanged.
     */
    private void setReMessage(TextView tv, int status) {
        if (1 == status) {
            tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable
                    .icon_confirm), null, null, null);
        } else if (status == 0) {
            tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable
                    .icon_confirm_not), null, null, null);
        }
    }
}
