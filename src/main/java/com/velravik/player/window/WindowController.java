/*
 * Lays out one or more video screens inside a wrapping row FlexboxLayout and switches them between
 * a grid and a single enlarged screen. Construction measures the usable area from the display size
 * times the width and height proportions, then sizes the window. bindScreenType must follow: it
 * creates the screen cells, each holding a TextureView, plus a GL surface view that is only kept
 * in a list. integrate and split resize or hide cells according to the screen type, while channel
 * types hand these states to a MultiDividerCover layered over the window. Playback callbacks map a
 * surface index onto a cell by taking it modulo the screen count.
 */
package com.velravik.player.window;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.velravik.player.SPlayer;
import com.velravik.player.Utils;
import com.velravik.player.entity.MultiChannel;
import com.velravik.player.listener.OnConnectListener;
import com.velravik.player.listener.OnDoubleClickListener;
import com.velravik.player.listener.OnScreenTouchListener;
import com.velravik.player.listener.OnSingleClickListener;
import com.velravik.sdk.utils.LogUtil;
import com.velravik.video.sdk.player.ShowMode;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.galvotra.fisheye.view.FourSplitFishView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：多画面窗口控制
 */
public class WindowController extends FrameLayout implements Splitable {
    /**
     * Created lazily by multiDraw and drawn over the window. Channel screen types route loading,
     * playing and integrate states to it instead of to the cells, and those cover calls are
     * skipped while it is null.
     */
    private MultiDividerCover mMultiDividerCover;
    /**
     * Width divided by height. In portrait it sets the window and cell heights, e.g. a 720 px
     * width at 1.5 gives 480 px.
     */
    private float mAspectRatio = 1.5f;              // 视频宽高比

    private ScreenType mScreenType;
    /**
     * Holds the params made for the most recent surface. addFishView and addFourSplitFishView
     * reuse this object, so it is null until bindScreenType has built at least one cell.
     */
    private FrameLayout.LayoutParams mSurfaceLp;
    /**
     * Rebuilt by each updateWindowLayoutParams. multiDraw hands the cover whichever object is
     * current at that moment.
     */
    private FrameLayout.LayoutParams sWindowLp;
    private FlexboxLayout sWindow;                  // 画面窗口
    /**
     * Cells in creation order. The list position equals each ScreenBit's screenBitIndex, which
     * updateIntegrateParams compares with mIntegrateIndex.
     */
    private List<View> mScreensContainer;           // 画面容器
    private List<TextureView> mSurfaceViewContainer;     // SurfaceView 容器
    /**
     * One GL view per cell, in the same order as the cells.
     */
    private List<SurfaceView> mGlSurfaceViewsContainer; //opengl surfaceview容器
    /**
     * Fish views by screen index, as last set by addFishView.
     */
    private List<SurfaceView> mFishGlSurfaceViewsContainer; //鱼眼view容器

    private int mBorderWidth = 2;                   // 屏幕间隔（px）
    /**
     * Set to 0 in setupWindow and not changed in this class, so the divider total in
     * updateSplitParams is 0.
     */
    private int mScreenDivider;                     // 实际屏幕分割线（自适应分屏数量为（画面数量 + 1）根分割线）
    /**
     * These defaults are replaced by updateScreenMatrix during init.
     */
    private int mMeasureScreenWidth = 720;          // 测量到的全屏宽度
    private int mMeasureScreenHeight = 1080;        // 测量到的全屏高度
    /**
     * updateSplitParams divides the width by this, so it must stay at least 1.
     */
    private int mColumnNum = 1;          // 每行屏幕数量

    private float mWidthProportion = 1.0F;
    private float mHeightProportion = 1.0f;
    /**
     * 界面是否集成（大画面显示）
     */
    private boolean isIntegrate;
    /**
     * Used as a direct list index by integrate and split, without passing through getScreenIndex.
     */
    private int mIntegrateIndex;

