/*
 * Lets a user change their nickname. The current name arrives as the "user_name" extra and fills
 * the edit field with the cursor at its end. A text watcher trims typing to a weighted length. The
 * commit button checks login, emptiness and a second length measure, then URL-encodes the name and
 * posts it. The encoded name is kept in nickNameStr so the reply listener can decode it and save
 * it locally when the server reports no error. One loading dialog is created only when the field
 * is null and is reset to null on each dismissal; leaving by the back control or back key either
 * finishes at once or asks for confirmation, depending on isSubmit.
 */
package com.renvarix.identify.mtui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.BooleanResponse;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.UmengUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.x;

public class EditNickNameActivity extends BaseActivity {
    /**
     * Upper bound for getNicknameLength, which counts each character from U+0391 to U+FFE5 as 1
     * and any other as 0.5. So six wide characters or twelve narrow ones fit.
     */
    private static int maxNicknameLength = 6;

    private EditText mNickNameEt;
    private View mCommitBtn;
    private ImageView mDeleteImg;
    private String nickName;

    /**
     * Chooses the exit path in onClick and onKeyDown: true finishes directly, false shows the
     * cancel dialog first.
     */
    private boolean isSubmit;

    private LoadingDialog mProgressDialog;
    /**
     * URL-encoded form of the submitted name. onClick sets it, and EditNickNameListener decodes it
     * to store the plain name.
     */
    private String nickNameStr;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_edit_nickname;
    }

    @Override
    protected void getIntentData() {
        nickName = getIntent().getStringExtra("user_name");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitle() {
        TextView backTv = (TextView) findViewById(R.id.tv_back);
        TextView titleTv = (TextView) findViewById(R.id.tv_title);

        titleTv.setText(getString(R.string.modify_nickname));
        setOnClickListener(backTv);
    }

    @Override
    protected void initContent() {
        mNickNameEt = (EditText) findViewById(R.id.et_nickname);
        mNickNameEt.addTextChangedListener(new TextWatcher() {

            // Latest full text, captured in onTextChanged so afterTextChanged can measure it.
            String temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String limitSubstring = "";
                if (!TextUtils.isEmpty(temp)) {
                    limitSubstring = getLimitSubstring(temp);
                }

                // Rewriting the field re-enters this watcher. On that second pass the limit equals
                // the already trimmed text, so this check stops further rewrites. Empty text also
                // skips, leaving a cleared field alone.
                if (!TextUtils.isEmpty(limitSubstring) && !limitSubstring.equals(temp)) {
                    mNickNameEt.setText(limitSubstring);
                    mNickNameEt.setSelection(limitSubstring.length());
                }
            }
        });
        mDeleteImg = (ImageView) findViewById(R.id.img_delete_nickname);
        mCommitBtn = findViewById(R.id.btn_edit_nickname_commit);

        setOnClickListener(mCommitBtn, mDeleteImg);

        // Preloads the passed name and places the caret after its last character; with no extra
        // the field stays empty.
        if (!TextUtils.isEmpty(nickName)) {
            mNickNameEt.setText(nickName);
            CharSequence text = mNickNameEt.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
    }

    /**
     * 字符串限制，不能超过指定的长度
     *
     * @param s
     */
    private String getLimitSubstring(String s) {
        // Weighs each character by its UTF-8 size: one taking 3 bytes adds 2, any other adds 1.
        // When the running weight first exceeds 12, it returns the prefix before that character.
        // Seven 3-byte characters reach 14 at index 6 and yield the first six; thirteen ASCII
        // letters reach 13 at index 12 and yield the first twelve. Text within the budget comes
        // back unchanged.
        double len = 0;
        int selectionStart = 0;
        int selectionEnd = 0;
        for (int i = 0; i < s.length(); i++) {
            String temp = s.substring(i, i + 1);
            try {
                if (temp.getBytes("utf-8").length == 3) {
                    len += 2;
                } else {
                    len += 1;
                }
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected; if it
                // were hit, that character would add no weight.
                e.printStackTrace();
            }
            if (len > 12) {
                selectionEnd = i;
                return s.substring(selectionStart, selectionEnd);
            }
        }

        return s;
    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void initFooter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Same rule as the back key in onKeyDown.
                if (isSubmit) {
                    finish();
                } else {
                    showCancelEditDialog();
                }
                break;
            case R.id.img_delete_nickname:
                // The cleared text passes through the watcher, which leaves empty text as is.
                mNickNameEt.setText("");
                break;
            case R.id.btn_edit_nickname_commit:
                // Without a login nothing is sent; the login screen opens on top and this screen
                // stays behind it.
                if (!UserInfoUtils.checkUserLogin(this)) {
                    Toast.makeText(this, R.string.not_login, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }

                // Trimmed so that whitespace-only input counts as empty and is cleared below.
                nickNameStr = mNickNameEt.getText().toString().trim();
                double nicknameLength = getNicknameLength(nickNameStr);
                if (TextUtils.isEmpty(nickNameStr)) {
                    Toast.makeText(this, R.string.nickname_can_not_be_empty, Toast.LENGTH_SHORT).show();
                    mNickNameEt.setText("");
                    return;
                }

                // "ab" plus four Chinese characters weighs 0.5+0.5+4 = 5 and passes; seven Chinese
                // characters weigh 7 and are rejected. The measures differ for two-byte characters
                // such as Greek letters: the watcher admits twelve, but they weigh 12 here.
                if (nicknameLength > maxNicknameLength) {
                    Toast.makeText(this, R.string.nickname_length_to_long, Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // If encoding threw, the trimmed name would be sent and kept unencoded.
                    nickNameStr = URLEncoder.encode(nickNameStr, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Reuses a dialog still showing from an earlier submit rather than opening a
                // second one.
                if (mProgressDialog == null) {
                    mProgressDialog = DialogUtils.showLoadingDialog(mContext, getString(R.string.forgetting));
                }
                commitEditNicknameRequest(nickNameStr);

                break;
        }
    }

    /**
     * 根据正则表达式，获取昵称长度
     *
     * @param name
     * @return
     */
    public static double getNicknameLength(String name) {
        // Tests each character against the U+0391 to U+FFE5 range and adds 1 or 0.5, then rounds
        // up. "abc" gives 1.5 and so 2, and an empty name gives 0.
        double nameLength = 0;
        for (int i = 0; i < name.length(); i++) {
            if (name.substring(i, i + 1).matches("[\u0391-\uffe5]")) {
                nameLength += 1;
            } else {
                nameLength += 0.5;
            }
        }
        return Math.ceil(nameLength);
    }

    /**
     * Reply handler for the nickname POST. A raw success string is parsed into a BooleanResponse
     * by StringToBeanTask, which reports back to the convert callbacks here.
     */
    private class EditNickNameListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<BooleanResponse> {

        @Override
        public void onSuccess(String result) {
            // Parsing runs as a task, so the dialog stays up until onConvertSuccess or
            // onConvertFailed.
            new StringToBeanTask<>(BooleanResponse.class, this).execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A transport error or a convert, successful or failed, dismisses the loading dialog.
            // Cancel leaves it up.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Any transport failure is reported with the timeout message, whatever its cause.
            DialogUtils.showLongPromptToast(mContext, R.string.request_timeout);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onConvertSuccess(BooleanResponse data) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            String nameTurnBack = null;
            try {
                // Decoding the stored field restores the plain name, e.g. "a+b" back to "a b". If
                // decoding throws, nameTurnBack stays null and nothing is saved.
                nameTurnBack = URLDecoder.decode(nickNameStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // On a server error nothing is saved and the screen stays open; only the dialog has
            // been dismissed.
            if (!data.isError()) {
                if (nameTurnBack != null) {
                    // Only the decoded name is stored locally, not the encoded form.
                    UserInfoUtils.saveNickName(mContext, nameTurnBack);
                }

                finish();
            }
        }

        @Override
        public void onConvertFailed() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            DialogUtils.showLongPromptToast(mContext, R.string.submit_failed_warn_server);
        }
    }

    /**
     * 提交修改后的昵称
     *
     * @param nickName
     */
    private void commitEditNicknameRequest(String nickName) {
        // The parameters carry the already URL-encoded name, and each request gets its own
        // EditNickNameListener.
        x.http().request(HttpMethod.POST, NetConstant.getNickNameParams(mContext, nickName),
                new EditNickNameListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking is paired between onResume and onPause.
        UmengUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtils.onPause(this);
    }

    /**
     * 显示取消修改昵称对话框
     */
    private void showCancelEditDialog() {
        // The negative button keeps editing; the positive one dismisses and finishes without
        // sending anything.
        AlertDialog.Builder builder = new AlertDialog.Builder(EditNickNameActivity.this);
        builder.setTitle(R.string.cancel_modify_nickname)
                .setNegativeButton(R.string.continue_modify, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not also run;
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSubmit) {
                finish();
            } else {
                showCancelEditDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
