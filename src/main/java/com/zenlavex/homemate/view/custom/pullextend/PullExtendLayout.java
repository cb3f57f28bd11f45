/*
 * A vertical LinearLayout that stacks an expandable header above a content view and reveals the
 * header by scrolling itself to negative Y offsets while the user drags. onInterceptTouchEvent
 * decides when a vertical drag belongs to the layout rather than to the home device grid or the
 * header's inner RecyclerView. onTouchEvent then turns each move into a damped scroll through
 * pullHeaderLayout, and resetHeaderLayout animates to fully open (-headerListHeight) or closed (0)
 * on release. dispatchTouchEvent runs before both and, when scroll ownership must switch
 * mid-gesture, replays the event as UP then DOWN with clicks suppressed so the new owner starts a
 * fresh gesture. Header sizes are read in onSizeChanged.
 */
package com.zenlavex.homemate.view.custom.pullextend;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.home.HomePagerFragment;
import com.zenlavex.homemate.scenelinkage.recyclerview.RecyclerTouchListener;
import com.zenlavex.homemate.view.banner.HomeRecycleView;

import java.util.HashMap;

/**
 * 下拉组件的外层布局
 */

public class PullExtendLayout extends LinearLayout implements IPullToExtend, View.OnClickListener {

    /**
     * 动画时间
     */
    private static final int SCROLL_DURATION = 300;


    /**
     * Damping ratios: deltaY is divided by offsetRadio. Pulling down gives 1.5 + 0.5*scale (1.5
     * closed up to 2.0 open); pushing up gives 2.0 + 2.0*(1-scale) (4.0 near closed down to 2.0
     * open). EXTRA_OFFSET_DOWN also serves as the 0.5px move threshold in onInterceptTouchEvent.
     */
    private static final float OFFSET_RADIO_DOWN = 1.5f;
    private static final float EXTRA_OFFSET_DOWN = 0.5f;
    private static final float OFFSET_RADIO_UP = 2.0f;
    private static final float EXTRA_OFFSET_UP = 2.0f;


    /**
     * Starts at 1.0, so moves are undamped until pullHeaderLayout sets a ratio; it then keeps the
     * last value set.
     */
    private float offsetRadio = 1.0f;

    /**
     * 上一次触摸的位置
     */
    private float mLastMotionY = -1;
    private float mLastMotionX = -1;
    // 第一次按下的位置
    private float mFirstDownY = -1;
    /**
     * Compared with the current X in onInterceptTouchEvent to treat mostly horizontal drags as not
     * ours.
     */
    private float mFirstDownX = -1;
    /**
     * Set only by init, which onFinishInflate calls; it stays 0 until then.
     */
    private int mTouchSlop;
    private boolean mPullRefreshEnabled = true;

    /**
     * First child when it is an ExtendLayout; isPullRefreshEnabled is false while this is null.
     */
    private ExtendListHeader mHeaderLayout;
    /**
     * Header content size from refreshLoadingViewsSize; a downward release opens the header only
     * past this distance, and 0 turns off header callbacks during pulls and animation.
     */
    private int mHeaderHeight;
    /**
     * Fully open distance; the layout scrolls to -headerListHeight and pulls are clamped to it.
     */
    private int headerListHeight;
    /**
     * Upward release keeps the header open while within this distance of full; e.g. list 800,
     * bottom 100: released at 720 stays open, at 650 closes.
     */
    private int mBottomHeight;

    /**
     * Content view, resized to the layout's height in refreshRefreshableViewSize.
     */
    View mRefreshableView;
    /**
     * At most one running animation; smoothScrollTo cancels it before starting another.
     */
    private ValueAnimator valueAnimator;


    private boolean mInterceptEventEnable = true;//是否允许拦截事件
    /**
     * Once true, every event except DOWN is intercepted until UP or CANCEL clears it.
     */
    private boolean mIsHandledTouchEvent = false;//是否拦截事件

    private HomePagerFragment homePagerFragment;

