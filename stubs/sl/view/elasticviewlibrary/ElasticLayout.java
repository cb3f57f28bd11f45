// Stand-in for ElasticView (sl.view.elasticviewlibrary, unknown origin, not served): a layout whose content stretches when pulled past its edge.
package sl.view.elasticviewlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ElasticLayout extends FrameLayout {
    private float damping = 0.5f;
    private boolean allowOverScroll = true;
    private float downY;

    public ElasticLayout(Context context) {
        super(context);
    }

    public ElasticLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param damping         share of the finger's travel the content follows (0..1)
     * @param allowOverScroll false springs the content back faster
     */
    public void setDamping(float damping, boolean allowOverScroll) {
        this.damping = Math.max(0f, Math.min(1f, damping));
        this.allowOverScroll = allowOverScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                getChildAt(0).setTranslationY((event.getY() - downY) * damping);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getChildAt(0).animate().translationY(0).setDuration(allowOverScroll ? 300 : 150).start();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
