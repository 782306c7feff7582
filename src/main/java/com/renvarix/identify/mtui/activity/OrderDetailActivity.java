/*
 * Shows one appraisal order: the owner's request and photos, then the expert's verdict, collection
 * state and comments. The viewer can comment, collect, share, ask the same expert for an
 * appraisal, or pay to see the owner's contact. An order arrives either as a serialized list item
 * or as a bare id. With only an id, OrderShowListener fetches it first, then showOrder fills the
 * owner's part and fires the detail request. OrderDetailListener stores that reply in
 * mOrderDetailData and calls showContent. Each network reply comes back as a string through an
 * xUtils callback and is turned into a bean by StringToBeanTask before the listener's
 * onConvertSuccess acts on it.
 */
package com.renvarix.identify.mtui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.EventEnum;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.BooleanResponse;
import com.renvarix.identify.domain.CollectionResponse;
import com.renvarix.identify.domain.CommentResponse;
import com.renvarix.identify.domain.OrderDetailResponse;
import com.renvarix.identify.domain.OrderListResponse;
import com.renvarix.identify.domain.OrderShowResponse;
import com.renvarix.identify.mtui.adapter.CommentAdapter;
import com.renvarix.identify.mtui.adapter.ImageAdapter;
import com.renvarix.identify.mtui.dialog.ChooseIdentifyTypeDialog;
import com.renvarix.identify.mtui.dialog.ConfirmAlertDialog;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.mtui.dialog.SendContactDialog;
import com.renvarix.identify.mtui.popupwindow.CustomShareBoard;
import com.renvarix.identify.mtui.popupwindow.IdentifyWindow;
import com.renvarix.identify.mtui.widget.CommentRecyclerView;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.BitmapUtils;
import com.renvarix.identify.utils.DataTypeUtils;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.FileUtils;
import com.renvarix.identify.utils.LogUtils;
import com.renvarix.identify.utils.SizeUtils;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UmengUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import java.net.URLDecoder;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * It is its own listener for the contact confirm dialog and for the dialog that reveals the
 * owner's contact; that second dialog copies the contact to the clipboard.
 */
