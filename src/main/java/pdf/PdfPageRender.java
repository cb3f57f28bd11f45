/*
 * Describes one rendered piece of a PDF page: the page index, the bitmap, the page area it covers,
 * whether rendering finished, and the rotation, which is the only field that can change after
 * construction.
 */
package pdf;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class PdfPageRender {
	private int pageIndex;
	private Bitmap bitmap;
	private RectF bounds;
	//标识该块数据是否是已经渲染完成了
	private boolean rendered;
	//渲染角度
	private int rotation;

	public PdfPageRender(int pageIndex,
			Bitmap bitmap, RectF bounds, boolean rendered, int rotation) {
		this.pageIndex = pageIndex;
		this.bitmap = bitmap;
		this.bounds = bounds;
		this.rendered = rendered;
		this.rotation = rotation;
	}

	public int getRotation() {
		return rotation;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public RectF getBounds() {
		return bounds;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean isRendered() {
		return rendered;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PdfPageRender))
			return false;
		PdfPageRender parts = (PdfPageRender) obj;
		// Equality uses only the page index and the four bound edges, compared exactly as floats.
		// Bitmap, rendered and rotation are not compared, and a null bounds on either side throws
		// NullPointerException.
		if (parts.getPageIndex() == pageIndex &&
				parts.getBounds().left == bounds.left &&
				parts.getBounds().right == bounds.right &&
				parts.getBounds().top == bounds.top &&
				parts.getBounds().bottom == bounds.bottom) {
			return true;
		} else {
			return false;
		}
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
}
