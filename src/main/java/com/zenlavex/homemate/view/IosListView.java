package com.zenlavex.homemate.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * List that can be pulled past its ends, as on iOS. Pulling up past the last row by at least the
 * "goto record" distance (and never less than the minimum distance) asks the listener to show
 * what lies below the list (onShowIosFootView), e.g. the lock's full record screen.
 */
public class IosListView extends ListView {

    private Activity activity;
    private boolean headerViewScrollEnable = true;
    private boolean footViewScrollEnable = false;
    private OnShowIosFootViewListener onShowIosFootViewListener;
    /**
     * Height in px that the app's content can use (screen minus status and title bar)
     */
    private int appContentHeightPX;
    /**
     * Smallest pull in px that counts at all
     */
    private int minDistance;
    /**
     * Pull in px past the last row that opens the foot view
     */
    private int gotoRecordMinDistance;
    private float downY;
    private boolean pulledAtBottom;

    public IosListView(Context context) {
        super(context);
    }

    public IosListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IosListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setHeaderViewScrollEnable(boolean headerViewScrollEnable) {
        this.headerViewScrollEnable = headerViewScrollEnable;
        setOverScrollMode(headerViewScrollEnable || footViewScrollEnable ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void setFootViewScrollEnable(boolean footViewScrollEnable) {
        this.footViewScrollEnable = footViewScrollEnable;
        setOverScrollMode(headerViewScrollEnable || footViewScrollEnable ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void setOnShowIosFootViewListener(OnShowIosFootViewListener listener) {
        this.onShowIosFootViewListener = listener;
    }

    public void setAppContentHeightPX(int appContentHeightPX) {
        this.appContentHeightPX = appContentHeightPX;
    }

    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    public void setGotoRecordMinDistance(int gotoRecordMinDistance) {
        this.gotoRecordMinDistance = gotoRecordMinDistance;
    }

    /**
     * True when the last row is fully shown (or the list is empty)
     */
    private boolean isAtBottom() {
        int count = getCount();
        if (count == 0 || getChildCount() == 0) {
            return true;
        }
        if (getLastVisiblePosition() < count - 1) {
            return false;
        }
        int visibleHeight = appContentHeightPX > 0 ? Math.min(getHeight(), appContentHeightPX) : getHeight();
        return getChildAt(getChildCount() - 1).getBottom() <= visibleHeight - getPaddingBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulledAtBottom = isAtBottom();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = downY - ev.getY();
                int needed = Math.max(gotoRecordMinDistance, minDistance);
                if (footViewScrollEnable && onShowIosFootViewListener != null
                        && (pulledAtBottom || isAtBottom()) && pulled > 0 && pulled >= needed
                        && (activity == null || !activity.isFinishing())) {
                    onShowIosFootViewListener.onShowIosFootView();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnShowIosFootViewListener {
        /**
         * The list was pulled up past its end far enough; returns whether the foot view was shown
         */
        boolean onShowIosFootView();
    }
}
