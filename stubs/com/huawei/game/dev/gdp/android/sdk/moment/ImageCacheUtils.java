/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.moment;

import java.io.File;

public final class ImageCacheUtils {
    private ImageCacheUtils() {}

    /** The local file of an image URL (file: or a path); null when it is not on this device. */
    public static File getFile(String url) {
        File file = new File(url.startsWith("file://") ? url.substring("file://".length()) : url);
        return file.isFile() ? file : null;
    }
}
