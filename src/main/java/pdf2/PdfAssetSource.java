/*
 * Opens a PDF bundled as an app asset: FileUtils.fileFromAsset resolves the asset name to a File,
 * which is opened read-only as a ParcelFileDescriptor and passed to PdfiumCore with the given
 * password.
 */
package pdf2;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.github.barteksc.pdfviewer.util.FileUtils;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

public class PdfAssetSource implements PdfSource {

    private final String stream;

    public PdfAssetSource(String stream) {
        this.stream = stream;
    }

    @Override
    public PdfDocument createDocument(Context context, com.shockwave.pdfium.PdfiumCore core, String password) throws IOException {
        return core.newDocument(ParcelFileDescriptor.open(FileUtils.fileFromAsset(context, stream),
                ParcelFileDescriptor.MODE_READ_ONLY), password);
    }
}
