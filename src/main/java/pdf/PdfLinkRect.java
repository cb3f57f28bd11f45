/*
 * Bundles one PDF link annotation from pdfium with its rectangle: four float edges, a RectF bounds
 * and the PdfDocument.Link, all fixed at construction because there are no setters.
 */
package pdf;

import android.graphics.RectF;

import com.shockwave.pdfium.PdfDocument;

public class PdfLinkRect {

    private float right;
    private float bottom;
    private float left;
    private float top;
    private RectF bounds;
    private PdfDocument.Link link;

    public PdfLinkRect(float right, float bottom,
                       float left, float top, final RectF bounds, final PdfDocument.Link link) {
        this.right = right;
        this.bottom = bottom;
        this.left = left;
        this.top = top;
        // bounds is stored by reference, so later changes to the caller's RectF are seen through
        // getBounds.
        this.bounds = bounds;
        this.link = link;
    }

    public float getRight() {
        return left;
    }

    public float getBottom() {
        return top;
    }

    public PdfDocument.Link getLink() {
        return link;
    }

    public RectF getBounds() {
        return bounds;
    }

    public float getLeft() {
        return right;
    }

    public float getTop() {
        return bottom;
    }
}
