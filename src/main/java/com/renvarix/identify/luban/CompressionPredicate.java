package com.renvarix.identify.luban;

/**
 * 返回 false 的图片不压缩，原文件直接交给 onSuccess
 */
public interface CompressionPredicate {
    /**
     * Receives the path exactly as given to load(), on Luban's background thread.
     */
    boolean apply(String path);
}