    /**
     * Looked up first in dealWithMainView; on a miss the fragment's device grid is used instead.
     */
    private HashMap<HomePagerFragment, HomeRecycleView> homePagerFragmentViewHashMap = new HashMap<>();

    /**
     * Re-resolved on each dealWithMainView call and read by dispatchTouchEvent.
     */
    private HomeRecycleView mScrollRefreshableView;

    public PullExtendLayout(Context context) {
        this(context, null);
    }

    public PullExtendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical so the header sits above the content and both move together when the layout
        // scrolls.
        setOrientation(LinearLayout.VERTICAL);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private boolean isInterceptTouchEventEnabled() {
        return mInterceptEventEnable;
    }


    /**
     * 获取表头和内容布局
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only exactly two children are wired up; any other count leaves mRefreshableView null and
        // the check below throws.
        if (getChildCount() == 2) {
            if (getChildAt(0) instanceof ExtendLayout) {
                mHeaderLayout = (ExtendListHeader) getChildAt(0);
                mRefreshableView = getChildAt(1);
                // The header gets the content view and this layout as its bottom click listener,
                // so its clicks reach onClick.
                mHeaderLayout.setRefreshableView(mRefreshableView);
                mHeaderLayout.setBottomOnClickListener(this);
            } else {
                mRefreshableView = getChildAt(0);
            }
        }
        if (mRefreshableView == null) {
            throw new IllegalStateException("布局异常，一定要有内容布局");
        }
        // Runs after the children are resolved, so touch slop is ready before the first touch.
        init(getContext());
    }


    /**
     * delta is the damped move, absDiff the raw one. A scroll at or below 0 means the header is
     * showing. An upward move that would pass 0 snaps to 0 and resets the header; e.g. scroll -10
     * with delta -15 gives -10+15 = 5 ≥ 0, so it lands on 0.
     */
    protected void pullHeaderLayout(float delta, float absDiff) {
        int oldScrollValue = getScrollYValue();
        if (delta < 0 && (oldScrollValue - delta) >= 0) {
            setScrollTo(0, 0);
            if (mHeaderLayout == null || mHeaderHeight == 0) {
                return;
            }
            mHeaderLayout.setState(IExtendLayout.State.RESET, IExtendLayout.Direction.UP);
            mHeaderLayout.onPull(0, 0, false);
        } else {
            // A positive delta (finger down) lowers scrollY and reveals more header.
            setScrollBy(0, -(int) delta);
            int absOldPaddingTop = Math.abs(getScrollYValue());

            if (mHeaderLayout == null || mHeaderHeight == 0) {
                return;
            }
            // Clamps to fully open: list 800, scroll -830 → scrollBy(30) → -800. In this branch
            // onPull is not called.
            if (absOldPaddingTop >= headerListHeight) {
                setScrollBy(0, absOldPaddingTop - headerListHeight);
            } else {
                // Fraction of the list that is open, 0 to 1, which selects the damping for the
                // next move.
                float scale = absOldPaddingTop / (headerListHeight * 1f);
                if (delta > 0) {
                    setOffsetRadio(scale * EXTRA_OFFSET_DOWN + OFFSET_RADIO_DOWN);
                } else {
                    setOffsetRadio((1 - scale) * EXTRA_OFFSET_UP + OFFSET_RADIO_UP);
                }
                mHeaderLayout.onPull(absOldPaddingTop, absDiff, false);
            }
        }
    }

    /**
     * width is not used; the content gets the layout's full height and layout is requested only
     * when the height really changes.
     */
    protected void refreshRefreshableViewSize(int width, int height) {
        LayoutParams lp = (LayoutParams) mRefreshableView.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            mRefreshableView.requestLayout();
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // 如果不允许拦截事件，返回为false
        if (!isInterceptTouchEventEnabled()) {
            return false;
        }

        // 如果不允许下拉刷新/上拉加载，返回为false
        if (!isPullLoadEnabled() && !isPullRefreshEnabled()) {
            // isPullLoadEnabled is always false, so this depends only on isPullRefreshEnabled,
            // which needs a header.
            return false;
        }

        // getAction is not masked, so pointer-index actions match no case and just return the
        // current flag.
        int action = event.getAction();

        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsHandledTouchEvent = false;
            return false;
        }

