package com.renvarix.identify;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric creates this in place of IdentifyApplication: Fresco's SoLoader finds no native
 * library folder under Robolectric unless it is put in test mode first.
 */
public class TestIdentifyApplication extends IdentifyApplication {

    @Override
    public void onCreate() {
        // Test mode is set before super.onCreate() so it is in place when the parent class
        // initialises.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
