/*
 * Reads the whole InputStream into a byte array with Util.toByteArray and builds the document from
 * those bytes; the stream is read to its end on the first call.
 */
package pdf2;

import android.content.Context;

import com.github.barteksc.pdfviewer.util.Util;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;
import java.io.InputStream;

public class PdfStreamSource implements PdfSource {

    private InputStream stream;

    public PdfStreamSource(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public PdfDocument createDocument(Context context, com.shockwave.pdfium.PdfiumCore core, String password) throws IOException {
        return core.newDocument(Util.toByteArray(stream), password);
    }
}
