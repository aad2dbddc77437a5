package com.ralsatec.channel.huawei.community;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers for the community files.
 */
public class FileIOUtils {
    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] is2Bytes(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            is.close();
        }
    }
}
