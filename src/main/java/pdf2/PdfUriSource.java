/*
 * Opens a PDF through the content resolver: the Uri is opened in read mode as a file descriptor,
 * and PdfiumCore builds the document from it with the given password.
 */
package pdf2;

import android.content.Context;
import android.net.Uri;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

public class PdfUriSource implements PdfSource {

    private Uri uri;

    public PdfUriSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public PdfDocument createDocument(Context context, com.shockwave.pdfium.PdfiumCore core, String password) throws IOException {
        return core.newDocument(context.getContentResolver().openFileDescriptor(uri, "r"), password);
    }
}
