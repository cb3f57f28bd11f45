/*
 * Copies an input stream into an output stream in 8 KB chunks while counting bytes, or reads a
 * whole stream into a byte array. No method closes the streams it is given, so callers keep
 * ownership of them.
 */
package com.zenlavex.homemate.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    /**
     * 把输入流中的内容写到输出流
     *
     * @param in
     * @param out
     * @return
     * @throws IOException
     */
    public static int copyStream(InputStream in, OutputStream out) throws IOException {
        long len = copyStreamLong(in, out);
        // Beyond Integer.MAX_VALUE bytes, -1 is returned, although all the data has been written.
        if (len > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) len;
    }

    /**
     * 从in流读取数据，并写入到out流中，
     * 最后返回写入到out流的长度
     *
     * @param in
     * @param out
     * @return
     */
    public static long copyStreamLong(InputStream in, OutputStream out) throws IOException {
        int len;
        byte[] buffer = new byte[8192];
        long size = 0;
        // Reads until end of stream; a read or write failure propagates as IOException with
        // earlier chunks already written.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            size += len;
        }
        return size;
    }

    /**
     * 通过输入流读取字节数组
     *
     * @param stream
     * @return
     */
    public static byte[] readBytes(InputStream stream) {
        int len = 0;
        byte[] bs = new byte[1024];
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {
            while ((len = stream.read(bs)) != -1) {
                data.write(bs, 0, len);
            }
        } catch (IOException e) {
            // A read failure discards whatever was buffered and returns null, so callers must
            // check for null.
            return null;
        }

        return data.toByteArray();
    }
}
