package com.renvarix.identify.luban;

import java.io.File;

/**
 * Luban 压缩回调，均在主线程：开始一次 onStart，之后每张图片一次 onSuccess 或 onError
 */
public interface OnCompressListener {
    void onStart();

    /**
     * May receive the source file itself when compression was skipped.
     */
    void onSuccess(File file);

    void onError(Throwable e);
}
