/*
 * Collects the details and at least four photos of an item for sale and posts them to the server.
 * Photos come from the multi-image picker and are shown in a three-column grid. On submit they are
 * compressed into a scratch directory on external storage, and a small header image is built from
 * the first one. Once every compressed file is back, the handler chooses a path by network type. A
 * new thread then posts the form fields and files with xUtils, and CommitListener parses the
 * reply, closes the loading dialog and either finishes the screen or shows a warning.
 */
package com.renvarix.identify.mtui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.UpLoadIdentifyData;
import com.renvarix.identify.luban.CompressionPredicate;
import com.renvarix.identify.luban.Luban;
import com.renvarix.identify.luban.OnCompressListener;
import com.renvarix.identify.mtui.adapter.SubmitProductPictureAdapter;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.BitmapUtils;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.MPermissionUtil;
import com.renvarix.identify.utils.NetUtils;
import com.renvarix.identify.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.xutils.common.Callback;
import org.xutils.common.util.FileUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SubmitSellOrderActivity extends BaseActivity {
    /**
     * Request code for the picker; onActivityResult only accepts results that carry it.
     */
    private static final int REQUEST_IMAGE = 2;
    @ViewInject(R.id.tv_back)
    private TextView            mTvBack;
    @ViewInject(R.id.rv_product_images)
    private RecyclerView        mRvOrderImages;
    @ViewInject(R.id.tv_submit)
    private TextView            mTvSubmit;
    @ViewInject(R.id.et_product_type)
    private EditText            mEtProductType;
    @ViewInject(R.id.et_product_name)
    private EditText            mEtProductName;
    @ViewInject(R.id.et_product_texture)
    private EditText            mEtProductTexture;
    @ViewInject(R.id.et_product_zise)
    private EditText            mEtProductSize;
    @ViewInject(R.id.et_product_price)
    private EditText            mEtProductPrice;
    @ViewInject(R.id.et_product_certificate)
    private EditText            mEtProductCertificate;
    @ViewInject(R.id.et_certificate_number)
    private EditText            mEtProductCertificateNumber;
    @ViewInject(R.id.et_certificate_check)
    private EditText            mEtProductCertificateCheck;
    @ViewInject(R.id.et_product_intro)
    private EditText            mEtProductIntroduction;
    /**
     * Source paths the user selected, shared with the grid adapter; null until the first pick
     * returns.
     */
    private ArrayList<String> mUsingFilePathList;
    private SubmitProductPictureAdapter mPicturePreviewAdapter;
    /**
     * Files actually sent: the compressed copies plus the header image. It is cleared at the start
     * of each commit.
     */
    private ArrayList<File> mUploadFilePathList = new ArrayList<>();
    private LoadingDialog       mProgressDialog;
    /**
     * Target bounds for the header bitmap. They are static and getHeaderPicture overwrites them
     * with 250 x 333, so later instances of this screen see those values too.
     */
    private static float        CLIP_BP_WIDTH         = 750.0f;
    private static float        CLIP_BP_HEIGHT        = 1000.0f;
    /**
     * Scratch directory for compressed images; clearTempImageFiles empties it before each
     * compression run.
     */
    private final  String       TAKE_PICTURE_COMPRESSED_DIR = StringUtils.getString(
            Environment.getExternalStorageDirectory(), "/", "art_compressedimgs", "/");
    /**
     * Built while the activity is created, so handleMessage runs on the main thread although the
     * message is sent from the compression callback. The message carries nothing; it only signals
     * that all files are ready. With no connection it returns without uploading or telling the
     * user.
     */
    private Handler mHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            if (NetUtils.isNetworkConnected(mContext))
            {
                if (NetUtils.isWifiNet(mContext))
                {
                    startUploadTask();
                }
                else if (NetUtils.isSecGenerationNet(mContext))
                {
                    // On a second-generation network the user sees the total upload size first,
                    // and confirming runs mCommitListener, which starts the upload.
                    DialogUtils.showConfirmDialog(mContext, getString(R.string.warn),
                            StringUtils.getString(getString(R.string.second_Generation_Net), getUploadFilesTotalSize()), mCommitListener);
                }
                else
                {
                    // Any other connected, non-Wi-Fi network shows a warning with the size; its
                    // button also leads to startUploadTask.
                    DialogUtils.showWarnDialog(mContext, getString(R.string.warn),
                            StringUtils.getString(getString(R.string.mobile_net), getUploadFilesTotalSize()), mCommitListener);
                }
            }
            return true;
        }
    });

    @Override
    protected void initContent()
    {
        setOnClickListener(mTvBack, mTvSubmit);
        // Three pictures per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRvOrderImages.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void getIntentData()
    {

    }

    @Override
    protected void attachData()
    {
        // The activity is passed in so that grid items report clicks to onClick below, which reads
        // their position from the view tag.
        mPicturePreviewAdapter = new SubmitProductPictureAdapter(mContext, mUsingFilePathList, this);
        mRvOrderImages.setAdapter(mPicturePreviewAdapter);
    }

    @Override
    protected int setLayoutViewId()
    {
        return R.layout.activity_submit_sell_order;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_container:
                int id = (int) v.getTag();
                // The picker only opens when nothing is selected yet or the tapped cell's tag
                // equals the list size, one past the last picture; taps on existing pictures do
                // nothing.
                if (mUsingFilePathList == null || mUsingFilePathList.size() == 0
                        || id == mUsingFilePathList.size())
                {
                    pickImage();
                }
                break;
            case R.id.iv_delete:
                int position = (int) v.getTag();
                // The int overload removes by index, so the tag must be the picture's current
                // position.
                mUsingFilePathList.remove(position);
                mPicturePreviewAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_submit:
                commit();
                break;
            case R.id.tv_back:
                // Leaving with the back button asks first; only confirming discards the form.
                DialogUtils.showConfirmDialog(mContext, R.string.add_address_quit, R.string.order_no_save_order, mConfirmListener);
                break;
        }
    }

    private DialogInterface.OnClickListener mConfirmListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            finish();
        }
    };

    @Override
    protected void onDestroy()
    {
        if (null != mUsingFilePathList)
        {
            mUsingFilePathList.clear();
        }
        super.onDestroy();
    }

    private String getUploadFilesTotalSize()
    {
        // Each file's size is divided by 1000 and truncated before summing, so files of 1500 and
        // 800 bytes report 1 + 0 = 1KB. Files that no longer exist are skipped.
        long totalSize = 0;
        for (File file : mUploadFilePathList)
        {
            if (!file.exists())
                continue;
            totalSize += file.length() / 1000;
        }
        return StringUtils.getString(totalSize, "KB");
    }

    //从相册选择图片
    private void pickImage()
    {
        // Asks for storage permission and then opens the picker straight away without waiting for
        // the answer.
        MPermissionUtil.requestPermissionStorage(this);
        MultiImageSelector multiImageSelector = MultiImageSelector.create();
        multiImageSelector.showCamera(false);
        // The limit of 9 applies to one pick; onActivityResult appends each result to what is
        // already selected.
        multiImageSelector.count(9);
        multiImageSelector.multi();
        multiImageSelector.start(this, REQUEST_IMAGE);
    }

    private void startUploadTask()
    {
        // The upload thread starts before the dialog is shown. A dialog is only created when none
        // exists; otherwise the existing one stays on screen.
        Thread thread = new Thread(new UploadRunnable());
        thread.start();
        if (null == mProgressDialog)
        {
            mProgressDialog = DialogUtils.showLoadingDialog(mContext, getString(R.string.submit_loading));
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    // Back is swallowed so the loading dialog cannot be dismissed while the
                    // request is running.
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
            });
        }
    }

    private void commit()
    {
        // At least four pictures are required before anything is compressed.
        if (mUsingFilePathList == null || mUsingFilePathList.size() < 4)
        {
            DialogUtils.showShortPromptToast(mContext, R.string.picture_min_num);
            return;
        }
        // Cleared so files from an earlier attempt are not sent again.
        mUploadFilePathList.clear();
        compressImages();
    }

    private void compressImages()
    {
        final File compressedDir = clearTempImageFiles();
        Luban.with(this)
                .load(mUsingFilePathList)                         //传人要压缩的图片列表
                .ignoreBy(50)                                  //忽略不压缩图片的大小
                .setTargetDir(compressedDir.getAbsolutePath())                        //设置压缩后文件存储位置
                .filter(new CompressionPredicate()
                {
                    @Override
                    public boolean apply(String path)
                    {
                        // Empty paths and GIF files, matched case-insensitively, are excluded from
                        // compression.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener()
                {
                    @Override
                    public void onStart()
                    {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file)
                    {
                        //压缩成功后调用，返回压缩后的图片文件
                        mUploadFilePathList.add(file);
                        // Each success adds one file, and when the count matches the selection the
                        // header is built and the handler is signalled. The header is added after
                        // this check, so it does not count toward it. If any image fails, onError
                        // runs and the counts never match, so no upload starts.
                        if (mUsingFilePathList.size() == mUploadFilePathList.size())
                        {
                            if (getHeaderPicture(compressedDir))
                            {
                                mHandler.sendMessage(new Message());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // 当压缩过程出现问题时调用
                        if (mProgressDialog != null)
                        {
                            // The dialog may not exist yet, because it is only created in
                            // startUploadTask.
                            mProgressDialog.dismiss();
                        }
                        DialogUtils.showLongPromptToast(mContext, "\u56fe\u7247\u89e3\u538b\u5931\u8d25,\u8bf7\u91cd\u8bd5");
                    }
                }).launch();    //启动压缩
    }

    // 用第一张图片生成缩小的首图，并加入上传列表
    private boolean getHeaderPicture(File compressedDir)
    {
        // The new name drops the three characters before the extension and ends in .jpg; for
        // /p/IMG_1234.png the dot is at index 11, substring(0, 8) is /p/IMG_1, and the copy is
        // /p/IMG_1.jpg.
        String filePath = mUsingFilePathList.get(0);
        int extensionIndex= filePath.lastIndexOf(".");
        filePath = filePath.substring(0, extensionIndex-3) + ".jpg";
        // The first picture is copied under the new name unless a file of that name is already
        // there. If it is, or the copy fails, the header is built from the original path instead.
        boolean isCopySuc = !new File(filePath).exists() && FileUtil.copy(mUsingFilePathList.get(0), filePath);
        if (!isCopySuc){
            filePath = mUsingFilePathList.get(0);
        }
        // These smaller bounds make the header a thumbnail rather than a full-size image.
        CLIP_BP_WIDTH = 250.0f;
        CLIP_BP_HEIGHT = 333.0f;
        File headFile = new File(filePath);
        String headFileName = headFile.getName();
        Bitmap bitmap = BitmapUtils.compressImageFromFile(headFile.getAbsolutePath(), CLIP_BP_WIDTH, CLIP_BP_HEIGHT);
        // The copy was only needed to read the header from; it is not left in the user's folder.
        if (isCopySuc) headFile.delete();
        // The header keeps the name of the file it was read from. If a file of that name already
        // exists in the directory, nothing is written or added, and the method still returns true.
        File target = new File(compressedDir, headFileName);
        if (!target.exists())
        {
            try
            {
                target.createNewFile();
                BitmapUtils.compressBmpToFile(bitmap, target);
                mUploadFilePathList.add(target);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                DialogUtils.showLongPromptToast(mContext, R.string.submit_failed);
                // Returning false keeps the handler from being signalled, so no upload starts
                // after this failure.
                return false;
            }
        }
        return true;
    }

    private File clearTempImageFiles()
    {
        File directory = new File(TAKE_PICTURE_COMPRESSED_DIR);
        if (!directory.exists())
        {
            directory.mkdirs();
        }
        else
        {
            // Every file left from a previous run is deleted, so only this run's outputs end up in
            // the directory.
            File[] files = directory.listFiles();
            for (File file : files)
            {
                file.delete();
            }
        }
        return directory;
    }

    @Override
    protected void initTitle()
    {

    }

    private class CommitListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<UpLoadIdentifyData>
    {
        @Override
        public void onSuccess(String result)
        {
            // Parsing runs in StringToBeanTask, which reports back to this same object through
            // onConvertSuccess or onConvertFailed.
            new StringToBeanTask<>(UpLoadIdentifyData.class, this).execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback)
        {
            // Picks the warning text from the connection state at the time of failure: online means
            // the server failed, offline means the network did.
            if (NetUtils.isSecGenerationNet(mContext) || NetUtils.isThirdGenerationNet(mContext) || NetUtils.isNetworkConnected(mContext))
            {
                DialogUtils.showWarnDialog(mContext,getString(R.string.warn), getString(R.string.submit_failed_warn_server), mWarnListener);
            }
            else
            {
                DialogUtils.showWarnDialog(mContext,getString(R.string.warn),  getString(R.string.submit_failed_warn_net), mWarnListener);
            }
            // Nulled so the next startUploadTask builds a fresh loading dialog.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        @Override
        public void onCancelled(Callback.CancelledException cex)
        {

        }

        @Override
        public void onFinished()
        {

        }

        @Override
        public void onConvertSuccess(UpLoadIdentifyData result)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
            // The screen only closes when the server reports no error, but the server's message is
            // shown as a toast either way.
            if (!result.isError())
                finish();
            DialogUtils.showShortPromptToast(mContext, result.getMessage());
        }

        @Override
        public void onConvertFailed()
        {
            // The reply could not be parsed, so a generic failure toast is shown and the user
            // stays on the form.
            mProgressDialog.dismiss();
            mProgressDialog = null;
            DialogUtils.showShortPromptToast(mContext, getString(R.string.submit_failed));
        }
    }

    private class UploadRunnable implements Runnable
    {
        @Override
        public void run()
        {
            // Field values are read when the thread runs, not when submit was tapped.
            String type = mEtProductType.getText().toString();
            String name = mEtProductName.getText().toString();
            String texture = mEtProductTexture.getText().toString();
            String size = mEtProductSize.getText().toString();
            String price = mEtProductPrice.getText().toString();
            String certificate = mEtProductCertificate.getText().toString();
            String certificateNumber = mEtProductCertificateNumber.getText().toString();
            String certificateCheck = mEtProductCertificateCheck.getText().toString();
            String introduction = mEtProductIntroduction.getText().toString();
            RequestParams params = NetConstant.getCommitProductParams(mContext, type, name, texture, size, price,
                    certificate, certificateNumber, certificateCheck, introduction, mUploadFilePathList);
            // Connect timeout of 90 seconds, allowing for slow mobile links.
            params.setConnectTimeout(90*1000);//90秒超时
            // The reply, success or failure, goes to a new CommitListener.
            x.http().request(HttpMethod.POST, params, new CommitListener());
        }
    }

    private DialogInterface.OnClickListener mCommitListener = new DialogInterface.OnClickListener()
    {

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // The confirmation dialog is closed before the upload starts, so only the loading
            // dialog remains.
            dialog.dismiss();
            startUploadTask();
        }
    };

    private DialogInterface.OnClickListener mWarnListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK)
        {
            // The picker returns its selected paths under the select_result extra.
            ArrayList<String> selectedImagePathList = data.getStringArrayListExtra("select_result");
            // The first pick adopts the returned list itself; later picks append to it.
            if (mUsingFilePathList == null || mUsingFilePathList.size() == 0)
            {
                mUsingFilePathList = selectedImagePathList;
            }
            else
            {
                mUsingFilePathList.addAll(selectedImagePathList);
            }
            // The adapter is given the list again because it may now be a different instance from
            // the one it was built with.
            mPicturePreviewAdapter.setPictureList(mUsingFilePathList);
        }
    }

    @Override
    protected void refreshData()
    {

    }

    @Override
    protected void initFooter()
    {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The hardware back key shows the same discard confirmation as the on-screen back button,
        // with a different title.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            DialogUtils.showConfirmDialog(mContext, R.string.submit_quit_order, R.string.order_no_save_order, mConfirmListener);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