    @Nullable
    private OnScreenTouchListener mOnScreenTouchListener;                   // 画面触屏回调监听
    private OnSingleClickListener mOnSingleClickListener;
    private OnDoubleClickListener mOnDoubleClickListener;
    private SPlayer.OnChangeSourceListener mOnChangeSourceListener;
    private OnWindowUpdateListener mOnWindowUpdateListener;
    private OnConnectListener mOnConnectListener;

    /**
     * Written by addFishView and addFourSplitFishView, and read by updateScreenMatrix in
     * landscape.
     */
    ShowMode showMode = ShowMode.NORMAL;

    public WindowController(Context context) {
        super(context);
        init();
    }

    /**
     * Aspect ratio and proportions are stored before init because init's first measurement and
     * window sizing read them.
     */
    public WindowController(Context context, float aspectRatio, float widthProportion, float heightProportion) {
        super(context);
        this.mAspectRatio = aspectRatio;
        setProportion(widthProportion, heightProportion);
        init();
    }
    public WindowController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WindowController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 生成界面
     *
     * @param needGenerate surface 数量
     */
    private void generateScreen(int needGenerate) {
        for (int i = 0; i < needGenerate; i++) {
            // Cell i gets screenBitIndex i, so indices match positions in mScreensContainer.
            generateSurface(i, generateScreenBit(i));
        }
    }


    @Nullable
    private FrameLayout generateScreenBit(int screenBitIndex) {
        ScreenBit sb = new ScreenBit(getContext());
        // Runs before addView. A new ScreenBit has no layout params yet, so updateSplitParams
        // creates FlexboxLayout params for it here.
        updateSplitParams(sb);
        sb.setScreenBitIndex(screenBitIndex);
        // The listeners current at this moment are copied; later setter calls push new ones to
        // every existing cell.
        sb.setOnSingleClickListener(mOnSingleClickListener);
        sb.setOnDoubleClickListener(mOnDoubleClickListener);
        sb.setOnScreenTouchListener(mOnScreenTouchListener);
        sWindow.addView(sb);
        mScreensContainer.add(sb);
        return sb;
    }

    public int getScreenIndex(int index) {
        // Maps any surface index onto a cell, e.g. with 4 screens index 5 goes to cell 1.
        // mScreenType must already be bound.
        return index % mScreenType.getScreenNum();
    }


    private void generateSurface(int surfaceIndex, ViewGroup rl) {
        TextureView tv = new TextureView(getContext());
        // A new params object is made per surface. The TextureView and the GL view of that surface
        // share it, so margin changes in splitScreen reach both.
        mSurfaceLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mSurfaceLp.setMargins(mBorderWidth, mBorderWidth, mBorderWidth, mBorderWidth);
        tv.setLayoutParams(mSurfaceLp);

        VelravikGlSurfaceView fishGlSurfaceView = new VelravikGlSurfaceView(getContext());
        fishGlSurfaceView.setLayoutParams(mSurfaceLp);
        // The GL view is recorded in mGlSurfaceViewsContainer but is not added to the cell.
        fishGlSurfaceView.init(ShowMode.NORMAL);

        rl.addView(tv);
        mSurfaceViewContainer.add(tv);

        mGlSurfaceViewsContainer.add(fishGlSurfaceView);
    }

    private void init() {
        prepareContainers();
        setupWindow();
    }

    private void integrateScreen() {
        for (int i = 0; i < mScreensContainer.size(); i++) {
            updateIntegrateParams((ScreenBit) mScreensContainer.get(i));
        }
    }

    private void prepareContainers() {
        mScreensContainer = new ArrayList<>();
        mSurfaceViewContainer = new ArrayList<>();
        mGlSurfaceViewsContainer = new ArrayList<>();
        mFishGlSurfaceViewsContainer = new ArrayList<>();
        // Four placeholder slots let addFishView call set() by screen index; only indices 0 to 3
        // fit.
        mFishGlSurfaceViewsContainer.add(null);
        mFishGlSurfaceViewsContainer.add(null);
        mFishGlSurfaceViewsContainer.add(null);
        mFishGlSurfaceViewsContainer.add(null);
    }

