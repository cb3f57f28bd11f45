package pdf2;

import android.content.Context;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

/**
 * Where a PDF comes from (file, asset, bytes, stream, uri); opens it with Pdfium.
 */
public interface PdfSource {

    PdfDocument createDocument(Context context, PdfiumCore core, String password) throws IOException;
}
