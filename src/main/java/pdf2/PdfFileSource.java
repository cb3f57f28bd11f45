/*
 * Opens a PDF from a File on disk: every createDocument call opens the file as a read-only
 * ParcelFileDescriptor, and PdfiumCore builds the document from it with the given password.
 */
package pdf2;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;

public class PdfFileSource implements PdfSource {

    private File file;

    public PdfFileSource(File file) {
        this.file = file;
    }

    @Override
    public PdfDocument createDocument(Context context, com.shockwave.pdfium.PdfiumCore core, String password) throws IOException {
        return core.newDocument(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), password);
    }
}
