/*
 * Static helpers that build the app's dialogs, toasts and share board for a given Context. Most
 * helpers show their dialog at once and return it so the caller can dismiss it or read from it
 * later. The two create methods return a Dialog that is not yet shown. Two static Toast fields are
 * reused across calls, so a new prompt replaces the text of the current one instead of queueing
 * another toast. Custom dialogs come from the app's dialog package; the rest are platform
 * AlertDialogs built with AlertDialog.Builder.
 */
package com.renvarix.identify.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvarix.identify.R;
import com.renvarix.identify.mtui.dialog.ChooseIdentifyTypeDialog;
import com.renvarix.identify.mtui.dialog.ConfirmAlertDialog;
import com.renvarix.identify.mtui.dialog.EditInfoDialog;
import com.renvarix.identify.mtui.dialog.IdentifyDialog;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.mtui.dialog.ProgressDialog;
import com.renvarix.identify.mtui.dialog.PromptConfirmDialog;
import com.renvarix.identify.mtui.dialog.SendContactDialog;
import com.renvarix.identify.mtui.dialog.SiteSelectorDialog;
import com.renvarix.identify.mtui.dialog.UpdateAndIdentifyConfirmDialog;
import com.renvarix.identify.mtui.popupwindow.CustomShareBoard;

public class DialogUtils {

    /**
     * Created on the first call with that call's Context and kept afterwards; later calls only
     * change the text, so the duration fixed at creation stays.
     */
    private static Toast mShortPromptToast;
    private static Toast mLongPromptToast;


    /**
     * The share image must be a file path, so the bundled drawable is decoded and written out
     * under a fixed name through BitmapUtils.saveBitmap. That path, the slogan text and the store
     * link are handed to the board. Blur is applied before the board is shown at the bottom of the
     * activity's decor view.
     */
    public static void showShareAppBoard(final Activity activity) {
        CustomShareBoard shareBoard = new CustomShareBoard(activity);
        shareBoard.setId(null);
        shareBoard.setShareType("SHARE_EXPERT");
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_app_share);
        String bitmapPath = BitmapUtils.saveBitmap(activity, bitmap, "app_share.png");
        String content = StringUtils.getString("古玩鉴宝app", ": ", "选一件，终一件，伴您一生~");
        String url = "https://sj.qq.com/myapp/detail.htm?apkName=com.renvarix.identify";
        shareBoard.setShareContent(content, bitmapPath, url);
        shareBoard.applyBlur();
        shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows at once and returns the dialog; the listener gets the confirm action.
     */
    public static ConfirmAlertDialog showConfirmDialog(Context context, String title,
                                                       String content,
                                                       ConfirmAlertDialog.OnConfirmListener onConfirmListener) {
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(context, title, content, onConfirmListener);
        confirmAlertDialog.show();
        return confirmAlertDialog;
    }

    /**
     * Same pattern as showConfirmDialog, using the prompt-style dialog class.
     */
    public static PromptConfirmDialog showPromptConfirmDialog(Context context, String title, String message,
                                                              PromptConfirmDialog.OnConfirmListener confirmListener) {
        PromptConfirmDialog promptConfirmDialog = new PromptConfirmDialog(context, title, message, confirmListener);
        promptConfirmDialog.show();
        return promptConfirmDialog;
    }

    /**
     * Title and message are passed as resource ids.
     */
    public static EditInfoDialog showEditDialog(Context context,
                                                EditInfoDialog.OnConfirmListener confirmListener,
                                                int titleResId, int msgResId){
        EditInfoDialog editInfoDialog = new EditInfoDialog(context, confirmListener, titleResId, msgResId);
        editInfoDialog.show();
        return editInfoDialog;
    }

