/*
 * Reads a whole stream into a UTF-8 string, and closes things without throwing. readString buffers
 * everything in memory and leaves the stream open for the caller, for example through
 * closeQuietly.
 */
package com.dalmeria.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Stream helpers. */
public final class IoUtils {

    private IoUtils() {}

    /** The stream's bytes as UTF-8 text; null for a null stream or a failed read. */
    public static String readString(InputStream stream) {
        // Null is returned both here and on a read failure, so callers cannot tell the two cases
        // apart.
        if (stream == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 only at end of stream; shorter reads simply loop again.
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Invalid UTF-8 bytes become replacement characters instead of raising an error.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // A failure to close is ignored, and a null argument is skipped.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

}
