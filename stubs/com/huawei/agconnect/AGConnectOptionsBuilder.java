/* Stand-in for Huawei AppGallery Connect, written from this project's callers: it keeps what it is given. */
package com.huawei.agconnect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Holds the app's agconnect-services.json. */
public class AGConnectOptionsBuilder {
    private String json;

    public AGConnectOptionsBuilder setInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        json = new String(out.toByteArray(), StandardCharsets.UTF_8);
        return this;
    }
}
