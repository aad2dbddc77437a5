/*
 * When run, resolves an image URL to a cached file through ImageCacheUtils and reports it to the
 * callback. The callback fires only on success, with true and the file; an empty URL or a null
 * file only logs a warning.
 */
package com.huawei.game.dev.gdp.android.sdk.moment;

import android.content.Context;

import com.huawei.game.dev.gdp.android.sdk.forum.page.view.image.ForumPostImageView;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.image.ImageLoadCallback;

import java.io.File;

public class ImageLoadTask implements Task {
    private static final String TAG = "q2";

    private final String url;

    private final ImageLoadCallback listener;

    public ImageLoadTask(Context context, ForumPostImageView imageView,
                         String url, ImageLoadCallback listener) {
        this.url = url;
        this.listener = listener;
    }

    private static File loadFile(String url) {
        return ImageCacheUtils.getFile(url);
    }

    @Override
    public void run() {
        // url must be non-null, because isEmpty would throw otherwise.
        if (url.isEmpty()) {
            Logger.warn(TAG, "image url is empty!");
            return;
        }
        File file = loadFile(url);
        if (file == null) {
            Logger.warn(TAG, "load file failed!");
            return;
        }
        listener.onResult(true, file);
    }
}
