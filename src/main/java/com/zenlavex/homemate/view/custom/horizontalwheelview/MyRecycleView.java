/*
 * Horizontal RecyclerView that behaves as a snapping picker wheel. After every scroll and layout
 * it measures each ItemLayout child's distance from the view's horizontal center and hands the
 * item size and color fractions, so the centered item is largest and closest to the text color.
 * The listener installed by addScrollListener snaps the nearest child to the center once scrolling
 * stops. On a user-driven stop it then shows the unit view, optionally plays a sound and reports
 * the centered adapter position through IOnItemListener. setSelectIndex scrolls programmatically
 * and sets isAutoScroll so that its stop is not reported, while noScroll blocks touch input.
 */
package com.zenlavex.homemate.view.custom.horizontalwheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.util.CommonUtil2;

public class MyRecycleView extends RecyclerView {

    private boolean noScroll;

    private View unitView;
    /**
     * Pixel distance at which an item shrinks to the minimum size; init replaces it with 60 dp,
     * and the color fade uses twice this distance.
     */
    private int distranceFactor = 150;

    private boolean isVoice;
    private int soundType = 4;
    private int textColor = R.color.black;
    /**
     * Set by setSelectIndex and cleared only when the user starts dragging, so every settle after
     * a programmatic scroll stays unreported until then.
     */
    private boolean isAutoScroll;//是否自动滑动
    private IOnItemListener onItemListener;
    private int BASE_SCREEN_WIDTH = 1080;

    public MyRecycleView(Context context) {
        super(context);
        init(context);
    }

