/*
 * Initialises xUtils, Fresco and UmengUtils once when the app process starts, before any activity
 * is created.
 */
package com.renvarix.identify;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.renvarix.identify.utils.UmengUtils;

import org.xutils.x;

public class IdentifyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        Fresco.initialize(this);
        UmengUtils.init(this);
    }
}