    private void setColumnNum() {
        // Four gives a 2-column grid. One and LocalRecord get a single column shown integrated,
        // and Channel and MultiChannel a single column. Any other type keeps the previous count.
        if (mScreenType == ScreenType.Four) {
            mColumnNum = 2;
        } else if (mScreenType == ScreenType.One || mScreenType == ScreenType.LocalRecord) {
            mColumnNum = 1;
            setIntegrate(true);
        } else if (mScreenType == ScreenType.Channel || mScreenType == ScreenType.MultiChannel) {
            mColumnNum = 1;
        }
    }

    private void setIntegrate(boolean integrate) {
        // ScreenType One is forced integrated, so split() cannot clear the flag for it.
        this.isIntegrate = mScreenType == ScreenType.One ? true : integrate;
    }

    private void setupWindow() {
        // Measurement runs first because updateWindowLayoutParams reads the measured width and
        // height.
        updateScreenMatrix();
        mScreenDivider = 0;

        // 初始化窗口
        sWindow = new FlexboxLayout(getContext());
        sWindow.setFlexDirection(FlexDirection.ROW);
        sWindow.setAlignContent(AlignContent.CENTER);
        // Row direction with wrapping fills cells left to right and starts a new line once a row's
        // widths exceed the window width, which produces the grid.
        sWindow.setFlexWrap(FlexWrap.WRAP);

        // 初始化窗口宽高
        updateWindowLayoutParams();
        addView(sWindow);
    }


    /**
     * 屏幕分割
     */
    private void splitScreen() {
        // 更新 SurfaceView 填充参数
        for (int i = 0; i < mScreensContainer.size(); i++) {
            updateSplitParams((ScreenBit) mScreensContainer.get(i));
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSurfaceViewContainer.get(i).getLayoutParams();
            // Reapplies the current mBorderWidth to the params shared with that cell's GL view.
            // The surface list is indexed like the cell list because both get one entry per cell.
            lp.setMargins(mBorderWidth, mBorderWidth, mBorderWidth, mBorderWidth);
        }
    }

    /**
     * 更新集成状态下 ScreenBit 填充样式
     */
    private void updateIntegrateParams(ScreenBit screenBit) {
        FlexboxLayout.LayoutParams lp = (FlexboxLayout.LayoutParams) screenBit.getLayoutParams();
        // Example in portrait: a 720 px width at ratio 1.5 gives the selected cell 720 x 480. In
        // landscape the cell takes the full measured height.
        if (isIntegrate() && screenBit.getScreenBitIndex() == mIntegrateIndex) {
            // 填充此 ScreenBit
            lp.width = mMeasureScreenWidth;
            lp.height = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? mMeasureScreenHeight : (int) (mMeasureScreenWidth / mAspectRatio);
        } else {
            // Other cells are hidden while integrated, and updateSplitParams makes them visible
            // again.
            if (isIntegrate()) {
                screenBit.setVisibility(GONE);
            }
        }
    }

    /**
     * 更新 ScreenBit 填充样式
     */
    @Nullable
    private void updateSplitParams(ScreenBit sb) {
        // With mScreenDivider at 0 the divider total is 0. For example, width 1080 with 2 columns
        // gives 540 px cells, and a portrait height of 540 / 1.5 = 360 px.
        int totalDivider = mScreenDivider * (mColumnNum + 1);
        FlexboxLayout.LayoutParams lp = (FlexboxLayout.LayoutParams) sb.getLayoutParams();
        int width = (mMeasureScreenWidth - totalDivider) / mColumnNum;
        // In landscape the height is also divided by the column count, so a 2-column grid gets two
        // rows of equal height.
        int height = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? (mMeasureScreenHeight - totalDivider) / mColumnNum : (int) (width / mAspectRatio);
        sb.setVisibility(VISIBLE);
        // A fresh cell gets new params; existing params are edited in place.
        if (lp == null) {
            sb.setLayoutParams(new FlexboxLayout.LayoutParams(width, height));
        } else {
            lp.width = width;
            lp.height = height;
        }
    }

