/*
 * Stream helpers that ignore close failures: toByteArray copies a stream into memory in 4096-byte
 * chunks and closes it through close, even when a read throws.
 */
package cn.uc.paysdk.common.security;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {
    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // Runs on success and on an IOException alike, so callers of toByteArray never close
            // the stream themselves.
            close(in);
        }
    }
}
