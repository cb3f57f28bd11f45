// Stand-in for PageIndicatorView (com.rd, romandanylyk/PageIndicatorView; not served): a View that keeps the page count and the selected page.
package com.rd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    private int count;
    private int selection;

    public PageIndicatorView(Context context) {
        super(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCount(int count) {
        this.count = Math.max(count, 0);
        if (selection >= this.count) {
            selection = Math.max(this.count - 1, 0);
        }
        invalidate();
    }

    public int getCount() {
        return count;
    }

    /** Selects the page at position (clamped to the pages there are). */
    public void setSelected(int position) {
        selection = Math.max(0, Math.min(position, count - 1));
        invalidate();
    }

    public int getSelection() {
        return selection;
    }
}
