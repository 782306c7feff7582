/*
 * Subclasses must implement both share overloads; the stored Context is private, so subclasses
 * cannot read it.
 */
package com.renvarix.identify.domain;

import android.content.Context;

public abstract class JsObj {
    // 方法
    public abstract void share();
    public abstract void share(String svalue,String rvalue);
    private Context mContext;
    public JsObj(Context context) {
        mContext=context;
    }


}
