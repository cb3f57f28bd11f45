package com.fenrofen.sdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The cloud sends large playback answers (minute records, alarm lists) as gzip in Base64.
 */
public class StringCompressUtils {

    /** Base64 gzip text back to the UTF-8 text; "" for null or empty input. */
    public static String gunzip(String base64) throws IOException {
        if (base64 == null || base64.isEmpty()) return "";
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(BaseUtils.decode(base64)));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The reverse of gunzip. */
    public static String gzip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        }
        return BaseUtils.encode(out.toByteArray());
    }
}
