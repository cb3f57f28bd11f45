/*
 * Runs the video intercom screen for a smart lock: it reads the lock and video-device identifiers
 * from the launching intent or a push message, asks the server to answer or open live video
 * through DeviceControlCommands, and on success connects the native media SDK (ORMediaNative) to
 * get a session number. Decoded frames come back through the IOrInterface and ISimplePlayer
 * callbacks, are split into Y, U and V planes for the GL renderer, and can also be fed to
 * MediaCodec encoders whose output a background thread muxes into an MP4. Shared fields tie the
 * steps together: a session below zero means not connected, answerUid pairs the answer and hang-up
 * requests, and isRecording starts and stops the encoding thread. Countdown, answer-timeout and
 * network-change timers end the call through sendHangUp and finish, while snapshots, temporary
 * unlock authorisation, mute and door-status reports run alongside the call.
 */
package com.zenlavex.homemate.device.smartlock;

import com.blankj.utilcode.util.BarUtils;
import app.callback.DeviceStatusListener;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.or.device.IOTAVFrame;
import com.or.device.OrDevice;
import com.or.gl.GLFrameRenderer;
import com.or.gl.GLFrameSurface;
import com.or.gl.ISimplePlayer;
import com.or.ormedia.IOrInterface;
import com.or.ormedia.ORMediaNative;
import com.or.util.CmdDefined;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.data.ResultCodes2;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.smartlock.auth.AuthContract;
import com.zenlavex.homemate.device.smartlock.auth.BleLockAuthPresenter;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyChecker;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyProblem;
import com.zenlavex.homemate.device.txcos.CosImageDownloader2;
import com.zenlavex.homemate.event.ObjectModelEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.lock.ble.BleLockAuthRequest;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.push.LockP20ProGustVisitMessage;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import storage.AppDirectories;
import util.NetworkUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 门锁视频通话/实时视频播放Activity类
 */
public class LockMediaPlayActivity extends BaseActivity implements IOrInterface, View.OnClickListener, DeviceStatusListener, ISimplePlayer, AuthContract.BleAuthView, NetChangeHelper.NetChangeListener {