        if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {

                // 按下的时候，记录Y坐标
                mFirstDownX = event.getX();
                mFirstDownY = event.getY();
                mLastMotionY = event.getY();
                // 默认不拦截
                mIsHandledTouchEvent = false;
                break;
            }
            // mLastMotionY moves on only once a move passes the slop, so diff adds up from the
            // last accepted point.
            case MotionEvent.ACTION_MOVE: {
                // 计算Y坐标滑动的距离
                final float diff = event.getY() - mLastMotionY;

                //有滚动view的情况
                ExtendLayout headerLayoutVar = mHeaderLayout;
                // With the header fully open, the inner list keeps moves it can still scroll in
                // that direction: finger up (diff < 0) needs room toward its end, finger down
                // needs room toward its start.
                if (headerLayoutVar != null && headerLayoutVar.childScrollView != null
                        && headerLayoutVar.getState() == IExtendLayout.State.arrivedListHeight) {
                    View childScrollView = headerLayoutVar.childScrollView;
                    if (childScrollView instanceof RecyclerView) {
                        RecyclerView scrollView = (RecyclerView) childScrollView;
                        if (scrollView.canScrollVertically(1) && diff < 0 || scrollView.canScrollVertically(-1) && diff > 0) {
                            //滚动view能向上/下滚动且为下拉/上拉操作，不拦截事件
                            return false;
                        }
                    }
                }


                // False when the layout is at rest and the main grid can scroll with the finger,
                // leaving the move to the grid.
                if (!dealWithMainView(diff)) {
                    return false;
                }

                final float absDiff = Math.abs(diff);
                MyLogger.wulog().d("absDiff：" + absDiff + " mTouchSlop=" + mTouchSlop);
                // 如果Y坐标移动的距离大于一定值，我们认为他是拖拉了滑动控件，接下来的事件由我们自行消费
                if (absDiff > mTouchSlop) {
                    mLastMotionY = event.getY();
                    if (isPullRefreshEnabled()) {  //开启下拉刷新
                        // mHeaderLayout is non-null here because isPullRefreshEnabled required it.
                        if (!mHeaderLayout.isArrivedListHeight() || diff < 0) {
                            float absDiffX = event.getX() - mFirstDownX;//x轴偏移
                            float absDiffY = event.getY() - mFirstDownY;//y轴偏移
                            if ((diff < 0 && mHeaderLayout.isArrivedTop()) || (Math.abs(absDiffX) > Math.abs(absDiffY))) {//已到顶部仍上滑或横向滑动，不拦截
                                MyLogger.wulog().d("不需要拦截");
                            } else {
                                // Intercepts when the layout is already displaced or the move is
                                // beyond 0.5px either way.
                                mIsHandledTouchEvent = Math.abs(getScrollYValue()) > 0 || diff > EXTRA_OFFSET_DOWN || diff < -EXTRA_OFFSET_DOWN;
                            }
                        }
                    }
                }
                break;
            }
        }
        MyLogger.wulog().d("是否拦截：" + mIsHandledTouchEvent);
        return mIsHandledTouchEvent;
    }

    /**
     * Sees every event before interception, which lets it restart a gesture when the scroll owner
     * must change.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                preCanScrollDown = false;//按下时重置
                isInViewRect = calcViewScreenLocation(mRefreshableView).contains(event.getRawX(), event.getRawY());
                // Guards the UP/DOWN replay so it happens at most once per gesture.
                change = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Measured from the last Y recorded by the intercept and touch handlers, not from
                // the previous dispatch.
                float diffY = event.getY() - mLastMotionY;
                boolean heardViewCanNotScrollUp;

                //顶部布局处于最大高度
                ExtendListHeader extendListHeader = mHeaderLayout;
                // This branch needs a header whose childScrollView is a RecyclerView; without a
                // header it is skipped, and childScrollView is not checked for null here.
                if (extendListHeader != null && extendListHeader.isArrivedListHeight()) {
                    RecyclerView scrollView = (RecyclerView) extendListHeader.childScrollView;
                    boolean canScroll = scrollView.canScrollVertically(1);
                    // True when the inner list is at its end and the finger moves up, so the
                    // layout should take over.
                    heardViewCanNotScrollUp = !canScroll && diffY < 0;
                    MyLogger.wulog().d("heardViewCanNotScrollUp=" + heardViewCanNotScrollUp);
                    // Re-enable interception, send children an UP while items are unclickable so
                    // no click fires, restore them, then send the same event as DOWN so a new
                    // gesture starts that onInterceptTouchEvent can claim.
                    if (heardViewCanNotScrollUp) {//向上滚动且不能在向上滚动
                        requestDisallowInterceptTouchEvent(false);
                        if (!change) {
                            change = true;
                            setChildViewClickable(scrollView, false);
                            event.setAction(MotionEvent.ACTION_UP);
                            super.dispatchTouchEvent(event);
                            setChildViewClickable(scrollView, true);
                            event.setAction(MotionEvent.ACTION_DOWN);
                            return super.dispatchTouchEvent(event);
                        }
                    } else if ((canScroll && calcViewScreenLocation(scrollView).contains(event.getRawX(), event.getRawY()) && !change)) {
                        // 事件交给view消费，不消费子view处理
                        change = true;
                        setChildViewClickable(scrollView, false);
                        event.setAction(MotionEvent.ACTION_UP);
                        super.dispatchTouchEvent(event);
                        setChildViewClickable(scrollView, true);
                        event.setAction(MotionEvent.ACTION_DOWN);
                        return super.dispatchTouchEvent(event);
                    }

                } else {
                    // Only finger-down moves matter here, since only they can pull the header open
                    // from the grid.
                    if (diffY <= 0) {//向上滚动
                        break;
                    }
                    if (mScrollRefreshableView != null) {
                        final boolean canScrollUp = mScrollRefreshableView.canScrollVertically(-1);//是否能向上滚动
                        float touchY = mScrollRefreshableView.getY();
                        MyLogger.kLog().d("canScroll:" + canScrollUp + ",change:" + change + ",deltaY:" + diffY + ",getY:" + touchY);
                        // preCanScrollDown is true only after the grid was scrollable this
                        // gesture, so this fires when the grid has just reached its top and the
                        // layout should start pulling the header.
                        if (!canScrollUp && preCanScrollDown) {//不能向上滚动，且上一次是能向上滚动的。向上滚动事件已经处理完毕，纠正向下滚动事件给scrollview处理
                            requestDisallowInterceptTouchEvent(false);
                            if (!change) {
                                change = true;
                                //首页场景设置设备提示框长按失效
                                setHomeItemLongClickable(false);
                                setHomeViewClickable(mScrollRefreshableView, false);
                                event.setAction(MotionEvent.ACTION_UP);
                                super.dispatchTouchEvent(event);
                                setHomeViewClickable(mScrollRefreshableView, true);
                                //首页场景设置设备提示框长按生效
                                setHomeItemLongClickable(true);
                                event.setAction(MotionEvent.ACTION_DOWN);
                                return super.dispatchTouchEvent(event);
                            }
                        }
                        // Remembers this move's state for the next move's comparison.
                        preCanScrollDown = canScrollUp;
                    } else {
                        MyLogger.kLog().w("mScrollRefreshableView is null,do nothing");
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Dereferences mHeaderLayout, so the layout must have been inflated with a header.
     */
    public void setHomePagerFragment(HomePagerFragment homePagerFragment) {
        MyLogger.wulog().d("设置首页设备列表 homePagerFragment=" + homePagerFragment);
        this.homePagerFragment = homePagerFragment;
        mHeaderLayout.setHomePagerFragment(homePagerFragment);
    }

    private int getScrollYValue() {
        return getScrollY();
    }


    /**
     * homePagerFragment must be set; each listener is optional.
     */
    private void setHomeItemLongClickable(boolean clickable) {
        RecyclerTouchListener recyclerTouchListener = homePagerFragment.getDeviceGridTouchListener();
        if (recyclerTouchListener != null) {
            recyclerTouchListener.setLongPressEnabled(clickable);
        }
        recyclerTouchListener = homePagerFragment.getCommonSceneTouchListener();
        if (recyclerTouchListener != null) {
            recyclerTouchListener.setLongPressEnabled(clickable);
        }
    }

    /**
     * 处理主界面的事件
     * 表头在最顶部时，主界面容器还未滑动到最顶部时，ACTION_MOVE事件交给主界面容器
     * 其他情况ACTION_MOVE事件交给表头容器
     *
     * @param diffY
     */
    private boolean dealWithMainView(float diffY) {
        // Returns false only when the layout is at rest (scrollY 0) and the grid can scroll in the
        // finger's direction; preCanScrollDown is set so dispatchTouchEvent can spot when the grid
        // later reaches its top. With no grid it returns true.
        mScrollRefreshableView = homePagerFragmentViewHashMap.get(homePagerFragment);//获取与homePagerFragment对应的view
        if (mScrollRefreshableView == null && homePagerFragment != null) {
            mScrollRefreshableView = homePagerFragment.findDeviceGridView();
        }
        if (mScrollRefreshableView != null && getScrollYValue() == 0) {

            if (mScrollRefreshableView != null) {
                MyLogger.wulog().d("可上滑：" + mScrollRefreshableView.canScrollVertically(1) + "，可下滑：" + mScrollRefreshableView.canScrollVertically(-1) + ",deltaY：" + diffY);
                if (mScrollRefreshableView.canScrollVertically(1) && diffY < 0
                        || mScrollRefreshableView.canScrollVertically(-1) && diffY > 0) {
                    preCanScrollDown = true;
                    MyLogger.wulog().d("不拦截");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when the header is partly shown, or at rest with the finger moving down; e.g. scroll 0
     * and diffY -5 gives false.
     */
    protected boolean isReadyForPullDown(float diffY) {
        final int offset = getScrollYValue();
        return offset < 0 || (offset == 0 && diffY > 0);
    }

    private void setScrollBy(int x, int y) {
        scrollBy(x, y);
    }

    private void setScrollTo(int x, int y) {
        scrollTo(x, y);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any release or cancel snaps the header open or closed.
                resetHeaderLayout();

                return true;

            case MotionEvent.ACTION_MOVE: {

                float deltaY = event.getY() - mLastMotionY;
                // Updated before the checks, so each move is measured from the previous one.
                mLastMotionY = event.getY();
                if (isPullRefreshEnabled() && isReadyForPullDown(deltaY)) {
                    if (!dealWithMainView(deltaY)) {
                        return false;
                    }
                    // Damped delta scrolls the layout; the raw deltaY goes to the header as
                    // absDiff.
                    pullHeaderLayout(deltaY / offsetRadio, deltaY);
                }
                return true;
            }
            default: {
                return true;
            }
        }
    }

    /**
     * 形变区域复位
     */
    public void resetHeaderLayout() {
        int scrollValue = getScrollYValue();//距离顶部距离
        int absScrollValue = Math.abs(scrollValue);//距离顶部距离的绝对值
        // Direction comes from the whole gesture (last minus first down Y), not from the final
        // move.
        float off = mLastMotionY - mFirstDownY;//滑动方向，负：向上滑动，正：向下滑动
        boolean isArrivedListHeight;//是否到达列表高度
        if (off < 0) {//向上滑动
            isArrivedListHeight = absScrollValue >= headerListHeight - mBottomHeight;
            if (isArrivedListHeight) {//滑动到底部距离大于触发距离
                mHeaderLayout.setState(IExtendLayout.State.startFling, IExtendLayout.Direction.DOWN);
                smoothScrollTo(-headerListHeight);
            } else {
                mHeaderLayout.setState(IExtendLayout.State.startFling, IExtendLayout.Direction.UP);
                smoothScrollTo(0);
            }
        } else {//向下滑动
            // E.g. mHeaderHeight 200, list 800: released at 250 opens to -800, at 150 closes.
            isArrivedListHeight = absScrollValue >= mHeaderHeight;
            if (isArrivedListHeight) {//滑动距离大于触发距离
                mHeaderLayout.setState(IExtendLayout.State.startFling, IExtendLayout.Direction.DOWN);
                smoothScrollTo(-headerListHeight);
            } else {
                mHeaderLayout.setState(IExtendLayout.State.startFling, IExtendLayout.Direction.UP);
                smoothScrollTo(0);
            }
        }
    }

    /**
     * 刷新加载view的尺寸
     */
    private void refreshLoadingViewsSize() {
        // Without a header all three sizes are 0.
        int headerSize = this.mHeaderLayout != null ? this.mHeaderLayout.getContentSize() : 0;
        mBottomHeight = this.mHeaderLayout != null ? this.mHeaderLayout.getBottomSize() : 0;
        headerListHeight = this.mHeaderLayout != null ? this.mHeaderLayout.getListSize() : 0;

        mHeaderHeight = headerSize;
        // A header left neither closed nor exactly open is animated to the current fully open
        // offset.
        if (getScrollYValue() != 0 && -headerListHeight != getScrollYValue()) {
            smoothScrollTo(-headerListHeight);
        }
        // Negative top padding equal to the list height places the header list above the visible
        // area; scrolling to -headerListHeight shows it.
        setPadding(getPaddingStart(), -headerListHeight, getPaddingEnd(), 0);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.mHeaderLayout != null) {
            // Must run before refreshLoadingViewsSize, which reads the list size the header
            // recalculates from the new height.
            this.mHeaderLayout.restListSize(h);
        }
        refreshLoadingViewsSize();
        refreshRefreshableViewSize(w, h);
    }


    public boolean isHeaderOpen() {
        // Reads the header's own flag, not this layout's scroll offset.
        return mHeaderLayout != null && mHeaderLayout.arrivedListHeight;
    }


    protected long getSmoothScrollDuration() {
        return SCROLL_DURATION;
    }

    @Override
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    @Override
    public void setPullLoadEnabled(boolean pullLoadEnabled) {

    }

    @Override
    public boolean isPullRefreshEnabled() {
        // Needs a header as well as the enable flag.
        return mPullRefreshEnabled && mHeaderLayout != null;
    }

    @Override
    public boolean isPullLoadEnabled() {
        // Always false; this layout has no footer.
        return false;
    }

    @Override
    public ExtendLayout getHeaderExtendLayout() {
        return mHeaderLayout;
    }

    @Override
    public ExtendLayout getFooterExtendLayout() {
        return null;
    }

    /**
     * Touches only the list's attached children. Rows holding a tlFast table toggle each cell;
     * other rows toggle the row view. The header's home page title and its direct children are
     * toggled too.
     */
    private void setChildViewClickable(RecyclerView scrollView, boolean clickable) {
        int childCount = scrollView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = scrollView.getChildAt(i);
            TableLayout tableLayout = (TableLayout) view.findViewById(R.id.tlFast);
            if (tableLayout != null) {
                int tableRowCount = tableLayout.getChildCount();
                for (int j = 0; j < tableRowCount; j++) {
                    TableRow tableRow = (TableRow) tableLayout.getChildAt(j);
                    if (tableRow == null) {
                        continue;
                    }
                    int chileCount = tableRow.getChildCount();
                    for (int k = 0; k < chileCount; k++) {
                        tableRow.getChildAt(k).setClickable(clickable);
                    }
                }
            } else {
                view.setClickable(clickable);
            }
        }
        ViewGroup viewGroup = mHeaderLayout.getHomePageTitle();
        if (viewGroup != null) {
            int childCount1 = viewGroup.getChildCount();
            for (int i = 0; i < childCount1; i++) {
                viewGroup.getChildAt(i).setClickable(clickable);
            }
            mHeaderLayout.getHomePageTitle().setClickable(clickable);
        }
    }

    /**
     * Toggles only the attached children of the given list.
     */
    private void setHomeViewClickable(RecyclerView homeRecycleView, boolean clickable) {
        int childCount = homeRecycleView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = homeRecycleView.getChildAt(i);
            view.setClickable(clickable);
        }
    }

    /**
     * Reset on DOWN; set when a UP/DOWN replay has been sent.
     */
    private boolean change;

    /**
     * Screen coordinates, for comparing with getRawX/getRawY; e.g. position (0,300) and size
     * 1080×600 gives RectF(0,300,1080,900).
     */
    public static RectF calcViewScreenLocation(View view) {
        int[] location = new int[2];
        // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
    }

    private boolean isInViewRect;//在父布局边界内

    /**
     * Reset on DOWN, set true in dealWithMainView, then overwritten with the grid's
     * canScrollVertically(-1) on each downward move.
     */
    private boolean preCanScrollDown;//前一次是否可以向下滑动

    /**
     * The header state changes at once; only the scroll waits for the delay.
     */
    public void closeHeader(long delay) {//关闭表头
        mHeaderLayout.setState(IExtendLayout.State.startFling, IExtendLayout.Direction.UP);
        smoothScrollTo(0, getSmoothScrollDuration(), delay);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleView: {//dismiss
                closeHeader(0);
                break;
            }

        }

    }

    private void smoothScrollTo(int newScrollValue) {
        smoothScrollTo(newScrollValue, getSmoothScrollDuration(), 0);
    }

    /**
     * Starts from the current scroll, so an interrupted animation continues from where it stopped.
     */
    private void smoothScrollTo(int newScrollValue, long duration, long delayMillis) {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofFloat(getScrollYValue(), newScrollValue);
        valueAnimator.setDuration(duration);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setStartDelay(delayMillis);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Truncated to int pixels for scrollTo.
                int scrollY = (int) (float) animation.getAnimatedValue();
                scrollLayoutTo(PullExtendLayout.this, 0, scrollY);
                // Header updates are skipped without a header or while mHeaderHeight is 0.
                if (mHeaderLayout != null && mHeaderHeight != 0) {
                    if (scrollY == 0) {
                        mHeaderLayout.setState(IExtendLayout.State.RESET, IExtendLayout.Direction.UP);
                    } else {
                        mHeaderLayout.onPull(Math.abs(scrollY), Math.abs(scrollY), true);
                    }
                    // The last frame gives exactly the end value, so the open state is set when an
                    // opening animation finishes.
                    if (Math.abs(scrollY) == headerListHeight) {
                        mHeaderLayout.setState(IExtendLayout.State.arrivedListHeight, IExtendLayout.Direction.DOWN);
                    }
                }
            }
        });
        valueAnimator.start();
    }

    private static void scrollLayoutTo(PullExtendLayout layout, int newScaleX, int newScrollValue) {
        layout.setScrollTo(newScaleX, newScrollValue);
    }

    /**
     * Only affects later moves in onTouchEvent.
     */
    public void setOffsetRadio(float offsetRadio) {
        this.offsetRadio = offsetRadio;
    }

    /**
     * Each of these setters forwards to the header, so they need a header.
     */
    public void setHeaderAdapter(RecyclerView.Adapter adapter) {
        mHeaderLayout.setAdapter(adapter);
    }

    public void setStateLayout(ExtendLayout.StateLayout stateLayout) {
        mHeaderLayout.setStateLayout(stateLayout);
    }

    public void setHomeImgBg(View imgBg) {
        mHeaderLayout.setHomeImgBg(imgBg);
    }

}