    public MyRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Re-applies size and color on each scroll step, so items grow and shrink continuously.
        draw();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Also runs after layout, so freshly bound items get their size before any scroll.
        draw();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While noScroll is set, both interception and touch handling return false, so drags do
        // not scroll the list.
        return !noScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !noScroll && super.onTouchEvent(event);
    }

    /**
     * 根据子View与中心的距离更新文本大小和颜色
     */
    private void draw() {

        float centerX = getWidth() / 2.0f;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            float x = getCenterX(view);
            if (view instanceof ItemLayout) {
                ItemLayout itemLayout = (ItemLayout) view;
                float distance = Math.abs(x - centerX);
                // Pushes the current color resource to every visible item, so a later
                // setTextColorResId applies on the next redraw.
                itemLayout.setTextColorResId(textColor);
                itemLayout.setTextSize(scale(distance), scaleTextColor(distance));
            }
        }
    }

    /**
     * 缩放比例
     *
     * @param distance
     * @return [0,1]
     */
    private float scale(float distance) {
        // Example with a factor of 180 px: distance 90 gives 1 - 0.25 = 0.75, and a distance of
        // 180 or more clamps to 0, the minimum size.
        float f = 1 - (float) Math.pow(distance / distranceFactor, 2);
        return f < 0 ? 0 : f;
    }

    /**
     * 颜色缩放比例
     *
     * @param distance
     * @return [0,1]
     */
    private float scaleTextColor(float distance) {
        // Same curve over twice the distance, so color fades more slowly than size: distance 90
        // with factor 180 gives 1 - (90/360)^2 = 0.9375.
        float f = 1 - (float) Math.pow(distance / (distranceFactor * 2), 2);
        return f < 0 ? 0 : f;
    }

    /**
     * 子View水平方向的中心点
     *
     * @param view
     * @return
     */
    private float getCenterX(View view) {
        float left = view.getLeft();
        float right = view.getRight();
        return left + (right - left) / 2.0f;
    }

    private int getSelectPosition() {
        int count = getChildCount();
        int smallest = Integer.MAX_VALUE;
        float centerX = getWidth() / 2.0f;
        int tagPosition = 0;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // The distance is truncated to int, and on ties the earlier child wins. Returns 0 when
            // there are no children.
            int distance = (int) Math.abs(getCenterX(view) - centerX);
            if (distance < smallest) {
                smallest = distance;
                Object tag = view.getTag();
                if (tag instanceof Integer) {
                    tagPosition = (int) tag;
                }
            }
        }
        return tagPosition;
    }

    private float getNeedScrollX() {
        int count = getChildCount();
        float smallest = Float.MAX_VALUE;
        float centerX = getWidth() / 2.0f;
        float needScrollX = 0f;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // Signed: positive when the nearest child sits right of center, and scrolling by that
            // amount moves it onto the center; e.g. a child centered at 640 in a 1080 px view
            // gives 100.
            float distance = getCenterX(view) - centerX;//有正负号
            if (Math.abs(distance) < smallest) {
                smallest = Math.abs(distance);
                needScrollX = distance;
            }
        }
        return needScrollX;
    }

    private void init(Context context) {
        // Sets the fade distance from 60 dp, so the curve scales with screen density.
        distranceFactor = CommonUtil2.dpToPxRounded(context, 60);

    }

    public void addScrollListener() {
        //滑动
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == SCROLL_STATE_IDLE) {
                    // A snap leads to a further idle state; once the offset truncates to 0, the
                    // selection branch runs.
                    int needScrollX = (int) getNeedScrollX();
                    if (needScrollX != 0) {
                        //滚动到最近的子View中心
                        smoothScrollBy(needScrollX, 0);
                    } else {
                        if (onItemListener != null && !isAutoScroll) {//自动滑动的话，不进行通知
                            // The unit label hidden during the drag reappears only on this
                            // reported stop.
                            if (unitView != null) {
                                unitView.setVisibility(VISIBLE);
                            }
                            if (isVoice) {
                                SoundPlayer.getInstance().playSwitchSound(soundType);
                            }
                            onItemListener.onItem(getSelectPosition());
                        }
                    }
                } else if (newState == SCROLL_STATE_DRAGGING) {
                    // A user drag ends the silence left by a programmatic scroll, so the next
                    // settle is reported.
                    isAutoScroll = false;
                    if (unitView != null) {
                        unitView.setVisibility(GONE);
                    }

                }
            }
        });
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setOnItemListener(IOnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public void setSelectIndex(final int index) {
        int scrollState = getScrollState();
        if (getChildCount() > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            // Uses the first child's width for every item. Example: centered position 4, index 6
            // and width 200 px give -(4 - 6) * 200 = 400, a scroll of two items toward later
            // positions. If children exist but the list is still moving, the call does nothing.
            int itemWidth = getChildAt(0).getWidth();
            int selectPosition = getSelectPosition();
            int smoothDistance = -(selectPosition - index) * itemWidth;
            if (smoothDistance != 0) {
                isAutoScroll = true;
                smoothScrollBy(smoothDistance, 0);
            }
        } else if (getChildCount() == 0) {
            // With nothing laid out yet, one retry after 200 ms jumps straight to the target with
            // scrollBy, adding the snap offset so the target ends up centered. If the list is
            // still empty or moving at that point, the request is dropped.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getChildCount() > 0 && getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        int itemWidth = getChildAt(0).getWidth();
                        int selectPosition = getSelectPosition();
                        int smoothDistance = -(selectPosition - index) * itemWidth;
                        int needScrollX = (int) getNeedScrollX();
                        if (smoothDistance != 0 || needScrollX != 0) {
                            isAutoScroll = true;
                            scrollBy(smoothDistance + needScrollX, 0);
                        }
                    }
                }
            }, 200);
        }
    }

    public void setTextColorResId(int colorResId) {
        this.textColor = colorResId;
    }

    /**
     * 设置相关单位的view
     *
     * @param view
     */
    public void setUnitView(View view) {
        unitView = view;
    }

    public void setVoice(boolean voice, int soundType) {
        this.isVoice = voice;
        this.soundType = soundType;
    }

    interface IOnItemListener {
        /**
         * position is an adapter position that includes the left padding.
         */
        void onItem(int position);
    }
}