    /**
     * Set by the image helper through setPhotoPath; capturePhotoFromSurface saves this file
     * instead when no video width or height is known yet.
     */
    private String photoPath;//截图路径
    /**
     * Visitor mode waits for the user to press answer and runs the answer timeout; real-time mode
     * (below) sends its request straight from onCreate.
     */
    public static final int ACTION_TYPE_VISITOR = 0;    //有访客模式
    public static final int ACTION_TYPE_REAL_TIME = 1;  //实时画面模式
    private static final int DEFAULT_ACTION_FLAG = ACTION_TYPE_REAL_TIME;
    private static String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO

    };

    private static final String LOG_PREFIX = "PlayActivity, ";
    public static final String EXTRA_DID = "key_did";
    public static final String EXTRA_PIC_URL = "key_pic_url";
    public static final String EXTRA_EVENT_TIME = "key_event_time";
    public static final String EXTRA_ACTION_TYPE = "key_action_type";
    public static final String EXTRA_SHOW_DIALOG = "key_show_dialog";
    /**
     * Static so it can be read without a reference to the screen; onResume sets it to true and
     * onDestroy sets it back to false.
     */
    public static Boolean sIsForeground = false;    // 是否在前台

    private static final int MAX_RETRY_FLAG = 2;
    /**
     * Used by retry in connectDevice, which re-subscribes the whole create block, so a failing
     * connDevice call runs up to 4 times in all before the result is mapped to -1.
     */
    private static final int MAX_CONNECT_RETRIES = 3;      // 最大连接重试次数

    /**
     * In visitor mode the countdown text shows while the one-second tick is above 120 and below
     * 180, so it counts down from 59 to 1.
     */
    public static final int CUT_DOWN_WARN_SECONDS = 120;   // 通话倒计时提示开始时间
    /**
     * When the tick reaches this value the countdown subscription hangs up and finishes; as
     * interval emits 0 after the first second, tick 180 arrives about 181 seconds after
     * connecting.
     */
    public static final int CALL_MAX_SECONDS = 180;         // 一次接听时间为180s
    public static final int CALL_MAX_SECONDS_ALT = 180;

    /**
     * 实时视频警告时间, 最后10s倒计时
     **/
    public static final int REAL_TIME_WARN_SECONDS = CALL_MAX_SECONDS - 10;

    /**
     * 接听一共计时时间为30s
     **/
    public static final int ANSWER_TIMEOUT_SECONDS = 30;

    /**
     * 截屏预览显示时长
     **/
    public static final int PREVIEW_DELAY_SECONDS = 5;

    /**
     * 显示4个按钮
     */
    @BindView(R.id.layoutAnswerActions)
    View layoutAnswerActions;

    /**
     * 底部基准View
     */
    @BindView(R.id.baseline_view)
    View baseline_view;

    /**
     * 一次性授权开门
     */
    @BindView(R.id.cl_open_lock_pwd)
    ConstraintLayout cl_open_lock_pwd;

    /**
     * 预览一次性授权开门
     */
    @BindView(R.id.tvOpenPwd)
    TextView tv_open_pwd;


    /**
     * onCreate passes the negation of this value as the second argument of setContentView, so
     * returning false here means true is passed.
     */
    public boolean useFullScreenLayout() {
        return false;
    }

    /**
     * GLSurfaceView 用于渲染视频数据
     */
    @BindView(R.id.glsurface)
    GLFrameSurface mGLSurface;

    /**
     * 封面图
     */
    @BindView(R.id.ivImageCache)
    ImageView ivImageCache;

    //--------------视频通话-----------------------
    private Subscription cutDownSub;
    /**
     * Answer-timeout timer from startConnectTimeout; whether it is still active also chooses
     * between the retry message and the close-screen path in onControlDeviceResult.
     */
    private Subscription callTimeoutSub;
    /**
     * Holds the connect pipeline so onDestroy can cancel a connect that is still in progress.
     */
    private Subscription connectSub;
    /**
     * Two-second debounce started by onNetChanged; each new network change cancels and restarts
     * it.
     */
    private Subscription networkAbnormalSub;    // 网络异常, 结束通话的等待时间

    /**
     * Native session number from connDevice; -1 means not connected, and stopConnectDevice resets
     * it to -1 before disconnecting.
     */
    private int session = -1;

    /**
     * MediaCodec实际上并没有真的录像/录音等功能,其最终目的只是获得媒体流,于是无所谓什么时候结束录制
     * 添加一个Boolean值专门记录是否已录制
     */
    private boolean isRecording;

    /**
     * 抓拍按钮
     */
    @BindView(R.id.btnLockSnap)
    FunctionButton btnLockSnap;

    /**
     * Created in initViews and bound to mGLSurface; onPlayVideo resizes it and hands it each
     * frame's Y, U and V planes.
     */
    private GLFrameRenderer glRenderer;

    /**
     * 加载进度容器View
     */
    @BindView(R.id.ll_video_load_progress)
    LinearLayout ll_video_load_progress;

    /**
     * 加载进度
     */
    @BindView(R.id.iv_video_load_progress)
    ImageView ivVideoLoadProgress;

    /**
     * 加载进度条文本
     */
    @BindView(R.id.tv_video_load_progress)
    TextView tvVideoLoadProgress;


    /**
     * 日志显示
     */
    @BindView(R.id.btnDisplayLog)
    AppCompatButton btnDisplayLog;

    /**
     * Sends the answer or live-video request; in real-time mode after connecting it toggles
     * between starting talk and hanging up.
     */
    @BindView(R.id.btnAnswer)
    TextView btnAnswer;

    /**
     * Hangs up; when neither a session nor an answer request exists it only closes the screen.
     */
    @BindView(R.id.btnHungUp)
    TextView btnHungUp;

    /**
     * Hidden at first and shown by updateAnswerState once a visitor call is connected; it starts
     * the temporary unlock authorisation.
     */
    @BindView(R.id.btnTmpAuth)
    TextView btnTmpAuth;

    /**
     * 重试布局
     */
    @BindView(R.id.cl_try_again)
    ConstraintLayout cl_try_again;

    /**
     * 顶部导航背景条
     */
    @BindView(R.id.cl_navigation_bar)
    View cl_navigation_bar;

    /**
     * appendLog writes to tvLog only while this view is visible, so messages logged while it is
     * hidden are not kept on screen.
     */
    @BindView(R.id.scrollLog)
    ScrollView scrollLog;

    @BindView(R.id.tvLog)
    TextView tvLog;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_title_call_time)
    TextView tv_title_call_time;

    @BindView(R.id.tv_cut_down)
    TextView tv_cut_down;

    @BindView(R.id.ll_title_back)
    View ll_title_back;

    @BindView(R.id.buttonLayout)
    LinearLayout buttonLayout;

    @BindView(R.id.btnLockMute)
    FunctionButton btnLockMute;

    @BindView(R.id.btnLockRecord)
    FunctionButton btnLockRecord;

    @BindView(R.id.rlLockMute)
    RelativeLayout rlLockMute;

    @BindView(R.id.rlLockRecord)
    RelativeLayout rlLockRecord;

    @BindView(R.id.rlLockSnap)
    RelativeLayout rlLockSnap;

    @BindView(R.id.iv_preview)
    ImageView iv_preview;
    @BindView(R.id.ll_preview)
    ConstraintLayout ll_preview;

    /**
     * Created lazily by formatDuration with a two-digit pattern.
     */
    private DecimalFormat timeFormat;
    /**
     * Created in requestPhotoAuth once a deviceId or uid is known.
     */
    private CosImageDownloader2 mediaAuthorizer;
    /**
     * Created in onCreate from did; it registers this screen as its listener and owns the audio
     * and video frame queues filled in didRecvMediaData.
     */
    private OrDevice orDevice;
    /**
     * Created by initControlHelper; its result callback routes by clickedViewId.
     */
    private DeviceControlCommands controlHelper;
    /**
     * Latched from the first non-zero frame width in didRecvMediaData and overwritten by each
     * decoded frame in onPlayVideo; startEncoding and capturePhotoFromSurface size their output
     * from it.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Cleared by updateAnswerState on each connect so onPlayVideo resizes the renderer again until
     * a frame with positive dimensions arrives.
     */
    private boolean hasVideoSize = false;
    /**
     * Milliseconds since the epoch, taken from the push message; it fills the title time and
     * drives the 60-second close rule in updateAnswerState, and stays 0 for plain intents.
     */
    private long startTime = 0;
    private String uid;                         // 设备uid
    private String did;                         // 视频设备did
    private String deviceId;                    // 设备id
    private String familyId;                    // 家庭id
    private String picUrl;                      // 封面图

    /**
     * Seconds, read from the push message; startConnectTimeout subtracts it from the 30-second
     * answer window when it is between 1 and 60.
     */
    private int callDiffTime;                   // 事件发生时间差
    /**
     * Generated by answerCall and sent as the "uid" field of both the answer and hang-up actions;
     * a value below zero, together with session below zero, means nothing has been started.
     */
    private long answerUid = -1;                   // 接听时生成的唯一标记uid, 用于接听与挂断的匹配

    /**
     * Track numbers returned by muxer.addTrack on each encoder's format change and used by the
     * drain thread for writeSampleData.
     */
    private int videoTrackIndex = 0;
    private int audioTrackIndex = 0;
    /**
     * Both encoders are created in startEncoding, fed by onPlayVideo and onPlayAudio while
     * isRecording is true, and stopped and released by the drain thread.
     */
    MediaCodec videoEncoder = null;
    MediaCodec audioEncoder = null;
    MediaMuxer muxer = null;
    private String recordPath;                  // 录像路径

    /**
     * While true, didRecvMediaData drops audio frames instead of queueing them on orDevice, and
     * the mute button flips it together with its selected state.
     */
    private Boolean isMuted = false;             // 是否静音, 默认开启声音
    /**
     * Counts received video frames; didRecvMediaData logs every 15th one, and answerCall and
     * onDestroy reset it.
     */
    private int frameCount;
    private int mediaFrameCount;
    /**
     * Read from the EXTRA_ACTION_TYPE extra for plain intents; the push-message path leaves it at
     * visitor mode.
     */
    private int actionType = ACTION_TYPE_VISITOR;           // 动作/开启界面类型
    private Boolean isTalking = false;          // 是否正在通话中
    /**
     * When true, the next decoded frame in onPlayVideo is copied and converted by
     * captureSnapshotAsync, which clears it again.
     */
    private Boolean needSnapshot = false;       // 需要获取截屏
    /**
     * Set while a snapshot conversion is running so that later frames do not start a second one;
     * saveCapturedBitmap clears it.
     */
    private boolean isSnapshotting;             // 是否正在执行截屏, 防止多次截取
    /**
     * Set by the first video frame; the record button refuses to start before it, so the encoder
     * has a frame size to use.
     */
    private boolean isVideoFrameReceived;       // 是否接收到了视频帧
    /**
     * Set when the server accepts the answer request and cleared after the matching hang-up action
     * is sent, so that action goes out at most once per answer.
     */
    private boolean needHangUpSignal;           // 挂断信号标记, 接听成功后挂断时需要发送
    /**
     * 是否已被其他终端接听
     */
    private boolean isAnsweredByOther = false;

    public Handler handler;

    /**
     * Guards connectDevice against a second concurrent connect; the answer timeout also leaves the
     * screen open while this is true.
     */
    private Boolean isConnectingDevice = false;     // 正在连接设备

    /**
     * Remembers which view sent the pending control request so onControlDeviceResult can tell
     * answer results from others; reset to -1 after each result.
     */
    private int clickedViewId = -1;                 // 被点击的View的Id

    /**
     * Counts network-type media errors in onError; the reconnect attempt runs only when the count
     * reaches exactly 5, and the count is never reset.
     */
    private int networkErrorCount = 0;

    /**
     * Built in initDataFromIntent when a Device is found; onResume uses it to clear matching lock
     * problem records.
     */
    private LockSafetyChecker safetyProblemChecker;         // 门锁状态检测器

    /**
     * Door state when the screen opened or at the last report; onDeviceStatusChange ends an
     * unconnected call when a report turns it from off to on.
     */
    private Boolean currentLockStatus;                      // 当前门锁状态

    /**
     * Created once by requestUnlockAuth, with its listener routing results to onUnlockAuthResult.
     */
    private BleLockAuthRequest bleUnlockHelper;             // 授权临时密码解锁的辅助类

    private NetChangeHelper netChangeHelper;                // 网络改变 Helper

    /**
     * Its sampleRate, bitrate and encoding fields are the only ones startEncoding reads for the
     * AAC encoder format.
     */
    private AudioConfig audioConfig = new AudioConfig();

    /**
     * 是否录音启动成功.
     */
    private boolean isAudioReady = false;

    /**
     * 是否录像启动成功.
     */
    private boolean isVideoReady = false;

    /**
     * 录像混合是否成功开启.
     */
    private boolean isMuxerStarted = false;
    /**
     * Created the first time requestUnlockAuth finds the device in the local database, then
     * reused.
     */
    private BleLockAuthPresenter authHelper;
    /**
     * Last timestamp written by the drain thread; nextPresentationTime keeps both tracks from
     * going below it.
     */
    private long lastPresentationTime = 0;

    /**
     * 音频配置参数.
     */
    public static class AudioConfig {

        public int channelMask = 4;
        public int bitDepth = 16;
        public int encoding = 2;
        /**
         * Used as the AAC encoder sample rate, with one channel, in startEncoding.
         */
        public int sampleRate = 16000;
        public int bitrate = 196000;
        public int bufferSize = 131072;
        public boolean privileged = true;
        public boolean legacyLoopback = false;

        @Override
        public String toString() {
            // Lists the fields for logging; bitDepth and bitrate are not included.
            return "channelMask=" + channelMask
                    + "\n   encoding=" + encoding
                    + "\n sampleRate=" + sampleRate
                    + "\n bufferSize=" + bufferSize
                    + "\n privileged=" + privileged
                    + "\n legacy app looback=" + legacyLoopback;
        }
    }


    /**
     * Order matters here: views are bound before the intent is parsed because initDataFromIntent
     * writes to tv_title_call_time, and the control helper and views exist before answerCall runs
     * in real-time mode.
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n", "SdCardPath"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId(), !useFullScreenLayout());
        ButterKnife.bind(this);
        if (getIntent() != null) {
            // Registers for network changes; onNetChanged then arms the two-second check, and
            // onDestroy removes the listener.
            netChangeHelper = NetChangeHelper.getInstance(mAppContext);
            netChangeHelper.addListener(this);
            // Starts the camera then record-audio permission chain; it runs in parallel with the
            // rest of setup and its results do not gate the call.
            requestCameraPermission();
            // initDataFromIntent returns true only when did was already set and equals the new
            // one; on a freshly created screen did is still null, so this is normally false.
            if (initDataFromIntent(getIntent())) {
                logAndShow("已经初始化过，不处理");
            } else if (TextUtils.isEmpty(did)) {
                // An empty did means no video device to connect to, so the screen closes before
                // any SDK object is made.
                finish();
            } else {
                logAndShow("2. 初始化视频播放相关SDK->" + did);
                orDevice = new OrDevice(did);
                orDevice.setSampleRateInHz(ProductManager.getInstance().isJ8ById(deviceId));
                orDevice.registerIOTListener(this);
                logAndShow("3. 初始化其他");
                // Registers this screen for device status reports delivered to
                // onDeviceStatusChange; onDestroy unregisters it.
                PropertyReportManager.getInstance(LockMediaPlayActivity.this).registerNewPropertyReport2(this);
                if (!TextUtils.isEmpty(deviceId)) {
                    Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                    if (device != null) {
                        // Devices of type 300 read the door state from the stored property list,
                        // all other types from the object-model map, the same split
                        // onDeviceStatusChange uses.
                        if (device.getDeviceType() == 300) {
                            currentLockStatus = PropertyRegistry.isSwitchOnFromList(PropertyRegistry.DOOR_STATUS_SWITCH,
                                    DevicePropertyStatusDao.getInstance().listByDeviceId(deviceId));
                        } else {
                            currentLockStatus = ObjectModelPropertyMap.DOOR_LOCK_STATUS.isOn(device.getDeviceId());
                        }
                    } else {
                        // A deviceId with no stored device starts with the door treated as off.
                        currentLockStatus = false;
                    }

                }
                ensureRecordDir();
                initControlHelper();
                initViews();
                bindClickListeners();
                requestPhotoAuth(); // 获取图片授权
                // answerCall needs controlHelper, btnAnswer and the loading views, so it must run
                // after the init calls above.
                if (actionType == ACTION_TYPE_REAL_TIME) {
                    answerCall(btnAnswer);
                    // 实时画面接听
                    if (ProductManager.getInstance().isW7ById(deviceId)) {
                        btnLockMute.setSelected(false);
                        btnLockMute.setText(R.string.tv_silence);
                        isMuted = false;
                    }
                } else {
                    // Visitor mode waits for the user; if no answer or connect happens within the
                    // window the timer closes the screen.
                    startConnectTimeout();
                }
                // Marks the visit record as read, which only happens when a push message supplied
                // familyId.
                checkVisitingRecordReading();
                if (ProductManager.getInstance().isSub400ById(deviceId)) {
                    // 顶部导航栏高度加上状态栏高度
                    int statusBarHeight = BarUtils.getStatusBarHeight();
                    ViewGroup.LayoutParams layoutParams = cl_navigation_bar.getLayoutParams();
                    // Navigation bar height becomes twice bar_height plus the status bar; for
                    // example 48 px and 24 px give 48 * 2 + 24 = 120 px.
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.bar_height) * 2 + statusBarHeight;
                    cl_navigation_bar.setLayoutParams(layoutParams);
                }
            }
        }

    }

    /**
     * 执行截屏并保存相应文件
     *
     * @param view
     */
    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void capturePhotoFromSurface(SurfaceView view) {
        // PixelCopy needs a destination bitmap of a known size, so the video size must be known;
        // the copy result arrives on the view's handler.
        if (videoWidth > 0 && videoHeight > 0) {
            final Bitmap bitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);

            PixelCopy.request(view, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    MyLogger.ylog().i("onPixelCopyFinished: " + copyResult);
                    if (copyResult == PixelCopy.SUCCESS) {
                        MyLogger.ylog().i("onPixelCopyFinished: " + String.valueOf(bitmap));
                        if (bitmap != null) {
                            try {
                                File file = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);
                                // The preview is only shown when the album file exists and has
                                // content, so a failed save shows nothing.
                                if (file != null && file.exists() && file.length() > 0) {
                                    showPreview(bitmap);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        MyLogger.hzqLog().e("Photo save to album fail.");
                    }
                }
            }, view.getHandler());
        } else {
            MyLogger.hzqLog().e("create param error of bitmap, width or height value is illegality");
            // Without a frame size, the cover picture stored at photoPath is saved instead;
            // without that either, the user is told the device is still connecting.
            if(!TextUtils.isEmpty(photoPath)){
                Bitmap bitmap = ImageUtils.getBitmap(photoPath);
                File file = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);
                if (file != null && file.exists() && file.length() > 0) {
                    showPreview(bitmap);
                }
            } else {
                ToastUtil.showToast(R.string.ap_config_connecting_device);
            }
        }
    }

    /**
     * On Android 10 and above the MP4 sits in the app cache, so it is copied into a new MediaStore
     * video entry under DCIM and the cache file is deleted after a full copy; below that
     * startEncoding already wrote to the public DCIM folder, so a media scan is enough.
     */
    public void saveVideoToGallery(File videoFile) {
        if (videoFile != null && videoFile.exists()) {
            // 判断 Android 10 (Q) 及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 及以上
                // 1. 创建一个 ContentValues
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, videoFile.getName());
                values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

                // 2. 获取 URI
                Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                // 3. 复制文件到 URI
                OutputStream outputStream = null;
                InputStream inputStream = null;
                boolean copied = false;
                try {
                    outputStream = getContentResolver().openOutputStream(uri);
                    inputStream = new FileInputStream(videoFile);

                    // Copies in 1 MiB chunks until read returns -1, so files of any size go
                    // through a fixed buffer.
                    byte[] buffer = new byte[1024 * 1024];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    // The success toast is shown before the streams are closed in the finally
                    // block.
                    ToastUtil.showToast(R.string.door_lock_capture_tips);
                    copied = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(R.string.operation_failed);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(R.string.operation_failed);
                } finally {
                    // 删除临时文件
                    if (copied && videoFile.exists()) {
                        // Runs only after the copy succeeded.
                        videoFile.delete();
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Android 9 (Pie) 及以下
                // 扫描媒体文件以将其添加到相册
                MyLogger.wulog().i("保存视频");
                ToastUtil.showToast(R.string.door_lock_capture_tips);

                scanMediaFiles(new String[]{videoFile.getAbsolutePath()});
            }
        }
    }

    private void scanMediaFiles(String[] paths) {
        // The scan adds the file to the media library; the callback only logs the resulting URI.
        MediaScannerConnection.scanFile(this, paths, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        MyLogger.ylog().i("onScanCompleted: " + path + "-> uri: " + uri);
                    }
                });
    }

    /**
     * 图像数据YUV转换成Bitmap
     *
     * @param data
     * @return
     */
    public Bitmap yuvToBitmap(byte[] data, int nWidth, int nHeight) {
        // Converts with a RenderScript YUV-to-RGB intrinsic: the input is a one-dimensional byte
        // allocation the length of the data, the output an RGBA allocation of width by height,
        // which is then copied into a new ARGB bitmap.
        MyLogger.hzqLog().d("mWidth: " + nWidth + ", mHeight: " + nHeight);
        // Returns null for missing data or a zero dimension; saveCapturedBitmap skips a null
        // bitmap.
        if (data == null || nWidth == 0 || nHeight == 0) {
            MyLogger.hzqLog().d("capture fail, param error");
            return null;
        }

        RenderScript rs = RenderScript.create(this);
        ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
        Type.Builder builder1 = new Type.Builder(rs, Element.U8(rs)).setX(data.length);
        Allocation yuvIn = Allocation.createTyped(rs, builder1.create(), Allocation.USAGE_SCRIPT);

        Type.Builder builder2 = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(nWidth).setY(nHeight);
        Allocation rgbOut = Allocation.createTyped(rs, builder2.create(), Allocation.USAGE_SCRIPT);

        yuvIn.copyFrom(data);
        yuvToRgbIntrinsic.setInput(yuvIn);
        yuvToRgbIntrinsic.forEach(rgbOut);

        Bitmap bmpout = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
        rgbOut.copyTo(bmpout);
        return bmpout;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // Request code 1 only logs each permission with its result; code 3 treats the first result
        // as the album permission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // permissions and grantResults are parallel arrays, so index i of one matches
                // index i of the other.
                if (requestCode == 1) {
                    for (int i = 0; i < permissions.length; i++) {
                        Log.i("MainActivity", "申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i]);
                    }
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.onAlbumPermissionGranted();
                } else {
                    // Permission Denied
                    MyLogger.hzqLog().e("photo album permission not allow.");
                }
                break;
        }
    }

    private void onAlbumPermissionGranted() {
    }

    /**
     * 显示截屏预览, 然后一段时间后自动关闭
     *
     * @param bitmap
     */
    private void showPreview(Bitmap bitmap) {
        // The toast is shown for every product, but the image preview only for Sub400 products,
        // and it hides itself after PREVIEW_DELAY_SECONDS on the main thread.
        showMessage(getString(R.string.door_lock_capture_tips));
        if (ProductManager.getInstance().isSub400ById(deviceId)) {
            ll_preview.setVisibility(View.VISIBLE);
            iv_preview.setImageBitmap(bitmap);
            Observable.timer(PREVIEW_DELAY_SECONDS, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::hidePreview);
        }
    }


    /**
     * 请求相机权限, 申请后接着申请录音机权限
     */
    @SuppressLint("CheckResult")
    private void requestCameraPermission() {
        // Grant and denial both continue to the record-audio request, so the second request is
        // made whatever the user picks here.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        requestRecordAudioPermission();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        requestRecordAudioPermission();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        // Rationale handling is left to showPermissionRationale, which receives
                        // the token needed to continue or cancel.
                        showPermissionRationale(permissionRequest, permissionToken);
                    }
                }).withErrorListener(new PermissionErrorLogger() {
            @Override
            public void onError(DexterError error) {
                super.onError(error);
            }
        }).check();
    }

    /**
     * 请求录音权限, 需要在申请相机权限之后调用
     */
    @SuppressLint("CheckResult")
    private void requestRecordAudioPermission() {
        // Last step of the chain; grant and denial need no action because talk and playback do not
        // check the result.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.RECORD_AUDIO)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {

                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        showPermissionRationale(permissionRequest, permissionToken);
                    }

                }).withErrorListener(new PermissionErrorLogger() {
            @Override
            public void onError(DexterError error) {
                super.onError(error);
            }
        })
                .check();

    }

    /**
     * 请求存储读写权限, 之后请求相机权限
     */
    private void requestStoragePermission() {
        // Asks for storage read and write together, then starts the camera chain whatever the
        // outcome.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        requestCameraPermission();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                        requestCameraPermission();
                    }
                }).check();
    }


    @SuppressLint("CheckResult")
    private void requestPhotoAuth() {
        // Needs at least one of deviceId or uid; the authorisation request itself runs only when
        // both are present.
        if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(uid)) {
            MyLogger.hzqLog().e("device is null");
            return;
        }

        // The helper reads picUrl and reports back through showLog and setPhotoPath, the static
        // accessors further down.
        mediaAuthorizer = new ImageDownloader2(this, this);
        logAndShow("开始获取图片授权：");
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(deviceId)) {
            mediaAuthorizer.requestAuthorization(uid, deviceId);
        } else {
            MyLogger.hzqLog().e("uid or did is null");
        }
    }


    /**
     * 授权申请的回调
     *
     * @param errorCode
     * @param authorize
     * @param bo
     */
    @Override
    public void onAuthUnlockResult(int errorCode, AuthUnlockData authorize, BaseBo bo) {

    }

    @Override
    public void showBleAuthInfo(String key, String value) {

    }

    /**
     * 检查是否存在 OMX.google.h264.encoder 编码器
     *
     * @return
     */
    public static boolean hasH264HardwareEncoder() {
        // Walks every codec on the device and compares names in lower case; startEncoding then
        // creates that encoder by name, or else the default encoder for video/avc.
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++) {
            if (MediaCodecList.getCodecInfoAt(i).getName().toLowerCase().equals("omx.google.h264.encoder")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Both encoders must be started before startRecordingThread, whose loop exits at once while
     * either encoder field is null; an IOException while creating one is logged and setup carries
     * on.
     */
    private void startEncoding(int width, int height) {
        if (width <= 0 || height <= 0) {
            MyLogger.wulog().i("width or height is 0");
            return;
        }
        MyLogger.wulog().i("开始初始化");

        String mimeType = "video/avc";
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        // Planar YUV 4:2:0 matches the buffer onPlayVideo builds: the full Y plane, then U, then
        // V.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, videoWidth * videoHeight);
        // At 15 frames per second a 1280x720 stream gets 1280 * 720 * 15 * 0.25 = 3,456,000 bits
        // per second, constant bit rate, with a key frame every second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, calcBitrate(videoWidth, videoHeight, 15));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        format.setInteger(MediaFormat.KEY_BITRATE_MODE,
                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        try {
            if (hasH264HardwareEncoder()) {
                videoEncoder = MediaCodec.createByCodecName("OMX.google.h264.encoder");
            } else {
                videoEncoder = MediaCodec.createEncoderByType("video/avc");
            }
            MyLogger.wulog().i("启动视频编码");

            videoEncoder.configure(format, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            videoEncoder.start();
        } catch (IOException e) {
            MyLogger.wulog().e(e);
        }


        // 这里采用AAC格式
        MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, audioConfig.sampleRate, 1);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, audioConfig.bitrate);
        audioFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, audioConfig.encoding);
        try {
            audioEncoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
            audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            MyLogger.wulog().i("启动音频编码");
            audioEncoder.start();
        } catch (IOException e) {
            MyLogger.wulog().e(e);
        }

        try {
            // The file name is the start time as yyyy-MM-dd_HH-mm-ss.mp4, in the cache dir on
            // Android 10+ and in the public DCIM dir below that. Two
            // recordings started in the same second get the same name.
            String recordStartTime = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date(System.currentTimeMillis()));
            File recordDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? this.getCacheDir() : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            recordDir.mkdirs();
            recordPath = new File(recordDir, recordStartTime + ".mp4").getAbsolutePath();
            muxer = new MediaMuxer(recordPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MyLogger.wulog().i("启动录像");

            startRecordingThread(muxer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startRecordingThread(MediaMuxer muxer) {
        // The path is copied to a final local so this thread saves the file it started, even if
        // recordPath is reassigned later.
        final String savePath = recordPath;
        // Set before the thread starts so onPlayVideo and onPlayAudio begin queueing input buffers
        // straight away.
        isRecording = true;
        // Single drain thread for both encoders: each pass polls the video encoder, then the audio
        // encoder, each with a 20-microsecond timeout, adds a muxer track when an encoder reports
        // its output format, and starts the muxer only once both tracks are added.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs until isRecording is cleared by the record button, sendHangUp,
                // onBackPressed or onDestroy.
                while (isRecording && videoEncoder != null && audioEncoder != null) {
                    MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
                    int videoOutputBufferIndex = -1;
                    try {
                        videoOutputBufferIndex = videoEncoder.dequeueOutputBuffer(videoBufferInfo, 20L);
                    } catch (IllegalStateException e) {
                        MyLogger.wulog().e(e);
                    }
                    // Samples are written only after the muxer has started, because MediaMuxer
                    // rejects writes before start.
                    if (videoOutputBufferIndex >= 0 && isVideoReady && isMuxerStarted) {
                        ByteBuffer videoOutputBuffer = videoEncoder.getOutputBuffer(videoOutputBufferIndex);
                        videoOutputBuffer.position(videoBufferInfo.offset);
                        videoOutputBuffer.limit(videoBufferInfo.offset + videoBufferInfo.size);
                        // Encoder timestamps are replaced with one shared clock so video and audio
                        // samples in the muxer move forward together.
                        videoBufferInfo.presentationTimeUs = nextPresentationTime();
                        lastPresentationTime = videoBufferInfo.presentationTimeUs;
                        // 混合视频和音频
                        try {
                            muxer.writeSampleData(videoTrackIndex, videoOutputBuffer, videoBufferInfo);
                        } catch (IllegalStateException e) {
                            MyLogger.wulog().e(e);
                        }
                        videoEncoder.releaseOutputBuffer(videoOutputBufferIndex, false);
                    } else if (videoOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // The output format carries the codec-specific data the muxer needs, which
                        // is why the track is added here and not from the input format.
                        MediaFormat newOutputFormat = videoEncoder.getOutputFormat();
                        videoTrackIndex = muxer.addTrack(newOutputFormat);
                        isVideoReady = true;
                        MyLogger.wulog().i("isVideoReady=" + isVideoReady + " isAudioReady=" + isAudioReady);

                        try {
                            if (isVideoReady &&
                                    isAudioReady &&
                                    !isMuxerStarted) {
                                // The flag is set before muxer.start so whichever track becomes
                                // ready second starts the muxer exactly once.
                                isMuxerStarted = true;
                                MyLogger.wulog().i("开启混合");
                                muxer.start();
                            }
                        } catch (IllegalStateException e) {
                            MyLogger.wulog().e(e);
                        }

                    }
                    MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
                    int audioOutputBufferIndex = -1;
                    try {
                        audioOutputBufferIndex = audioEncoder.dequeueOutputBuffer(audioBufferInfo, 20L);
                    } catch (IllegalStateException e) {
                        MyLogger.wulog().e(e);
                    }
                    if (audioOutputBufferIndex >= 0 && isAudioReady && isMuxerStarted) {
                        ByteBuffer audioOutputBuffer = audioEncoder.getOutputBuffer(audioOutputBufferIndex);
                        audioOutputBuffer.position(audioBufferInfo.offset);
                        audioOutputBuffer.limit(audioBufferInfo.offset + audioBufferInfo.size);
                        try {
                            audioBufferInfo.presentationTimeUs = nextPresentationTime();
                            lastPresentationTime = audioBufferInfo.presentationTimeUs;
                            muxer.writeSampleData(audioTrackIndex, audioOutputBuffer, audioBufferInfo);
                        } catch (IllegalStateException e) {
                            MyLogger.wulog().e(e);
                        }
                        audioEncoder.releaseOutputBuffer(audioOutputBufferIndex, false);
                    } else if (audioOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat newOutputFormat = audioEncoder.getOutputFormat();
                        audioTrackIndex = muxer.addTrack(newOutputFormat);
                        isAudioReady = true;
                        try {
                            if (isVideoReady &&
                                    isAudioReady &&
                                    !isMuxerStarted) {
                                isMuxerStarted = true;
                                MyLogger.wulog().i("开启混合");
                                muxer.start();
                            }
                        } catch (IllegalStateException e) {
                            MyLogger.wulog().e(e);
                        }
                    }
                }
                // The flags are cleared before teardown so the next recording adds both tracks
                // again to its new muxer. The encoders are stopped and released before the muxer
                // is stopped, which finalises the MP4 at savePath.
                isVideoReady = false;
                isAudioReady = false;
                isMuxerStarted = false;
                audioEncoder.stop();
                audioEncoder.release();
                videoEncoder.stop();
                videoEncoder.release();
                // 结束记录
                try {
                    muxer.stop();
                    muxer.release();
                    // Saving shows toasts, so it is posted to the UI thread after the muxer has
                    // written the file.
                    runOnUiThread(() -> saveVideoToGallery(new File(savePath)));
                } catch (IllegalStateException e) {
                    MyLogger.wulog().e(e);
                }

            }
        }).start();
    }

    /**
     * Converts the monotonic nanosecond clock to microseconds; if that is below the last written
     * value, (last - result) + result equals last, so for example last 1,000,500 and now 1,000,400
     * returns 1,000,500 and the time never goes backwards.
     */
    protected long nextPresentationTime() {
        long result = System.nanoTime() / 1000L;
        if (result < lastPresentationTime) result = (lastPresentationTime - result) + result;
        return result;
    }

    private static int calcBitrate(int width, int height, float frameRate) {
        // Uses 0.25 bits per pixel per frame; 640x480 at 15 fps gives 640 * 480 * 15 * 0.25 =
        // 1,152,000.
        return (int) (width * height * frameRate * 0.25f);
    }

    /**
     * 视频通话接通后, 需要开启相应图像显示. 音频播放等
     */
    private void startPlayback() {
        // A negative session means connectDevice failed or the call was torn down, so no start
        // command is sent.
        if (session < 0) {
            MyLogger.hzqLog().e("视频播放失败，请检查设备连接状况.");
            logAndShow(String.format("视频播放失败，请检查设备连接状况.(%d)", session));
            return;
        }

        // The native command runs on its own thread and only its return value is logged; a
        // negative value means the device did not accept it.
        new Thread() {
            @Override
            public void run() {
                int cmdValue = CmdDefined.ORB_MSG.ORB_MSG_COMMON_START_MEDIA.ordinal();
                int ret = ORMediaNative.sendCmd(cmdValue);
                Log.i("MainActivity==", "sendCmd start play ret：" + ret + ",cmd:" + cmdValue);
                if (ret >= 0) {
                    logAndShow("命令发送成功");
                } else {
                    logAndShow("命令发送失败,ret:" + ret);
                }
            }
        }.start();
    }

    /**
     * 停止通话后, 发送停止媒体命令
     */
    private void stopPlayback() {
        // Counterpart of startPlayback, called from sendHangUp before video, audio and talk are
        // stopped.
        if (session < 0) {
            MyLogger.hzqLog().e("停止播放失败，请检查设备连接状况.");
            logAndShow(String.format("停止播放失败，请检查设备连接状况.(%d)", session));
            return;
        }
        new Thread() {
            @Override
            public void run() {
                int ret = ORMediaNative.sendCmd(CmdDefined.ORB_MSG.ORB_MSG_COMMON_STOP_MEDIA.ordinal());
                runOnUiThread(() -> {
                    if (ret >= 0) {
                        logAndShow("ORB_MSG_COMMON_STOP_MEDIA 命令发送成功");
                    } else {
                        logAndShow("ORB_MSG_COMMON_STOP_MEDIA 命令发送失败,ret:" + ret);
                    }
                });
            }
        }.start();
    }


    /**
     * 停止/结束设备通话连接
     */
    private void stopConnectDevice() {
        Log.d("MainActivity", "stopConnectDevice...");
        // Cleared before the native disconnect so checks of session elsewhere already see the call
        // as ended.
        session = -1;
        new Thread() {

            private void reportResult(final int ret) {
                if (ret >= 0) {
                    logAndShow("断开连接成功: " + String.valueOf(ret));
                } else {
                    logAndShow("断开连接失败: " + String.valueOf(ret));
                }
                // The screen closes whether or not the disconnect succeeded.
                LockMediaPlayActivity.this.finish();
            }

            @Override
            public void run() {
                final int ret = ORMediaNative.disConnDevice();
                runOnUiThread(() -> reportResult(ret));
            }
        }.start();
    }

    /**
     * 连接设备
     *
     * @param did
     */
    private void connectDevice(String did) {
        // The flag is cleared in the subscriber or the catch, so a second call while a connect is
        // running is ignored with a log line.
        if (isConnectingDevice) {
            MyLogger.hzqLog().e("connecting device, Please try again later.");
            return;
        }
        isConnectingDevice = true;
        logAndShow("start connect device.");
        AudioManager audioManager =
                (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Puts the audio manager back in normal mode before the native SDK opens its audio.
        audioManager.setMode(AudioManager.MODE_NORMAL);

        try {
            // The session in this lambda is a local; the field is only updated on the main thread
            // in the subscriber below.
            connectSub = Observable.<Integer>create(emitter -> {
                int session = ORMediaNative.connDevice(did);
                logAndShow("connect device ret: " + session);
                if (session < 0) {
                    emitter.onError(new Throwable("device connect error"));
                } else {
                    emitter.onNext(session);
                    // The call-length timer starts as soon as a session exists, visitor mode with
                    // the 180-second call countdown and real-time mode with the real-time one.
                    if (actionType == ACTION_TYPE_VISITOR) {
                        startCallTimeout();
                    } else {
                        startRealTimeTimeout();
                    }
                }
            }, Emitter.BackpressureMode.NONE)
                    .retry(MAX_CONNECT_RETRIES)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(throwable -> -1)
                    .subscribe(mSession -> {
                        session = mSession;
                        isConnectingDevice = false;
                        MyLogger.hzqLog().d("mSession: " + mSession);
                        // If another terminal answered and this connect failed, the call belongs
                        // elsewhere, so the screen closes; otherwise updateAnswerState builds the
                        // UI for success or failure.
                        if (isAnsweredByOther && mSession < 0) {
                            ToastUtil.showMessage(getString(R.string.answer_by_other_terminal));
                            finish();
                        } else {
                            updateAnswerState();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            isConnectingDevice = false;
        }

    }

    /**
     * Clears lock problem records that this screen resolves and tells the home page to refresh
     * when any record changed.
     */
    private void checkLocalLockStatus() {
        // check door lock status
        if (safetyProblemChecker != null) {
            List<LockSafetyProblem> problems = safetyProblemChecker.getProblems();
            boolean needToReport = false;
            if (CollectionUtils.isNotEmptyCollection(problems)) {
                int problemsSize = problems.size() - 1;
                // Walks from the end so removing index i does not shift the entries not yet
                // visited.
                for (int i = problemsSize; i >= 0; i--) {
                    MyLogger.ylog().i("checkLocalStatus: " + i);
                    final LockSafetyProblem problem = problems.get(i);
                    // Problems of type 12 or 13 are marked with status 1 in StatusRecordDao when
                    // they have an id, and removed from the in-memory list either way; only those
                    // with an id trigger the refresh event.
                    if (problem.getProblemType() == 12
                            || problem.getProblemType() == 13) {
                        if (!TextUtils.isEmpty(problem.getProblemId())) {
                            StatusRecordDao.getInstance().updateStatus(problem.getProblemId(), 1);
                            needToReport = true;
                        } else {
                            MyLogger.kLog().e("lockSafetyProblem:" + problem);
                        }
                        problems.remove(i);
                    }
                }
            }
            MyLogger.wlog().i("是否需要通知首页刷新门锁状态：" + needToReport);
            if (needToReport) {
                ViewEvent.postViewEvent("device");
            }
        }
    }

    // Used by ImageDownloader2, which loads the cover picture for this screen.
    static void showLog(LockMediaPlayActivity activity, String msg) {
        // Static package-level accessors let the image helper log, read picUrl and store the
        // downloaded cover path without public members on the activity.
        activity.logAndShow(msg);
    }

    static String getPicUrl(LockMediaPlayActivity activity) {
        return activity.picUrl;
    }

    static void setPhotoPath(LockMediaPlayActivity activity, String photoPath) {
        activity.photoPath = photoPath;
    }

    /**
     * Safe to call from worker threads: the logger call runs on the calling thread and the
     * on-screen append is posted to the UI thread.
     */
    private void logAndShow(String msg) {
        MyLogger.hzqLog().d("PlayActivity, " + msg);
        runOnUiThread(() -> appendLog(msg));
    }

    /**
     * 日志显示可见时追加一行带时间的日志
     *
     * @param msg
     */
    private void appendLog(String msg) {
        if (scrollLog.getVisibility() == View.VISIBLE) {
            // Rebuilds the whole text with a timestamped new line each time, so the cost grows
            // with the log length.
            tvLog.setText(new SpanUtils().append(tvLog.getText().toString()).append("\n")
                    .append(TimeUtil.formatLogTime(System.currentTimeMillis())).append(" : ").append(msg).create());
            // Scrolling is posted so it runs after the new text has been laid out, keeping the
            // last line in view.
            scrollLog.post(() -> scrollLogToBottom());
        }
    }

    private void scrollLogToBottom() {
        scrollLog.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * 延迟完成Activity
     *
     * @param aLong
     */
    private void finishDelayed(Long aLong) {
        // The Long argument from the timer is ignored; it only lets the method be used as a timer
        // subscriber.
        LockMediaPlayActivity.this.finish();
    }

    private void showMessage(String msg) {
        logAndShow(msg);
        ToastUtil.showMessage(msg);
    }

    /**
     * 初始化涉及的界面元素
     */
    private void initViews() {
        // Sets up a GLES 2 surface whose renderer is sized to the screen width and a 16:9 height,
        // drawing only when a frame is pushed, then labels the buttons for the chosen mode.
        tvLog.setMovementMethod(ScrollingMovementMethod.getInstance());
        mGLSurface.setEGLContextClientVersion(2);
        DisplayMetrics metrics = getDisplayMetrics2(this);
        int width = metrics.widthPixels;
        // For example a screen 1080 px wide gives 1080 * 720 / 1280 = 607 px after integer
        // division.
        int height = calcPreviewHeight(width);
        glRenderer = new GLFrameRenderer(this, mGLSurface, width, height);
        mGLSurface.setRenderer(glRenderer);
        // With RENDERMODE_WHEN_DIRTY, frames are drawn only when the renderer asks for them, not
        // on a continuous loop.
        mGLSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // 根据操作类型更改UI界面显示
        if (actionType == ACTION_TYPE_REAL_TIME) {
            tv_title.setText(getString(R.string.guests_realtime_video));
            tv_title_call_time.setVisibility(View.INVISIBLE);
            // Real-time mode hides the call buttons until updateAnswerState shows btnAnswer as the
            // talk button after connecting.
            btnHungUp.setVisibility(View.GONE);
            btnAnswer.setVisibility(View.GONE);
            btnAnswer.setText(getString(R.string.door_lock_call));
            btnTmpAuth.setVisibility(View.GONE);
        } else {
            tv_title.setText(getString(R.string.guests_visiting));
            btnHungUp.setVisibility(View.VISIBLE);
            btnAnswer.setVisibility(View.VISIBLE);
            btnAnswer.setText(getString(R.string.door_lock_answer));
            btnTmpAuth.setVisibility(View.GONE);
        }

        // The log toggle button is hidden when debug views are turned off in the app config.
        if (AppConfig2.hideDebugViews) {
            btnDisplayLog.setVisibility(View.GONE);
        }

    }

    /**
     * 接听接口调用.
     * 0,方式为接听，1，为直接进入实时视频模式
     *
     * @param view
     */
    @SuppressLint("DefaultLocale")
    private void answerCall(final View view) {
        MyLogger.ylog().i("connectDevice: " + isAnsweredByOther + ", " + session);
        // If another terminal answered and this screen never connected, answering again is
        // pointless, so the screen closes.
        if (isAnsweredByOther && session < 0) {
            ToastUtil.showMessage(getString(R.string.answer_by_other_terminal));
            finish();
            return;
        } else {
            if (actionType == ACTION_TYPE_VISITOR) {
                // Only visitor mode disables the button; onControlDeviceResult or
                // updateAnswerState re-enables it on failure.
                view.setClickable(false);
                view.setAlpha(0.4f);
            }
        }
        showLoadingAnimation();

        frameCount = 0;
        mediaFrameCount = 0;
        // Routes the server result to the btnAnswer branch of onControlDeviceResult; onCreate and
        // the retry layout pass btnAnswer for this reason.
        clickedViewId = view.getId();
        MyLogger.hzqLog().d("waitForClickAnswerId: " + clickedViewId);
        String action;
        try {
            JSONObject jsonObject = new JSONObject();
            // A new serial each time, so a hang-up is matched only to the latest answer.
            answerUid = AppUtils.generateSerial();
            MyLogger.hzqLog().d("answerUid: " + answerUid);
            jsonObject.put("uid", String.valueOf(answerUid));
            Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // O8 and Q8 products use startVideo or answer; other products use video_open or
            // answer, chosen by mode.
            if (ProductManager.getInstance().isO8OrQ8(device)) {
                if (actionType == ACTION_TYPE_REAL_TIME) {
                    action = "startVideo";
                } else {
                    action = "answer";
                }
            } else {
                if (actionType == ACTION_TYPE_REAL_TIME) {
                    action = "video_open";
                } else {
                    action = "answer";
                }
            }

            controlHelper.objectModelControlExecAction(uid, deviceId, 0, "exec action",
                    action, "", jsonObject);
        } catch (JSONException e) {
            // If building the JSON fails no request is sent, so the button is made usable again.
            e.printStackTrace();
            view.setClickable(true);
            view.setAlpha(1f);
        }
        logAndShow((actionType == ACTION_TYPE_REAL_TIME ? "请求实时画面" : "请求接听") + ", Start Connect");
    }

    /**
     * 关闭/停止连接设备
     */
    private void sendHangUp() {
        // Ends the call in a fixed order: recording stops first so the drain thread can finish the
        // file, then the matching server hang-up is sent, then the native media is stopped and
        // disconnected.
        try {
            if (isRecording) {
                isRecording = false;
            }
            if (needHangUpSignal) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", String.valueOf(answerUid));
                String action;
                Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                // Hang-up names mirror answerCall: stopVideo or hung_up for O8 and Q8 products,
                // video_close or hung_up for others.
                if (ProductManager.getInstance().isO8OrQ8(device)) {
                    if (actionType == ACTION_TYPE_REAL_TIME) {
                        action = "stopVideo";
                    } else {
                        action = "hung_up";
                    }
                } else {
                    if (actionType == ACTION_TYPE_REAL_TIME) {
                        action = "video_close";
                    } else {
                        action = "hung_up";
                    }
                }

                controlHelper.objectModelControlExecAction(uid, deviceId, 0, "exec action",
                        action, "", jsonObject);
                MyLogger.hzqLog().d("answerUid: " + answerUid);
                needHangUpSignal = false;
            }

            // With a session the screen closes through stopConnectDevice; without one it closes at
            // once, so callers can rely on sendHangUp ending the screen.
            if (session > 0) {
                stopPlayback();
                logAndShow("发送停止指令");
                orDevice.stopVideo();
                logAndShow("停止视频");
                orDevice.stopAudio();
                logAndShow("停止音频");
                orDevice.stopTalk();
                isTalking = false;
                logAndShow("停止对讲");
                logAndShow("挂断");
                stopConnectDevice();
            } else {
                logAndShow("未连接，忽略本次挂断执行~");
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 读取相关参数, 可能来自Intent或服务器Push推送
     */
    private boolean initDataFromIntent(Intent intent) {

        // Fills the identifier fields from one of two sources and returns whether the resulting
        // did matches a did that was already set.
        boolean isSameDid = false;
        logAndShow("1.初始化Intent传递的相关参数");
        Device device = (Device) intent.getSerializableExtra("device");

        Boolean isHasShowDialogMode = intent.hasExtra(EXTRA_SHOW_DIALOG);
        MyLogger.hzqLog().d("isHasShowDialogMode: " + isHasShowDialogMode);

        Boolean isHasExtraPushMsg = intent.hasExtra("infoPushMsg");
        MyLogger.hzqLog().d("isHasExtraPushMsg: " + isHasExtraPushMsg);
        String newDid;
        // Push path: only guest-visit messages carry call data; any other push type leaves did
        // empty, which makes onCreate close the screen.
        if (intent.getExtras() != null && isHasExtraPushMsg) {
            // 处理门口机视频SDK相关操作, 初始化相关参数
            MyLogger.hzqLog().d("from push notification.");
            InfoPushMsg infoPushMsg = (InfoPushMsg) intent.getExtras().getSerializable("infoPushMsg");
            MyLogger.hzqLog().d("infoPushMsg: " + infoPushMsg);
            if (infoPushMsg != null && infoPushMsg instanceof LockP20ProGustVisitMessage) {
                LockP20ProGustVisitMessage lockP202ProGustVisitMessage = (LockP20ProGustVisitMessage) infoPushMsg;
                newDid = lockP202ProGustVisitMessage.getPdid();
                // The push time difference is ignored when the intent asks to show a dialog, so
                // the answer window then stays at the full 30 seconds.
                if (!isHasShowDialogMode || !intent.getBooleanExtra(EXTRA_SHOW_DIALOG, false)) {
                    callDiffTime = lockP202ProGustVisitMessage.getDiffTime();
                }
                MyLogger.hzqLog().d("diffTime: " + callDiffTime);
                picUrl = lockP202ProGustVisitMessage.getPicUrl();
                deviceId = lockP202ProGustVisitMessage.getDeviceId();
                uid = lockP202ProGustVisitMessage.getUid();
                familyId = lockP202ProGustVisitMessage.getFamilyId();
                // A missing pdid, or the literal text "null", falls back to the video-device did
                // stored in the object-model properties for deviceId.
                if (TextUtils.isEmpty(newDid) || "null".equals(newDid)) {
                    newDid = ObjectModelPropertyMap.VIDEO_DEVICE_DID.getObjectValue(deviceId);
                }
                // The message carries seconds since the epoch.
                startTime = lockP202ProGustVisitMessage.getEventTime() * 1000L;
            } else {
                newDid = "";
            }
        } else {
            // Plain intent path: the caller passes did, picture URL and action type, and the
            // action type defaults to visitor mode.
            newDid = intent.getStringExtra(EXTRA_DID);
            picUrl = intent.getStringExtra(EXTRA_PIC_URL);
            actionType = intent.getIntExtra(EXTRA_ACTION_TYPE, ACTION_TYPE_VISITOR);
        }

        // The event time is shown in the title only when the push message supplied one.
        if (startTime > 0) {
            String dateStr = CommonUtil2.formatTime("yyyy.MM.dd HH:mm:ss", startTime);
            tv_title_call_time.setText(dateStr);
            tv_title_call_time.setVisibility(View.VISIBLE);
        }
        // The serialised Device only fills the ids when neither came from a push message.
        if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(uid)) {
            MyLogger.hzqLog().d("pdid: " + newDid);
            if (device != null) {
                deviceId = device.getDeviceId();
                uid = device.getUid();
            }
        }


        // A did is accepted only together with a deviceId or uid; otherwise the method returns
        // false with did unchanged.
        if (newDid != null && (!TextUtils.isEmpty(deviceId) || !TextUtils.isEmpty(uid))) {
            // For example "abc,1" becomes "abc".
            newDid = stripDidSuffix(newDid);
            isSameDid = !TextUtils.isEmpty(did) && !TextUtils.isEmpty(newDid) && did.equals(newDid);
            did = newDid;
        } else {
            MyLogger.ylog().e("onCreate: did 不能为空！！！");
            return false;
        }

        MyLogger.ylog().i("initData: did -> " + did);
        MyLogger.ylog().i("initData: picUrl -> " + picUrl);
        logAndShow("接收参数：");
        logAndShow("did：" + did);
        logAndShow("picUrl：" + picUrl);
        // The device is loaded from the database when it was not passed in, so the safety checker
        // can be built.
        if (device == null && !TextUtils.isEmpty(deviceId)) {
            device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        }
        if (device != null) {
            safetyProblemChecker = new LockSafetyChecker(mAppContext, device);
        }

        return isSameDid;
    }

    /**
     * 去除did中逗号后的部分
     *
     * @param did
     * @return
     */
    private String stripDidSuffix(String did) {
        // Keeps the text before the first comma; a did without a comma is returned as given.
        if (did.contains(",")) {
            String[] split = did.split(",");
            return split[0];
        }
        return did;
    }

    /**
     * 计算预览窗口高度
     *
     * @param width
     * @return
     */
    public int calcPreviewHeight(int width) {
        // Keeps a 16:9 frame; 1280 gives 720 and 1080 gives 607.
        return width * 720 / 1280;
    }

    /**
     * DisplayMetrics获取屏幕信息
     *
     * @param context
     * @return
     */
    public static DisplayMetrics getDisplayMetrics2(Context context) {
        // Reads the metrics of the default display through WindowManager; initViews takes the
        // screen width from it.
        DisplayMetrics dm = new DisplayMetrics();
        Display d = ((WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        d.getMetrics(dm);
        return dm;
    }

    /**
     * 根据设备选择横屏或竖屏播放页面
     *
     * @param device
     * @return
     */
    public static Class getPlayActivityClass(Device device) {
        if (ProductManager.getInstance().isLandscapePlayDevice(device)) {
            return LockMediaPlayActivity.class;
        }
        return LockMediaPlayVerticalActivity.class;
    }

    private String formatDuration(long seconds) {
        // 125 seconds gives "02:05"; minutes are not capped, so 3600 seconds gives "60:00".
        if (timeFormat == null) {
            timeFormat = new DecimalFormat("00");
        }
        return timeFormat.format(seconds / 60) + ":"
                + timeFormat.format(seconds % 60);
    }

    /**
     * 开启通话总时间计算, 最后一段时间显示倒计时提示
     */
    private void startCallTimeout() {
        MyLogger.hzqLog().d("开始通话超时计算");
        // An earlier countdown is cancelled so only one timer drives the call length.
        if (cutDownSub != null && !cutDownSub.isUnsubscribed()) {
            cutDownSub.unsubscribe();
        }
        cutDownSub = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    SpannableStringBuilder spanString;
                    String cutDownLabel = getString(R.string.door_lock_cut_down_60_label1);
                    // Offset where the coloured number starts in the text built below.
                    int labelLength = (cutDownLabel + " ").length();
                    ForegroundColorSpan redFontSpan = new ForegroundColorSpan(ContextCompat.getColor(mAppContext, R.color.color_FFA522));

                    @Override
                    public void onCompleted() {
                        MyLogger.hzqLog().d("onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        MyLogger.hzqLog().d("startCallDurationTimeout error, " + e.getMessage());
                    }

                    @Override
                    public void onNext(Long aLong) {
                        MyLogger.hzqLog().d("cut down: " + aLong);
                        // At tick 150 the remaining time is 180 - 150 = 30, the text becomes label
                        // + " 30 s" + label2, and the colour span covers the three characters of
                        // "30 " right after label and its space.
                        if (aLong > CUT_DOWN_WARN_SECONDS && aLong < CALL_MAX_SECONDS) {
                            tv_cut_down.setVisibility(View.VISIBLE);
                            int remainingSeconds = (int) (CALL_MAX_SECONDS - aLong);
                            MyLogger.hzqLog().d("remainTime: " + remainingSeconds);
                            String s = cutDownLabel + " " + remainingSeconds + " s"
                                    + getString(R.string.door_lock_cut_down_60_label2);
                            spanString = new SpannableStringBuilder(s);
                            spanString.setSpan(redFontSpan, labelLength,
                                    (remainingSeconds + " ").length() + labelLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            tv_cut_down.setText(spanString);
                        } else if (aLong == CALL_MAX_SECONDS) {
                            // Unsubscribes first so no further tick runs after hang-up starts.
                            cutDownSub.unsubscribe();
                            MyLogger.hzqLog().d("hungUp: 视频通话时间到，挂断通话 ");
                            sendHangUp();
                            LockMediaPlayActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * 开启实时模式总时间计算, 已警告时间提示为主, 更新通话时间显示
     */
    private void startRealTimeTimeout() {
        // Same 180-second limit as the visitor countdown, but the warning starts later and the
        // title shows the current clock time each second.
        MyLogger.hzqLog().d("开始实时视频超时计算");
        if (cutDownSub != null && !cutDownSub.isUnsubscribed()) {
            cutDownSub.unsubscribe();
        }
        cutDownSub = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    SpannableStringBuilder spanString;
                    String cutDownLabel = getString(R.string.door_lock_cut_down_real_time_video_label);
                    ForegroundColorSpan redFontSpan = new ForegroundColorSpan(ContextCompat.getColor(mAppContext, R.color.color_FFA522));

                    @Override
                    public void onCompleted() {
                        MyLogger.hzqLog().d("onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        MyLogger.hzqLog().d("startCallDurationTimeout error, " + e.getMessage());
                    }

                    @Override
                    public void onNext(Long aLong) {
                        MyLogger.hzqLog().d("cut down: " + aLong);
                        // In real-time mode the title time is refreshed on every tick.
                        if (actionType == ACTION_TYPE_REAL_TIME) {
                            tv_title_call_time.setVisibility(View.VISIBLE);
                            tv_title_call_time.setText(CommonUtil2.formatTime("yyyy.MM.dd HH:mm:ss", System.currentTimeMillis()));
                        }
                        // Ticks 171 to 179 show 9 down to 1; at tick 175 the text is "5 s"
                        // followed by the label, with the colour on "5 ".
                        if (aLong > REAL_TIME_WARN_SECONDS && aLong < CALL_MAX_SECONDS) {
                            tv_cut_down.setVisibility(View.VISIBLE);
                            int remainingSeconds = (int) (CALL_MAX_SECONDS - aLong);
                            MyLogger.hzqLog().d("remainTime: " + remainingSeconds);
                            String s = remainingSeconds + " s" + cutDownLabel;
                            int end = (remainingSeconds + " ").length();
                            spanString = new SpannableStringBuilder(s);
                            spanString.setSpan(redFontSpan, 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            tv_cut_down.setText(spanString);
                        } else if (aLong == CALL_MAX_SECONDS) {
                            cutDownSub.unsubscribe();
                            sendHangUp();
                            LockMediaPlayActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * 开启接听超时计时
     */
    @SuppressLint("DefaultLocale")
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void startConnectTimeout() {
        Log.e("LockP20Pro", "onCreate...5");
        MyLogger.hzqLog().d("开始接听超时计时");
        // The answer window is 30 seconds minus the push delay; a delay of 12 seconds leaves 30 -
        // 12 = 18 seconds.
        int timerTime = ANSWER_TIMEOUT_SECONDS;
        if (callTimeoutSub != null && !callTimeoutSub.isUnsubscribed()) {
            callTimeoutSub.unsubscribe();
        }
        if (callDiffTime != 0 && (callDiffTime >= 0 && callDiffTime <= 60)) {
            timerTime -= callDiffTime;
        }
        MyLogger.hzqLog().d("diffTime: " + callDiffTime);
        MyLogger.hzqLog().d("timerTime: " + timerTime);

        // timer emits once and then completes, so the closing logic lives in onCompleted.
        callTimeoutSub = Observable.timer(timerTime, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        MyLogger.hzqLog().d("接听超时，关闭当前页面..., isConnetingDevice: " + isConnectingDevice +
                                ", isAnswerOther: " + isAnsweredByOther + ", mSession:" + session);

                        // The field is cleared so onControlDeviceResult no longer sees an active
                        // answer window and takes its close-screen path on failure.
                        if (!callTimeoutSub.isUnsubscribed()) {
                            callTimeoutSub.unsubscribe();
                            callTimeoutSub = null;
                        }

                        // The screen stays open while a connect is running or after it succeeded.
                        if (!isConnectingDevice && session < 0) {    // 接听超时且未连接时关闭Activity
                            ToastUtil.showMessage(getString(R.string.timeout_not_answer));
                            LockMediaPlayActivity.this.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        MyLogger.hzqLog().d("startCallDurationTimeout error, " + e.getMessage());
                    }

                    @Override
                    public void onNext(Long aLong) {
                        MyLogger.hzqLog().d("onNext...: " + aLong);
                    }
                });
    }

    /**
     * Creates the record directory from AppDirectories when it does not exist yet.
     */
    private void ensureRecordDir() {
        File recordDir = new File(AppDirectories.RECORD_DIR);
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
    }

    /**
     * 初始化操作发送辅助类DeviceControlCommands
     */
    private void initControlHelper() {
        // Anonymous subclass whose callback handles the server reply to the action sent by
        // answerCall.
        controlHelper = new DeviceControlCommands() {


            private void closeScreen() {
                LockMediaPlayActivity.this.finish();
            }

            @Override
            public void onControlDeviceResult(final BaseControlDevice.ControlResult result) {
                logAndShow("onControlDeviceResult: " + result);
                // Any progress dialog is closed for every result, before the branch on
                // clickedViewId.
                dismissDialog();
                if (clickedViewId > 0) {
                    switch (clickedViewId) {
                        case R.id.btnAnswer:
                            if (result.errorCode == 0) {
                                // Set before connecting so a later sendHangUp sends the matching
                                // hang-up action even if the connect fails.
                                needHangUpSignal = true;
                                connectDevice(did);
                                logAndShow("onControlDeviceResult 开始连接: " + result.errorCode);
                            } else {
                                // Inside the answer window the user can try again, so only the
                                // loading view is hidden and the connecting flag cleared; after
                                // the window the error code is shown and the screen closes one
                                // second later.
                                if(callTimeoutSub != null && !callTimeoutSub.isUnsubscribed()){
                                    hideLoadingView();
                                    ToastUtil.showMessage(getString(R.string.door_lock_network_exception_tips));
                                    isConnectingDevice = false;
                                }else{
                                    ToastUtil.showMessage(getString(R.string.door_lock_dev_connect_fail_tips) + "(" + result.errorCode + ")");
                                    getWindow().getDecorView().postDelayed(() -> closeScreen(), 1000);
                                }
                                btnAnswer.setClickable(true);
                                btnAnswer.setAlpha(1f);
                                logAndShow("onControlDeviceResult 连接失败: " + result.errorCode);
                            }
                            break;
                        case R.id.btnTmpAuth:
                            if (result.errorCode == 0) {
                                logAndShow("onControlDeviceResult 授权开门: " + result.errorCode);
                                showMessage("授权开门成功");
                            } else {
                                logAndShow(ErrorMessages.getServerErrorMessage(mAppContext, result.errorCode));
                                ToastUtil.showErrorToast(result.errorCode);
                            }
                            break;
                    }
                }
                // Reset so a late result with no pending click is ignored.
                clickedViewId = -1;
            }

        };
    }

    @Override
    public void onClick(final View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btnDisplayLog:
                // Toggles the on-screen log and asks the native layer for its read and write
                // counters on a worker thread.
                if (!AppConfig2.hideDebugViews) {
                    new Thread() {
                        @Override
                        public void run() {
                            int ret = ORMediaNative.getReadOrWriteDataInfo();
                            logAndShow("数据读取结果：" + ret);
                        }
                    }.start();
                    scrollLog.setVisibility(scrollLog.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                break;
            case R.id.btnAnswer:
                // Once a real-time session exists this button toggles talk: the first press starts
                // talking, the next hangs up and closes; before connecting it sends the request
                // again.
                if (actionType == ACTION_TYPE_REAL_TIME && session >= 0) {
                    if (isTalking) {
                        isTalking = false;
                        sendHangUp();
                        finish();
                    } else {
                        startTalk();
                    }
                } else {
                    answerCall(view);
                }
                break;

            case R.id.btnHungUp:
                Log.i("onClick", "Stop Play");
                // Nothing was started, so there is nothing to hang up.
                if (session < 0 && answerUid < 0) {
                    finish();
                } else {
                    sendHangUp();
                }
                break;
            case R.id.btnTmpAuth:
                logAndShow("请求授权开门：authorize");
                requestUnlockAuth();
                break;
            case R.id.btnLockMute:
                // Selection and isMuted flip together, so the selected state matches muted; Sub400
                // products use a different label for the unmuted state.
                view.setSelected(!view.isSelected());
                if (ProductManager.getInstance().isSub400ById(deviceId)) {
                    btnLockMute.setText(view.isSelected() ? R.string.tv_has_silence : R.string.door_lock_not_mute);
                } else {
                    btnLockMute.setText(view.isSelected() ? R.string.tv_has_silence : R.string.tv_silence);
                }
                isMuted = !isMuted;
                break;
            case R.id.btnLockRecord:

                // Recording needs the frame size that the first video frame provides.
                if (!isVideoFrameReceived) {
                    ToastUtil.showToast(R.string.ap_config_connecting_device);
                    return;
                }

                Dexter.withActivity(this)
                        .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                // Runs after the storage check whatever its result: selecting
                                // starts the encoders at the current frame size.
                                view.setSelected(!view.isSelected());
                                btnLockRecord.setText(view.isSelected() ? R.string.door_lock_stop_record : R.string.door_lock_start_record);
                                if (view.isSelected()) {
                                    startEncoding(videoWidth, videoHeight);
                                } else {
                                    // Stopping clears the flag; the drain thread hands the file
                                    // to saveVideoToGallery once the muxer has stopped.
                                    isRecording = false;
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                permissionToken.continuePermissionRequest();
                            }
                        }).check();


                break;
            case R.id.btnLockSnap:
                Dexter.withActivity(this)
                        .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                // Snapshots need a known device; with neither id the request stops
                                // after the log line.
                                if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(uid)) {
                                    MyLogger.hzqLog().e("抓怕失败，当前设备为空.");
                                    return;
                                }
                                capturePhotoFromSurface(mGLSurface);
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                permissionToken.continuePermissionRequest();
                            }
                        }).check();

                break;
            case R.id.cl_try_again:
                // The retry layout resends the answer request as if btnAnswer were pressed and
                // then hides itself.
                answerCall(btnAnswer);
                cl_try_again.setVisibility(View.GONE);
                break;
            case R.id.ll_title_back:
                finish();
                break;
        }

    }

    /**
     * This screen handles all clicks in onClick, switching on the view id.
     */
    private void bindClickListeners() {
        btnAnswer.setOnClickListener(this);
        btnHungUp.setOnClickListener(this);
        btnTmpAuth.setOnClickListener(this);
        btnDisplayLog.setOnClickListener(this);
        btnLockSnap.setOnClickListener(this);
        btnLockRecord.setOnClickListener(this);
        btnLockMute.setOnClickListener(this);
        ll_title_back.setOnClickListener(this);
        cl_try_again.setOnClickListener(this);
    }


    /**
     * 解锁授权后的回调处理
     *
     * @param resultCode   :结果码，为 0 时表示成功
     * @param authData     :解锁授权数据实体类
     * @param reqeustModel :请求对象
     */
    @SuppressLint("SetTextI18n")
    private void onUnlockAuthResult(int resultCode, AuthUnlockData authData, BaseBo reqeustModel) {
        // Called through bleUnlockHelper's listener, and dismisses the dialog shown by
        // requestUnlockAuth before handling the code.
        MyLogger.hzqLog().d("lock action result: " + resultCode);
        MyLogger.hzqLog().d("AuthUnlockData: " + authData);
        dismissDialog();
        if (resultCode == 0) {
            // A successful authorisation disables the button so a second code is not requested in
            // the same call.
            btnTmpAuth.setClickable(false);
            btnTmpAuth.setAlpha(0.4f);
            //显示授权密码
            cl_open_lock_pwd.setVisibility(View.VISIBLE);
            baseline_view.setVisibility(View.GONE);
            // The code is read from the lock cache for the current user, keyed by deviceId
            // followed by the authorised unlock id; nothing is shown when no code is cached.
            String smsCode = SmartLockCache.getSmsCode(UserAccountPreferences.getCurrentUserId(mContext), authData.getDeviceId() + authData.getAuthorizedUnlockId());
            if (!TextUtils.isEmpty(smsCode)) {
                tv_open_pwd.setText(smsCode);
            }
        } else {//授权失败
            // Pending codes show their error and close every activity except MainActivity.
            if (ResultCodes2.isPendingCode(resultCode)) {
                ToastUtil.showErrorToast(resultCode);
                ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
            } else if (resultCode == 10367) {//门锁已经授权
                MyLogger.hzqLog().e("门锁已被授权...");
            } else if (resultCode == 29) {
                ToastUtil.showMessage(getString(R.string.lock_add_tmp_pass_timeout));
            } else if (resultCode == 26) {
                ToastUtil.showErrorToast(resultCode);
                MyLogger.hzqLog().e("数据已不存在...");
            } else {
                ToastUtil.showErrorToast(resultCode);
            }
        }
    }


    /**
     * 请求授权开门
     */
    private void requestUnlockAuth() {
        // The presenter is created once, and only when the device is in the local database;
        // otherwise nothing is sent and no dialog is shown.
        if (authHelper == null) {
            Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (device == null) {
                return;
            }
            authHelper = new BleLockAuthPresenter(this, 0, device, this);
            authHelper.init();
        }
        showDialog();
        BleLockAuthUnLock authUnlockData = new BleLockAuthUnLock();
        // Ids are set only when both are present; otherwise the request goes out without them.
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(uid)) {
            authUnlockData.setDeviceId(deviceId);
            authUnlockData.setUid(uid);
        }

        // The remaining request fields are fixed values used for every request from this screen.
        authUnlockData.setUserName("视频开锁用户 105");
        authUnlockData.setEffectTime(10);
        authUnlockData.setNumber(1);
        authUnlockData.setIsPush(1);

        authUnlockData.setType(2);

        // The helper and its listener are created once and reused for later requests.
        if (bleUnlockHelper == null) {
            bleUnlockHelper = new BleLockAuthRequest();
            bleUnlockHelper.setListener((resultCode, authData, reqeustModel) -> onUnlockAuthResult(resultCode, authData, reqeustModel));
        }
        bleUnlockHelper.authorizeBleUnlock(authUnlockData);
    }

    /**
     * 开始对讲, 设备进入通话阶段
     */
    private void startTalk() {
        // 开始设备实时对讲
        MyLogger.ylog().i("startTalk: ");
        // Opens the talk channel on the device, then adjusts the buttons for a call in progress.
        orDevice.startTalk();
        isTalking = true;

        // Talking starts with sound on; non-Sub400 products also lock the mute button during talk.
        btnLockMute.setSelected(false);
        isMuted = false;
        if (ProductManager.getInstance().isSub400ById(deviceId)) {
            btnLockMute.setText(R.string.door_lock_not_mute);
        } else {
            btnLockMute.setClickable(false);
            btnLockMute.setAlpha(0.4f);
            btnLockMute.setText(R.string.tv_silence);
        }
        btnAnswer.setText(getString(R.string.door_lock_hang_up));
        Drawable drawable = getResources().getDrawable(R.drawable.icon_hangup);
        // setCompoundDrawables uses the drawable's bounds, so they are set to its natural size
        // first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        btnAnswer.setCompoundDrawables(null, drawable, null, null);
    }


    private void showLoadingAnimation() {
        ll_video_load_progress.setVisibility(View.VISIBLE);
        // Clearing first lets repeated calls restart the spin from the beginning.
        ivVideoLoadProgress.clearAnimation();

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.lock_video_loading);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        ivVideoLoadProgress.startAnimation(animation);
    }

    /**
     * 隐藏视频加载中视图
     */
    private void hideLoadingView() {
        // Called on connect failure, on a retryable answer error and when the first frame is
        // shown.
        ivVideoLoadProgress.clearAnimation();
        ll_video_load_progress.setVisibility(View.GONE);
    }


    /**
     * 更新接听连接后的界面显示:
     * 已接听后显示语音按钮、挂断按钮
     */
    private void updateAnswerState() {
        // Builds the UI after a connect attempt; a negative session means the attempt failed after
        // all retries.
        if (session < 0) {
            hideLoadingView();
            if (actionType == ACTION_TYPE_REAL_TIME) {
                // 实时视频画面获取失败, 需要显示重试Btn
                cl_try_again.setVisibility(View.VISIBLE);
            } else {
                btnAnswer.setClickable(true);
                btnAnswer.setAlpha(1f);
                ToastUtil.showMessage(getString(R.string.door_lock_network_exception_tips));
                // 距事件开始超过60s时关闭
                if (session < 0 && System.currentTimeMillis() - startTime > 60 * 1000) {
                    finish();
                }
            }
        } else {
            layoutAnswerActions.setVisibility(View.VISIBLE);
            // Cleared so the renderer is resized by the first frame of this session.
            hasVideoSize = false;
            // 开启数据播放
            startPlayback();
            logAndShow("start play");
            orDevice.startVideo();
            orDevice.startAudio();
            if (actionType == ACTION_TYPE_REAL_TIME) {
                btnAnswer.setVisibility(View.VISIBLE);
                rlLockMute.setVisibility(View.VISIBLE);
                // Sub400 products start real-time video muted with the mute button locked; talk is
                // stopped until the user presses the talk button.
                if (ProductManager.getInstance().isSub400ById(deviceId)) {
                    isMuted = true;
                    btnLockMute.setClickable(false);
                    btnLockMute.setAlpha(0.4f);
                } else {
                    btnLockMute.setClickable(true);
                    btnLockMute.setAlpha(1f);
                }
                orDevice.stopTalk();
                logAndShow("实时视频模式关闭对讲.");
            } else {
                btnHungUp.setText(getString(R.string.door_lock_hang_up));
                // In visitor mode talk starts immediately, the answer and mute controls are hidden
                // and the unlock authorisation button appears.
                btnTmpAuth.setVisibility(View.VISIBLE);
                btnAnswer.setVisibility(View.GONE);
                rlLockMute.setVisibility(View.GONE);
                isMuted = false;
                orDevice.startTalk();
                isTalking = true;
                logAndShow("有客来访模式打开对讲");
            }
        }
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatusEntity, PayloadData payloadData) {
        MyLogger.hzqLog().d("onNewPropertyReport， device: " + device);
        MyLogger.hzqLog().d("onNewPropertyReport， deviceStatus: " + deviceStatusEntity);
        MyLogger.hzqLog().d("onNewPropertyReport， deviceId: " + deviceId);
        MyLogger.hzqLog().d("onNewPropertyReport， mSession: " + session);
        if (device != null && deviceId != null && TextUtils.equals(deviceId, device.getDeviceId())) {
            boolean lockStatus;
            if (device.getDeviceType() == 300) {
                lockStatus = PropertyRegistry.isSwitchOnFromList(PropertyRegistry.DOOR_STATUS_SWITCH,
                        DevicePropertyStatusDao.getInstance().listByDeviceId(deviceId));
            } else {
                lockStatus = ObjectModelPropertyMap.DOOR_LOCK_STATUS.isOn(device.getDeviceId());
            }
            MyLogger.hzqLog().d("onNewPropertyReport， lockStatus: " + lockStatus + " , currentLockStatus: " + currentLockStatus);
            // A change from off to on before any session exists ends the pending call: sendHangUp
            // closes the screen and a timer also finishes it after one second.
            if (!currentLockStatus && lockStatus) {
                if (session < 0) {
                    sendHangUp();
                    // Posted to the UI thread because this callback can arrive on another thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMessage(getString(R.string.door_has_opened));
                        }
                    });
                    Observable.timer(1000, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::finishDelayed);
                    return;
                }
            } else {
                // Any other combination simply becomes the new baseline.
                currentLockStatus = lockStatus;
            }
        }
    }

    /**
     * 接听结果监听
     *
     * @param event 事件
     */
    @SuppressWarnings("unused")
    public final void onEventMainThread(ObjectModelEvent event) {
        MyLogger.ylog().i("物模型事件处理: " + event);
        // Reacts only to an "answered" event whose uid and deviceId match this screen; the locals
        // shadow the fields, which are read through this.
        if (event != null && event.event != null && StringUtil2.equalsIgnoreNull("answered", event.event.name)) {
            String uid = event.uid;
            String deviceId = event.deviceId;
            if (StringUtil2.equalsIgnoreNull(this.uid, uid) &&
                    StringUtil2.equalsIgnoreNull(this.deviceId, deviceId)) {
                if (!TextUtils.isEmpty(event.event.value.content)) {
                    // The call counts as taken by another terminal only when this screen has
                    // neither sent an answer nor connected.
                    if (answerUid < 0 && session < 0) {
                        isAnsweredByOther = true;
                    }
                }
            }
        }
    }

    @Override
    public void didRecvMediaData(String sessionId, byte[] data, int flag, int nLen, int nWidth, int nHeight) {
        // Empty frames are skipped; the video size latches from the first non-zero width and
        // height, and later sizes here do not change it.
        if (data.length > 0) {
            if (videoWidth == 0 && videoWidth != nWidth && nWidth != 0) {
                videoWidth = nWidth;
            }
            if (videoHeight == 0 && videoHeight != nHeight && nHeight != 0) {
                videoHeight = nHeight;
            }
            IOTAVFrame frame = new IOTAVFrame(data, flag, nLen, videoWidth, videoHeight);
            // Frames with flag 2 go to the audio queue, dropped while muted; all others go to the
            // video queue and mark that video has arrived.
            if (flag == 2) {
                if (!isMuted) {
                    orDevice.audioFrameQueue.addLast(frame, 2);
                }
            } else {
                isVideoFrameReceived = true;
                orDevice.videoFrameQueue.addLast(frame, 1);
                frameCount++;
                if (frameCount % 15 == 0) {
                    logAndShow(String.format("当前接收视频帧：%d, nWidth: %d, nHeight: %d", frameCount, videoWidth, videoHeight));
                }
            }
            if (flag == 1) {
                Log.i(LOG_PREFIX, "receiveFrameData nLen:" + nLen + ", keyframe:" + flag);
            }
        }
    }

    @Override
    public void onPlayAudio(String sessionId, byte[] data, int flag) {
        // Raw audio is only fed to the encoder while a recording runs; a timeout of 0 means a busy
        // encoder drops this chunk without waiting.
        if (isRecording) {
            if (audioEncoder != null) {
                int index = audioEncoder.dequeueInputBuffer(0);
                if (index >= 0) {
                    try {
                        ByteBuffer inputBuffer = audioEncoder.getInputBuffer(index);
                        inputBuffer.clear();
                        inputBuffer.put(data, 0, data.length);
                        // Timestamps are in microseconds, though the drain thread replaces them on
                        // output.
                        audioEncoder.queueInputBuffer(index, 0, data.length, System.nanoTime() / 1000, 0);
                    } catch (IllegalStateException e) {
                        MyLogger.wulog().e(e);
                    }

                }
            }
        }
    }

    @Override
    public void onPlayVideo(String sessionId, final byte[] ydata, int flag, int nWidth, int nHeight) {
        // Splits each decoded frame into planes for the renderer and, while recording, rebuilds
        // the planar buffer for the video encoder.
        try {
            if (ydata == null) {
                MyLogger.hzqLog().d("解码数据为空...");
                return;
            }

            videoWidth = nWidth;
            videoHeight = nHeight;
            // The frame is copied before being handed off, so the snapshot works on its own
            // buffer.
            if (needSnapshot && !isSnapshotting) {
                byte[] yBuffer = Arrays.copyOf(ydata, ydata.length);
                captureSnapshotAsync(yBuffer, nWidth, nHeight);
            }

            if (!hasVideoSize) {
                glRenderer.update(nWidth, nHeight);
                if (videoWidth > 0 && videoHeight > 0) {
                    hasVideoSize = true;
                }
            }

            int offset = 0;
            int width = nWidth;
            int height = nHeight;
            // For 640x360, yLen is 230400, U is read from offset 230400 and V from 288000, each
            // 57600 bytes long, and dst is 345600 bytes.
            int yLen = width * height; // Y分量长度
            byte[] yData_ = new byte[yLen];
            byte[] uData_ = new byte[yLen / 4];
            byte[] vData_ = new byte[yLen / 4];
            if (yLen <= ydata.length && yLen / 4 <= ydata.length) {
                // 缓存一下从Native层获取的数据
                System.arraycopy(ydata, offset, yData_, 0, yLen);
                System.arraycopy(ydata, offset + yLen, uData_, 0, yLen / 4);
                System.arraycopy(ydata, offset + yLen * 5 / 4, vData_, 0, yLen / 4);

                byte[] dst = new byte[yLen + yLen / 4 + yLen / 4]; // 拼接后的YUV数据, 用于录像编码
                System.arraycopy(yData_, 0, dst, 0, yLen);
                System.arraycopy(uData_, 0, dst, yLen, yLen / 4);
                System.arraycopy(vData_, 0, dst, yLen + yLen / 4, yLen / 4);
                if (isRecording) {
                    if (videoEncoder != null) {
                        // Waits at most 200 microseconds for an input buffer; if none is free the
                        // frame is left out of the recording but still rendered.
                        int index = videoEncoder.dequeueInputBuffer(200);
                        if (index >= 0) {
                            ByteBuffer inputBuffer = videoEncoder.getInputBuffer(index);
                            inputBuffer.clear();
                            inputBuffer.put(dst, 0, dst.length);
                            videoEncoder.queueInputBuffer(index, 0, dst.length, System.nanoTime() / 1000, 0);
                        }
                    }
                }
                glRenderer.update(yData_, uData_, vData_);
                // View changes must happen on the UI thread, while this callback runs on the SDK's
                // thread.
                runOnUiThread(() -> updateVideoView());
            } else {
                MyLogger.hzqLog().d(String.format("视频帧格式错误，解码失败：source data length: %d, ydata length: %d",
                        ydata.length, yLen));
            }
        } catch (Exception e) {
            e.printStackTrace();
            logAndShow("视频渲染失败: " + e.getMessage());
        }
    }

    /**
     * 更新视频显示
     */
    private void updateVideoView() {
        // Runs for every frame; the visibility checks make only the first one change anything.
        hideLoadingView();
        if (ivImageCache.getVisibility() == View.VISIBLE) {
            ivImageCache.setVisibility(View.GONE);
        }
        if (mGLSurface.getVisibility() == View.INVISIBLE) {
            mGLSurface.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 抓拍快照
     *
     * @param ydata
     * @param nWidth
     * @param nHeight
     */
    private void captureSnapshotAsync(byte[] ydata, int nWidth, int nHeight) {
        // Flags are set before converting so frames arriving meanwhile do not start a second
        // snapshot.
        needSnapshot = false;
        isSnapshotting = true;
        Observable
                .just(yuvToBitmap(ydata, nWidth, nHeight))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::saveCapturedBitmap);
    }

    /**
     * 保存抓拍的图片快照
     *
     * @param cacheBitmap
     */
    private void saveCapturedBitmap(Bitmap cacheBitmap) {
        if (cacheBitmap != null) {
            try {
                File file = ImageUtils.save2Album(cacheBitmap, Bitmap.CompressFormat.JPEG);
                if (file != null && file.exists() && file.length() > 0) {
                    showPreview(cacheBitmap);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Cleared in finally so a failed save still allows the next snapshot.
                isSnapshotting = false;
            }
        }
    }

    @Override
    public void recvReadOrWriteInfo(int readSize, int writeSize) {
        // Native callback moved to the UI thread before it is logged.
        runOnUiThread(() -> logReadWriteSize(readSize, writeSize));
    }

    /**
     * 主线程打印当前读取或写入大小
     *
     * @param readSize
     * @param writeSize
     */
    private void logReadWriteSize(int readSize, int writeSize) {
        logAndShow(String.format("readSize: %d, writeSize: %d", readSize, writeSize));
    }


    @Override
    protected void onDestroy() {
        // Clearing the flag lets the drain thread finish and save the recording.
        if (isRecording) {
            isRecording = false;
        }
        MyLogger.hzqLog().i("onDestroy: ");
        PropertyReportManager.getInstance(LockMediaPlayActivity.this).unregisterNewPropertyReport(this);
        // The chained assignment sets both the static foreground flag and isTalking to false.
        sIsForeground = isTalking = false;
        mediaFrameCount = 0;
        frameCount = 0;
        if (callTimeoutSub != null && !callTimeoutSub.isUnsubscribed()) {
            callTimeoutSub.unsubscribe();
        }
        if (cutDownSub != null && !cutDownSub.isUnsubscribed()) {
            cutDownSub.unsubscribe();
        }
        if (connectSub != null && !connectSub.isUnsubscribed()) {
            connectSub.unsubscribe();
        }
        // A live session is hung up so the device and server are not left in a call.
        if (session > 0) {
            sendHangUp();
        }
        if (netChangeHelper != null) {
            netChangeHelper.removeListener(this);
        }
        // Marks the visit record read again on exit, as onCreate did on entry.
        checkVisitingRecordReading();
        super.onDestroy();


    }

    /**
     * 接受OR_ASYNCMSG_TYPE_ERROR返回错误
     *
     * @param type      错误类型
     * @param errorCode 错误代码
     */
    @Override
    public void onError(int type, int errorCode) {
        MyLogger.hzqLog().d("PlayActivity, onError, mediaType: " + type + ", errorCode: " + errorCode);
        // Only media errors of type 7 with codes -13 or -1 are counted; on the fifth such error
        // one disconnect and reconnect is tried on a worker thread, and any failure ends the call.
        if (type == 7) { // 视频连接错误时重新连接
            if (errorCode == -13 || errorCode == -1) {
                networkErrorCount++;
                if (networkErrorCount == 5) {
                    new Thread() {
                        @Override
                        public void run() {
                            int ret = ORMediaNative.disConnDevice();
                            if (ret >= 0) {
                                int session = ORMediaNative.connDevice(did);
                                if (session >= 0) {
                                    startPlayback();
                                } else {
                                    runOnUiThread(() -> {
                                        ToastUtil.showMessage(getString(R.string.network_abnormal_hand_up));
                                        LockMediaPlayActivity.this.finish();
                                    });

                                }
                            } else {
                                runOnUiThread(() -> {
                                    ToastUtil.showMessage(getString(R.string.network_abnormal_hand_up));
                                    LockMediaPlayActivity.this.finish();
                                });
                            }
                        }
                    }.start();


                }
            }
        }


    }

    public int getLayoutId() {
        // onCreate passes this layout to setContentView.
        return R.layout.activity_or_media_play;
    }

    @Override
    protected void onResume() {
        super.onResume();
        dismissDialog();
        // 关闭铃声
        SoundPlayer.getInstance().stopSound();
        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sIsForeground = true;
        // Run on each resume so lock problems this screen resolves are cleared.
        checkLocalLockStatus();

    }

    /**
     * @param userMap
     */
    @Override
    public void onUserMapLoaded(Map<String, String> userMap) {

    }

    @Override
    public void onNetChanged() {
        NetworkInfo networkInfo = NetworkUtils2.getNetworkInfo(mAppContext);
        MyLogger.hzqLog().d(LOG_PREFIX + "network change, networkInfo: " + networkInfo);
        // Each change restarts the two-second wait, so only the state after changes settle is
        // checked.
        if (networkAbnormalSub != null && !networkAbnormalSub.isUnsubscribed()) {
            networkAbnormalSub.unsubscribe();
            MyLogger.hzqLog().d(LOG_PREFIX + "mNetworkAbnormalSub, unsubscribe。");
        }
        networkAbnormalSub = Observable.timer(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        Boolean isConnected = NetworkUtils2.hasInternetCapability(mAppContext);
                        MyLogger.hzqLog().d(LOG_PREFIX + "isConnected: " + isConnected + ", mSession: " + session);
                        // Without internet the call ends: with nothing started the screen only
                        // closes, otherwise it hangs up first.
                        if (!isConnected) {
                            ToastUtil.showMessage(getString(R.string.network_abnormal_hand_up));
                            if (session < 0 && answerUid < 0) {
                                LockMediaPlayActivity.this.finish();
                            } else {
                                sendHangUp();
                                LockMediaPlayActivity.this.finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {

                    }
                });
    }

    /**
     * 隐藏preview
     *
     * @param aLong
     */
    private void hidePreview(Long aLong) {
        // Timer subscriber for showPreview; the Long argument is ignored.
        ll_preview.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent; nothing here parses it again after onCreate.
        setIntent(intent);
    }

    @Override
    public void onBleAuthRequest(BleLockAuthUnLock data) {

    }

    @Override
    public void onBackPressed() {
        // Stops any recording; because super is not called, the back key does not close the
        // screen, and users leave through hang-up or the title back control.
        if (isRecording) {
            isRecording = false;
        }
        MyLogger.hzqLog().i("onBackPressed: ");
    }

    /**
     * 标记来访记录已读
     */
    private void checkVisitingRecordReading() {
        MyLogger.ylog().i("checkVisitingRecordReading: " + familyId + ',' + deviceId);
        // Needs both familyId and deviceId, and only the push path sets familyId.
        if (!TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(deviceId)) {
            // The 10 ms timer delivers markVisitRecordRead on the main thread.
            Observable.timer(10, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::markVisitRecordRead);
        }
    }

    /**
     * 标记已读此条记录
     *
     * @param timer
     */
    private void markVisitRecordRead(Long timer) {
        MyLogger.hzqLog().d("currentThreadName: " + Thread.currentThread().getName());
        StatusRecordDao.getInstance().markRead(familyId, deviceId);
    }
}
