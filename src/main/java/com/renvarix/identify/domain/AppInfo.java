/*
 * Exposes five setters with empty bodies, so every value passed in is dropped and nothing can be
 * read back.
 */
package com.renvarix.identify.domain;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public void setAppIcon(Drawable drawable){

    }
    public void setAppName(String name){

    }
    public void setVersionName(String name){

    }
    public void setVersionCode(int code){

    }
    public void setPackageName(String packageName){

    }

}
