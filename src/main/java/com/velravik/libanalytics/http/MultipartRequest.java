/*
 * Builds a multipart/form-data POST body by hand and sends it through Volley. getBody writes the
 * key field, then each param, then the file part, and closes with the final boundary. The reply
 * bytes become a string, which deliverResponse passes to the listener. The body is rebuilt on each
 * getBody call, and the whole file is read into memory.
 */
package com.velravik.libanalytics.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Uploads one file as multipart/form-data; the key and the extra params go as form fields. The
 * reply body is handed back as a string.
 */
public class MultipartRequest extends Request<String> {
    /**
     * One boundary serves every request in this process and is fixed when the class loads; it must
     * not occur inside any field value or file bytes, or the server splits the body in the wrong
     * place.
     */
    private static final String BOUNDARY = "----libanalytics" + System.currentTimeMillis();
    /**
     * Multipart framing requires CRLF line ends.
     */
    private static final String LINE_END = "\r\n";

    private final String mKey;
    private final Map<String, String> mParams;
    private final FileEntity mFileEntity;
    private final Response.Listener<String> mListener;

    public MultipartRequest(String url, String key, Map<String, String> params, FileEntity fileEntity,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The method is always POST; callers cannot choose it.
        super(Method.POST, url, errorListener);
        mKey = key;
        mParams = params;
        mFileEntity = fileEntity;
        mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if (mKey != null) {
                writeField(bos, "key", mKey);
            }
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    writeField(bos, entry.getKey(), entry.getValue());
                }
            }
            // The file part is skipped when there is no entity or its file is null; its form field
            // name is always file.
            if (mFileEntity != null && mFileEntity.mFile != null) {
                File file = mFileEntity.mFile;
                bos.write(("--" + BOUNDARY + LINE_END).getBytes("UTF-8"));
                bos.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
                bos.write(("Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                // The file is copied in 8 KB chunks; a missing file throws FileNotFoundException,
                // which the IOException catch below handles.
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        bos.write(buf, 0, n);
                    }
                } finally {
                    // The stream is closed in finally, so a read error does not leave it open.
                    in.close();
                }
                // A CRLF ends the file bytes before the closing boundary.
                bos.write(LINE_END.getBytes("UTF-8"));
            }
            bos.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            // getBody may not throw IOException, so a write or read failure is rethrown unchecked.
            throw new RuntimeException("Could not build multipart body", e);
        }
        return bos.toByteArray();
    }

    /**
     * Writes one text field as a boundary line, a Content-Disposition line with the name, a blank
     * line, then the value and CRLF; a null value is written as the text null.
     */
    private static void writeField(ByteArrayOutputStream bos, String name, String value) throws IOException {
        bos.write(("--" + BOUNDARY + LINE_END).getBytes("UTF-8"));
        bos.write(("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END + LINE_END).getBytes("UTF-8"));
        bos.write((value + LINE_END).getBytes("UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the reply's Content-Type header, with Volley's default of
            // ISO-8859-1 when the header names none.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset falls back to the platform's default charset.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // With a null listener, the reply is dropped without an error.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    /**
     * Holds the file to upload; a null mFile means the body has no file part.
     */
    public static class FileEntity {
        public File mFile;
    }
}
