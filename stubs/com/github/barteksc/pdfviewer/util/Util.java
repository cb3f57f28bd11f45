// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer, not served): stream helper.
package com.github.barteksc.pdfviewer.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {

    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    /**
     * Reads the stream to its end.
     */
    public static byte[] toByteArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int n;
        while (-1 != (n = inputStream.read(buffer))) {
            os.write(buffer, 0, n);
        }
        return os.toByteArray();
    }
}
