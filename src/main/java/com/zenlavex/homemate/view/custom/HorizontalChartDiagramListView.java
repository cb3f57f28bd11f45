/*
 * Tracks which item of a horizontally scrolling list sits in a fixed selection slot, highlights it
 * and reports it. Each child must be a ViewGroup whose children 0, 1 and 2 are two
 * ChartDiagramView and a TextView, or the casts fail. Both onLayout and the scroll listener walk
 * the visible children. They mark the one whose left edge lies within half an item width of
 * checkIndex times the item width, and unmark the others. When the selected chart view changes,
 * they post a message. The handler then reads that view's Integer tag as the position and passes
 * it, with chartRawView and leftOffset, to the registered listener.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;

public class HorizontalChartDiagramListView extends RecyclerView {
    /**
     * temporaryView holds the last selected view already reported, so a message is posted only
     * when currentView differs from it.
     */
    private View currentView, temporaryView;//当前选择的View和移动过程中临时的View
    /**
     * Slot index, counted in item widths from the list's left edge. setCheckIndex triggers neither
     * layout nor scroll, so a new value takes effect on the next of either.
     */
    private int checkIndex;//当前位置view index
    private int selectTextColor, unSelectTextColor;//选择和未选择的文字颜色

    /**
     * Raw-data view paired with currentView; it is handed to the listener next to the selected
     * chart view.
     */
    private View chartRawView;
    private OnItemScrollChangeListener mItemScrollChangeListener;
    /**
     * Left edge, in pixels, of the selected item at the moment it became selected.
     */
    private int leftOffset = 0;
    /**
     * Bound to the looper of the thread that constructs the view. Because the message is queued,
     * onChange sees chartRawView and leftOffset as they are when it runs, not when it was posted.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if (mItemScrollChangeListener != null) {
                        View view = (View) msg.obj;
                        int position = -1;
                        Object object = view.getTag();
                        if (object != null) {
                            // The tag must be an Integer; when no tag is set, position stays -1
                            // and the listener is not called.
                            position = (Integer) object;
                        }
                        if (position != -1) {
                            mItemScrollChangeListener.onChange(view, chartRawView,
                                    position, leftOffset);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public HorizontalChartDiagramListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectTextColor = getResources().getColor(R.color.temprature_green);
        unSelectTextColor = getResources().getColor(R.color.energy_bar);
        final OnScrollListener onScrollListener = new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int childCount = getChildCount();
                // endAnim records that a previously checked item was met, and finishScroll that
                // the slot item was found. The loop stops once both are true, so children after
                // that point keep their old state.
                boolean endAnim = false;
                boolean finishScroll = false;
                for (int i = 0; i < childCount; i++) {
                    ViewGroup viewGroup = (ViewGroup) getChildAt(i);
                    ChartDiagramView chartView = (ChartDiagramView) viewGroup.getChildAt(0);
                    ChartDiagramView rawView = (ChartDiagramView) viewGroup
                            .getChildAt(1);
                    TextView timeview = (TextView) viewGroup.getChildAt(2);
                    // Example: with items 200 px wide and checkIndex 1, an item is in the slot
                    // when its left edge is strictly between 100 and 300 px.
                    if (viewGroup.getLeft() > checkIndex * viewGroup.getWidth() - viewGroup.getWidth() / 2
                            && viewGroup.getLeft() < checkIndex * viewGroup
                            .getWidth() + viewGroup.getWidth() / 2) {

                        currentView = chartView;
                        chartRawView = rawView;
                        // An item already checked is left untouched, so further scrolling inside
                        // the slot neither resets its state nor moves leftOffset.
                        if (chartView.isCheck()) {
                            endAnim = true;
                            finishScroll = true;
                        } else {
                            chartView.setCheck(true);
                            rawView.setCheck(true);
                            timeview.setTextColor(selectTextColor);
                            finishScroll = true;
                            // Only an item newly entering the slot records leftOffset; this is the
                            // value the listener later receives.
                            leftOffset = viewGroup.getLeft();
                            MyLogger.wlog().i("newView.getLeft()=" + viewGroup.getLeft());
                        }
                    } else {
                        // An item leaving the slot while still checked also sets endAnim, which
                        // counts toward the early stop.
                        if (chartView.isCheck()) {
                            endAnim = true;
                        }
                        chartView.setCheck(false);
                        rawView.setCheck(false);
                        timeview.setTextColor(unSelectTextColor);
                    }
                    if (endAnim && finishScroll) {
                        break;
                    }
                }
                // Only a change of selected view is reported, so repeated scroll callbacks over
                // the same item post nothing.
                if (currentView != temporaryView) {
                    temporaryView = currentView;
                    android.os.Message msg = new android.os.Message();
                    msg.what = 0;
                    msg.obj = currentView;
                    handler.sendMessage(msg);
                }
            }

        };
        setOnScrollListener(onScrollListener);
    }


    /**
     * Negative positions are ignored. This only scrolls; the selection is then updated by the
     * scroll listener as items pass through the slot.
     */
    public void setCheckPosition(int position) {
        if (position < 0) {
            return;
        }
        smoothScrollToPosition(position);
    }

    /**
     * Reads the Integer tag of the selected chart view, the same value the handler reports as
     * position; returns -1 before any item has been selected.
     */
    public int getPosition() {
        if (currentView != null) {
            return (Integer) currentView.getTag();
        }
        return -1;
    }

    public void setTargetView(View targetView) {
    }

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener listener) {
        this.mItemScrollChangeListener = listener;
    }

    /**
     * Returns -1 while no item has been selected.
     */
    public float getCheckViewValue() {
        if (currentView != null && currentView instanceof ChartDiagramView) {
            ChartDiagramView chartView = (ChartDiagramView) currentView;
            return chartView.getCurrentValue();
        }
        return -1;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewGroup viewGroup = (ViewGroup) getChildAt(i);

            ChartDiagramView chartView = (ChartDiagramView) viewGroup.getChildAt(0);
            ChartDiagramView rawView = (ChartDiagramView) viewGroup
                    .getChildAt(1);

            TextView timeview = (TextView) viewGroup.getChildAt(2);
            if (viewGroup.getLeft() > checkIndex * viewGroup.getWidth() - viewGroup.getWidth() / 2
                    && viewGroup.getLeft() < checkIndex * viewGroup.getWidth() + viewGroup.getWidth() / 2) {
                currentView = chartView;
                chartRawView = rawView;

                chartView.setCheck(true);
                rawView.setCheck(true);
                timeview.setTextColor(selectTextColor);

                leftOffset = viewGroup.getLeft();
                MyLogger.wlog().i("leftOffset = " + leftOffset);
            } else {
                chartView.setCheck(false);
                rawView.setCheck(false);
                timeview
                        .setTextColor(unSelectTextColor);
            }
        }
        if (currentView != temporaryView) {
            temporaryView = currentView;
            android.os.Message msg = new android.os.Message();
            msg.what = 0;
            msg.obj = currentView;
            handler.sendMessage(msg);
        }
    }

    public int getCheckIndex() {
        return checkIndex;
    }

    public void setCheckIndex(int checkIndex) {
        this.checkIndex = checkIndex;
    }

    /**
     * requestLayout makes onLayout repaint every visible label with the new color.
     */
    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        requestLayout();
    }

    public void setUnSelectTextColor(int unSelectTextColor) {
        this.unSelectTextColor = unSelectTextColor;
        requestLayout();
    }

    public interface OnItemScrollChangeListener {
        void onChange(View view, View rawView, int position, float left);
    }
}
