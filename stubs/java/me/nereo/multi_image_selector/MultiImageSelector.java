/*
 * Stand-in for the me.nereo multi image selector's MultiImageSelector (intent builder), which no
 * registry here serves. Only what the app calls: create(), showCamera, count, multi, start.
 * It opens MultiImageSelectorActivity (the stand-in picker, declared in the manifest), which
 * returns the picked paths as the ArrayList<String> extra "select_result".
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

public class MultiImageSelector {

    private int mCount = 9;
    private boolean mMulti = true;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /** The stand-in picker has no camera row, so only false (what the app asks) is honoured. */
    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    public MultiImageSelector count(int count) {
        mCount = count;
        return this;
    }

    public MultiImageSelector multi() {
        mMulti = true;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, mCount);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_MULTI, mMulti);
        activity.startActivityForResult(intent, requestCode);
    }
}
