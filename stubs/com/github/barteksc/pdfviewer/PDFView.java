// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer, not served): shows the pages of a PDF one under the other, drawn with Android's PdfRenderer.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends ScrollView {
    private static final String TAG = "PDFView";
    private final LinearLayout pages;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(null, assetName);
    }

    private void show(File file) {
        pages.removeAllViews();
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            int width = Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels);
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pages.addView(image);
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "can't show " + file, e);
        }
    }

    public class Configurator {
        private final File file;
        private final String assetName;

        private Configurator(File file, String assetName) {
            this.file = file;
            this.assetName = assetName;
        }

        /** Pages scroll by swiping in any case here. */
        public Configurator enableSwipe(boolean enableSwipe) {
            // Ignored in this stub; in the library, false stops pages being swiped.
            return this;
        }

        /** Pages are laid out vertically here. */
        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            // Ignored in this stub; in the library, true lays pages side by side.
            return this;
        }

        /**
         * This stub renders every page at once, as full-width bitmaps on the calling thread; the
         * library decodes in the background and renders parts of pages as they come into view.
         */
        public void load() {
            File source = file;
            if (source == null && assetName != null) {
                source = new File(getContext().getCacheDir(), new File(assetName).getName());
                try (InputStream in = getContext().getAssets().open(assetName);
                     FileOutputStream out = new FileOutputStream(source)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "can't read asset " + assetName, e);
                    return;
                }
            }
            if (source != null) {
                show(source);
            }
        }
    }
}