    /**
     * Builds the loading layout but shows nothing; the caller must call show(). It differs from
     * createLoadingDialog only in being non-cancelable, so back presses and outside taps do not
     * close it.
     */
    public static Dialog createSendContactDialog(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null);
        // Only the dialog_view child becomes the content, so the inflated outer root is not used.
        LinearLayout dialogView = (LinearLayout) layout.findViewById(R.id.dialog_view);
        //对话框
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return loadingDialog;
    }

    /**
     * 对话框
     */
    public static Dialog createLoadingDialog(Context context) {
        // Same layout and style as above, but the Dialog keeps its default cancelable setting.
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null);
        LinearLayout dialogView = (LinearLayout) layout.findViewById(R.id.dialog_view);
        //对话框
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return loadingDialog;
    }


    /**
     * setText runs even just after creation, so the resource id always wins over any earlier text.
     */
    public static void showShortPromptToast(Context context, int resId) {
        if (mShortPromptToast == null) {
            mShortPromptToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        }
        mShortPromptToast.setText(resId);
        mShortPromptToast.show();
    }

    public static void showShortPromptToast(Context context, String tipString) {
        if (mShortPromptToast == null) {
            mShortPromptToast = Toast.makeText(context, tipString, Toast.LENGTH_SHORT);
        }
        mShortPromptToast.setText(tipString);
        mShortPromptToast.show();
    }

    /**
     * The arguments are joined with no separator. Both overloads create the shared Toast with
     * LENGTH_LONG.
     */
    public static void showLongPromptToast(Context context, String... tipString) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String string : tipString) {
            stringBuilder.append(string);
        }
        // The joined text is set every time. An empty argument list shows an empty toast.
        if (mLongPromptToast == null) {
            mLongPromptToast = Toast.makeText(context, stringBuilder.toString(), Toast.LENGTH_LONG);
        }
        mLongPromptToast.setText(stringBuilder.toString());
        mLongPromptToast.show();
    }
    /**
     * Shares mLongPromptToast with the varargs overload, so both replace each other's text.
     */
    public static void showLongPromptToast(Context context, int resId) {
        if (mLongPromptToast == null) {
            mLongPromptToast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        }
        mLongPromptToast.setText(resId);
        mLongPromptToast.show();
    }

    public static void showPromptFirstIdentifyDialog(){

    }

    public static void showIdentifyDialog(final Context context){
        // Shown without keeping a reference, so the caller cannot dismiss it through this helper.
        IdentifyDialog identifyDialog = new IdentifyDialog(context);
        identifyDialog.show();
    }
    public static void showUpdateDialog(final Context context, String title, String versionName, String content, String apkUrl){
        // All four texts go straight to the combined update/identify dialog.
        UpdateAndIdentifyConfirmDialog updateDialog = new UpdateAndIdentifyConfirmDialog(context, title, versionName, content, apkUrl);
        updateDialog.show();
    }
    public static void showFirstIdentifyDialog(Context context, String title, String content){
        // No version name and no apk url, only the title and the content.
        UpdateAndIdentifyConfirmDialog updateDialog = new UpdateAndIdentifyConfirmDialog(context, title, null, content, null);
        updateDialog.show();
    }
    /**
     * Returns null only if the new dialog already reports itself as showing after construction;
     * otherwise it is shown and returned.
     */
    public static SiteSelectorDialog showSiteSelectorDialog(Context context, SiteSelectorDialog.AddressResultListener addressResultListener) {
        SiteSelectorDialog siteSelectorDialog = new SiteSelectorDialog(context, addressResultListener);
        if (siteSelectorDialog.isShowing()) {
            return null;
        } else {
            siteSelectorDialog.show();
            return siteSelectorDialog;
        }
    }

    public static SendContactDialog showSendContactDialog(Context context, String contactText) {
        // The contact text is given to the dialog at construction.
        SendContactDialog sendContactDialog = new SendContactDialog(context, contactText);
        sendContactDialog.show();
        return sendContactDialog;
    }

    public static ProgressDialog showProgressDialog(Context context){
        // Uses the ProgressDialog class imported from the app's dialog package, not the platform
        // one.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.show();
        return progressDialog;
    }
    public static ProgressDialog showProgressDialog(Context context, String tipText){
        // The tip text is passed to the constructor.
        ProgressDialog progressDialog = new ProgressDialog(context, tipText);
        progressDialog.show();
        return progressDialog;
    }
    public static LoadingDialog showLoadingDialog(Context context, String tipText){
        // Shown at once and returned with the tip text set.
        LoadingDialog loadingDialog = new LoadingDialog(context, tipText);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Only the positive button has a listener. The negative button has none and just closes the
     * dialog, as AlertDialog buttons do by default.
     */
    public static void showConfirmDialog(final Context context, int titleResId, int messageResId, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(R.string.positive, onClickListener)
                .setNegativeButton(R.string.negative, null).show();

    }

    public static void showConfirmDialog(final Context context, String title, String message, DialogInterface.OnClickListener onClickListener) {
        // Same as the resource-id overload, but with literal title and message.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.positive, onClickListener)
                .setNegativeButton(R.string.negative, null).show();
    }

    public static void showConfirmDialogCannotCancel(final Context context, String title, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back presses and outside taps cannot close it. Both buttons call the same listener,
        // which must check the which argument (BUTTON_POSITIVE or BUTTON_NEGATIVE) to tell them
        // apart.
        builder.setCancelable(false);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.positive, onClickListener)
                .setNegativeButton(R.string.negative, onClickListener).show();
    }

    public static void showConfirmDialog(final Context context, int titleResId, DialogInterface.OnClickListener onClickListener) {
        // Title only, with no message line.
        new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setPositiveButton(R.string.positive, onClickListener)
                .setNegativeButton(R.string.negative, null).show();

    }

    public static AlertDialog.Builder showContactDialog(final Context context, String title, String contact, DialogInterface.OnClickListener onClickListener) {
        // The builder is returned, not the dialog, so the shown dialog cannot be dismissed through
        // it, and calling show() on it again opens a second dialog. Its one button is the negative
        // slot with the copy label.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(contact)
                .setNegativeButton(R.string.copy_info, onClickListener).show();
        return builder;
    }

    public static AlertDialog.Builder showLookPostageDialog(final Context context, String title, String postageGuide, DialogInterface.OnClickListener onClickListener) {
        // Same shape as showContactDialog, with the postage guide as the message.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(postageGuide)
                .setNegativeButton(R.string.copy_info, onClickListener).show();
        return builder;
    }

    public static AlertDialog.Builder showWarnDialog(final Context context, String title, String content, DialogInterface.OnClickListener onClickListener) {
        // The single button carries the positive label but sits in the negative slot, so the
        // listener receives BUTTON_NEGATIVE as which.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(content)
                .setNegativeButton(R.string.positive, onClickListener).show();
        return builder;
    }

    public static AlertDialog.Builder showWarnDialog(final Context context, int titleId, int contentId, DialogInterface.OnClickListener onClickListener) {
        // Resource-id version of the warning dialog; it returns the builder the same way.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleId)
                .setMessage(contentId)
                .setNegativeButton(R.string.positive, onClickListener).show();
        return builder;
    }

    public static ChooseIdentifyTypeDialog showItemsDialog(Context context, char[] items, AdapterView.OnItemClickListener itemClickListener) {
        // Each char in items is passed to the dialog as given, and taps go to itemClickListener.
        // The dialog is returned so the caller can dismiss it after a choice.
        ChooseIdentifyTypeDialog chooseIdentifyTypeDialog = new ChooseIdentifyTypeDialog(context, items, itemClickListener);
        chooseIdentifyTypeDialog.show();
        return chooseIdentifyTypeDialog;

    }


}
