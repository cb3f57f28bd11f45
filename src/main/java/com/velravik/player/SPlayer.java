/*
 * Hosts a grid of video cells and plays a list of sources in them: live devices, device channels,
 * multi-channel layouts, cloud records, SD-card records or one local file. setSource wraps the
 * input in a DataSource and tags its DataType from the class of its elements. It then hands that
 * DataSource to a ContentController, which starts and stops the media. bindScreen builds a
 * WindowController and gives each cell its own VelravikPlayer, or one MediaPlayer for local
 * records. Most public calls turn a UniqueId into a data index through findIndexById, then into
 * the cell player at index % screen count. Inner listeners route touches, clicks, retries and
 * media states back into selection, grouping, PTZ commands and overlays.
 */
package com.velravik.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.LogReportCache;

import com.velravik.player.content.ContentController;
import com.velravik.player.content.DataSource;
import com.velravik.player.content.DataType;
import com.velravik.player.content.MediaController;
import com.velravik.player.content.RecordCallback;
import com.velravik.player.content.UniqueId;
import com.velravik.player.content.VideoController;
import com.velravik.player.entity.Channel;
import com.velravik.player.entity.ChannelDevice;
import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.LocalRecord;
import com.velravik.player.entity.MultiChannel;
import com.velravik.player.entity.MultiChannelDevice;
import com.velravik.player.entity.SdRecord;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.player.listener.MediaState;
import com.velravik.player.listener.OnConnectListener;
import com.velravik.player.listener.OnDoubleClickListener;
import com.velravik.player.listener.OnFishHandle;
import com.velravik.player.listener.OnFishModeChangedListener;
import com.velravik.player.listener.OnMediaStateChangedListener;
import com.velravik.player.listener.OnScreenSelectListener;
import com.velravik.player.listener.OnScreenTouchListener;
import com.velravik.player.listener.OnSingleClickListener;
import com.velravik.player.window.Attacher;
import com.velravik.player.window.ScreenBit;
import com.velravik.player.window.ScreenType;
import com.velravik.player.window.TouchEventHandler;
import com.velravik.player.window.WindowController;
import com.velravik.sdk.cloud.player.CloudRecordPlayback;
import com.velravik.sdk.device.Command;
import com.velravik.sdk.device.SdkManager;
import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.constant.FlipType;
import com.velravik.sdk.device.constant.LiveType;
import com.velravik.sdk.device.constant.PTZ;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.GetFlipRequest;
import com.velravik.sdk.device.service.request.PtzCtrlRequest;
import com.velravik.sdk.device.service.response.GetFlipResponse;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;
import com.velravik.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.sharepermission.DeviceSharePermissionHelper;
import com.velravik.sdk.utils.ContextUtil;
import com.velravik.sdk.utils.LogUtil;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.velravik.video.sdk.helper.EapilInstance;
import com.velravik.video.sdk.helper.EapilRenderHelper;
import com.velravik.video.sdk.helper.FisheyeRenderHelper;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.velravik.video.sdk.player.FishMode;
import com.velravik.video.sdk.player.ShowMode;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.velravik.video.view.opengl.GlSurfaceCallback;
import com.galvotra.fisheye.render.FishEyeRender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SPlayer extends Attacher implements ContentController.OnPlayingNotifyCallback {

    /**
     * Process-wide log cache; only the two startVideo paths write to it, adding a start marker
     * each time.
     */
    private LogReportCache deviceLogReportCache = LogReportCache.getInstance();

    private ContentController mContentController;
    private WindowController mWindowController;

    private OnScreenSelectListener mOnScreenSelectListener;
    private OnSingleClickListener mOnSingleClickListener;
    private OnMediaStateChangedListener mOnMediaStateChangedListener;
    private OnConnectListener mOnConnectListener;
    private OnDoubleClickListener mOnDoubleClickListener;
    private OnFishModeChangedListener mOnFishModeChangedListener;
    private MediaPlayer mMediaPlayer;

    /**
     * Proportions and aspect ratio are kept here so that a WindowController created later by
     * bindScreen starts with them; the setters also forward to a controller that already exists.
     */
    private float mWidthProportion;
    private float mHeightProportion;
    private float mAspectRatio;

    /**
     * Checked only by the drag and pinch gesture, which itself runs only while one cell is
     * enlarged (integrated).
     */
    private boolean isCanScale = true;

    /**
     * Replaced by each setSource that recognises its input; it holds the list, its DataType, the
     * selected data index and the current group index.
     */
    private DataSource mDataSource;

    /**
     * One VelravikPlayer per screen cell, in the same order as the window's view containers. Data
     * index i plays in player i % screenNum.
     */
    private List<VelravikPlayer> mVelravikPlayersContainer;

    /**
     * Set by bindScreen; it decides how many cells exist, which player a data index maps to, and
     * whether group operations and timeout handling apply.
     */
    private ScreenType mScreenType;
    /**
     * Created at most once, in setPlayDevice, and only for cloud-record sources.
     */
    private CloudRecordPlayback mCloudPlayer;

    /**
     * Optional GL view for local-record playback; it must be set through setFishView before
     * bindScreen, because setupMediaPlayer reads it only there.
     */
    private VelravikGlSurfaceView mFGlSurfaceView;

    /**
     * Wraps the cell's SurfaceTexture for the MediaPlayer; a new one replaces the old each time a
     * texture becomes available.
     */
    private Surface mLocalSurface;

    /**
     * Hold the two ids only while exchange runs; the private exchange() clears both after starting
     * the right-hand id.
     */
    private UniqueId mExchangeLeft;
    private UniqueId mExchangeRight;

    private String TAG = "SPlayer";

    /**
     * Last channel layout: an int[] for Channel data or an int[][] for MultiChannel data, taken
     * from a UniqueId's value. Split restores it after integrate has narrowed the view to one
     * channel.
     */
    private Object cachedChannels;

    OnFishHandle onFishHandle;

    /**
     * Defaults to upright; it is refreshed from the selected Device or from syncFlips, and it is
     * used to remap PTZ swipe directions.
     */
    private FlipType mCameraOrientation = FlipType.UPRIGHT;

    private CloudRecordStorageType mCloudRecordStorageType;
    /**
     * Static, so it is shared by every SPlayer. When false, changeChannel only redraws the layout;
     * it does not send the channel change to ContentController and does not turn on the loading
     * overlay.
     */
    public static boolean needUpdateDeviceChannel = true;

    public void setOnFishHandle(OnFishHandle onFishHandle) {
        this.onFishHandle = onFishHandle;
    }

    /**
     * The three constructors set the same defaults: file storage for cloud records, a 3:2 aspect
     * ratio (1.5) and full width and height proportions.
     */
    public SPlayer(Context context) {
        super(context);
        mCloudRecordStorageType = CloudRecordStorageType.FILE_STORAGE;
        mAspectRatio = 3 / 2f;
        mWidthProportion = 1;
        mHeightProportion = 1;
    }

    public SPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCloudRecordStorageType = CloudRecordStorageType.FILE_STORAGE;
        mAspectRatio = 3 / 2f;
        mWidthProportion = 1;
        mHeightProportion = 1;
    }

    public SPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCloudRecordStorageType = CloudRecordStorageType.FILE_STORAGE;
        mAspectRatio = 3 / 2f;
        mWidthProportion = 1;
        mHeightProportion = 1;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Needs mContentController, which exists only after the first setSource.
     */
    public void setFishEyeRender(FishEyeRender fishEyeRender) {
        this.mContentController.setFishEyeRender(fishEyeRender);
    }


    /**
     * Order matters. The controller must exist before buildDataSource, because that step calls
     * mContentController.setSource and setPlayDevice. The data type is set after it, because the
     * data type is read from the list that buildDataSource has just built. The deferred
     * multi-layout code then finds the type already set.
     */
    public void setSource(Object source) {
        LogUtil.d(TAG, "setSource");
        setupContentController();
        buildDataSource(source);
        LogUtil.d(TAG, "discDataType");
        discDataType();
        LogUtil.d(TAG, "setInnerMediaListener");
        setInnerMediaListener();
    }

    public List<?> getSource() {
        if (mDataSource == null) return null;
        return mDataSource.getSource();
    }

    public void setCanScale(boolean canScale) {
        isCanScale = canScale;
    }

    public float getWindowWidth() {
        return mWindowController.getWindowWidth();
    }

    public float getWindowHeight() {
        return mWindowController.getWindowHeight();
    }

    /**
     * Selects the data index of the given id and moves to the group that contains it; for example,
     * on a Four grid, index 5 moves to group 1.
     */
    public void initSelectIndex(UniqueId source) {
        int selectedIndex = findIndexById(source);
        mDataSource.onIndexChanged(selectedIndex);
        mDataSource.onGroupIndexChanged(calculateGroupIndex(selectedIndex));
    }

    public Object get(int index) {
        return mDataSource.get(index);
    }

    public int getCurrentGroupIndex() {
        return mDataSource.getCurrentGroupIndex();
    }

    public List<Object> nextGroup() {
        return nextGroup(mDataSource.getCurrentGroupIndex());
    }

    /**
     * The group size is the number of surface views in the window, not the screen type's count.
     */
    public List<Object> getGroup(int groupIndex) {
        return mDataSource.getGroupByIndex(groupIndex, mWindowController.getSurfaceViewContainer().size());
    }

    public int getCurrentSelectedIndex() {
        return mDataSource.getCurrentSelectedIndex();
    }

    public Object next() {
        return next(mDataSource.getCurrentSelectedIndex());
    }

    /**
     * The player is found by mapping the id's data index to its cell.
     */
    public void capture(UniqueId uniqueId, String path, boolean isSaveLocal, boolean localPath) {
        mContentController.capture(
                uniqueId,
                isSaveLocal,
                localPath,
                path,
                findDanaPlayerById(uniqueId));
    }

    /***
     * 重新加载Loading View
     */
    public void onStartVideoUI(UniqueId uniqueId) {

        // For Device data, the first thumbnail URL of the device is shown under the loading
        // overlay.
        int index = findIndexById(uniqueId);

        String thumbPath = getThumbPath(index);
        showLoading(thumbPath, true, index, getDanaPlayer(index));
    }

    /**
     * Only Device data carries thumbnails; an empty or null URL list, or any other data type,
     * yields null.
     */
    public String getThumbPath(int index) {
        if (mDataSource.getDataType() == DataType.Device) {
            Device device = (Device) mDataSource.get(index);
            if (device.getThumbUrls() != null && device.getThumbUrls().size() != 0) {
                return device.getThumbUrls().get(0);
            }
            return null;
        }
        return null;
    }


    public void nvrCapture(UniqueId uniqueId, String path, boolean isSaveLocal, boolean localPath, boolean isScreenShot) {
        mContentController.nvrCapture(
                uniqueId,
                isSaveLocal,
                localPath,
                path,
                findDanaPlayerById(uniqueId),
                isScreenShot);
    }

    public void videoRecord(UniqueId uniqueId, String path) {
        mContentController.videoRecord(
                uniqueId,
                path,
                findDanaPlayerById(uniqueId));
    }

    public void stopVideoRecord(UniqueId uniqueId) {
        mContentController.stopVideoRecord(uniqueId, findDanaPlayerById(uniqueId));
    }

    public void start(UniqueId uniqueId) {
        startVideo(uniqueId);
        startAudio(uniqueId);
    }

    public void startVideo(UniqueId uniqueId) {
        startVideo(uniqueId, true);
    }

    /**
     * needLoading false starts playback without the loading overlay, which startGroup uses for the
     * selected cell.
     */
    public void startVideo(UniqueId uniqueId, boolean needLoading) {
        deviceLogReportCache.addStartLog("SPlayer  startVideo ");

        int index = findIndexById(uniqueId);
        String thumbPath = getThumbPath(index);
        LogUtil.d("thumbPath", thumbPath);
        startVideo(uniqueId, index, thumbPath, needLoading);
    }

    public void showLoading(UniqueId uniqueId) {
        int index = findIndexById(uniqueId);
        showLoading(null, true, index, getDanaPlayer(index));
    }

    public void showLoading(String thumbPath, UniqueId uniqueId) {
        int index = findIndexById(uniqueId);
        showLoading(thumbPath, true, index, getDanaPlayer(index));
    }

    /**
     * Steps run in this order: cache a channel id, prepare fish views on the cell player before
     * the stream arrives, move to the group that holds the index, show loading, choose quality,
     * then start.
     */
    private void startVideo(UniqueId uniqueId, int index, String thumbPath, boolean needLoading) {
        deviceLogReportCache.addStartLog("SPlayer  startVideo  startVideo");


        LogUtil.d(TAG, "startVideo");
        cacheIfChannels(uniqueId);

        Object player = fishHack(uniqueId, index, true);
        changeCurrentGroupIndex(calculateGroupIndex(index));

        onStartVideoUI(uniqueId, thumbPath, needLoading, index, player);

        VideoController.Parameter parameter = new VideoController.Parameter();
        // Device ids on an unmerged Four grid use quality 25. Otherwise the quality is read per
        // device id from the VIDEO_CONFIG preferences, with 45 as the default. Ids that are not
        // devices keep the default Parameter.
        if (uniqueId instanceof UniqueId.DeviceId) {
            String deviceId = (String) uniqueId.getUniqueId();
            if (mScreenType == ScreenType.Four && !isIntegrate()) {
                parameter.setQuality(25);
            } else {
                parameter.setQuality(ContextUtil
                        .get()
                        .getContext()
                        .getSharedPreferences("VIDEO_CONFIG", Context.MODE_PRIVATE)
                        .getInt(deviceId, 45));
            }
        }

        mContentController.startVideo(uniqueId, index, player, parameter);
    }

    public void onStartVideoUI(UniqueId uniqueId, String thumbPath, boolean needLoading, int index, Object player) {
        showLoading(thumbPath, needLoading, index, player);
    }

    /**
     * Applies only to VelravikPlayer cells; for Local data the MediaPlayer is skipped. fishHack
     * runs with start true, so the fish views are prepared first.
     */
    public void bindData(UniqueId uniqueId) {
        int index = findIndexById(uniqueId);
        Object player = fishHack(uniqueId, index, true);
        if (player instanceof VelravikPlayer) {
            mContentController.startIPCVideoNoCmd(uniqueId, index, (VelravikPlayer) player);
        }
    }

    /**
     * fishHack is called with start false here, so the fish views stay as they are while the
     * stream is detached.
     */
    public void unbindData(UniqueId uniqueId) {
        int index = findIndexById(uniqueId);
        Object player = fishHack(uniqueId, index, false);
        if (player instanceof VelravikPlayer) {
            mContentController.stopIPCPlaying(uniqueId, index, (VelravikPlayer) player);
        }
    }

    public void setCardPlay(UniqueId uniqueId, boolean enable) {
    }

    public void setCardPlay(boolean enable) {
    }

    /**
     * Returns -1 before any setSource has created the controller.
     */
    public int findIndexById(UniqueId uniqueId) {
        if (mContentController == null) {
            return -1;
        }
        return mContentController.findIndexById(uniqueId);
    }

    /**
     * Maps a cell index in the visible group to a data index. The last partial group is shifted
     * back so the grid stays full. With 4 cells, 6 items and group 1: cells 2 and 3 fall back to
     * group 0 and map to items 2 and 3, while cells 0 and 1 map to items 4 and 5. This matches
     * index % 4 in getDanaPlayer.
     */
    public int getCurrentSelectIndex(int index) {
        if (mDataSource == null) return -1;
        int screenNum = mScreenType.getScreenNum();
        int currentGroupIndex = mDataSource.getCurrentGroupIndex();
        int sourceCount = mDataSource.getCount();
        if ((currentGroupIndex + 1) * screenNum > sourceCount && sourceCount > screenNum
                && sourceCount % screenNum - 1 < index) {
            currentGroupIndex--;
        }
        return index + currentGroupIndex * screenNum;
    }

    public void setOnSingleClickListener(OnSingleClickListener l) {
        mOnSingleClickListener = l;
    }

    public OnSingleClickListener getOnSingleClickListener() {
        return mOnSingleClickListener;
    }

    public void setSelectedBorderWidth(int width) {
        if (mWindowController != null) {
            mWindowController.setSelectedBorderWidth(width);
        }
    }

    public void setSelectedBorderColor(int selectedBorderColor) {
        if (mWindowController != null) {
            mWindowController.setSelectedBorderColor(selectedBorderColor);
        }
    }

    /**
     * Builds a new WindowController and adds it as a child on every call. LocalRecord gets a
     * single MediaPlayer; every other type gets one VelravikPlayer per cell. For LocalRecord,
     * setFishView must be called before this.
     */
    public void bindScreen(ScreenType screenType) {
        mWindowController = new WindowController(getContext(), mAspectRatio,
                mWidthProportion, mHeightProportion);

        // Layout params are set before addView so the controller fills and centres in this view
        // from the start.
        initWindow();
        addView(mWindowController);

        // The screen type is stored before the window is bound, because the player setup that
        // follows reads it.
        mScreenType = screenType;

        mWindowController.bindScreenType(screenType);


        // Either branch needs the view containers that bindScreenType has just created.
        if (mScreenType == ScreenType.LocalRecord) {
            setupMediaPlayer();
        } else {
            setupDanaPlayer();
        }
    }

    /**
     * The window fills this view and is centred, with the stored proportions applied.
     */
    private void initWindow() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mWindowController.setLayoutParams(params);
        mWindowController.setProportion(mWidthProportion, mHeightProportion);
    }

    public void setProportion(float widthProportion, float heightProportion) {

        mWidthProportion = widthProportion;
        mHeightProportion = heightProportion;

        if (mWindowController != null) {
            mWindowController.setProportion(widthProportion, heightProportion);
        }
    }

    public void setAspectRatio(float aspectRatio) {
        Log.d("aspectRatio", "aspectRatio : " + aspectRatio);
        mAspectRatio = aspectRatio;
        if (mWindowController != null) {
            mWindowController.setAspectRatio(aspectRatio);
        }
    }

    OnScreenTouchListener onScreenTouchListener;
    /**
     * Routes gestures from the window. Drag and pinch act only on an enlarged cell; PTZ swipes are
     * remapped for camera flip and then sent to the selected device.
     */
    private OnScreenTouchListener mInnerOnScreenTouchListener = new OnScreenTouchListener() {

        @Override
        public void onDragAndScale(MotionEvent event, TouchEventHandler h) {

            if (!mWindowController.isIntegrate() || !isCanScale) {
                return;
            }
            LogUtil.e("OnTouch", "onScale");

            PointF midPoint = h.getMidPoint();
            PointF dragPoint = h.getDragPoint();
            boolean isDrag;
            // One pointer means a drag; two or more mean a pinch around the midpoint.
            isDrag = event.getPointerCount() == 1;
            dragAndScale(isDrag, dragPoint, midPoint, h.getUpdateScale());
        }

        @Override
        public void onPTZCtrl(PTZ ptz) {
            LogUtil.e("OnTouch", "onPTZCtrl");
            if (!mWindowController.isIntegrate()) {
                return;
            }
            // The selected device's flip type is refreshed before each PTZ swipe, so an inverted
            // camera moves in the direction the user swiped.
            if (mDataSource != null && mDataSource.getDataType() == DataType.Device
                    && mDataSource.getCurrentSelectedIndex() > -1) {
                Device device = (Device) mDataSource.get(mDataSource.getCurrentSelectedIndex());
                if (device != null)
                    mCameraOrientation = device.getFlipType();
            }
            ptzCtrl(TouchEventHandler.transformPTZ_AB(ptz, mCameraOrientation));
            // The external listener receives the direction before it was remapped.
            if (onScreenTouchListener != null)
                onScreenTouchListener.onPTZCtrl(ptz);
        }

        @Override
        public PointF preScale(MotionEvent event, TouchEventHandler h) {
            return h.getMidPoint(event);
        }
    };

    public void setOnScreenTouchListener(OnScreenTouchListener onScreenTouchListener) {
        this.onScreenTouchListener = onScreenTouchListener;
    }

    //融合与分割时不去请求多画面的通道的状态与流了,只更新UI无宁处理
    private WindowController.OnWindowUpdateListener mInnerOnWindowUpdateListener = new WindowController.OnWindowUpdateListener() {
        @Override
        public void onWindowUpdate() {
            // The MultiChannel branch casts cachedChannels to int[][], so a matrix must have been
            // cached earlier by changeChannel or cacheIfChannels.
            if (mDataSource.getDataType() == DataType.Channel) {
                layoutChannel(mDataSource.getSource(), false);
            } else if (mDataSource.getDataType() == DataType.MultiChannel) {
                notifyMultiLayout(((int[][]) cachedChannels), false);
            }
        }
    };

    /**
     * With id1 null, the selected data index swaps places with id2 without stopping anything.
     * Otherwise id1's cell shows loading, id1 is released, the two data indexes swap, and id2 is
     * started in the cell that the new order gives it.
     */
    public void exchange(UniqueId id1, UniqueId id2) {

        mExchangeLeft = id1;
        mExchangeRight = id2;
        int indexRight = findIndexById(id2);
        if (id1 == null) {
            int currentSelectIndex = getCurrentSelectedIndex();
            mDataSource.exchange(currentSelectIndex, indexRight);
            exchange();
            return;
        }
        int indexLeft = findIndexById(mExchangeLeft);
        showLoading("", true, indexLeft, getPlayer(indexLeft));
        release(id1, false);
        mDataSource.exchange(indexLeft, indexRight);
        exchange();
    }

    private void exchange() {
        // startVideo looks up the index again, after the DataSource swap.
        startVideo(mExchangeRight);
        mExchangeLeft = null;
        mExchangeRight = null;
    }

    /**
     * Per-id stops run first, because each one resolves its index and player through the
     * controllers. The two release calls that follow then clear both controllers as a whole, not
     * only this id.
     */
    public void release(UniqueId id, boolean keepHistory) {

        stopAudio(id, false, true);
        stopTalk(id, false, true);
        stopVideoRecord(id);
        stopVideo(id, keepHistory);
        mWindowController.release();
        mContentController.release();
    }


    /**
     * Same order as the single-id release, with keepHistory false for every id; both controllers
     * are released once after the loop.
     */
    public void release(List<UniqueId> id) {

        for (UniqueId uniqueId : id) {
            stopAudio(uniqueId, false, true);
            stopTalk(uniqueId, false, true);
            stopVideoRecord(uniqueId);
            stopVideo(uniqueId, false);
        }
        mWindowController.release();
        mContentController.release();
    }

    /**
     * 将播放监听设置给ContentController
     */
    private void setInnerMediaListener() {
        mContentController.setOnMediaStateChangedListener(mInnerOnMediaStateChangedListener);
    }


    private void setupContentController() {
        if (mContentController == null) {
            mContentController = new ContentController();
            mContentController.setOnPlayingCallback(this);
        }
    }

    /**
     * 将view container放进内部集合.
     */
    private void setupDanaPlayer() {

        // Player i gets surface view i and GL view i, so list order matches cell order.
        int size = mWindowController.getScreensContainer().size();

        mVelravikPlayersContainer = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            VelravikPlayer velravikPlayer = new VelravikPlayer(getContext(),
                    mWindowController.getSurfaceViewContainer().get(i),
                    (VelravikGlSurfaceView) mWindowController.getGlSurfaceViewsContainer().get(i));
            mVelravikPlayersContainer.add(velravikPlayer);
            setInnerListeners();
        }
    }

    /**
     * Local data always uses the one MediaPlayer; every other type uses the VelravikPlayer of the
     * index's cell.
     */
    public Object getPlayer(int index) {
        if (mDataSource.getDataType() == DataType.Local) {
            return mMediaPlayer;
        } else {
            return getDanaPlayer(index);
        }
    }

    private VelravikPlayer getDanaPlayer(int index) {
        //单个窗口直接找0位置
        if (mScreenType == ScreenType.One || mScreenType == ScreenType.Channel|| mScreenType == ScreenType.MultiChannel) {
            return mVelravikPlayersContainer.get(0);
        }
        // On a Four grid, data index 6 maps to cell 6 % 4 = 2.
        return mVelravikPlayersContainer.get(index % mScreenType.getScreenNum());
    }

    private VelravikPlayer findDanaPlayerById(UniqueId uniqueId) {
        return getDanaPlayer(findIndexById(uniqueId));
    }

    public void setFishView(VelravikGlSurfaceView fishView) {
        this.mFGlSurfaceView = fishView;
    }

    /**
     * Local records play through one MediaPlayer in cell 0, either on that cell's TextureView or
     * on the GL view given by setFishView.
     */
    private void setupMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        if (mFGlSurfaceView == null) {
            mWindowController.getGlSurfaceViewsContainer().get(0).setVisibility(GONE);
            mWindowController.getSurfaceViewContainer()
                    .get(0).
                    setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                        @Override
                        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

                            // A texture can become available more than once, so the previous
                            // Surface is released before a new one is wrapped.
                            if (mLocalSurface != null) {
                                mLocalSurface.release();
                            }
                            mLocalSurface = new Surface(surfaceTexture);
                            mMediaPlayer.setSurface(mLocalSurface);
                        }

                        @Override
                        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

                        }

                        @Override
                        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                            // The Surface is released here, and returning true lets TextureView
                            // release the SurfaceTexture itself.
                            if (mLocalSurface != null) {
                                mLocalSurface.release();
                                mLocalSurface = null;
                            }
                            return true;
                        }

                        @Override
                        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

                        }
                    });
            return;
        }
        // The built-in GL view of cell 0 is hidden, and the external view takes its place.
        mWindowController.getGlSurfaceViewsContainer().get(0).setVisibility(GONE);
        mWindowController.addFishView(0, mFGlSurfaceView);
        mFGlSurfaceView.setSurfaceCallBack(new GlSurfaceCallback() {
            @Override
            public void surfaceCreated() {
                // The display is attached only once the GL surface exists.
                mMediaPlayer.setDisplay(mFGlSurfaceView.getHolder());
            }

            @Override
            public void surfaceChanged(int i, int i1) {

            }

            @Override
            public void surfaceDestroyed() {

            }
        });

    }


    /**
     * Branches on the input's class. Wrapper types split into a record or channel list plus the
     * device that plays them. Any unrecognised type leaves mDataSource unchanged.
     */
    private void buildDataSource(Object data) {
        if (data instanceof List) {
            setupListSource(((List) data));
        } else if (data instanceof Device) {
            setupDeviceSource(data);
        } else if (data instanceof CloudRecordDevice) {
            CloudRecordDevice cloudRecordDevice = (CloudRecordDevice) data;
            setupListSource(cloudRecordDevice.getCloudRecordPlayInfos());
            setPlayDevice(cloudRecordDevice.getDevice());
        } else if (data instanceof SdRecordDevice) {
            SdRecordDevice sdRecordDevice = (SdRecordDevice) data;
            setupListSource(sdRecordDevice.getSdRecords());
            setPlayDevice(sdRecordDevice.getDevice());
        } else if (data instanceof MultiChannelDevice) {
            MultiChannelDevice multiChannelDevice = (MultiChannelDevice) data;
            // The first MultiChannel list is built with zero width and height, because the window
            // has no size yet; notifyMultiLayout redraws it after layout with real sizes.
            int[][] matrix = multiChannelDevice.getMatrix();
            setupListSource(Utils.multiGroup(matrix, 0, 0));
            setPlayDevice(multiChannelDevice.getDevice());
            notifyMultiLayout(matrix, true);
        } else if (data instanceof ChannelDevice) {
            ChannelDevice channelDevice = (ChannelDevice) data;
            List<Channel> channels = channelDevice.getChannels();
            setupListSource(channels);
            setPlayDevice(channelDevice.getDevice());
            layoutChannel(channels, true);
        } else if (data instanceof LocalRecord) {
            setupAsListSource(data);
        }
        // Runs for every input type, so the controller always receives the current mDataSource
        // together with the application context.
        mContentController.setSource(mDataSource, getContext().getApplicationContext());
    }


    /***
     * 按通道绘制多宫格.
     */
    private void layoutChannel(List<Channel> channels, boolean isRequest) {
        // A single channel gets no grid. The first four channels fill a 2x2 matrix row by row, and
        // slots without a channel get i + 100. For example, channels 1, 2 and 3 give
        // {{1,2},{3,103}}.
        if (channels.size() > 1) {
            int[][] equivalent = new int[2][2];
            for (int i = 0; i < 4; i++) {
                if (i >= channels.size()) {
                    equivalent[i / 2][i % 2] = i + 100;
                } else {
                    equivalent[i / 2][i % 2] = channels.get(i).getChannel();
                }
            }
            notifyMultiLayout(equivalent, isRequest);
        }
    }

    /**
     * Waits for the next global layout so the window has a real size. The listener removes itself,
     * so it fires once; requestLayout triggers it.
     */
    private void notifyMultiLayout(final int[][] indexes, final boolean isRequest) {
        mWindowController.addOnWindowLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mWindowController.getWindowView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                notifyMultiChannelChanged(indexes, isRequest);
            }
        });
        mWindowController.requestLayout();
    }

    private void notifyMultiChannelChanged(final int[][] indexes, boolean isRequest) {
        int width = mWindowController.getWindowView().getWidth();
        int height = mWindowController.getWindowView().getHeight();

        // Cell geometry comes from the window's current pixel size.
        List<MultiChannel> multiChannels = Utils.multiGroup(indexes, width, height);
        // Only MultiChannel data has its list replaced by the sized cells; Channel data keeps its
        // Channel list.
        if (mDataSource.getDataType() == DataType.MultiChannel) {
            mDataSource.updateSource(multiChannels);
        }
        mWindowController.multiDraw(multiChannels);

        // Cell 0's loading overlay is switched on or off to match isRequest.
        mWindowController.setOnLoading(0, null, isRequest);
    }

    private void setupDeviceSource(Object dataSource) {
        Device device = (Device) dataSource;
        // Only IPC and fisheye IPC devices become a source; other devices leave mDataSource as it
        // was.
        if (device.getDeviceType() != DeviceType.IPC && device.getDeviceType() != DeviceType.FISH_EYE_IPC) {
            return;
        }
        setupAsListSource(dataSource);
    }

    private void setupAsListSource(Object dataSource) {
        mDataSource = new DataSource(Arrays.asList(dataSource));
    }

    private void setupListSource(List<?> dataSource) {
        mDataSource = new DataSource(dataSource);
    }


    /**
     * The element class decides the type, with the first match winning and subclasses counting. If
     * nothing matches, the type is left as it was.
     */
    private void discDataType() {
        Class listClass = Utils.getContentClass(mDataSource.getSource());
        LogUtil.e(TAG, "discDataType : " + listClass.getSimpleName());
        if (Device.class.isAssignableFrom(listClass)) {
            mDataSource.setDataType(DataType.Device);
        } else if (Channel.class.isAssignableFrom(listClass)) {
            mDataSource.setDataType(DataType.Channel);
        } else if (CloudRecordPlayInfo.class.isAssignableFrom(listClass)) {
            mDataSource.setDataType(DataType.Cloud);
        } else if (SdRecord.class.isAssignableFrom(listClass)) {
            mDataSource.setDataType(DataType.Sd);
        } else if (MultiChannel.class.isAssignableFrom(listClass)) {
            mDataSource.setDataType(DataType.MultiChannel);
        } else if (LocalRecord.class.isAssignableFrom(listClass)) {
            mDataSource.setDataType(DataType.Local);
        }
        LogUtil.e(TAG, mDataSource.getDataType());
    }


    public void stopVideoPlaying(UniqueId uniqueId) {
        int index = findIndexById(uniqueId);
        Object player = getPlayer(index);

        // Unlike stopVideo, this does not tell the window that the cell has stopped.
        mContentController.stopPlaying(uniqueId, index, player, false, false);
    }

    public void stopVideo(UniqueId uniqueId, boolean quiet) {
        stopVideo(uniqueId, quiet, false);
    }

    /**
     * The default for keepHistory is false, and finish is true.
     */
    public void stopVideo(UniqueId uniqueId, boolean quiet, boolean keepHistory) {
        stopVideo(uniqueId, quiet, keepHistory, true);
    }

    public void stopVideo(UniqueId uniqueId, boolean quiet, boolean keepHistory, boolean finish) {
        int index = findIndexById(uniqueId);
        Object player = getPlayer(index);
        mContentController.stopVideo(uniqueId, index, player, quiet, keepHistory, finish);
        // The window is told after the controller, so the cell at that index can reset its state.
        mWindowController.onStop(index);
    }

    public void stopAudio(UniqueId uniqueId, boolean quiet, boolean keepHistory) {
        int index = findIndexById(uniqueId);
        // An unknown id (index -1) is reported to the external listener as STOP_FAIL instead of
        // being sent to the controller.
        if (index >= 0) {
            mContentController.stopAudio(uniqueId, index, getPlayer(index), quiet, keepHistory);
        } else {
            if (mOnMediaStateChangedListener != null) {
                mOnMediaStateChangedListener.onAudioStateChanged(uniqueId, MediaState.STOP_FAIL);
            }
        }
    }

    public void stopTalk(UniqueId uniqueId, boolean quiet, boolean keepHistory) {
        int index = findIndexById(uniqueId);
        if (index >= 0) {
            mContentController.stopTalk(uniqueId, index, quiet, keepHistory);
        } else {
            if (mOnMediaStateChangedListener != null) {
                mOnMediaStateChangedListener.onTalkStateChanged(uniqueId, MediaState.STOP_FAIL);
            }
        }
    }

    public void stop(UniqueId uniqueId, boolean quiet) {
        // The audio stop here is never quiet and does not keep history.
        stopVideo(uniqueId, quiet, false);
        stopAudio(uniqueId, false, false);
    }

    public void stop(UniqueId uniqueId, boolean quiet, boolean keepHistory, boolean keepHistoryAudio) {
        stopVideo(uniqueId, quiet, keepHistory);
        // The audio stop's quiet flag takes keepHistory, and its keepHistory flag takes
        // keepHistoryAudio.
        stopAudio(uniqueId, keepHistory, keepHistoryAudio);
    }

    public void startAudio(UniqueId uniqueId) {
        int index = findIndexById(uniqueId);
        // No index check is made here, unlike talk and stopAudio.
        mContentController.startAudio(uniqueId, index, getPlayer(index));
    }

    public void talk(UniqueId uniqueId) {
        int index = findIndexById(uniqueId);
        // An unknown id is reported as START_FAIL on the talk channel.
        if (index >= 0) {
            mContentController.talk(uniqueId, index, getPlayer(index));
        } else {
            if (mOnMediaStateChangedListener != null) {
                mOnMediaStateChangedListener.onTalkStateChanged(uniqueId, MediaState.START_FAIL);
            }
        }
    }

    public void setAudioDataCallback(RecordCallback callback) {
        mContentController.setRecordCallback(callback);
    }

    /**
     * Applies only to Four and One grids and only to Device data. The range is the group's items,
     * with the last partial group shifted back to fill the grid. With 4 cells, 6 items and group
     * 1: start = 4 - (4 - 2) = 2 and end = 6, so items 2 to 5 start.
     */
    public void startGroup(int groupIndex) {
        if (mScreenType != ScreenType.Four && mScreenType != ScreenType.One) {
            return;
        }
        changeCurrentGroupIndex(groupIndex);

        int count = mDataSource.getCount();
        int sreenNum = mScreenType.getScreenNum();

        int start = mDataSource.getCurrentGroupIndex() * sreenNum;
        int end;
        if ((mDataSource.getCurrentGroupIndex() + 1) * sreenNum > count) {
            start -= sreenNum - count % sreenNum;
            if (start <= 0) {
                start = 0;
            }
            end = count;
        } else {
            end = (mDataSource.getCurrentGroupIndex() + 1) * sreenNum;
        }

        if (mDataSource.getDataType() == DataType.Device) {
            int selectedIndex = getCurrentSelectedIndex();
            for (int i = start; i < end; i++) {
                // The selected item starts without the loading overlay; the others show it.
                if (i == selectedIndex) {
                    startVideo(new UniqueId.DeviceId(((Device) mDataSource.get(i)).getDeviceId()), false);
                } else {
                    startVideo(new UniqueId.DeviceId(((Device) mDataSource.get(i)).getDeviceId()));
                }

            }
        }
    }

    /**
     * Uses the same range as startGroup; the stopAudio argument is passed to stopVideo as its
     * quiet flag.
     */
    public void stopGroup(boolean stopAudio) {
        if (mScreenType != ScreenType.Four && mScreenType != ScreenType.One) {
            return;
        }
        int count = mDataSource.getCount();
        int sreenNum = mScreenType.getScreenNum();

        int start = mDataSource.getCurrentGroupIndex() * sreenNum;
        int end;
        if ((mDataSource.getCurrentGroupIndex() + 1) * sreenNum > count) {
            start -= sreenNum - count % sreenNum;
            if (start <= 0) {
                start = 0;
            }
            end = count;
        } else {
            end = (mDataSource.getCurrentGroupIndex() + 1) * sreenNum;
        }

        if (mDataSource.getDataType() == DataType.Device) {
            for (int i = start; i < end; i++) {
                stopVideo(new UniqueId.DeviceId(((Device) mDataSource.get(i)).getDeviceId()), stopAudio);
            }
        }
    }

    public int getCurrentPosition(UniqueId uniqueId) {
        int index = findIndexById(uniqueId);
        Object player = getPlayer(index);
        return mContentController.getCurrentPosition(uniqueId, player);
    }

    public int getDuration(UniqueId uniqueId) {
        int index = findIndexById(uniqueId);
        Object player = getPlayer(index);
        return mContentController.getDuration(uniqueId, player);
    }

    public void seekTo(UniqueId uniqueId, int time) {
        int index = findIndexById(uniqueId);
        Object player = getPlayer(index);
        mContentController.seekTo(uniqueId, time, player);
    }

    public boolean isIntegrate() {
        return mWindowController.isIntegrate();
    }

    public void pause(UniqueId uniqueId) {
        int index = findIndexById(uniqueId);
        if (index == -1) {
            return;
        }
        if (mContentController != null) {
            Object player = getPlayer(index);
            mContentController.pause(uniqueId, player);
        }
    }

    public void resume(UniqueId uniqueId) {
        int index = findIndexById(uniqueId);
        if (index == -1) {
            return;
        }
        if (mContentController != null) {
            Object player = getPlayer(index);
            mContentController.resume(uniqueId, player);
        }
    }

    public void setSilence(boolean silence) {
        mContentController.setSilence(silence);
    }

    public void setOnScreenSelectListener(OnScreenSelectListener onScreenSelectListener) {
        this.mOnScreenSelectListener = onScreenSelectListener;
    }

    public OnScreenSelectListener getOnScreenSelectListener() {
        return mOnScreenSelectListener;
    }

    public OnMediaStateChangedListener getOnMediaStateChangedListener() {
        return mOnMediaStateChangedListener;
    }

    public void setOnMediaStateChangedListener(OnMediaStateChangedListener onMediaStateChangedListener) {
        this.mOnMediaStateChangedListener = onMediaStateChangedListener;
    }

    public void setOnConnectListener(OnConnectListener onConnectListener) {
        mOnConnectListener = onConnectListener;
    }

    public OnConnectListener getOnConnectListener() {
        return mOnConnectListener;
    }

    public void setOnLoading(UniqueId uniqueId, String thumbPath, boolean loading) {
        int index = findIndexById(uniqueId);
        mWindowController.setOnLoading(index, thumbPath, loading);
    }

    public void changeChannel(UniqueId uniqueId) {
        LogUtil.d("changeChannel", uniqueId.getUniqueId());

        // When the static flag is off, the controller keeps its current channel and only the
        // layout below changes.
        if (needUpdateDeviceChannel) {
            int index = findIndexById(uniqueId);
            VelravikPlayer danaPlayer = getDanaPlayer(index);
            mContentController.changeChannel(uniqueId, danaPlayer);
        }

        if (mDataSource.getDataType() == DataType.MultiChannel) {
            int[][] matrix = (int[][]) uniqueId.getUniqueId();
            // Only layouts with more than one cell are cached. This way, integrating down to one
            // channel keeps the full layout that split restores.
            if (matrix.length > 1 || (matrix.length == 1 && matrix[0].length > 1))
                cachedChannels = uniqueId.getUniqueId();
            notifyMultiChannelChanged(((int[][]) uniqueId.getUniqueId()), needUpdateDeviceChannel);
        } else if (mDataSource.getDataType() == DataType.Channel) {
            if (((int[]) uniqueId.getUniqueId()).length > 1)
                cachedChannels = uniqueId.getUniqueId();
            // The same source list is cleared and then passed with the new channel numbers to
            // makeChannelList, whose result is laid out.
            mDataSource.getSource().clear();
            layoutChannel(ChannelDevice.makeChannelList(mDataSource.getSource(), ((int[]) uniqueId.getUniqueId())), needUpdateDeviceChannel);
        }
    }

    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        mOnDoubleClickListener = onDoubleClickListener;
    }

    public OnDoubleClickListener getOnDoubleClickListener() {
        return mOnDoubleClickListener;
    }

    /**
     * While a cell is enlarged and not loading, only the selected index counts as on screen.
     * Otherwise the index must fall within the visible group, using the same shifted range as
     * startGroup.
     */
    public boolean isInScreen(int index, boolean loading) {
        int windowCount = mWindowController.getSurfaceViewContainer().size();
        boolean isSplit = mWindowController.isIntegrate() && !loading;
        if (isSplit) {
            int selectedIndex = mDataSource.getCurrentSelectedIndex();
            return selectedIndex == index;
        } else {
            int count = mDataSource.getCount();
            int sreenNum = mScreenType.getScreenNum();

            int start = mDataSource.getCurrentGroupIndex() * sreenNum;
            int end;
            if ((mDataSource.getCurrentGroupIndex() + 1) * sreenNum > count) {
                start -= sreenNum - count % sreenNum;
                if (start <= 0) {
                    start = 0;
                }
                end = count;
            } else {
                end = (mDataSource.getCurrentGroupIndex() + 1) * sreenNum;
            }

            return index >= start && index < end;
        }
    }

    public boolean isInScreen(UniqueId uniqueId) {
        return isInScreen(findIndexById(uniqueId), false);
    }

    public boolean isInScreen(UniqueId uniqueId, boolean loading) {
        return isInScreen(findIndexById(uniqueId), loading);
    }

    /**
     * Enlarges the cell that shows this id; getScreenIndex turns the data index into a cell index.
     */
    public void integrate(UniqueId uniqueId) {
        int index = findIndexById(uniqueId);
        int count = mDataSource.getCount();
        if (count > index) {
            int dragIndex = mWindowController.getScreenIndex(index);
            for (int i = 0, size = mVelravikPlayersContainer.size(); i < size; i++) {
            }
            mWindowController.integrate(dragIndex);
        }
    }

    /**
     * Enlarges the selected item's cell, and only when the selected index is below the item count.
     */
    public void integrate() {
        if (mDataSource != null) {
            int count = mDataSource.getCount();
            if (count > mDataSource.getCurrentSelectedIndex()) {
                int dragIndex = mWindowController.getScreenIndex(mDataSource.getCurrentSelectedIndex());
                for (int i = 0, size = mVelravikPlayersContainer.size(); i < size; i++) {
                }

                mWindowController.integrate(dragIndex);
            }
        }
    }

    /**
     * The request carries the channel number and the PTZ direction code.
     */
    protected PtzCtrlRequest setupPTZCtrlRequest(int chNo, PTZ ptz) {
        PtzCtrlRequest ptzCtrlRequest = new PtzCtrlRequest();
        ptzCtrlRequest.setCh_no(chNo);
        ptzCtrlRequest.setCode(ptz);
        return ptzCtrlRequest;
    }

    /**
     * Device data uses the selected device on channel 1. Channel and MultiChannel data use the
     * play device with the selected item's channel. Other types send nothing. The command runs on
     * a new thread, and its result is only logged.
     */
    public void ptzCtrl(PTZ ptz) {

        PtzCtrlRequest ptzCtrlRequest = null;
        Device device = null;
        if (mDataSource != null) {
            if (mDataSource.getDataType() == DataType.Device) {
                // A selected index beyond the list sends nothing.
                if (mDataSource.getCurrentSelectedIndex() >= mDataSource.getCount()) return;
                device = (Device) mDataSource.get(mDataSource.getCurrentSelectedIndex());
                ptzCtrlRequest = setupPTZCtrlRequest(1, ptz);
            } else if (mDataSource.getDataType() == DataType.Channel) {
                if (mDataSource.getCurrentSelectedIndex() >= mDataSource.getCount()) return;
                device = mContentController.getPlayDevice();
                ptzCtrlRequest = setupPTZCtrlRequest(((Channel) mDataSource.get(mDataSource.getCurrentSelectedIndex())).getChannel(), ptz);
            } else if (mDataSource.getDataType() == DataType.MultiChannel) {
                if (mDataSource.getCurrentSelectedIndex() >= mDataSource.getCount()) return;
                device = mContentController.getPlayDevice();
                ptzCtrlRequest = setupPTZCtrlRequest(((MultiChannel) mDataSource.get(mDataSource.getCurrentSelectedIndex())).getChannel(), ptz);
            } else {
                return;
            }

            LogUtil.e("OnTouch", "ptzCtrlRequest: " + ptzCtrlRequest + "device:" + device);

            if (DeviceHelper.isMyDevice(device) || // 是自己的设备 就直接发送, 不是就要判断是否有分享的直播反向控制权限
                    (!DeviceHelper.isMyDevice(device) && DeviceSharePermissionHelper.isGivenLiveControlPermission(device))) {
                getCommand().ptzCtrl(setupCmdDeviceInfo(device), ptzCtrlRequest)
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<BaseCmdResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.e("OnTouch", e);
                            }

                            @Override
                            public void onNext(BaseCmdResponse baseCmdResponse) {
                                LogUtil.e("OnTouch", "ptzCtrl onSuccess");

                            }
                        });
            }

        }

    }

    public void updateWindow() {
        mWindowController.update();
    }

    /**
     * After splitting a Four grid with fewer items than cells, the empty cells are marked as
     * having no data; for example, 2 items mark cells 2 and 3.
     */
    public void split() {
        mWindowController.split();
        if (mScreenType == ScreenType.Four) {
            int dataCount = mDataSource.getCount();
            int screenCout = mScreenType.getScreenNum();
            if (dataCount < screenCout) {
                for (int i = dataCount; i < screenCout; i++) {
                    notifyScreenNoData(i);
                }
            }
        }
    }

    /**
     * Applies to the player of the enlarged cell, not the selected data index.
     */
    public void dragAndScale(boolean isDrag, PointF dragCenter, PointF scaleCenter, float scale) {
        VelravikPlayer playerholder = getDanaPlayer(mWindowController.getIntegrateIndex());
        playerholder.setDragAndScaleBound(isDrag, dragCenter, scaleCenter, scale);
    }

    public void showThumb(String thumbPath) {
        onShowLoadThumb(thumbPath);
    }

    /**
     * This only turns the overlay on. With loading false, or a player that is not a VelravikPlayer,
     * it returns without touching the window.
     */
    public void showLoading(String thumbPath, boolean loading, int index, Object player) {
        if (!loading || !(player instanceof VelravikPlayer)) {
            return;
        }
        mWindowController.setOnLoading(index, thumbPath, true);
    }

    public void hideLoading(UniqueId uniqueId) {
        int index = findIndexById(uniqueId);
        VelravikPlayer danaPlayer = getDanaPlayer(index);
        if (danaPlayer != null)
            showLoading(null, false, index, danaPlayer);
    }

    public void setThumbBitmap(Bitmap thumbBitmap, boolean loading) {
        loadThumbBitmap(thumbBitmap, loading);
    }

    public void setThumbDrawable(Drawable thumbDrawable, boolean loading) {
        loadThumbDrawable(thumbDrawable, loading);
    }

    /**
     * Only prepares fish views when starting. Device data uses its own device, and Cloud and Sd
     * data use the play device. The cast assumes a VelravikPlayer, so Local data never reaches it.
     */
    public Object fishHack(UniqueId uniqueId, int index, boolean start) {
        Object player = getPlayer(index);
        if (start) {
            if (mDataSource.getDataType() == DataType.Device) {
                Device device = (Device) mDataSource.get(index);
                handleFishPlayer(uniqueId, index, (VelravikPlayer) player, device);
            } else if (mDataSource.getDataType() == DataType.Cloud || mDataSource.getDataType() == DataType.Sd) {
                Device device = mContentController.getPlayDevice();
                handleFishPlayer(uniqueId, index, (VelravikPlayer) player, device);
            }
        }
        return player;
    }

    /**
     * Fish devices get EAPIL_FISHEYE or FISHEYE mode and fish views created in the cell, and the
     * external handler is told. Other devices get NORMAL mode and the fish view is removed, so a
     * cell reused after a fish device renders flat again.
     */
    public void handleFishPlayer(UniqueId uniqueId, int index, VelravikPlayer player, Device device) {
        if (DeviceHelper.isFishDevice(device)) {
            ShowMode showMode;
            if (DeviceHelper.isEapilDevice(device)) {
                showMode = ShowMode.EAPIL_FISHEYE;
            } else {
                showMode = ShowMode.FISHEYE;
            }
            player.setShowMode(showMode);
            player.addFisheyeView(
                    mWindowController.addFishView(index, showMode),
                    mWindowController.addFourSplitFishView(index, showMode));
            if (onFishHandle != null) {
                onFishHandle.handleFish(uniqueId, device);
            }
        } else {
            player.setShowMode(ShowMode.NORMAL);
            mWindowController.removeFishView(index);
        }
    }

    /**
     * Acts on the selected item's cell player, then notifies the listener.
     */
    public void changeFishMode(FishMode fishMode) {
        int currentSelectedIndex = getCurrentSelectedIndex();
        VelravikPlayer danaPlayer = getDanaPlayer(currentSelectedIndex);
        danaPlayer.setFishMode(fishMode);
        if (mOnFishModeChangedListener != null) {
            mOnFishModeChangedListener.onFishModeChanged(fishMode);
        }
    }

    /**
     * FOUR_SPLIT switches to NORMAL; any other mode switches to FOUR_SPLIT.
     */
    public void changeFishMode() {
        VelravikPlayer danaPlayer = getDanaPlayer(getCurrentSelectedIndex());
        FishMode fishMode;
        if (danaPlayer.getFishMode() == FishMode.FOUR_SPLIT) {
            danaPlayer.setFishMode(fishMode = FishMode.NORMAL);
            if (mOnFishModeChangedListener != null) {
                mOnFishModeChangedListener.onFishModeChanged(fishMode);
            }
        } else {
            danaPlayer.setFishMode(fishMode = FishMode.FOUR_SPLIT);
            if (mOnFishModeChangedListener != null) {
                mOnFishModeChangedListener.onFishModeChanged(fishMode);
            }
        }
    }

    public FishMode getFishMode() {
        return getDanaPlayer(getCurrentSelectedIndex()).getFishMode();
    }

    public void setOnFishModeChangedListener(OnFishModeChangedListener onFishModeChangedListener) {
        this.mOnFishModeChangedListener = onFishModeChangedListener;
    }

    /**
     * For Channel and MultiChannel data the id's value is the channel array itself, so it becomes
     * the cached layout.
     */
    public void cacheIfChannels(UniqueId uniqueId) {
        if (mDataSource.getDataType() == DataType.Channel || mDataSource.getDataType() == DataType.MultiChannel) {
            cachedChannels = uniqueId.getUniqueId();
            return;
        }
    }

    /**
     * Only Four and One grids have groups; other types always return 0. For example, index 9 on a
     * Four grid is in group 2.
     */
    public int calculateGroupIndex(int currentSelectedIndex) {
        if (mScreenType != ScreenType.Four && mScreenType != ScreenType.One) {
            return 0;
        }
        return currentSelectedIndex / mScreenType.getScreenNum();
    }

    public int calculateGroupIndex(UniqueId uniqueId) {
        return calculateGroupIndex(findIndexById(uniqueId));
    }

    public void changeCurrentGroupIndex(int index) {
        mDataSource.onGroupIndexChanged(index);
    }

    /**
     * Group size comes from the number of surface views in the window.
     */
    public List<Object> nextGroup(int currenrGroupIndex) {
        return mDataSource.nextGroup(currenrGroupIndex, mWindowController.getSurfaceViewContainer().size());
    }

    public Object next(int currentIndex) {
        return mDataSource.next(currentIndex);
    }

    /**
     * Does nothing when the cell player has no fisheye helper.
     */
    public void setFourSplitAngleConfig(UniqueId uniqueId, String config) {
        int index = findIndexById(uniqueId);
        VelravikPlayer danaPlayer = getDanaPlayer(index);
        FisheyeRenderHelper fisheyeHelper = danaPlayer.getFisheyeHelper();
        if (fisheyeHelper != null)
            fisheyeHelper.setFourSplitAngleConfig(config);
    }

    /**
     * 获取四分割角度
     *
     * @param uniqueId id
     */
    public String getFourSplitAngleConfig(UniqueId uniqueId) {
        // Returns an empty string when the cell player has no fisheye helper.
        int index = findIndexById(uniqueId);
        VelravikPlayer danaPlayer = getDanaPlayer(index);
        FisheyeRenderHelper fisheyeHelper = danaPlayer.getFisheyeHelper();
        if (fisheyeHelper != null)
            return fisheyeHelper.getFourSplitAngleConfig();
        return "";
    }

    /***
     * 设置鱼眼相机方向
     */
    public void setFishCameraType(UniqueId uniqueId, FishEyeRender.CameraType cameraType) {
        int index = findIndexById(uniqueId);
        VelravikPlayer danaPlayer = getDanaPlayer(index);
        FisheyeRenderHelper fisheyeHelper = danaPlayer.getFisheyeHelper();
        if (fisheyeHelper != null)
            fisheyeHelper.setCameraType(cameraType);
    }

    /**
     * Both overloads pass the configuration to the cell's fisheye helper and do nothing without
     * one.
     */
    public void setFishConfigure(UniqueId uniqueId, FishEyeRender.DataSourceType sourceType, FishEyeRender.FishConfigure configure) {
        int index = findIndexById(uniqueId);
        VelravikPlayer danaPlayer = getDanaPlayer(index);
        FisheyeRenderHelper fisheyeHelper = danaPlayer.getFisheyeHelper();
        if (fisheyeHelper != null)
            fisheyeHelper.setFishConfigure(sourceType, configure);
    }

    public void setFishConfigure(UniqueId uniqueId, FishEyeRender.DataSourceType sourceType, String config) {
        int index = findIndexById(uniqueId);
        VelravikPlayer danaPlayer = getDanaPlayer(index);
        FisheyeRenderHelper fisheyeHelper = danaPlayer.getFisheyeHelper();
        if (fisheyeHelper != null)
            fisheyeHelper.setFishConfigure(sourceType, config);
    }

    /**
     * Returns null when the cell player has no fisheye helper.
     */
    public String getCurrConfigText(UniqueId uniqueId) {
        int index = findIndexById(uniqueId);
        VelravikPlayer danaPlayer = getDanaPlayer(index);
        FisheyeRenderHelper fisheyeHelper = danaPlayer.getFisheyeHelper();
        if (fisheyeHelper != null)
            return fisheyeHelper.getCurrConfigText();

        return null;
    }

    public void setFishEyeOrientation(UniqueId uniqueId, FishEyeRender.DisplayScene orientation) {
        int index = findIndexById(uniqueId);
        VelravikPlayer danaPlayer = getDanaPlayer(index);
        FisheyeRenderHelper fisheyeHelper = danaPlayer.getFisheyeHelper();
        if (fisheyeHelper != null)
            fisheyeHelper.setFishEyeOrientation(orientation);
    }

    /**
     * Falls back to DOME_VERTICAL when no fisheye helper exists.
     */
    public FishEyeRender.DisplayScene getFishEyeOrientation(UniqueId uniqueId) {
        int index = findIndexById(uniqueId);
        VelravikPlayer danaPlayer = getDanaPlayer(index);
        FisheyeRenderHelper fisheyeHelper = danaPlayer.getFisheyeHelper();
        if (fisheyeHelper != null)
            return fisheyeHelper.getFishEyeOrientation();

        return FishEyeRender.DisplayScene.DOME_VERTICAL;
    }

    public Bitmap getScreenShotBitmap(UniqueId uniqueId) {
        return mContentController.getScreenShotBitmap(findDanaPlayerById(uniqueId));
    }

    /**
     * May return null; every caller below checks for that.
     */
    public EapilRenderHelper getEapilRenderHelper(UniqueId uniqueId) {
        int index = findIndexById(uniqueId);
        VelravikPlayer danaPlayer = getDanaPlayer(index);
        return danaPlayer.getEapilHelper();
    }

    public void changeRotateVR(UniqueId uniqueId, float fovy, float touchFactorX, float touchFactorY) {
        EapilRenderHelper eapilRenderHelper = getEapilRenderHelper(uniqueId);
        if (eapilRenderHelper != null)
            eapilRenderHelper.changeRotateVR(fovy, touchFactorX, touchFactorY);
    }

    public void setCameraOrientation(UniqueId uniqueId, EapilInstance.CameraOrientation cameraOrientation) {
        EapilRenderHelper eapilRenderHelper = getEapilRenderHelper(uniqueId);
        if (eapilRenderHelper != null)
            eapilRenderHelper.setCameraOrientation(cameraOrientation);
    }

    /**
     * With no Eapil helper, only the first log line runs.
     */
    public void setFishMode(UniqueId uniqueId, EapilRenderHelper.EapilMode eapilMode) {
        EapilRenderHelper eapilRenderHelper = getEapilRenderHelper(uniqueId);
        Log.d("renderMode", "Splay mode = " + eapilMode + "; eapilRenderHelper != null : " + (eapilRenderHelper != null));
        if (eapilRenderHelper != null) {
            Log.d("renderMode", "Splay mode = " + eapilMode);
            eapilRenderHelper.changeMode(eapilMode);
        }
    }

    public EapilRenderHelper.EapilMode getFishMode(UniqueId uniqueId) {
        EapilRenderHelper eapilRenderHelper = getEapilRenderHelper(uniqueId);
        if (eapilRenderHelper != null) {
            return eapilRenderHelper.getCurrentMode();
        }
        return null;
    }


    public ScreenType getScreenType() {
        return mScreenType;
    }

    /**
     * Returns 0 when the window has no multi-divider cover.
     */
    public int getSelectedScreenChannel() {
        if (mWindowController.getMultiDividerCover() == null) {
            return 0;
        } else {
            return mWindowController.getMultiDividerCover().getSelectedChannel();
        }
    }


    public Object getCachedChannels() {
        return cachedChannels;
    }

    public void setCameraOrientation(FlipType cameraOrientation) {
        this.mCameraOrientation = cameraOrientation;
    }

    /**
     * Needs mContentController, so it must follow setSource.
     */
    public void setCloudRecordStorageType(CloudRecordStorageType cloudRecordStorageType) {
        this.mCloudRecordStorageType = cloudRecordStorageType;
        mContentController.setCloudRecordStorageType(cloudRecordStorageType);
    }

    public interface OnChangeSourceListener {
        void onChange(boolean isIntegrate);
    }

    /**
     * On Channel and MultiChannel screens, switching to a single cell plays only the cover's
     * selected channel. Switching back restores the cached layout.
     */
    private OnChangeSourceListener mOnChangeSourceListener = new OnChangeSourceListener() {
        @Override
        public void onChange(boolean isIntegrate) {
            if (mScreenType == ScreenType.Channel) {
                LogUtil.d("changeChannel", "isIntegrate: " + isIntegrate);
                if (!isIntegrate) {
                    changeChannel(new UniqueId.ChannelNumber(((int[]) cachedChannels)));
                } else {
                    if (mWindowController.getMultiDividerCover() != null) {
                        changeChannel(new UniqueId.ChannelNumber(new int[]{mWindowController.getMultiDividerCover().getSelectedChannel()}));
                    }
                }
            } else if (mScreenType == ScreenType.MultiChannel) {
                if (mWindowController.isIntegrate()) {
                    if (mWindowController.getMultiDividerCover() != null) {
                        changeChannel(new UniqueId.MultiChannelNumber(new int[][]{{mWindowController.getMultiDividerCover().getSelectedChannel()}}));
                    }
                } else {
                    changeChannel(new UniqueId.MultiChannelNumber(((int[][]) cachedChannels)));
                }
            }
        }
    };

    /*************** inner listener area begin ***********/

    private boolean notifySelectedChanged(View v, boolean isIntegrate) {
        // Maps the tapped cell to a data index. An empty cell, with index -1 or a null item,
        // returns false and is not selected. A view that is not a ScreenBit is treated as cell 0.
        int index = 0;
        if (v instanceof ScreenBit) {
            ScreenBit screenBit = (ScreenBit) v;
            index = screenBit.getScreenBitIndex();
            int currentIndex = getCurrentSelectIndex(index);
            if (currentIndex == -1) return false;
            // The cell's item is cast to Device, so this path expects Device data.
            Device device = (Device) get(currentIndex);
            if (device == null) {
                return false;
            }
            mWindowController.setScreenSelected(screenBit, isIntegrate);
        }
        int currentIndex = getCurrentSelectIndex(index);
        if (currentIndex == -1) return false;
        // The selected data index changes only after the cell has been found to hold an item.
        mDataSource.onIndexChanged(currentIndex);
        return true;
    }

    /**
     * 内部监听
     */
    private void setInnerListeners() {
        // Every VelravikPlayer built in setupDanaPlayer runs this, so the same listeners are set
        // on the window again each time.
        mWindowController.setOnSingleClickListener(mInnerOnSingleClickListener);
        mWindowController.setOnDoubleClickListener(mInnerOnDoubleClickListener);
        mWindowController.setOnScreenTouchListener(mInnerOnScreenTouchListener);
        mWindowController.setOnWindowUpdateListener(mInnerOnWindowUpdateListener);
        mWindowController.setOnChangeSourceListener(mOnChangeSourceListener);
        mWindowController.setOnConnectListener(mInnerOnConnectListener);
    }

    private OnConnectListener mInnerOnConnectListener = new OnConnectListener() {

        // The retry value is used as a data index, and playback restarts for that item according
        // to the data type; the external listener is notified afterwards in every case.
        @Override
        public void onRetry(int retry) {
            if (mDataSource.getDataType() == DataType.Device) {

                Device device = (Device) mDataSource.get(retry);
                UniqueId deviceId = new UniqueId.DeviceId(device.getDeviceId());
                startVideo(deviceId);

            } else if (mDataSource.getDataType() == DataType.Cloud) {

                CloudRecordPlayInfo recordPlayInfo = (CloudRecordPlayInfo) mDataSource.get(retry);
                if (recordPlayInfo != null) {
                    UniqueId uniqueId = new UniqueId.CloudId(recordPlayInfo.getId());
                    startVideo(uniqueId);
                }

            } else if (mDataSource.getDataType() == DataType.Sd) {

                SdRecord sdRecord = (SdRecord) mDataSource.get(retry);
                if (sdRecord != null) {
                    UniqueId uniqueId = new UniqueId.SdId(sdRecord.getId());
                    startVideo(uniqueId);
                }
            }
            if (mOnConnectListener != null) {
                mOnConnectListener.onRetry(retry);
            }
        }

        @Override
        public void onTimeout(int timeout) {
            if (mOnConnectListener != null) {
                mOnConnectListener.onTimeout(timeout);
            }
        }
    };

    private OnDoubleClickListener mInnerOnDoubleClickListener = new OnDoubleClickListener() {
        @Override
        public void onDoubleClick(View v) {
            // Works on Four, Channel and MultiChannel screens. On a Four grid the tapped cell is
            // selected first, and an empty cell stops the gesture. The gesture then toggles
            // between enlarged and split.
            if ((mScreenType == ScreenType.Four || mScreenType == ScreenType.Channel || mScreenType == ScreenType.MultiChannel)
                    && (mScreenType != ScreenType.Four || notifySelectedChanged((ScreenBit) v, true))) {
                if (!mWindowController.isIntegrate()) {
                    integrate();
                    // The external listener hears the double click only while the selected index
                    // points at an item.
                    if (mOnDoubleClickListener != null && mDataSource != null && mDataSource.getCount() > mDataSource.getCurrentSelectedIndex()) {
                        mOnDoubleClickListener.onDoubleClick(v);
                    }
                } else {
                    split();
                    if (mOnDoubleClickListener != null && mDataSource != null && mDataSource.getCount() > mDataSource.getCurrentSelectedIndex()) {
                        mOnDoubleClickListener.onDoubleClick(v);
                        return;
                    }

                }
            }
        }
    };

    private OnSingleClickListener mInnerOnSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // On a Four grid a tap selects the cell, and the border is shown only while cells are
            // split.
            if (mScreenType == ScreenType.Four) {
                notifySelectedChanged((ScreenBit) v, !mWindowController.isIntegrate());
            }
            if (mOnSingleClickListener != null) {
                mOnSingleClickListener.onSingleClick(v);
            }
        }
    };

    /**
     * Video states are reported via AnalysisSentter, passed on to the external listener with a
     * flip sync, and then drive the overlays. Capture, recording, audio and talk states are only
     * forwarded.
     */
    private OnMediaStateChangedListener mInnerOnMediaStateChangedListener = new OnMediaStateChangedListener() {

        @Override
        public void onVideoStateChanged(final UniqueId uniqueId, final MediaState mediaState) {
            LogUtil.e(TAG, uniqueId + "\t" + "mediaState: " + mediaState);
            LogUtil.d("showVideoState", "onVideoStateChanged mediaState = " + mediaState);
            AnalysisSentter.reportVideoState(getContext(), uniqueId, mediaState);

            LogUtil.d("showVideoState", "notifyVideoStateChanged currentTime = " + System.currentTimeMillis());
            notifyVideoStateChanged(uniqueId, mediaState);

            LogUtil.d("showVideoState", "handleVideoStateChanged currentTime = " + System.currentTimeMillis());
            handleVideoStateChanged(uniqueId, mediaState);
        }

        @Override
        public void onCaptureStateChanged(UniqueId uniqueId, MediaState mediaState) {

            LogUtil.d(TAG, "mediaState: " + mediaState);
            if (mOnMediaStateChangedListener != null) {
                mOnMediaStateChangedListener.onCaptureStateChanged(uniqueId, mediaState);
            }
        }

        @Override
        public void onVideoRecordStateChanged(UniqueId uniqueId, MediaState mediaState) {

            LogUtil.d(TAG, "mediaState: " + mediaState);
            if (mOnMediaStateChangedListener != null) {
                mOnMediaStateChangedListener.onVideoRecordStateChanged(uniqueId, mediaState);
            }
        }

        @Override
        public void onAudioStateChanged(final UniqueId uniqueId, MediaState mediaState) {

            LogUtil.d(TAG, "mediaState: " + mediaState);
            if (mOnMediaStateChangedListener != null) {
                mOnMediaStateChangedListener.onAudioStateChanged(uniqueId, mediaState);
            }
        }

        @Override
        public void onTalkStateChanged(final UniqueId uniqueId, MediaState mediaState) {

            LogUtil.d(TAG, "mediaState: " + mediaState);
            if (mOnMediaStateChangedListener != null) {
                mOnMediaStateChangedListener.onTalkStateChanged(uniqueId, mediaState);
            }
        }


        void handleVideoStateChanged(final UniqueId uniqueId, MediaState mediaState) {

            // RUNNING clears the loading overlays. TIME_OUT, START_FAIL and DIS_CONNECTED trigger
            // timeout handling; other states do nothing here.
            if (mediaState == MediaState.RUNNING) {
                handleOnPlaying(uniqueId);
                return;
            }
            if (mediaState == MediaState.TIME_OUT
                    || mediaState == MediaState.START_FAIL
                    || mediaState == MediaState.DIS_CONNECTED) {
                handleOnTimeout(uniqueId);
                return;
            }
        }

        void handleOnTimeout(final UniqueId uniqueId) {
            LogUtil.d("Timeout", "timeout:" + uniqueId);
            // Only Four and One grids stop the item and show the timeout and retry state.
            if (mScreenType == ScreenType.Four || mScreenType == ScreenType.One) {
                // Stops video without quiet and without history, then stops audio with
                // keepHistoryAudio true.
                stop(uniqueId, false, false, true);
                notifyScreenBitTimeout(uniqueId);
                notifySplayerTimeout(uniqueId);
            }
        }

        void handleOnPlaying(UniqueId uniqueId) {
            notifyScreenBitOnPlaying(uniqueId);
            notifySplayerOnPlaying();
        }

    };

    public void notifyVideoStateChanged(UniqueId uniqueId, MediaState state) {
        if (mOnMediaStateChangedListener != null) {
            mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, state);
        }
        // Each time playback starts running, the camera flip is queried again so that PTZ
        // remapping matches the camera.
        if (state == MediaState.RUNNING) {
            syncFlips(uniqueId);
        }
    }

    /**
     * Called by ContentController; it follows the same overlay path as a RUNNING state.
     */
    @Override
    public void onPlayingNotify(UniqueId uniqueId) {
        notifyScreenBitOnPlaying(uniqueId);
        notifySplayerOnPlaying();
    }

    public void notifyScreenBitOnPlaying(UniqueId uniqueId) {
        mWindowController.notifyScreenBitOnPlaying(findIndexById(uniqueId));
    }

    public void notifySplayerOnPlaying() {
        LogUtil.d("showVideoState", "notifySplayerOnPlaying = " + System.currentTimeMillis());

        // Acts only while the loading view is visible.
        if (mLoadingView != null && mLoadingView.getVisibility() == VISIBLE) {
            onPlaying();
        }

    }

    public void notifyScreenBitTimeout(UniqueId uniqueId) {
        mWindowController.onTimeout(findIndexById(uniqueId));
    }

    public void notifyScreenNoData(int index) {
        mWindowController.notifyScreenNoData(index);
    }

    public void notifySplayerTimeout(UniqueId uniqueId) {
        // Acts only when the retry button is already visible; it passes the inner connect listener
        // so a retry restarts playback.
        if (mRetryButton != null && mRetryButton.getVisibility() == VISIBLE) {
            onTimeout(findIndexById(uniqueId), mInnerOnConnectListener);
        }
    }

    /**
     * Runs after the new list source exists. The cloud player is created once, when the element
     * class is CloudRecordPlayInfo or a supertype of it.
     */
    public void setPlayDevice(Device playDevice) {
        mContentController.setPlayDevice(playDevice);
        if (Utils.getContentClass(mDataSource.getSource()).isAssignableFrom(CloudRecordPlayInfo.class)) {
            if (mCloudPlayer == null) {
                mCloudPlayer = new CloudRecordPlayback();
                mContentController.setCloudPlay(mCloudPlayer);
            }
        }
    }

    /**
     * Protected, so a subclass can return another Command.
     */
    protected Command getCommand() {
        return SdkManager.get().command();
    }

    @NonNull
    protected CmdDeviceInfo setupCmdDeviceInfo(Device device) {
        CmdDeviceInfo info = new CmdDeviceInfo();
        info.setDevice_id(device.getDeviceId());
        info.setDevice_type(DeviceType.NVR_NO_MIX_MULTI_CHANNEL);
        info.setLive_type(LiveType.NORMAL);
        info.setDevice_name("admin");
        info.setDevice_pass("admin");
        return info;
    }

    public void setSilence(UniqueId uniqueId, boolean quiet) {
        // Applies only to Local data: volume 0 when quiet, otherwise 0.5 on both channels.
        if (uniqueId != null && mDataSource.getDataType() == DataType.Local && mMediaPlayer != null) {
            float volume = quiet ? 0.0f : (float) 0.5;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Device data queries channel 1. Channel data queries only when one channel is shown, and
     * MultiChannel data only for a 1x1 layout; multi-cell views are skipped.
     */
    public void syncFlips(UniqueId uniqueId) {
        if (mDataSource.getDataType() == DataType.Device) {
            Device device = (Device) mDataSource.get(findIndexById(uniqueId));
            int channelNo = 1;
            syncFlips(device, channelNo);
        } else if (mDataSource.getDataType() == DataType.Channel) {
            int[] ids = (int[]) uniqueId.getUniqueId();
            if (ids.length == 1) {
                syncFlips(mContentController.getPlayDevice(), ids[0]);
            }
        } else if (mDataSource.getDataType() == DataType.MultiChannel) {
            int[][] ids = (int[][]) uniqueId.getUniqueId();
            int row = ids.length;
            int cow = ids[0].length;
            if (row == 1 && cow == 1) syncFlips(mContentController.getPlayDevice(), ids[0][0]);
        }
    }

    /**
     * The flip query runs on a new thread and its result arrives on the main thread. The flip then
     * updates both the PTZ orientation and the device's stored flip type.
     */
    public void syncFlips(final Device device, int channelNo) {
        SdkManager.get().command().getFlip(
                MediaController.setupCmdDeviceInfo(device),
                setupGetFlipRequest(device, channelNo))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MediaController.DefaultSubscriber<GetFlipResponse>() {
                    @Override
                    public void onNext(GetFlipResponse getFlipResponse) {
                        FlipType flipType = getFlipResponse.getFlip_type();
                        setCameraOrientation(flipType);
                        device.setFlipType(flipType);
                    }
                });
    }

    /**
     * Only the channel number is set on the request.
     */
    private GetFlipRequest setupGetFlipRequest(Device device, int channelNo) {
        GetFlipRequest request = new GetFlipRequest();
        request.setCh_no(channelNo);
        return request;
    }

}
