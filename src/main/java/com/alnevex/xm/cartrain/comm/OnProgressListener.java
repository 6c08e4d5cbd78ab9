/*
 * Receives download progress percentages and the finished file, which is null on failure.
 */
package com.alnevex.xm.cartrain.comm;

import java.io.File;

public interface OnProgressListener {
    void onProgress(int progress);
    void DownFinished(File file);
}