public class OrderDetailActivity extends BaseActivity implements ConfirmAlertDialog.OnConfirmListener, DialogInterface.OnClickListener{
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.rl_edit_comment)
    private RelativeLayout mRlComment;
    @ViewInject(R.id.et_comment)
    private EditText mEtComment;
    @ViewInject(R.id.tv_comment_send)
    private TextView mTvCommentSend;
    @ViewInject(R.id.tv_comment_count)
    private TextView mTvCommentCount;
    @ViewInject(R.id.tv_write_comment)
    private TextView mTvBtnComment;
    @ViewInject(R.id.tv_btnRequest)
    private TextView mTvRequestIdentify;
    @ViewInject(R.id.ll_comment)
    private LinearLayout mLlComment;
    @ViewInject(R.id.sdv_head)
    private SimpleDraweeView mSdvUserHead;
    @ViewInject(R.id.tv_user_name)
    private TextView mTvUserName;
    @ViewInject(R.id.tv_date)
    private TextView mTvCreateTime;
    @ViewInject(R.id.tv_require)
    private TextView mTvUserRequire;
    @ViewInject(R.id.tv_order_type)
    private TextView mTvOrderType;
    @ViewInject(R.id.tv_identify_type)
    private TextView mTvIdentifyType;
    @ViewInject(R.id.rv_images)
    private CommentRecyclerView mRvImages;
    @ViewInject(R.id.sdv_expert_head)
    private SimpleDraweeView mSdvExpertHead;
    @ViewInject(R.id.tv_expert_name)
    private TextView mTvExpertName;
    @ViewInject(R.id.tv_grade)
    private TextView mTvExpertGrade;
    @ViewInject(R.id.tv_identify_time)
    private TextView mTvIdentifyTime;
    @ViewInject(R.id.tv_identify_result)
    private TextView mTvIdentifyResult;
    @ViewInject(R.id.tv_identify_date)
    private TextView mTvIdentifyDate;
    @ViewInject(R.id.tv_identify_evaluate)
    private TextView mTvIdentifyEvaluate;
    @ViewInject(R.id.tv_gist)
    private TextView mTvIdentifyGist;
    @ViewInject(R.id.view_split1)
    private View viewSplit1;
    @ViewInject(R.id.view_split2)
    private View viewSplit2;
    @ViewInject(R.id.iv_collection)
    private ImageView mIvCollection;
    @ViewInject(R.id.tv_collected_count)
    private TextView mTvCollectedCount;
    @ViewInject(R.id.iv_share)
    private ImageView mIvShared;
    @ViewInject(R.id.ll_share_facebook)
    private View mShareFacebook;
    @ViewInject(R.id.ll_share_wx_friend)
    private View mShareWxFriend;
    @ViewInject(R.id.ll_share_wx_circle)
    private View mShareWxCircle;
    @ViewInject(R.id.tv_contact)
    private TextView mTvContact;
    @ViewInject(R.id.tv_publish)
    private TextView mTvPublish;
    @ViewInject(R.id.rv_comments)
    private CommentRecyclerView mRvComments;
    @ViewInject(R.id.tv_comments)
    private TextView mTvComments;
    @ViewInject(R.id.view_bottom)
    private View mViewBottom;
    @ViewInject(R.id.share_content)
    private View mShareContentView;

    /**
     * Created on first use by showIdentifyWindow and reused after that.
     */
    private IdentifyWindow mIdentifyWindow;
    /**
     * Set when the appraisal-method dialog is shown; dialogListener dismisses it after a pick.
     */
    private ChooseIdentifyTypeDialog mDialog;
    private ShareAction mShareAction;
    /**
     * Stays null until it is passed in the intent or OrderShowListener fills it; comment sending,
     * collecting and the contact flow all read it.
     */
    private OrderListResponse.DataBean mOrderData;
    /**
     * Stays null until the detail reply arrives; a collection reply later overwrites its collected
     * flag.
     */
    private OrderDetailResponse.DataBean mOrderDetailData;
    private ConfirmAlertDialog confirmAlertDialog;
    /**
     * Filled when ContactPayActivity returns result code 1, and read when the reveal dialog is
     * clicked.
     */
    private String toUserContact;//藏主联系方式
    /**
     * Built before the contact update request is sent, but started only when the reply reports no
     * error.
     */
    private AnimatorSet mAnimatorSet;//发送联系方式动画
    private SendContactDialog sendContactDialog;
    private String orderId;
    /**
     * Filled by the first call to showShareBoard and reused by every later share.
     */
    private String mImageFileAbsPath;//分享图片地址
    /**
     * Set from the appraisal gist in showContent, so it is empty until the details have loaded.
     */
    private String mShareContent;
    private LoadingDialog mProgressDialog;
    private CustomShareBoard mShareBoard;
    private String TAG = OrderDetailActivity.class.getSimpleName();
    private String mPageName = OrderDetailActivity.class.getSimpleName();//友盟页面统计名称

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void getIntentData() {
        // A serialized order object takes precedence; the plain id extra is read only when it is
        // absent.
        mOrderData = (OrderListResponse.DataBean) getIntent().getSerializableExtra("order_data");
        if (mOrderData == null) {
            //未传入订单数据时只使用订单id
            orderId = getIntent().getStringExtra("order_id");
        } else {
            orderId = mOrderData.getOr_id();
        }
    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void initData() {
        // When an order object was passed, initContent's showOrder loads the details instead, so
        // only the id-only case fetches the order here.
        if (mOrderData == null && orderId != null) {//按订单id加载订单
            x.http().request(HttpMethod.POST, NetConstant.getShowOrderParams(mContext, orderId), new OrderShowListener());
        }
    }

    @Override
    protected void initFooter() {

    }

    @Override
    protected void initTitle() {
        // Every one of these views ends up in onClick(View), which switches on the view id.
        setOnClickListener(mTvBack, mTvBtnComment, mTvCommentSend, mIvCollection, mTvRequestIdentify,
                mIvShared, mTvContact, mTvPublish);
        // The watcher swaps the send button's label between cancel and send as the box empties or
        // fills.
        mEtComment.addTextChangedListener(new RequireWatch());
        mTvTitle.setText("藏品详情");
    }

    @Override
    protected void initContent() {
        // With an order in hand, the owner's part is filled right away; otherwise
        // OrderShowListener calls showOrder later.
        if (mOrderData != null) showOrder();

        // The order's photos are laid out three to a row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRvImages.setLayoutManager(layoutManager);

        mShareAction = new ShareAction(OrderDetailActivity.this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.FACEBOOK);
    }

    /**
     * The window is made and initialised once, then only shown again on later taps.
     */
    private void showIdentifyWindow(View view) {
        if (mIdentifyWindow == null) {
            mIdentifyWindow = new IdentifyWindow(this);
            mIdentifyWindow.init();
        }
        mIdentifyWindow.showIdentifyWindow(view, 100);
    }

    /**
     * Fills the owner's half of the page from mOrderData, which must be non-null, then requests
     * the expert's details for the same order id.
     */
    private void showOrder() {
        //用户头像
        mSdvUserHead.setImageURI(mOrderData.getUser().getU_head_img());
        //用户名称
        String decodeName = null;
        try {
            // The user name arrives URL-encoded as UTF-8. If decoding throws, decodeName stays
            // null and the name view keeps its layout text.
            decodeName = URLDecoder.decode(mOrderData.getUser().getU_name(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isNullOrEmpty(decodeName)) mTvUserName.setText(decodeName);
        //发布日期
        mTvCreateTime.setText(StringUtils.stampToDateM(mOrderData.getO_create_time()));
        //需求描述
        mTvUserRequire.setText(mOrderData.getUser_comment());
        //委托类型
        mTvOrderType.setText(DataTypeUtils.getOrderTypeString(mOrderData.getOrdertype()));
        //鉴定类型
        mTvIdentifyType.setText(mOrderData.getIdentifytype());
        //图片附件
        ImageAdapter imageAdapter = new ImageAdapter(this, mOrderData.getImages());
        // A new adapter is created on every call, so a second showOrder replaces the photo list
        // rather than adding to it.
        mRvImages.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
        //藏品详情
        x.http().request(HttpMethod.POST, NetConstant.getOrderDetailParams(mContext, mOrderData.getOr_id()), new OrderDetailListener());

    }

    /**
     * One char per appraisal method, taken from the expert's order_type_code. The dialog row
     * position indexes this array.
     */
    private char[] mIdentifyItemArr;

    /**
     * For example, tapping the second row sends mIdentifyItemArr[1]. The expert's id and prices
     * come from mOrderDetailData, which the request branch has already checked.
     */
    private AdapterView.OnItemClickListener dialogListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(mContext, TakePictureActivity.class);
            // Concatenating with an empty string sends the char as a one-character String extra,
            // not as a char extra.
            intent.putExtra("identify_type", "" + mIdentifyItemArr[position]);
            intent.putExtra("expert_id", mOrderDetailData.getExpert().getEx_id());
            intent.putExtra("identify_method_prices", mOrderDetailData.getExpert().getEx_identify_price());
            // The dialog is closed before the jump, so it is not left open behind the next screen.
            mDialog.dismiss();
            jump(intent);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_write_comment:
                if (!UserInfoUtils.checkUserLogin(mContext)) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    jump(intent);
                    DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
                    return;
                }
                // The bottom bar is swapped for the editing panel; tv_comment_send swaps them
                // back.
                mLlComment.setVisibility(View.GONE);
                mRlComment.setVisibility(View.VISIBLE);
                mEtComment.requestFocus();//自动获取焦点
                //显示软键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's state; with the box focused just before,
                // this opens it.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.tv_comment_send:
                // The panel closes on every tap, so with an empty box the button works as cancel,
                // matching the label RequireWatch shows.
                mLlComment.setVisibility(View.VISIBLE);
                mRlComment.setVisibility(View.GONE);
                String comment = mEtComment.getText().toString().trim();
                // Until the order has loaded nothing is sent, and the text stays in the box.
                if (!StringUtils.isNullOrEmpty(comment) && mOrderData != null) {
                    mEtComment.setText("");
                    x.http().request(HttpMethod.POST, NetConstant.getCommentParams(mContext, mOrderData.getOr_id(),
                            UserInfoUtils.getUserId(mContext), comment, mOrderData.getOrdertype()), new CommentListener());
                }
                break;
            case R.id.tv_btnRequest:
                //检查登录状态
                if (!UserInfoUtils.checkUserLogin(mContext)) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    jump(intent);
                    DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
                    return;
                }
                //检查专家是否激活，如果没激活，提示
                if (mOrderDetailData == null || "0".equals(mOrderDetailData.getExpert().getEx_is_activate())) {
                    DialogUtils.showLongPromptToast(mContext, R.string.expert_inactive);
                    return;
                }
                //藏品详情加载完成，显示选择鉴定方式对话框，执行后续逻辑。
                if (mOrderDetailData != null) {
                    // The codes are read fresh on each tap from the loaded details.
                    mIdentifyItemArr = StringUtils.getItemArr(mOrderDetailData.getExpert().getOrder_type_code());
                    mDialog = DialogUtils.showItemsDialog(mContext, mIdentifyItemArr, dialogListener);
                }
                //用户行为事件记录
                UmengUtils.onEvent(mContext, EventEnum.APPOINT_ORDER_BUTTON_CLICK);
                break;
            case R.id.iv_collection:
                //检查登录状态
                if (!UserInfoUtils.checkUserLogin(mContext)) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    jump(intent);
                    DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
                    return;
                }
                // Collecting needs the current state from the details, so taps before they load do
                // nothing.
                if (mOrderDetailData == null) return;
                // The current collection state is sent, and the reply reports the new one; the
                // icon is flipped right away, before that reply arrives, and set back if it fails.
                x.http().request(HttpMethod.POST, NetConstant.getCollectionOrderParams(mContext,
                        mOrderData.getOr_id(), mOrderDetailData.getIsCollection()), new OrderCollectionListener());
                // Icon flip: if the state is currently "1" (collected), the normal icon is shown;
                // otherwise the selected one.
                if ("1".equals(mOrderDetailData.getIsCollection())) {
                    mIvCollection.setImageDrawable(getResources().getDrawable(R.drawable.icon_collection_normal));
                } else {
                    mIvCollection.setImageDrawable(getResources().getDrawable(R.drawable.icon_collection_select));
                }

                break;
            case R.id.iv_share:
                if (!UserInfoUtils.checkUserLogin(mContext)) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    jump(intent);
                    DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
                    return;
                }
                // showShareBoard repeats the login check on its own, so it can also be called from
                // elsewhere.
                showShareBoard();
                UmengUtils.onEvent(mContext, EventEnum.ORDERSHARE_BUTTON_CLICK);
                break;
            case R.id.tv_contact:
                if (!UserInfoUtils.checkUserLogin(mContext)) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    jump(intent);
                    DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
                    return;
                } else if (mOrderData == null) {
                    return;
                } else {
                    // Once the user has ticked the do-not-prompt option in onConfirm, this skips
                    // the confirm dialog and goes straight to payment.
                    if (UserInfoUtils.getCheckNotPromptContactFlg(OrderDetailActivity.this)) {
                        Intent intent = new Intent(OrderDetailActivity.this, ContactPayActivity.class);
                        intent.putExtra("order_id", orderId);
                        intent.putExtra("user_id", mOrderData.getUser().getU_id());
                        // Request code 0. onActivityResult checks only the result code, so any
                        // reply from that screen is handled there.
                        jump(intent, 0);
                    } else {
                        confirmAlertDialog = DialogUtils.showConfirmDialog(this, StringUtils.getResString(OrderDetailActivity.this, R.string.contact_tile),
                                StringUtils.getResString(OrderDetailActivity.this, R.string.contact_hint),
                                (ConfirmAlertDialog.OnConfirmListener) this);
                    }
                }
                break;
            case R.id.tv_publish:
                showIdentifyWindow(mViewBottom);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 brings back the owner's contact. It is shown once in a dialog that can't
        // be cancelled, and the dialog's click copies it.
        if (1 == resultCode) {
            toUserContact = data.getStringExtra("touser_contact");
            //二次确认发送
            DialogUtils.showContactDialog(mContext, "只能查看一次，请留意", "藏主联系方式：" + toUserContact, this::onClick).setCancelable(false);
        } else if (-1 == resultCode) {
            String touser_contact = data.getStringExtra("contact_wechat");//填写的微信
            String bid_id = data.getStringExtra("order_bid");//当单查看费用
            // mOrderData is non-null here, because the contact flow only starts after tv_contact
            // has checked it.
            orderId = mOrderData.getOr_id();
            //开始执行动画
            mAnimatorSet = startAnimation();
            x.http().request(HttpMethod.POST,NetConstant.getUpdateContactParams(mContext,orderId,touser_contact,bid_id), new UpdateContactListener());
        }
    }

    /**
     * Builds a 2500 ms fly-away for the dialog's contact view: it moves by the gap between the
     * screen centre and the owner's avatar while fading and shrinking. On a 1080x1920 screen with
     * the avatar at (40, 300) and 20dp = 60px, moveY = 960 - 300 = 660 and moveX = 540 - (40 + 60)
     * = 440. The view shifts by (-440, -660). The set is returned unstarted.
     */
    private AnimatorSet startAnimation() {
        int[] location = new int[2];
        mSdvUserHead.getLocationOnScreen(location);//获取自身位置
        //屏幕尺寸
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int realHeight = metric.heightPixels;//屏幕高度
        int realWidth = metric.widthPixels;
        int moveY = realHeight / 2 - location[1];//屏幕中心到头像位置的距离，纵轴
        // The 20dp is added to the avatar's left edge, so the horizontal distance is measured to a
        // point 20dp inside the avatar.
        int moveX = realWidth / 2 - (location[0] + SizeUtils.dp2px(mContext, 20));//横轴
        //联系方式弹窗
        sendContactDialog = DialogUtils.showSendContactDialog(mContext, "信息发送中...");
        View contactView = sendContactDialog.getContactView();//装载联系方式
        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(contactView, "translationY", -moveY);
        ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(contactView, "translationX", -moveX);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(contactView, "alpha", 1f, 0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(contactView, "scaleX", 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(contactView, "scaleY", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        // All five animators run together over the same duration.
        animatorSet.play(animatorTranslateX).with(animatorTranslateY).with(alpha).with(scaleX).with(scaleY);//动画组
        animatorSet.setDuration(2500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                sendContactDialog.dismiss();
                DialogUtils.showLongPromptToast(mContext, "信息发送成功！");
            }
        });
        return animatorSet;
    }

    /**
     * Opens the share board with the order id, the gist text and a picture of the share area,
     * after checking login.
     */
    private void showShareBoard() {
        if (!UserInfoUtils.checkUserLogin(this)) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            jump(intent);
            DialogUtils.showShortPromptToast(mContext, R.string.not_login);
            return;
        }
        mShareBoard = new CustomShareBoard(this);
        mShareBoard.setId(orderId);
        mShareBoard.setShareType("SHARE_EXPERT");
        // The view is rendered to a bitmap and saved only once. Later shares reuse that file even
        // if the page has changed since.
        if (TextUtils.isEmpty(mImageFileAbsPath)) {
            mImageFileAbsPath = BitmapUtils.saveBitmap(this, BitmapUtils.convertViewToBitmap(mShareContentView),
                    "order_detail_share.png");
        }
        // The share text is the title prefix, ": " and the gist that showContent stored.
        mShareBoard.setShareContent(
                StringUtils.getString(getString(R.string.plaything_share_title_prefix), ": ", mShareContent),
                mImageFileAbsPath, "https://sj.qq.com/myapp/detail.htm?apkName=com.renvarix.identify");
        // The background is blurred before the board appears at the bottom of the window.
        mShareBoard.applyBlur();
        //显示窗口
        mShareBoard.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    /* 一次不再提示按钮 */
    @Override
    public void onConfirm(boolean mIsConfirm) {
        // The do-not-prompt choice is saved only when ticked. Either way the user goes on to the
        // payment screen, with the same extras as the direct path.
        if (mIsConfirm) {
            UserInfoUtils.setCheckNotPromptContactFlg(this, mIsConfirm);
        }
        Intent intent = new Intent(OrderDetailActivity.this, ContactPayActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("user_id", mOrderData.getUser().getU_id());
        jump(intent, 0);
        confirmAlertDialog.dismiss();
        return;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //复制藏主联系方式到粘贴板
        FileUtils.copyTextToClipboard(mContext, toUserContact);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics are paired: started here and ended in onPause under the same page name.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    private class RequireWatch implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Only an empty box counts as empty here. Whitespace-only text still shows send, but the
         * send handler trims it and sends nothing.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            if (StringUtils.isNullOrEmpty(str))
                mTvCommentSend.setText("取消");
            else
                mTvCommentSend.setText("发送");
        }
    }

    public int dip2px(float dpValue, float scale) {
        // Adds 0.5 before truncating, so a positive result rounds to the nearest pixel: 10dp at
        // scale 1.55 gives 15.5 + 0.5 = 16.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Handles the detail reply, both for the first load from showOrder and for the reload after a
     * comment is posted.
     */
    private class OrderDetailListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<OrderDetailResponse> {

        @Override
        public void onSuccess(String result) {
            LogUtils.i(mContext, TAG, "onSuccess");
            // A null body is dropped without any message.
            if (result != null) new StringToBeanTask<OrderDetailResponse>(OrderDetailResponse.class, this).execute(result);
        }
        @Override
        public void onConvertSuccess(OrderDetailResponse data) {
            LogUtils.i(mContext, TAG, "onConvertSuccess");
            // An error reply shows the server's message and keeps whatever details were loaded
            // before.
            if (data.isError()) {
                DialogUtils.showLongPromptToast(mContext, data.getMessage());
                return;
            }
            // The details are stored before drawing, since the request, collection and share
            // actions read this field.
            mOrderDetailData = data.getData();
            showContent(data.getData());
        }

        @Override
        public void onConvertFailed() {
        }

        @Override
        public void onError(Throwable throwable, boolean b) {

        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * Fills the expert's half of the page and the collection and comment areas from one detail
     * reply. It runs again after each new comment.
     */
    private void showContent(OrderDetailResponse.DataBean data) {
        //专家头像
        mSdvExpertHead.setImageURI(data.getExpert().getHead_imgUrl());
        //专家名称
        mTvExpertName.setText(data.getExpert().getName());
        //专家等级
        mTvExpertGrade.setText(data.getExpert().getGrade());
        //鉴定时间
        mTvIdentifyTime.setText(StringUtils.stampToDateM(data.getIdentifyed_time()));
        //鉴定结果
        mTvIdentifyResult.setText(data.getIdentify_result());
        //分享文字
        mShareContent = data.getIdentify_gist();
        //鉴定日期
        if (!StringUtils.isNullOrEmpty(data.getIdentify_date())) {
            viewSplit1.setVisibility(View.VISIBLE);
            mTvIdentifyDate.setText(data.getIdentify_date());
        }
        //器物评价
        if (!StringUtils.isNullOrEmpty(data.getIdentify_evaluate())) {
            viewSplit2.setVisibility(View.VISIBLE);
            mTvIdentifyEvaluate.setText(data.getIdentify_evaluate());
        }
        //鉴定要点
        if (!StringUtils.isNullOrEmpty(data.getIdentify_impeach())) {
            setGistString(data.getIdentify_impeach(), data.getIdentify_gist());
        } else {
            mTvIdentifyGist.setText(data.getIdentify_gist());
        }
        //是否收藏
        if ("1".equals(data.getIsCollection())) {
            mIvCollection.setImageDrawable(getResources().getDrawable(R.drawable.icon_collection_select));
        } else {
            mIvCollection.setImageDrawable(getResources().getDrawable(R.drawable.icon_collection_normal));
        }
        //收藏数据
        mTvCollectedCount.setText(data.getCollectedCount());
        //藏品评论
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRvComments.setLayoutManager(layoutManager);
        mRvComments.setAdapter(new CommentAdapter(mContext, data.getComments()));
    }


    /**
     * The caller passes only a non-empty code. Codes other than "1" to "5" leave the gist view as
     * it was.
     */
    private void setGistString(String identify_impeach, String identify_gist) {
        switch (identify_impeach) {
            case "1":
                mTvIdentifyGist.setText("部分图片不清晰需补充细节." + identify_gist);
                break;
            case "2":
                mTvIdentifyGist.setText("不属于古玩范畴." + identify_gist);
                break;
            case "3":
                mTvIdentifyGist.setText("需补充藏品细节图片." + identify_gist);
                break;
            case "4":
                mTvIdentifyGist.setText("材质问题图片难以鉴定请实物鉴定." + identify_gist);
                break;
            case "5":
                mTvIdentifyGist.setText("图片鉴定存疑建议实物上手鉴定." + identify_gist);
                break;
        }
    }

    /**
     * Handles the collection toggle reply sent with the current state. The icon was flipped before
     * the request, so this listener settles it from the stored state.
     */
    private class OrderCollectionListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<CollectionResponse> {

        @Override
        public void onSuccess(String result) {
            if (result != null) new StringToBeanTask<CollectionResponse>(CollectionResponse.class, this).execute(result);
        }

        @Override
        public void onConvertSuccess(CollectionResponse data) {
            if (!data.isError()) {
                CollectionResponse.DataBean cdata = data.getData();
                // On success the server's result becomes the stored state, and the count is
                // updated.
                mOrderDetailData.setIsCollection(cdata.getIsSuccessColl());
                mTvCollectedCount.setText(cdata.getCollectedCount());
            }
            // The icon follows the stored state. After an error reply the state is unchanged, so
            // the early flip is undone.
            mIvCollection.setImageDrawable(getResources().getDrawable("1".equals(mOrderDetailData.getIsCollection())
                    ? R.drawable.icon_collection_select : R.drawable.icon_collection_normal));
            // The server's message is shown whether or not the toggle succeeded.
            DialogUtils.showLongPromptToast(mContext, data.getMessage());
        }

        @Override
        public void onConvertFailed() {

        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // A network error leaves the stored state untouched, so this puts the icon back to it.
            mIvCollection.setImageDrawable(getResources().getDrawable("1".equals(mOrderDetailData.getIsCollection())
                    ? R.drawable.icon_collection_select : R.drawable.icon_collection_normal));
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * Handles the reply to a posted comment.
     */
    private class CommentListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<CommentResponse> {

        @Override
        public void onSuccess(String result) {
            if (result != null) new StringToBeanTask<CommentResponse>(CommentResponse.class, this).execute(result);
        }

        @Override
        public void onConvertSuccess(CommentResponse data) {
            // Both the error flag and the data flag must agree before the comment counts as
            // posted. The details are then fetched again so the list shows the new comment.
            if (!data.isError() && data.isData()) {
                DialogUtils.showLongPromptToast(mContext, R.string.comment_success);
                //重新加载藏品详情，刷新评论内容
                x.http().request(HttpMethod.POST, NetConstant.getOrderDetailParams(mContext, mOrderData.getOr_id()), new OrderDetailListener());
            }

        }

        @Override
        public void onConvertFailed() {


        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // The box was already cleared: the user is told the comment was not sent.
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * Handles the reply to sending the viewer's contact. It either starts the prepared animation
     * or closes the sending dialog.
     */
    private class UpdateContactListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<BooleanResponse>{

        @Override
        public void onSuccess(String result) {
            new StringToBeanTask<BooleanResponse>(BooleanResponse.class,this).execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A network error closes the sending dialog and says that nothing was sent.
            if (sendContactDialog != null) sendContactDialog.dismiss();
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
            Log.i("tag", ex.toString());
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onConvertSuccess(BooleanResponse data) {
            if (!data.isError()) {
                // The animation's end handler closes the dialog and shows the success message.
                mAnimatorSet.start();
            } else {
                //关闭发送弹窗
                if(sendContactDialog != null) sendContactDialog.dismiss();
            }
        }

        @Override
        public void onConvertFailed() {

        }
    }

    /**
     * Loads the order when only its id was given. On success it runs the same showOrder path as a
     * passed-in order, which then requests the details.
     */
    private class OrderShowListener implements  Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<OrderShowResponse>{

        @Override
        public void onSuccess(String result) {
            if (result != null) new StringToBeanTask<OrderShowResponse>(OrderShowResponse.class,this).execute(result);
        }
        @Override
        public void onConvertSuccess(OrderShowResponse data) {
            // An error reply leaves mOrderData null, so the actions that need the order stay
            // inert.
            if (!data.isError()) {
                mOrderData = data.getData();
                showOrder();
            }
        }
        @Override
        public void onConvertFailed() {

        }

        @Override
        public void onError(Throwable throwable, boolean b) {

        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }

}
