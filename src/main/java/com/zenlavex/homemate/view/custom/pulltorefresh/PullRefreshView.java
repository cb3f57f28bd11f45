package com.zenlavex.homemate.view.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;

/**
 * A ListView with pull-down refresh and a footer that loads more rows when tapped.
 * Pulling down from the top past the threshold and releasing calls OnRefreshListener.onRefresh();
 * a tap on the footer, while it offers more rows, calls OnClickFootViewListener.onClickFootView().
 */
public class PullRefreshView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnClickFootViewListener {
        void onClickFootView();
    }

    /** Distance in dp that the finger must pull down from the top before a release refreshes. */
    private static final int PULL_THRESHOLD_DP = 60;
    /** Movement in dp below which a touch is not reported as up or down. */
    private static final int MOVE_SLOP_DP = 8;

    private OnRefreshListener onRefreshListener;
    private OnClickFootViewListener onClickFootViewListener;
    private OnUpDownListener onUpDownListener;

    private PullRefreshHeadView headView;
    private TextView footView;
    private boolean canPullRefresh = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean hasMore;
    private boolean shadowVisible = true;

    private float downY = -1;
    private float lastY = -1;
    private boolean pullArmed;

    public PullRefreshView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        headView = new PullRefreshHeadView(context);
        styleStateText(headView);
        headView.setText(R.string.loading);
        headView.setVisibility(View.GONE);
        addHeaderView(headView, null, false);
        footView = createStateText(context);
        footView.setVisibility(View.GONE);
        footView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        addFooterView(footView, null, false);
    }

    private TextView createStateText(Context context) {
        TextView textView = new TextView(context);
        styleStateText(textView);
        return textView;
    }

    private void styleStateText(TextView textView) {
        int padding = dp(12);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * The head view: the loading text shown while a pull-down refresh runs.
     */
    public PullRefreshHeadView getHeadView() {
        return headView;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnClickFootViewListener(OnClickFootViewListener onClickFootViewListener) {
        this.onClickFootViewListener = onClickFootViewListener;
    }

    public void setOnUpDownListener(OnUpDownListener onUpDownListener) {
        this.onUpDownListener = onUpDownListener;
    }

    /**
     * Whether pulling down refreshes the list.
     */
    public void setCanPullRefresh(boolean canPullRefresh) {
        this.canPullRefresh = canPullRefresh;
        if (!canPullRefresh) {
            refreshing = false;
            headView.setVisibility(View.GONE);
        }
    }

    /**
     * Same as setCanPullRefresh: false turns the pull-down head view off.
     */
    public void setHeadViewRefresh(boolean headViewRefresh) {
        setCanPullRefresh(headViewRefresh);
    }

    /**
     * Shows or hides the dividers drawn over the list's top and bottom edges while it scrolls.
     */
    public void setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
        setVerticalFadingEdgeEnabled(shadowVisible);
    }

    public boolean isShadowVisible() {
        return shadowVisible;
    }

    /**
     * Sets the footer.
     *
     * @param show    whether the footer shows at all
     * @param isEnd   true when every row is loaded: the footer then says so and a tap does nothing
     * @param loading true while more rows are being loaded
     */
    public void setFootViewAddMore(boolean show, boolean isEnd, boolean loading) {
        hasMore = show && !isEnd;
        loadingMore = show && !isEnd && loading;
        if (!show) {
            footView.setVisibility(View.GONE);
            return;
        }
        footView.setVisibility(View.VISIBLE);
        footView.setText(isEnd ? R.string.no_data : R.string.loading);
    }

    /**
     * Empties the list's state: no refresh running, no footer.
     */
    public void showEmptyView() {
        onRefreshComplete();
        setFootViewAddMore(false, true, false);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Calls the refresh listener, unless a refresh is already running; the head view shows the
     * refresh while pull refresh is on.
     */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        headView.setVisibility(canPullRefresh ? View.VISIBLE : View.GONE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        int delay = headView.getRefresh_delay_time();
        if (delay > 0) {
            // Stays up for the head view's delay, unless a new refresh has started meanwhile.
            headView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!refreshing) {
                        headView.setVisibility(View.GONE);
                    }
                }
            }, delay);
        } else {
            headView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the footer listener for more rows when the footer offers more and no load is running.
     */
    public void loadMore() {
        if (!hasMore || loadingMore) {
            return;
        }
        loadingMore = true;
        footView.setText(R.string.loading);
        if (onClickFootViewListener != null) {
            onClickFootViewListener.onClickFootView();
        }
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                pullArmed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = ev.getY();
                    lastY = downY;
                }
                float y = ev.getY();
                if (onUpDownListener != null && Math.abs(y - lastY) >= dp(MOVE_SLOP_DP)) {
                    if (y < lastY) {
                        onUpDownListener.onScrollUp();
                    } else {
                        onUpDownListener.onScrollDown();
                    }
                    lastY = y;
                }
                pullArmed = canPullRefresh && !refreshing && isAtTop() && y - downY >= dp(PULL_THRESHOLD_DP);
                break;
            case MotionEvent.ACTION_UP:
                if (pullArmed) {
                    startRefresh();
                }
                downY = -1;
                pullArmed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                pullArmed = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
