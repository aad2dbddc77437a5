/*
 * Callback that receives an integer progress value through onProgress.
 */
package com.huawei.game.dev.gdp.android.sdk.moment;

public interface ProgressListener {
    void onProgress(int progress);
}
