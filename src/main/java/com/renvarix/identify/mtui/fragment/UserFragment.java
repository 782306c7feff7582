/*
 * Runs the "my account" tab: it shows the user's avatar, nickname, balance, points and order,
 * enquiry, comment and collection counts, and routes each tapped entry to its screen. On every
 * resume it paints values it can get without the network from UserInfoUtils and AppConstant. If
 * the user is logged in, it then requests account info; AccountInfoListener overwrites those
 * values and updates the sign-in label, the recruit entry and the good-comment prompt. Clicks are
 * gated on login, and the sign-in entry posts a sign-in request only while its label reads "签到".
 * Avatar changes chain through onActivityResult: gallery or camera (codes 1 and 2), then crop
 * (code 3), then round, save and upload, with mHeadUri carrying the image between steps.
 */
package com.renvarix.identify.mtui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.AppConstant;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.AccountInfoResponse;
import com.renvarix.identify.domain.BooleanResponse;
import com.renvarix.identify.domain.StringDataResponse;
import com.renvarix.identify.mtui.activity.CollectionActivity;
import com.renvarix.identify.mtui.activity.CommentActivity;
import com.renvarix.identify.mtui.activity.InviteActivity;
import com.renvarix.identify.mtui.activity.LoginActivity;
import com.renvarix.identify.mtui.activity.MyStoreActivity;
import com.renvarix.identify.mtui.activity.SettingActivity;
import com.renvarix.identify.mtui.activity.UserEarningsActivity;
import com.renvarix.identify.mtui.activity.UserFeedBackCommitActivity;
import com.renvarix.identify.mtui.activity.UserIdentifyActivity;
import com.renvarix.identify.mtui.activity.UserPrivateInfoActivity;
import com.renvarix.identify.mtui.activity.UserRechargeSelectActivity;
import com.renvarix.identify.mtui.activity.UserSubActivity;
import com.renvarix.identify.mtui.activity.UserTransactionActivity;
import com.renvarix.identify.mtui.activity.WebViewActivity;
import com.renvarix.identify.mtui.dialog.GoodCommentAlertDialog;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.AnimatorUtils;
import com.renvarix.identify.utils.AppUtils;
import com.renvarix.identify.utils.BitmapUtils;
import com.renvarix.identify.utils.DateUtils;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.FileUtils;
import com.renvarix.identify.utils.NetUtils;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UriUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserFragment extends BaseFragment {

    @ViewInject(R.id.rl_not_pay)
    private RelativeLayout mRlNotPay;
    @ViewInject(R.id.tv_identifying)
    private TextView mTvIdentifying;
    @ViewInject(R.id.rl_finish)
    private RelativeLayout mRlFinish;
    @ViewInject(R.id.rl_reselling)
    private RelativeLayout mRlReselling;
    @ViewInject(R.id.ll_collection)
    private LinearLayout mLlCollection;

    @ViewInject(R.id.sdv_head_img)
    private SimpleDraweeView mSdvHeadImg;
    @ViewInject(R.id.tv_bubble_payment)
    private TextView mTvBubblePayment;
    @ViewInject(R.id.tv_bubble_finish)
    private TextView mTvBubbleFinish;
    @ViewInject(R.id.tv_point)
    private TextView mTvPoint;
    @ViewInject(R.id.tv_nick_name)
    private TextView mTvNickName;
    @ViewInject(R.id.ll_account_setting)
    private LinearLayout mLlAccountSetting;
    @ViewInject(R.id.iv_gubi)
    private ImageView mIvGubi;
    @ViewInject(R.id.tv_gubi_tx)
    private TextView mTvGubiTx;
    @ViewInject(R.id.iv_gubi_go)
    private ImageView mIvGubiGo;
    @ViewInject(R.id.tv_user_account_balance)
    private TextView mTvAccountBalance;
    @ViewInject(R.id.tv_user_earnings)
    private TextView mTvUserEarnings;
    @ViewInject(R.id.ll_deal)
    private LinearLayout mLlDeal;

    @ViewInject(R.id.tv_my_collection)
    private TextView mTvCollectionCount;
    @ViewInject(R.id.tv_enquiry)
    private TextView mTvEnquiryCount;
    @ViewInject(R.id.tv_comments)
    private TextView mTvCommentCount;
    @ViewInject(R.id.ll_comments)
    private LinearLayout mLlComments;
    @ViewInject(R.id.ll_store)
    private LinearLayout mLlStore;

    @ViewInject(R.id.ll_enquiry)
    private LinearLayout mLlEnquiry;
    @ViewInject(R.id.ll_account_invite)
    private LinearLayout mLlAccountInvite;
    @ViewInject(R.id.ll_account_recharge)
    private LinearLayout mLlAccountRecharge;
    @ViewInject(R.id.ll_account_earnings)
    private LinearLayout mLlAccountEarnings;
    @ViewInject(R.id.ll_identify_notice)
    private LinearLayout mLlIdentifyNotice;
    @ViewInject(R.id.ll_join_us)
    private LinearLayout mLlJoinUs;
    @ViewInject(R.id.ll_sign_in)
    private LinearLayout mLlSignIn;
    @ViewInject(R.id.ll_feedback)
    private LinearLayout mLlFeedback;
    @ViewInject(R.id.ll_app_share)
    private LinearLayout mLlShareApp;

    @ViewInject(R.id.img_charge)
    private ImageView mIvRecharge;

    /**
     * Set from the "code_success" extra of a request-code-4 result; only read to choose which
     * toast to show.
     */
    private boolean mIsPhoneCheckedFlag;
    private final String PHOTO_IMG_NAME = "head.jpg";
    private final String HEAD_IMG_UPLOAD_FILE = "head_img_upload.png";
    /**
     * Uri shared by the avatar steps: gallery or camera fills it, startPhotoZoom uses it as both
     * crop input and crop output, and result code 3 decodes it.
     */
    private Uri mHeadUri;

    /**
     * Points as last reported by the server; SignInListener shows this plus one after a successful
     * sign-in instead of fetching again.
     */
    private int mGubi;
    /**
     * Set when the user agrees to rate the app; the next onResume then reports the evaluation and
     * EvaluateListener clears it.
     */
    private boolean mIsEvaluate = false;

    /**
     * Lets the recharge icon wobble only on the first successful account-info response in this
     * fragment's lifetime.
     */
    private boolean mShowAnimatorFlag = true;
    /**
     * Non-null only while the good-comment dialog is showing, which keeps promptGoodComment from
     * stacking a second dialog.
     */
    private GoodCommentAlertDialog mGoodDialog;

    private static UserFragment mUserFragment;

    @Override
    protected void initData() {
        mGoodDialog = null;
    }

    @Override
    protected void initContent() {
        // 是否显示招募入口
        if (AppConstant.IsShowRecruit == 1) {
            mLlJoinUs.setVisibility(View.VISIBLE);
        } else {
            mLlJoinUs.setVisibility(View.GONE);
        }

        setOnClickListener(mRlNotPay, mTvIdentifying, mRlFinish, mRlReselling
                , mLlCollection, mSdvHeadImg, mLlFeedback, mLlAccountSetting, mLlAccountInvite
                , mLlAccountRecharge,  mLlIdentifyNotice, mLlAccountEarnings
                , mLlEnquiry, mLlJoinUs, mLlSignIn, mLlComments, mLlStore, mLlDeal, mTvNickName, mLlShareApp);

    }

    @Override
    protected void loadData() {
        // 获取收藏数量
        x.http().request(HttpMethod.POST, NetConstant.getCollectionCountParams(mContext), new CollectionListener());

    }

    @Override
    public void onResume() {
        // Raised before super.onResume() so the flag is already true while the base class handles
        // resume; the listeners lower it after converting a response.
        mIsNeedLoadData = true;
        super.onResume();

        // True only after the user agreed in the good-comment dialog, so the evaluation is
        // reported once on the return to this screen.
        if (mIsEvaluate) {
            x.http().request(HttpMethod.POST, NetConstant.getEvaluateParams(mContext, UserInfoUtils.getUserId(mContext))
                    , new EvaluateListener());
        }

        // Logged in: show cached profile data at once, then refresh from the server. Logged out:
        // reset every counter to "0" so a previous user's numbers do not stay on screen.
        if (UserInfoUtils.checkUserLogin(mContext)) {
            // 人民币账户基本信息接口调用
            mSdvHeadImg.setImageURI(UserInfoUtils.getUserHeadImage(mContext));
            mTvNickName.setText(UserInfoUtils.getUserNickName(mContext));
            mTvBubbleFinish.setVisibility(View.INVISIBLE);
            // The unpaid bubble follows the shared unpaid count; zero hides it and any other value
            // is shown as text, e.g. 3 gives "3".
            if (AppConstant.notPayCount == 0) {
                mTvBubblePayment.setVisibility(View.INVISIBLE);
            } else {
                mTvBubblePayment.setVisibility(View.VISIBLE);
                mTvBubblePayment.setText("" + AppConstant.notPayCount);
            }

            // Stored value is a millisecond timestamp (SignInListener writes
            // System.currentTimeMillis()), divided by 1000 below so it is compared in seconds
            // against DateUtils.getDayTime().
            String lastSignIn = UserInfoUtils.getSignIn(mContext);

            // An empty stored value leaves the label as it is; the server's sign time in
            // AccountInfoListener decides it later.
            if (!TextUtils.isEmpty(lastSignIn)) {
                // More than 86,400 seconds since the last sign-in makes sign-in available. For
                // example, a stored "1000000000000" is 1,000,000,000 s, so the label becomes "签到"
                // once getDayTime() exceeds 1,000,086,400.
                if (DateUtils.getDayTime() - Long.parseLong(lastSignIn) / 1000 > 24 * 3600) {
                    mIvGubi.setVisibility(View.VISIBLE);
                    mTvGubiTx.setText("签到");
                    mIvGubiGo.setVisibility(View.GONE);
                } else {
                    mIvGubi.setVisibility(View.GONE);
                    mTvGubiTx.setText("赚古币");
                    mIvGubiGo.setVisibility(View.VISIBLE);
                }
            }

            x.http().request(HttpMethod.POST, NetConstant.getAccountInfoParams(mContext), new AccountInfoListener());
        } else {
            mSdvHeadImg.setImageURI(UriUtils.getResourceUri(mContext, R.drawable.user_icondefault));
            mTvNickName.setText(R.string.no_registered_account);
            mTvAccountBalance.setText("0");
            mTvUserEarnings.setText("0");
            mTvPoint.setText("0");
            mTvEnquiryCount.setText("0");
            mTvCommentCount.setText("0");
            mTvCollectionCount.setText("0");
        }
    }

    @Override
    public void onClick(View v) {
        if (!NetUtils.isNetworkConnected(mContext)) {
            DialogUtils.showShortPromptToast(mContext, R.string.cannot_connect_network);
        }

        // Every entry needs a logged-in user: a logged-out tap opens LoginActivity and stops
        // before the switch, whichever view was tapped.
        if (!UserInfoUtils.checkUserLogin(mContext)) {
            jump(new Intent(mContext, LoginActivity.class));

            DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
            return;
        }

        switch (v.getId()) {
            case R.id.sdv_head_img:
                jump(mContext, UserPrivateInfoActivity.class);
                break;
            case R.id.ll_account_setting:
                jump(mContext, SettingActivity.class);
                break;
            // The four order entries open the same activity and differ only in
            // "identify_page_index": 2 for unpaid, 0 for in progress, 1 for finished and 4 for
            // reselling.
            case R.id.rl_not_pay:
                Intent intent = new Intent(mContext, UserIdentifyActivity.class);
                intent.putExtra("identify_page_index", 2);
                jump(intent);
                break;
            case R.id.tv_identifying:
                intent = new Intent(mContext, UserIdentifyActivity.class);
                intent.putExtra("identify_page_index", 0);
                jump(intent);
                break;
            case R.id.rl_finish:
                intent = new Intent(mContext, UserIdentifyActivity.class);
                intent.putExtra("identify_page_index", 1);
                jump(intent);
                break;
            case R.id.rl_reselling:
                intent = new Intent(mContext, UserIdentifyActivity.class);
                intent.putExtra("identify_page_index", 4);
                jump(intent);
                break;

            case R.id.ll_collection:
                intent = new Intent(mContext, CollectionActivity.class);
                // Opens CollectionActivity with "is_collection" set to true.
                intent.putExtra("is_collection", true);
                jump(intent);
                break;
            case R.id.ll_enquiry:
                intent = new Intent(mContext, UserSubActivity.class);
                // Opens UserSubActivity with "target_fragment" set to 3.
                intent.putExtra("target_fragment", 3);
                jump(intent);
                break;
            case R.id.ll_comments:
                jump(new Intent(mContext, CommentActivity.class));
                break;
            case R.id.ll_account_invite:
                jump(mContext, InviteActivity.class);
                break;
            case R.id.ll_identify_notice:
                // Opens the in-app web view; "web_url" is the page to load and "web_title" is the
                // title shown for it.
                intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("web_url", "http://www.identify-server.example:8081/IdentifyServer/jsp/identify_notice.jsp");
                intent.putExtra("web_title", "鉴定须知");
                jump(intent);
                break;
            case R.id.ll_join_us:
                intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("web_url", "http://www.identify-server.example:8081/IdentifyServer/jsp/guwanJoin.jsp");
                intent.putExtra("web_title", "业务合作");
                jump(intent);
                break;
            case R.id.ll_sign_in:
                // Compares against the label text, which the resume check, AccountInfoListener and
                // SignInListener set, so a request is sent only while sign-in is available. The
                // invite screen opens in both cases.
                if ("签到".equals(mTvGubiTx.getText().toString().trim())) {
                    x.http().request(HttpMethod.POST, NetConstant.getSignInParams(mContext, UserInfoUtils.getUserId(mContext)), new SignInListener());
                }
                // 跳到邀请界面
                jump(mContext, InviteActivity.class);
                break;
            case R.id.ll_feedback:
                jump(mContext, UserFeedBackCommitActivity.class);
                break;
            case R.id.ll_app_share:
                        DialogUtils.showShareAppBoard(getActivity());
                break;
            case R.id.ll_account_recharge:
                //充值
                intent = new Intent(mContext, UserRechargeSelectActivity.class);
                intent.putExtra("user_id", UserInfoUtils.getUserId(mContext));
                startActivity(intent);
                break;
            case R.id.ll_account_earnings:
                //收益
                intent = new Intent(mContext, UserEarningsActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_store:
                jump(new Intent(mContext, MyStoreActivity.class));
                break;
            case R.id.ll_deal:
                // 交易
                jump(new Intent(mContext, UserTransactionActivity.class));
                break;
        }
    }

    /**
     * Offers the two avatar sources in a dialog. Camera needs the CAMERA permission: if it is
     * granted, the photo is written to head.jpg in external storage (request code 2). If not,
     * permission is requested with code 102 and nothing is launched, so the user has to tap again.
     * The gallery pick (request code 1) needs no permission check here.
     */
    private void showPickDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_head_img, null);
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(view);
        dialog.show();

        View llSelectCamera = view.findViewById(R.id.ll_select_camera);
        View llSelectPhoto = view.findViewById(R.id.ll_select_photo);

        // The dialog layout may lack either row, so each listener is attached only when its view
        // is found.
        if (llSelectCamera != null) {
            llSelectCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContextCompat.checkSelfPermission(mContext
                            , Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        dialog.dismiss();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 指定调用相机拍照后照片的储存路径
                        File file = new File(Environment.getExternalStorageDirectory(), PHOTO_IMG_NAME);
                        // The Uri comes from FileUtils and is passed as EXTRA_OUTPUT, so the
                        // camera app writes the full image to that file rather than returning a
                        // thumbnail.
                        Uri uri = FileUtils.getUriForFile(mContext, intent, file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, 2);
                    } else {
                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA}, 102);
                    }

                }
            });
        }
        if (llSelectPhoto != null) {
            llSelectPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    // 如果限制上传到服务器的图片类型时可以直接写如："image/jpeg ..."
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1);
                }
            });

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code, so a half-finished
        // avatar change leaves mHeadUri and the files untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {// 打开图册设置头像
                mHeadUri = data.getData();
                // 启动图像剪切程序
                startPhotoZoom(mHeadUri);
            } else if (requestCode == 2) {// 启动相机设置头像
                // Rebuilds the Uri for the same head.jpg path the camera intent wrote to, because
                // a camera result with EXTRA_OUTPUT does not need to carry the image.
                File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + PHOTO_IMG_NAME);
                mHeadUri = FileUtils.getUriForFile(mContext, new Intent(), tempFile);

                // 启动图像剪切程序
                startPhotoZoom(mHeadUri);
            } else if (requestCode == 3) {
                // Crop result: startPhotoZoom wrote the cropped image to mHeadUri, so it is
                // decoded from there rather than from data.
                Bitmap roundBitmap = null;
                Bitmap bitmap = BitmapUtils.decodeUriAsBitmap(mContext, mHeadUri);
                // 在写入到本地之前就将图片裁剪为圆角
                if (bitmap != null) {
                    // Half the width as corner radius turns the square 1:1 crop into a circle;
                    // with the requested 100-pixel output the radius is 50.
                    int roundPx = bitmap.getWidth() / 2;
                    roundBitmap = BitmapUtils.getRoundCorner(bitmap, roundPx, 1, 2, 3, 4);
                    // The rounded bitmap goes to head_img_upload.png in external storage before
                    // startUpLoadHeadImg runs, and that file is kept separate from the camera's
                    // head.jpg.
                    FileUtils.saveBitmapToFile(roundBitmap
                            , Environment.getExternalStorageDirectory() + File.separator + HEAD_IMG_UPLOAD_FILE);

                    startUpLoadHeadImg();
                }
            } else if (requestCode == 4) {
                // A missing "code_success" extra counts as failure because of the false default.
                mIsPhoneCheckedFlag = data.getBooleanExtra("code_success", false);
                if (mIsPhoneCheckedFlag) {
                    DialogUtils.showShortPromptToast(mContext, R.string.check_phone_success);
                } else {
                    DialogUtils.showShortPromptToast(mContext, R.string.check_phone_failed);
                }
            }
        }
    }

    /**
     * 启动裁剪
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Sends the system crop action with a fixed 1:1 ratio and a 100x100 output. With
        // "return-data" false the cropped image is written to mHeadUri through EXTRA_OUTPUT
        // instead of being returned in the result Intent. Both callers set mHeadUri to the same
        // Uri passed in, so the crop overwrites its source, and code 3 in onActivityResult reads
        // it back.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // From API 24 file paths are shared as content Uris, so the crop app needs explicit read
        // and write grants to open the image and write the result.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("scale", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mHeadUri);
        startActivityForResult(intent, 3);
    }

    @Override
    protected void attachData() {

    }

    @Override
    protected int setLayoutViewId() {
        // Layout whose views the @ViewInject fields are bound to.
        return R.layout.activity_user_account;
    }

    @Override
    protected void getArgumentsData() {

    }

    // 收藏商品数量接口
    private class CollectionListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<StringDataResponse> {
        @Override
        public void onSuccess(String result) {
            if (result != null) {
                new StringToBeanTask<>(StringDataResponse.class, this).execute(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onConvertSuccess(StringDataResponse response) {
            // A server-side error shows "0" plus the server's message instead of leaving a stale
            // count.
            if (!response.isError()) {
                mTvCollectionCount.setText(response.getData());
            } else {
                mTvCollectionCount.setText("0");
                DialogUtils.showLongPromptToast(mContext, response.getMessage());
            }
            mIsNeedLoadData = false;
        }

        @Override
        public void onConvertFailed() {

        }
    }

    // 评价
    private class EvaluateListener implements Callback.CommonCallback<String>
            , StringToBeanTask.ConvertListener<BooleanResponse> {

        @Override
        public void onSuccess(String result) {
            mIsEvaluate = false;
            new StringToBeanTask<>(BooleanResponse.class, this).execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            mIsEvaluate = false;
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onConvertSuccess(BooleanResponse response) {
            mIsEvaluate = false;
            // Only a non-error response marks the user as evaluated locally; the server message is
            // shown in either case.
            if (!response.isError()) {
                UserInfoUtils.setEvaluate(mContext, true);
            }

            DialogUtils.showLongPromptToast(mContext, response.getMessage());
        }

        @Override
        public void onConvertFailed() {

        }
    }

    // 账户管理基本信息
    private class AccountInfoListener implements Callback.CommonCallback<String>
            , StringToBeanTask.ConvertListener<AccountInfoResponse> {
        @Override
        public void onSuccess(String result) {
            if (null != result) {
                new StringToBeanTask<>(AccountInfoResponse.class, this).execute(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onConvertSuccess(AccountInfoResponse response) {
            if (!response.isError()) {
                AccountInfoResponse.DataBean data = response.getData();

                // Cached so a later sign-in can show the new total without another request.
                mGubi = data.getU_integral();
                // 设置账户余额
                mTvAccountBalance.setText("" + data.getU_fund());
                mTvUserEarnings.setText(data.getU_earnings() + "0");
                mTvPoint.setText("" + data.getU_integral());
                mTvEnquiryCount.setText(data.getEnquiryCount());
                mTvCommentCount.setText(data.getCommentCount());

                // An empty or "0" evaluate field from the server means not yet evaluated; any
                // other value means evaluated. This keeps the local flag that promptGoodComment
                // reads in step with the server.
                if (TextUtils.isEmpty(data.getU_evaluate()) || "0".equals(data.getU_evaluate())) {
                    UserInfoUtils.setEvaluate(mContext, false);
                } else {
                    UserInfoUtils.setEvaluate(mContext, true);
                }

                // Also writes the shared flag so the next initContent shows the recruit entry
                // correctly before any response arrives.
                if (data.getIsShowRecruit() == 1) {
                    mLlJoinUs.setVisibility(View.VISIBLE);
                    AppConstant.IsShowRecruit = 1;
                } else {
                    mLlJoinUs.setVisibility(View.GONE);
                    AppConstant.IsShowRecruit = 0;
                }

                // 对比当前时间与上次签到时间，设置是否能签到
                String lastSignIn = data.getU_sign_time();
                // No sign time from the server means the user has never signed in, so sign-in is
                // offered at once.
                if (TextUtils.isEmpty(lastSignIn)) {
                    mIvGubi.setVisibility(View.VISIBLE);
                    mTvGubiTx.setText("签到");
                    mIvGubiGo.setVisibility(View.GONE);
                } else {
                    long signIn = Long.parseLong(lastSignIn);
                    // Same millisecond-to-second comparison against DateUtils.getDayTime() and the
                    // same 86,400-second window as in onResume. Here it uses the server's value,
                    // and Long.parseLong expects a plain number.
                    if (DateUtils.getDayTime() - signIn / 1000 > 24 * 3600) {
                        mIvGubi.setVisibility(View.VISIBLE);
                        mTvGubiTx.setText("签到");
                        mIvGubiGo.setVisibility(View.GONE);
                    } else {
                        mIvGubi.setVisibility(View.GONE);
                        mTvGubiTx.setText("赚古币");
                        mIvGubiGo.setVisibility(View.VISIBLE);
                    }
                }

                if (mShowAnimatorFlag) {
                    // The arguments are the view, 2, 1000 * 4 / 25 = 160, no listener, and the
                    // angle sequence 0, 20, 0, -20, 0, giving a left-right wobble of the recharge
                    // icon.
                    AnimatorUtils.startRotationZAnim(mIvRecharge, 2, 1000 * 4 / 25, null
                            , 0f, 10 * 2, 0f, -10 * 2, 0f);
                    mShowAnimatorFlag = false;
                }

                // Runs only after a successful response, so the prompt uses the evaluate flag just
                // synced above.
                promptGoodComment(data.getIsShowRecruit());
            } else {
                // On a server error every counter falls back to "0", collection count included,
                // and the server message is shown.
                mTvAccountBalance.setText("0");
                mTvUserEarnings.setText("0");
                mTvPoint.setText("0");
                mTvCollectionCount.setText("0");
                mTvEnquiryCount.setText("0");
                mTvCommentCount.setText("0");

                DialogUtils.showLongPromptToast(mContext, response.getMessage());
            }
            mIsNeedLoadData = false;
        }

        @Override
        public void onConvertFailed() {

        }
    }

    // 签到
    private class SignInListener implements Callback.CommonCallback<String>
            , StringToBeanTask.ConvertListener<BooleanResponse> {
        @Override
        public void onSuccess(String result) {
            new StringToBeanTask<>(BooleanResponse.class, this).execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onConvertSuccess(BooleanResponse response) {
            if (!response.isError()) {
                mIvGubi.setVisibility(View.GONE);
                mTvGubiTx.setText("赚古币");
                mIvGubiGo.setVisibility(View.VISIBLE);
                mTvPoint.setText("" + (mGubi + 1));
                UserInfoUtils.setSignIn(mContext, "" + System.currentTimeMillis());
                DialogUtils.showLongPromptToast(mContext, "古币 +1");
            } else {
                DialogUtils.showLongPromptToast(mContext, response.getMessage());
            }
        }

        @Override
        public void onConvertFailed() {

        }
    }

    // 上传头像
    private void startUpLoadHeadImg() {

    }

    /**
     * Asks for a rating only when the recruit switch is 1 and the user has not evaluated. A "not
     * now" within the last 86,400,000 ms (24 hours) suppresses it; e.g. a decline 10 hours ago is
     * 36,000,000 ms, so it returns.
     */
    private void promptGoodComment(int isRecruit) {

        if (isRecruit == 1) {
            if (!UserInfoUtils.getEvaluate(mContext)) {
                // 上次暂否
                String cancelCommentTime = UserInfoUtils.getCancelCommentTime(mContext);

                if (!StringUtils.isNullOrEmpty(cancelCommentTime)) {
                    long time = System.currentTimeMillis() - Long.parseLong(cancelCommentTime);
                    if (time < 24 * 60 * 60 * 1000) {
                        return;
                    }
                }

                // The dialog callback clears mGoodDialog, so only one dialog exists at a time and
                // a later account refresh can prompt again.
                if (null == mGoodDialog) {
                    mGoodDialog = new GoodCommentAlertDialog(mContext, "限时活动"
                            , getResources().getString(R.string.good_comment_content), isGoEvaluate -> {
                        mGoodDialog = null;

                        // Agreeing sets mIsEvaluate from AppUtils.goEvaluate, which onResume uses
                        // to report the evaluation. Declining records the current millisecond time
                        // that starts the 24-hour quiet period above.
                        if (isGoEvaluate) {
                            // 去评价
                            mIsEvaluate = AppUtils.goEvaluate(mContext);
                        } else {
                            // 暂否
                            UserInfoUtils.setCancelCommentTime(mContext, "" + System.currentTimeMillis());
                        }
                    });
                    mGoodDialog.show();
                }

            }
        }

    }
}
