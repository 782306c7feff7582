/*
 * Shows one product for sale. The product id from the launching intent drives a POST detail
 * request; its string reply is converted to a SellDetailResponse, stored in mSellDetailInfo, and
 * then showComponent fills the image banner, the seller block and the product fields. The follow
 * and buy handlers read that stored data, so they first check login and then check that the data
 * has arrived. The follow button's text also serves as its state, and AttentionListener sets or
 * restores it according to the request outcome. This class is the banner's adapter and delegate:
 * it loads each image and opens a full-screen gallery on tap.
 */
package com.renvarix.identify.mtui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.BooleanResponse;
import com.renvarix.identify.domain.CollectionResellResponse;
import com.renvarix.identify.domain.SellDetailResponse;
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

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商品详情
 */

public class SellDetailActivity extends BaseActivity
        implements BGABanner.Adapter, BGABanner.Delegate {

    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.tv_right)
    private TextView mTvRight;
    @ViewInject(R.id.layout_title)
    private RelativeLayout mTitleContainer;
    @ViewInject(R.id.tv_like)
    private TextView mTvLike;
    @ViewInject(R.id.iv_like)
    private ImageView mIvLike;
    @ViewInject(R.id.iv_user_type)
    private ImageView mIvUserType;
    @ViewInject(R.id.iv_company_type)
    private ImageView mIvCompanyType;

    @ViewInject(R.id.tv_attention)
    private TextView mTvAttention;
    @ViewInject(R.id.tv_buy)
    private TextView mTvBuy;

    @ViewInject(R.id.sdv_store_img)
    private SimpleDraweeView mUserHeadImg;
    @ViewInject(R.id.tv_person_approve)
    private TextView mTvUserAppro;
    @ViewInject(R.id.tv_store_name)
    private TextView mTvStoreName;
    @ViewInject(R.id.tv_store_home)
    private TextView mTvStoreHome;
    @ViewInject(R.id.tv_store_contact)
    private TextView mTvStoreContact;
    @ViewInject(R.id.tv_ensure)
    private TextView mTvEnsure;
    @ViewInject(R.id.tv_48hours)
    private TextView mTv48Hours;
    @ViewInject(R.id.tv_7day)
    private TextView mTv7Day;
    @ViewInject(R.id.banner_main_accordion)
    private BGABanner mHeadBanner;

    @ViewInject(R.id.tv_payment_price)
    private TextView mTvPaymentPrice;
    @ViewInject(R.id.tv_price)
    private TextView mTvProductPrice;
    @ViewInject(R.id.tv_postage)
    private TextView mTvPostage;
    @ViewInject(R.id.tv_sell_collection)
    private TextView mTvSellCollection;
    @ViewInject(R.id.tv_type_name)
    private TextView mTvTypeName;
    @ViewInject(R.id.tv_sell_name)
    private TextView mTvSellName;
    @ViewInject(R.id.tv_texture_name)
    private TextView mTvTextureName;
    @ViewInject(R.id.tv_sell_size)
    private TextView mTvSellSize;
    @ViewInject(R.id.tv_identify)
    private TextView mTvIdentify;
    @ViewInject(R.id.tv_number)
    private TextView mTvNumber;
    @ViewInject(R.id.tv_check)
    private TextView mTvCheck;
    @ViewInject(R.id.tv_sell_intro)
    private TextView mTvSellIntro;

    @ViewInject(R.id.tv_check_button)
    private TextView mTvProductCheck;

    /**
     * Stays null until a detail reply converts without an error flag; the follow and buy handlers
     * treat null as "no data yet" and show a network toast.
     */
    private SellDetailResponse.DataBean mSellDetailInfo;    //返回的数据实例

    /**
     * Set from the "product_id" extra, with -1 meaning the extra was absent; it is sent both to
     * the detail request and to the order screen.
     */
    private int productId;

    /**
     * Banner image URLs in server order; rebuilt by showComponent and handed whole to the gallery
     * screen, so a tap's position indexes into this list.
     */
    private ArrayList<String> mImgUrls;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_sell_detail;
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        // When the extra is missing, -1 makes initData skip the request, so the page stays empty
        // and mSellDetailInfo stays null.
        productId = intent.getIntExtra("product_id", -1);
    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void initData() {
        if (productId != -1) {
            // The reply reaches SellDetailListener, which converts it and calls showComponent only
            // when the converted response has no error flag.
            x.http().request(HttpMethod.POST, NetConstant.getSellDetailParams(mContext, productId), new SellDetailListener());
        }
    }

    @Override
    protected void initTitle() {
        mTvRight.setVisibility(View.VISIBLE);
        // Routes taps on these views to onClick below; views not listed here, such as the price
        // and certificate texts, are not clickable through it.
        setOnClickListener(mTvBack, mTvRight, mTvLike, mIvLike, mTvAttention, mTvBuy, mTvStoreHome, mTvStoreContact, mTvSellCollection, mTvProductCheck);

        // Delegate only: banner taps reach onBannerItemClick. The adapter and the images are
        // attached later, in showComponent, once data exists.
        mHeadBanner.setDelegate(this);

        // mutate() gives this view its own drawable state so the alpha change does not spread to
        // other views sharing the same background resource. On the 0–255 scale, 30 leaves the
        // title bar about 12% opaque.
        mTitleContainer.getBackground().mutate().setAlpha(30);
    }

    @Override
    protected void initContent() {
        new GridLayoutManager(mContext, 1).setOrientation(GridLayoutManager.HORIZONTAL);        //横向布局
    }

    @Override
    protected void initFooter() {

    }

    @Override
    protected void refreshData() {

    }

    private void showPopupWindow(View view) {
        //实例化标题栏弹窗
        DropPopMenu dropPopMenu = new DropPopMenu(this);
        //设置背景色
        dropPopMenu.setTriangleIndicatorViewColor(Color.WHITE);
        //设置背景样式
        dropPopMenu.setBackgroundResource(R.drawable.bg_popmenu_white);
        //设置文字颜色
        dropPopMenu.setItemTextColor(Color.BLACK);
        //是否显示图标
        dropPopMenu.setIsShowIcon(true);

        // The item order here decides the click positions handled below: 0 is home, 1 customer
        // service, 2 feedback. The ids 1–3 passed to MenuItem are not what the listener checks.
        dropPopMenu.setMenuList(getIconMenuList());
        //显示PopupWindow
        dropPopMenu.show(view);

        //设置每个item的点击事件
        dropPopMenu.setOnItemClickListener(new DropPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id, MenuItem menuItem) {
                // Checks the list position, not the MenuItem id, so reordering getIconMenuList
                // changes which action each entry runs.
                if (position == 0) {
                    //进入首页
                    Intent intent = new Intent(SellDetailActivity.this, MainActivity2.class);
                    // Tells MainActivity2 which action to take; finish() then removes this detail
                    // page, so Back does not return to it.
                    intent.putExtra("intent_action", "join_home");
                    startActivity(intent);
                    finish();
                } else if (1 == position) {
                    //看看客服小蜜
                    LookKefuDialog dialog = new LookKefuDialog(SellDetailActivity.this);
                    dialog.show();
                } else if (2 == position) {
                    //我要反馈
                    Intent intent = new Intent(SellDetailActivity.this, UserFeedBackCommitActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取带icon的菜单
     */
    private List<MenuItem> getIconMenuList() {
        //设置弹出菜单项目
        List<MenuItem> list = new ArrayList<MenuItem>();
        list.add(new MenuItem(R.drawable.icon_home_pop, 1, "首页"));
        list.add(new MenuItem(R.drawable.icon_kefu, 2, "客服小蜜"));
        list.add(new MenuItem(R.drawable.icon_feedback, 3, "我要反馈"));
        return list;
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
                // A user who is not logged in is sent to login with a toast; the like case does
                // nothing further in this method.
                if (!UserInfoUtils.checkUserLogin(mContext)) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    jump(intent);
                    DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
                    break;
                }
                break;
            case R.id.tv_attention:
                // The checks run in this order: login, then loaded data, then a self-follow check.
                // mSellDetailInfo must be non-null before getpUser() is read on the next check.
                if (!UserInfoUtils.checkUserLogin(mContext)) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    jump(intent);
                    DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
                    break;
                }
                if (null == mSellDetailInfo) {
                    DialogUtils.showLongPromptToast(mContext, R.string.cannot_connect_network);
                    break;
                }

                // Compares the current user id with the seller id; a match means the user is
                // trying to follow themselves, so a toast is shown and nothing is sent.
                if (UserInfoUtils.getUserId(mContext).equals(mSellDetailInfo.getpUser().getU_id())) {
                    DialogUtils.showLongPromptToast(mContext, R.string.resell_attention_myself);
                    break;
                }

                // The label text is the follow state: "+ 关注" means not followed and "已关注" means
                // followed. These strings must match those set in showComponent and
                // AttentionListener exactly.
                if ("私信".equals(mTvAttention.getText().toString())) {

                } else if ("+ 关注".equals(mTvAttention.getText().toString())) {
                    x.http().request(HttpMethod.POST, NetConstant.getAttentionParams(mContext, mSellDetailInfo.getpUser().getU_id()), new AttentionListener());
                    // Set at once, before the reply arrives; AttentionListener.onError restores "+
                    // 关注" if the request fails.
                    mTvAttention.setText("已关注");
                } else if ("已关注".equals(mTvAttention.getText().toString())) {
                    DialogUtils.showLongPromptToast(mContext, new String[]{"已关注"});
                }
                break;
            case R.id.tv_buy:
                if (!UserInfoUtils.checkUserLogin(mContext)) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    jump(intent);
                    DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
                    break;
                }
                // Buying needs the loaded detail, because every extra below except the product id
                // comes from mSellDetailInfo.
                if (null == mSellDetailInfo) {
                    DialogUtils.showLongPromptToast(mContext, R.string.cannot_connect_network);
                    break;
                }
                Intent intent = new Intent(SellDetailActivity.this, SubmitProductActivity.class);
                intent.putExtra("product_id", productId);
                intent.putExtra("ORDER_PIC_HEAD_URL", mSellDetailInfo.getPro_head_img());
                intent.putExtra("USER_TYPE", mSellDetailInfo.getpUser().getU_user_type());
                intent.putExtra("user_name", mSellDetailInfo.getpUser().getU_name());
                intent.putExtra("user_id", mSellDetailInfo.getpUser().getU_id());
                intent.putExtra("ORDER_SELL_NAME", mSellDetailInfo.getPro_name());
                // Appending "" turns the price into a String, which is how this screen passes it
                // to SubmitProductActivity; postage is always sent as "0".
                intent.putExtra("ORDER_SELL_PRICE", mSellDetailInfo.getPro_price() + "");
                intent.putExtra("ORDER_SELL_POSTAGE_PRICE", "0");
                jump(intent);
                break;
            case R.id.tv_check_button:
                Intent checkIntent = new Intent(SellDetailActivity.this, WebViewActivity.class);
                // Opens a fixed external inspection page in the in-app web view, with its own
                // title; it does not depend on the product loaded here.
                checkIntent.putExtra("web_url", "http://www.gtc168.com/mc/index.aspx");
                checkIntent.putExtra("web_title", "翡翠检测");
                jump(checkIntent);
                break;
            case R.id.tv_sell_collection:
                DialogUtils.showLongPromptToast(mContext, new String[]{"临时转卖，暂未开通店铺"});
                break;
            case R.id.tv_store_home:
                DialogUtils.showLongPromptToast(mContext, new String[]{"临时转卖，暂未开通店铺"});
                break;
            case R.id.tv_store_contact:
                DialogUtils.showLongPromptToast(mContext, new String[]{"临时转卖，暂未开通店铺"});
                break;
        }
    }

    /**
     * Banner点击事件
     */
    @Override
    public void onBannerItemClick(BGABanner banner, View itemView, @Nullable Object model, int position) {
        // With no images loaded (before the reply, or when the product has none), a tap opens
        // nothing.
        if (mImgUrls == null || mImgUrls.size() == 0) {
            return;
        }
        Intent intent = new Intent(mContext, PhotoGalleryActivity.class);
        // Passes the whole URL list plus the tapped index, so the gallery can start at that
        // picture and still page through all of them.
        intent.putExtra("home_banner_img_urls", mImgUrls);
        intent.putExtra("home_banner_img_index", position);
        jump(intent);
    }

    @Override
    public void fillBannerItem(BGABanner banner, View itemView, @Nullable Object model, int position) {
        // model is one URL string from mImgUrls, because showComponent gives that list to setData.
        // The same default icon is used while loading and on failure, and centerCrop fills the
        // frame.
        Glide.with(itemView.getContext())
                .load(model)
                .placeholder(R.drawable.icon_default)
                .error(R.drawable.icon_default)
                .dontAnimate()
                .centerCrop()
                .into((ImageView) itemView);
    }

    /**
     * 展示界面信息
     */
    private void showComponent() {
        //banner
        List<SellDetailResponse.DataBean.ProductImagesBean> images = mSellDetailInfo.getProductImages();
        mImgUrls = new ArrayList<>();
        // Keeps the server's image order, so banner position i matches mImgUrls.get(i) in the
        // gallery.
        for (int i = 0; i < images.size(); i++) {
            mImgUrls.add(images.get(i).getPimg_url());
        }
        // With one image auto play is turned off, so a single picture does not cycle onto itself;
        // with two or more it rotates.
        mHeadBanner.setAutoPlayAble(mImgUrls.size() > 1);
        mHeadBanner.setAdapter(this);
        // The second argument is an empty list of captions, so the banner shows images with no tip
        // text.
        mHeadBanner.setData(mImgUrls, new ArrayList<String>());

        //商家认证
        SellDetailResponse.DataBean.UserBean userInfo = mSellDetailInfo.getpUser();
        if (userInfo != null) {
            // An empty type shows the personal badge labelled unverified; "1" shows personal and
            // "2" company. Any other value leaves both badges and the label as they are in the
            // layout.
            if (StringUtils.isNullOrEmpty(userInfo.getU_user_type())) {
                mIvUserType.setVisibility(View.VISIBLE);
                mIvCompanyType.setVisibility(View.GONE);
                mTvUserAppro.setText("未认证");
            } else if ("1".equals(userInfo.getU_user_type())) {
                mIvUserType.setVisibility(View.VISIBLE);
                mIvCompanyType.setVisibility(View.GONE);
                mTvUserAppro.setText("个人认证");
            } else if ("2".equals(userInfo.getU_user_type())) {
                mIvCompanyType.setVisibility(View.VISIBLE);
                mIvUserType.setVisibility(View.GONE);
                mTvUserAppro.setText("企业认证");
            }
        }

        //关注 私信
        if ("0".equals(mSellDetailInfo.getpUser().getIsAttentionUser())) {
            mTvAttention.setText("+ 关注");
        } else if ("1".equals(mSellDetailInfo.getpUser().getIsAttentionUser())) {
            mTvAttention.setText("已关注");
        }

        //用户名字 头像
        mUserHeadImg.setImageURI(mSellDetailInfo.getpUser().getU_head_img());
        String name = null;
        try {
            // The name arrives URL-encoded; for example "a%20b" or "a+b" decodes to "a b". If
            // decoding throws, name stays null and the store name text is left unchanged.
            name = URLDecoder.decode(mSellDetailInfo.getpUser().getU_name(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isNullOrEmpty(name)) {
            mTvStoreName.setText(name);
        }

        //商家信息
        mTvPaymentPrice.setText(mSellDetailInfo.getpUser().getU_consumer_fund() + "元");

        //商品信息
        mTvProductPrice.setText(mSellDetailInfo.getPro_price() + ".00");
        mTvTypeName.setText(mSellDetailInfo.getPro_type());
        mTvSellName.setText(mSellDetailInfo.getPro_name());
        mTvTextureName.setText(mSellDetailInfo.getPro_texture());
        mTvSellSize.setText(mSellDetailInfo.getPro_size());

        // Certificate name, number and check entry are shown exactly as the server sends them.
        mTvIdentify.setText(mSellDetailInfo.getPro_certificate());
        mTvNumber.setText(mSellDetailInfo.getPro_cert_number());
        mTvCheck.setText(mSellDetailInfo.getPro_cert_check());

        mTvSellIntro.setText(mSellDetailInfo.getPro_introduction());
    }

    private void setReMessage(TextView view, int status) {
        if (1 == status) {
            view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_confirm),
                    null, null, null);
        } else if (status == 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_confirm_not),
                    null, null, null);
        }
    }

    /*****************************************************************
     * 请求数据回调
     ****************************************************************/
    //商品详情数据获取回调
    private class SellDetailListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<SellDetailResponse> {
        @Override
        public void onSuccess(String result) {
            // A null body starts no conversion, so the page stays empty and no error toast
            // appears.
            if (result != null) {
                StringToBeanTask task = new StringToBeanTask(SellDetailResponse.class, this);
                task.execute(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Any request failure shows the same timeout toast, and mSellDetailInfo is left as it
            // was.
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }


        @Override
        public void onConvertSuccess(SellDetailResponse response) {
            //响应数据处理
            if (!response.isError()) {
                // Stored before showComponent runs, because showComponent reads every field from
                // this instance.
                mSellDetailInfo = response.getData();
                showComponent();
            }
        }

        @Override
        public void onConvertFailed() {

        }
    }

    //翡翠转卖收藏结果
    private class ResellCollectionListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<CollectionResellResponse> {
        @Override
        public void onSuccess(String result) {
            if (result != null) {
                StringToBeanTask task = new StringToBeanTask(CollectionResellResponse.class, this);
                task.execute(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
            mIvLike.setImageBitmap(BitmapUtils.getBitmap(mContext, R.drawable.icon_resell_nolike));
            mTvLike.setText("求赞");
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }


        @Override
        public void onConvertSuccess(CollectionResellResponse response) {
            //响应数据处理
            DialogUtils.showLongPromptToast(mContext, new String[]{response.getMessage()});
        }

        @Override
        public void onConvertFailed() {

        }
    }

    //添加关注结果
    private class AttentionListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<BooleanResponse> {
        @Override
        public void onSuccess(String result) {
            StringToBeanTask task = new StringToBeanTask(BooleanResponse.class, this);
            task.execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // The label was set before the request; a failed follow puts it back so it can be retried.
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
            mTvAttention.setText("+ 关注");
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onConvertSuccess(BooleanResponse response) {
            if (!response.isError()) {
                // Confirms the label that onClick already set, then records through UserInfoUtils
                // that an evaluation is needed.
                mTvAttention.setText("已关注");
                //设置需要评价
                UserInfoUtils.setEvaluate(mContext, true);
            }
            // The server's message is toasted whether or not the response carried an error flag.
            DialogUtils.showLongPromptToast(mContext, new String[]{response.getMessage()});
        }

        @Override
        public void onConvertFailed() {

        }
    }

}
