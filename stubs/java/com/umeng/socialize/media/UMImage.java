/*
 * Stand-in for the umeng social share SDK's UMImage (com.umeng.socialize.media): the picture of a
 * share, here only the file it was made from.
 */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {

    private final File mFile;

    public UMImage(Context context, File file) {
        mFile = file;
    }

    public File getFile() {
        return mFile;
    }
}