    private void updateWindowLayoutParams() {
        // Landscape uses the full measured area. Portrait uses the width and derives the height
        // from the aspect ratio.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sWindowLp = new LayoutParams(mMeasureScreenWidth, mMeasureScreenHeight);
        } else {
            sWindowLp = new LayoutParams(mMeasureScreenWidth, (int) (mMeasureScreenWidth / mAspectRatio));
        }
        sWindow.setLayoutParams(sWindowLp);
        // The update listener is called only once the cover exists, which means after the first
        // multiDraw.
        if (mMultiDividerCover != null) {
            if (mOnWindowUpdateListener != null) {
                mOnWindowUpdateListener.onWindowUpdate();
            }
        }
    }


    /**
     * Returns an existing GL view on the cell if its show mode equals mode. Otherwise it creates
     * one, initializes it with mode, adds it on top of the cell's children and stores it in the
     * fish list at the cell's index.
     */
    public VelravikGlSurfaceView addFishView(int surfaceIndex, ShowMode mode) {
        int screenIndex = getScreenIndex(surfaceIndex);
        ViewGroup rl = (ViewGroup) mScreensContainer.get(screenIndex);
        for (int i = 0; i < rl.getChildCount(); i++) {
            if (rl.getChildAt(i) instanceof VelravikGlSurfaceView) {
                // Each GL child inspected overwrites the showMode field, which updateScreenMatrix
                // reads later.
                showMode = ((VelravikGlSurfaceView) rl.getChildAt(i)).getShowMode();
                if (showMode == mode) {
                    return (VelravikGlSurfaceView) rl.getChildAt(i);
                }
            }
        }
        VelravikGlSurfaceView fishGlSurfaceView = new VelravikGlSurfaceView(getContext());
        fishGlSurfaceView.init(mode);
        fishGlSurfaceView.setLayoutParams(mSurfaceLp);
        rl.addView(fishGlSurfaceView);
        mFishGlSurfaceViewsContainer.set(screenIndex, fishGlSurfaceView);
        return fishGlSurfaceView;
    }

    /**
     * Adds the given view without checking for an existing child and records it at the cell's
     * index. It needs mSurfaceLp, which bindScreenType sets.
     */
    public VelravikGlSurfaceView addFishView(int surfaceIndex, VelravikGlSurfaceView fishGlSurfaceView) {
        int screenIndex = getScreenIndex(surfaceIndex);
        ViewGroup rl = (ViewGroup) mScreensContainer.get(screenIndex);
        fishGlSurfaceView.setLayoutParams(mSurfaceLp);
        rl.addView(fishGlSurfaceView);
        mFishGlSurfaceViewsContainer.set(screenIndex, fishGlSurfaceView);
        return fishGlSurfaceView;
    }

    /**
     * Returns the cell's first FourSplitFishView if there is one. Otherwise it creates the view,
     * adds it and then initializes rendering. Either way the showMode field is set, and the result
     * is not stored in the fish list.
     */
    public FourSplitFishView addFourSplitFishView(int surfaceIndex,ShowMode showMode) {
        int screenIndex = getScreenIndex(surfaceIndex);
        ViewGroup rl = (ViewGroup) mScreensContainer.get(screenIndex);
        this.showMode = showMode;
        for (int i = 0; i < rl.getChildCount(); i++) {
            if (rl.getChildAt(i) instanceof FourSplitFishView) {
                return  (FourSplitFishView) rl.getChildAt(i);
            }
        }
        FourSplitFishView fourSplitFishView = new FourSplitFishView(getContext());
        fourSplitFishView.setLayoutParams(mSurfaceLp);
        rl.addView(fourSplitFishView);
        fourSplitFishView.initRender();
        return fourSplitFishView;
    }

    public void addOnWindowLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        // The listener sits on the window's ViewTreeObserver, so it fires after global layout
        // passes of the tree holding the window.
        sWindow.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * 绑定屏幕类型, 生成所支持的屏幕数量
     *
     * @param type 屏幕类型
     */
    public void bindScreenType(ScreenType type) {
        mScreenType = type;
        // The column count is fixed before cells are built because generateScreenBit sizes each
        // cell from it.
        setColumnNum();
        // Only Four and One get getScreenNum cells; every other type gets a single cell.
        if (mScreenType == ScreenType.Four || mScreenType == ScreenType.One) {
            generateScreen(mScreenType.getScreenNum());
        } else {
            generateScreen(1);
        }

    }

    /**
     * The read-only list can hold nulls for cells without a fish view.
     */
    public List<SurfaceView> getFishGlSurfaceViewsContainer() {
        return Collections.unmodifiableList(mFishGlSurfaceViewsContainer);
    }

    public List<SurfaceView> getGlSurfaceViewsContainer() {
        return Collections.unmodifiableList(mGlSurfaceViewsContainer);
    }

    /**
     * @return 全屏模式下的索引位置
     */
    public int getIntegrateIndex() {
        return mIntegrateIndex;
    }

    /**
     * @return 通道画面显示遮盖层
     */
    public MultiDividerCover getMultiDividerCover() {
        return mMultiDividerCover;
    }

    /**
     * @return 测量到的全屏高度
     */
    public float getScreenHeight() {
        return mMeasureScreenHeight;
    }

    /**
     * @return 测量到的全屏宽度
     */
    public float getScreenWidth() {
        return mMeasureScreenWidth;
    }

    /**
     * @return 屏幕容器
     */
    public List<View> getScreensContainer() {
        return Collections.unmodifiableList(mScreensContainer);
    }

    /**
     * @return SurfaceView 容器
     */
    public List<TextureView> getSurfaceViewContainer() {
        return Collections.unmodifiableList(mSurfaceViewContainer);
    }

    public View getWindowView() {
        return sWindow;
    }

    /**
     * @return 获取窗口高度
     */
    public float getWindowHeight() {
        // Pixel height last set by updateWindowLayoutParams, e.g. 480 for width 720 and ratio 1.5
        // in portrait.
        return sWindowLp.height;
    }

    /**
     * @return 获取窗口宽度
     */
    public float getWindowWidth() {
        return sWindowLp.width;
    }

    /**
     * 集成窗口
     *
     * @param selectedIndex 大画面位置
     */
    @Override
    public void integrate(int selectedIndex) {
        // The flag and index are set before any resizing because updateIntegrateParams reads both.
        setIntegrate(true);
        mIntegrateIndex = selectedIndex;
        LogUtil.d("Index", "selectedIndex: " + selectedIndex);
        // For these types selectedIndex indexes mScreensContainer directly, so it must be below
        // the cell count. The enlarged cell is then marked selected without being cancelable.
        if (mScreenType == ScreenType.One || mScreenType == ScreenType.Four || mScreenType == ScreenType.LocalRecord) {
            LogUtil.d("Index", "screenIndex: " + selectedIndex);
            integrateScreen();
            setScreenSelected(mScreensContainer.get(selectedIndex), false);
        } else if (mScreenType == ScreenType.Channel || mScreenType == ScreenType.MultiChannel) {
            // Channel types keep their single cell and pass the state to the cover and to the
            // change-source listener.
            if (mMultiDividerCover != null) {
                mMultiDividerCover.setIntegrate(isIntegrate);
            }
            if (mOnChangeSourceListener != null) {
                mOnChangeSourceListener.onChange(isIntegrate);
            }
        }

    }


    /**
     * @return 是否为集成模式
     */
    public boolean isIntegrate() {
        return isIntegrate;
    }

    /**
     * 多通道界面显示
     *
     * @param data 通道信息数据
     */
    public void multiDraw(List<MultiChannel> data) {
        // The cover is created and added only once; because it is added after the window, it is
        // drawn over it.
        if (mMultiDividerCover == null) {
            mMultiDividerCover = new MultiDividerCover(getContext());
            addView(mMultiDividerCover);
        }
        mMultiDividerCover.setLayoutParams(sWindowLp);
        // Bound to cell 0, the only cell built for channel types.
        mMultiDividerCover.bindScreenBit((ScreenBit) mScreensContainer.get(0));
        mMultiDividerCover.multiDraw(data);
        mMultiDividerCover.setOnScreenTouchListener(mOnScreenTouchListener);
        mMultiDividerCover.setOnSingleClickListener(mOnSingleClickListener);
        mMultiDividerCover.setOnDoubleClickListener(mOnDoubleClickListener);
    }

    /**
     * 通知屏幕正在播放
     */
    public void notifyScreenBitOnPlaying(int index) {
        // Grid types mark the mapped cell; channel types notify the cover instead.
        if (mScreenType == ScreenType.Four || mScreenType == ScreenType.One) {
            int screenIndex = getScreenIndex(index);
            ((ScreenBit) mScreensContainer.get(screenIndex)).onPlaying();
        } else if (mScreenType == ScreenType.Channel || mScreenType == ScreenType.MultiChannel) {
            if (mMultiDividerCover != null) {
                mMultiDividerCover.onPlaying();
            }
        }
    }

    /**
     * 显示屏幕无数据提示
     */
    public void notifyScreenNoData(int index) {
        // Unlike the other notifications, this one always targets a cell, whatever the screen
        // type.
        int screenIndex = getScreenIndex(index);
        ((ScreenBit) mScreensContainer.get(screenIndex)).onNoDataView();
    }

    /**
     * 当转屏后更新界面
     *
     * @param newConfig new configuration
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The static flag is false only while update runs and is then set to true, whatever it was
        // before.
        SPlayer.needUpdateDeviceChannel = false;
        update();
        SPlayer.needUpdateDeviceChannel = true;
    }

    /**
     * 播放停止后执行
     */
    public void onStop(int surfaceIndex) {
        int screenIndex = getScreenIndex(surfaceIndex);
        ((ScreenBit) mScreensContainer.get(screenIndex)).clear();
    }


    /**
     * 获取设备在线信息超时回到
     */
    public void onTimeout(int surfaceIndex) {
        int screenIndex = getScreenIndex(surfaceIndex);
        ((ScreenBit) mScreensContainer.get(screenIndex)).onTimeout(surfaceIndex,mOnConnectListener);
    }

    public void removeFishView(int surfaceIndex) {
        int screenIndex = getScreenIndex(surfaceIndex);
        ViewGroup rl = (ViewGroup) mScreensContainer.get(screenIndex);
        // Walks backwards so removing a child does not shift children not yet checked. Both GL
        // views and four-split views are removed.
        for (int i = rl.getChildCount() - 1; i >= 0; i--) {
            if (rl.getChildAt(i) instanceof VelravikGlSurfaceView) {
                rl.removeViewAt(i);
            } else if (rl.getChildAt(i) instanceof FourSplitFishView) {
                rl.removeViewAt(i);
            }
        }
    }

    public void release(){

    }

    /**
     * 设置纵横比
     *
     * @param aspectRatio 纵横比
     */
    public void setAspectRatio(float aspectRatio) {
        // Applied at the next update.
        this.mAspectRatio = aspectRatio;
    }

    public void setOnChangeSourceListener(SPlayer.OnChangeSourceListener onChangeSourceListener) {
        this.mOnChangeSourceListener = onChangeSourceListener;
    }

    public void setOnConnectListener(OnConnectListener onConnectListener) {
        this.mOnConnectListener = onConnectListener;
    }

    /**
     * Stores the listener and pushes it to every existing cell; the cover receives it on the next
     * multiDraw.
     */
    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.mOnDoubleClickListener = onDoubleClickListener;
        for (int i = 0; i < mScreensContainer.size(); i++) {
            ((ScreenBit) mScreensContainer.get(i)).setOnDoubleClickListener(mOnDoubleClickListener);
        }
    }


    /**
     * Always shows the thumbnail.
     */
    public void setOnLoading(int index, String path, boolean doLoading) {
        setOnLoading(index, path, doLoading, true);
    }

    /**
     * showWall chooses between showing the thumbnail at path and hiding it. doLoading separately
     * shows or hides the progress indicator. Channel types send both to the cover and do nothing
     * while it is null.
     */
    public void setOnLoading(int index, String path, boolean doLoading, boolean showWall) {
        if (mScreenType == ScreenType.Four || mScreenType == ScreenType.One) {
            int screenIndex = getScreenIndex(index);
            LogUtil.d("onLoad", "screenBitIndex: " + screenIndex);
            if (showWall) {
                ((ScreenBit) mScreensContainer.get(screenIndex)).onShowLoadThumb(path);
            } else {
                ((ScreenBit) mScreensContainer.get(screenIndex)).onHideLoadThumb();
            }
            if (doLoading) {
                ((ScreenBit) mScreensContainer.get(screenIndex)).onShowLoadPb();
            } else {
                ((ScreenBit) mScreensContainer.get(screenIndex)).onHideLoadPd();
            }
        } else if (mScreenType == ScreenType.Channel || mScreenType == ScreenType.MultiChannel) {
            if (mMultiDividerCover != null) {
                if (showWall) {
                    mMultiDividerCover.onShowLoadThumb(path);
                } else {
                    mMultiDividerCover.onHideLoadThumb();
                }
                if (doLoading) {
                    mMultiDividerCover.onShowLoadPb();
                } else {
                    mMultiDividerCover.onHideLoadPd();
                }
            }
        }
    }

    /**
     * The stored field is also what generateScreenBit and multiDraw hand to new cells and to the
     * cover.
     */
    public void setOnScreenTouchListener(OnScreenTouchListener onScreenTouchListener) {
        this.mOnScreenTouchListener = onScreenTouchListener;
        for (int i = 0; i < mScreensContainer.size(); i++) {
            ((ScreenBit) mScreensContainer.get(i)).setOnScreenTouchListener(mOnScreenTouchListener);
        }
    }

    public void setOnSingleClickListener(OnSingleClickListener onSingleClickListener) {
        this.mOnSingleClickListener = onSingleClickListener;
        for (int i = 0; i < mScreensContainer.size(); i++) {
            ((ScreenBit) mScreensContainer.get(i)).setOnSingleClickListener(mOnSingleClickListener);
        }
    }

    public void setOnWindowUpdateListener(OnWindowUpdateListener onWindowUpdateListener) {
        this.mOnWindowUpdateListener = onWindowUpdateListener;
    }

    /**
     * Stored only; it takes effect at the next updateScreenMatrix.
     */
    public void setProportion(float widthProportion, float heightProportion) {
        this.mWidthProportion = widthProportion;
        this.mHeightProportion = heightProportion;
    }

    /**
     * 当选中某项屏幕时会有对应的标示
     */
    public void setScreenSelected(View view, boolean cancelable) {
        // Exactly the given cell is checked and every other cell is unchecked. A view that is not
        // in the list leaves all cells unchecked.
        for (View v : mScreensContainer) {
            if (v == view) {
                ((ScreenBit) v).setChecked(true, cancelable);
            } else {
                ((ScreenBit) v).setChecked(false, cancelable);
            }
        }
    }

    /**
     * 设置选中状态的画面边框颜色
     *
     * @param color 颜色值
     */
    public void setSelectedBorderColor(int color) {
        for (View view : mScreensContainer) {
            ((ScreenBit) view).setSelectedBorderColor(color);
        }
        if (mMultiDividerCover != null) {
            mMultiDividerCover.setSelectedBorderColor(color);
        }

    }

    public void setSelectedBorderWidth(int borderWidth) {
        // Stored for later surfaces and the next splitScreen; existing margins are not changed
        // here.
        this.mBorderWidth = borderWidth;
        if (mMultiDividerCover != null) {
            mMultiDividerCover.setSelectedBorderWidth(borderWidth);
        }
    }

    @Override
    public void split() {
        // The flag is cleared first so splitScreen and the listener see the split state. For One
        // it stays true, and since One matches no branch, nothing else runs.
        setIntegrate(false);
        if (mScreenType == ScreenType.Four) {
            splitScreen();
            // Selects again the cell that was enlarged, this time as cancelable.
            setScreenSelected(mScreensContainer.get(mIntegrateIndex), true);
        } else if (mScreenType == ScreenType.Channel || mScreenType == ScreenType.MultiChannel) {
            if (mMultiDividerCover != null) {
                // Channel types resize their cell only when the cover exists, but the listener is
                // told either way.
                splitScreen();
                mMultiDividerCover.setIntegrate(isIntegrate);
            }
            if (mOnChangeSourceListener != null) {
                mOnChangeSourceListener.onChange(isIntegrate);
            }
        }

    }

    /**
     * Order matters: each step sizes from the measurements or window params produced by the step
     * before.
     */
    public void update() {
        updateScreenMatrix();
        updateWindowLayoutParams();
        updateScreenLayoutParams();
    }

    /**
     * 屏幕尺寸比例矩阵更新
     */
    public void updateScreenLayoutParams() {
        // Integrated channel types keep the normal cell size because the cover shows the
        // integrated state. Other types enlarge the selected cell. When not integrated, a full
        // split() runs.
        if (isIntegrate) {
            if (mScreenType == ScreenType.Channel || mScreenType == ScreenType.MultiChannel) {
                splitScreen();
            } else {
                integrateScreen();
            }
            if (mScreenType == ScreenType.Channel || mScreenType == ScreenType.MultiChannel) {
                if (mMultiDividerCover != null) {
                    mMultiDividerCover.setIntegrate(isIntegrate);
                }
            }
        } else {
            split();
        }
    }

    /**
     * 更新测量到的全屏宽高
     */
    public void updateScreenMatrix() {
        // Whatever branch runs, this local ends up equal to the field, so the width is screenWidth
        // times the field.
        float mWidthProportion = this.mWidthProportion;
        float screenHeight = Utils.screenHeight(getContext());
        float screenWidth = Utils.screenWidth(getContext());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the width comes from Utils.getTotalHeight instead of screenWidth.
            screenWidth = Utils.getTotalHeight(getContext());
            float aspectRatio = screenWidth / screenHeight;
            if (aspectRatio > 16f / 9f && (showMode == ShowMode.NORMAL || !isIntegrate())) {
                mWidthProportion = this.mWidthProportion;
            }
        } else {
            mWidthProportion = this.mWidthProportion;
        }
        // Example: a 1080 px width with proportion 1.0 gives 1080. The height is always
        // Utils.screenHeight times the height proportion.
        mMeasureScreenWidth = (int) (screenWidth * mWidthProportion);
        mMeasureScreenHeight = (int) (Utils.screenHeight(getContext()) * mHeightProportion);
        Log.d("PlayBox", "mMeasureScreenWidth = " + mMeasureScreenWidth);
        Log.d("PlayBox", "mMeasureScreenHeight = " + mMeasureScreenHeight);
    }

    /**
     * Called from updateWindowLayoutParams after the window size is rebuilt, once a cover exists.
     */
    public interface OnWindowUpdateListener {
        void onWindowUpdate();
    }
}
