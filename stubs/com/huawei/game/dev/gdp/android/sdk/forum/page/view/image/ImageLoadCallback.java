/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.forum.page.view.image;

import java.io.File;

public interface ImageLoadCallback {
    void onResult(boolean success, File file);
}
