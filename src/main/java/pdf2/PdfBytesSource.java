/*
 * Wraps an in-memory PDF; createDocument passes the stored array reference and the password
 * straight to PdfiumCore, without reading any file or stream.
 */
package pdf2;

import android.content.Context;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

public class PdfBytesSource implements PdfSource {

    private byte[] bytes;

    public PdfBytesSource(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public PdfDocument createDocument(Context context, com.shockwave.pdfium.PdfiumCore core, String password) throws IOException {
        return core.newDocument(bytes, password);
    }
}
