/*
 * Shows a snapshot's thumbnail, plays its H.264 clip on a zoomable surface when asked, and saves
 * or shares the clip or the image. onCreate reads the intent extras, shows or downloads the
 * thumbnail, installs double-tap and swipe-to-dismiss handling, and registers the surface callback
 * that configures the AVC decoder. Play fetches the clip through CosImageDownloader if needed,
 * then startDecodingThreads runs three threads that share the stopped flag, videoData, nalPackets
 * and decoder. The parse thread splits the file at 0,0,0,1 start codes into nalPackets, the feed
 * thread queues one unit every 66 ms, and the drain thread renders decoded frames. Save and share
 * first obtain storage permission through Dexter, then re-enter onClick to finish.
 */
package com.zenlavex.homemate.device.smartlock;

import com.blankj.utilcode.util.BarUtils;
import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.or.ormedia.ORMediaNative;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.txcos.CosImageDownloader;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.FileUtils;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.otaliastudios.zoom.ZoomApi;
import com.otaliastudios.zoom.ZoomEngine;
import com.otaliastudios.zoom.ZoomSurfaceView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SnapVideoPlayActivity extends BaseActivity {

    private final static String TAG = SnapVideoPlayActivity.class.getSimpleName();
    public static final String EXTRA_VIDEO_URL = "key_video_url";
    public static final String EXTRA_IMAGE_PATH = "key_image_path";
    public static final String EXTRA_IMAGE_URL = "key_image_url";

    /**
     * Width and height handed to MediaFormat.createVideoFormat when the decoder is configured for
     * the surface.
     */
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 600;

    @BindView(R.id.surfaceView)
    ZoomDismissSurfaceView surfaceView;
    @BindView(R.id.ivThumb)
    ZoomDismissImageView ivThumb;
    @BindView(R.id.layoutPlayMasker)
    FrameLayout layoutPlayMasker;

    @BindView(R.id.btnPlay)
    ImageView btnPlay;

    @BindView(R.id.btnShare)
    ImageView btnShare;
    @BindView(R.id.btnSave)
    ImageView btnSave;

    /**
     * One thread per playback stage; startDecodingThreads assigns fresh instances on every start.
     */
    private Thread parseThread;
    private Thread feedThread;
    private Thread drainThread;
    private MediaCodec decoder;
    private SurfaceHolder surfaceHolder;
    /**
     * Loop flag read by the parse, feed and drain loops. onDestroy sets it, the feed thread sets
     * it when the packet list runs out, and startDecodingThreads clears it before starting new
     * threads.
     */
    private boolean stopped = false;
    /**
     * Passed as KEY_FRAME_RATE; the feed thread's 66 ms sleep paces input at about the same rate,
     * since 1000 / 15 ≈ 66.7.
     */
    private int frameRate = 15;
    /**
     * Opened on the chosen video file in startDecodingThreads and read to the end by
     * splitNalUnits.
     */
    private DataInputStream videoStream;
    private boolean codecConfigured = false;
    private boolean playbackReady = false;

    /**
     * videoUrl is the remote key given to the downloader; videoPath is the local file the download
     * callback reports, reused by later play, save and share clicks.
     */
    private String videoUrl;
    private String videoPath;

    private String imagePath;
    private String imageUrl;
    private Device device;
    /**
     * Replaced by a new instance on each play or save/share download.
     */
    CosImageDownloader downloader;

    /**
     * Each entry holds "startIndex" and "size" into videoData. The parse thread appends entries,
     * the feed thread removes them from the front, and the list stays null until the first unit is
     * found and becomes null again once playback ends.
     */
    private List<HashMap<String, Integer>> nalPackets;
    /**
     * Whole content of the video file; the feed thread copies unit bytes out of it by the offsets
     * in nalPackets.
     */
    byte[] videoData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snap_video_play);
        ButterKnife.bind(this);
        BarUtils.transparentStatusBar(this);

        videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        imageUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        device = (Device) getIntent().getSerializableExtra("device");

        // With neither a video key nor an image key there is nothing to show, so the screen closes
        // at once.
        if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(imageUrl)) {
            finish();
            return;
        }
        // Play needs both the video key and the device, because the download passes the device's
        // uid and id.
        if (TextUtils.isEmpty(videoUrl) || device == null) {
            btnPlay.setVisibility(View.GONE);
        } else {
            btnPlay.setVisibility(View.VISIBLE);
        }

        // RepeatTouchListener routes single and double presses to ZoomTouchListener, which steps
        // the zoom on a double tap.
        ivThumb.setOnTouchListener(new RepeatTouchListener(new ZoomTouchListener(ivThumb)));
        surfaceView.setOnTouchListener(new RepeatTouchListener(new ZoomTouchListener(surfaceView)));

        // A local thumbnail path is shown directly; otherwise the image is fetched with imageUrl
        // and shown when the download completes.
        if (TextUtils.isEmpty(imagePath)) {
            downloadThumbnail();
        } else {
            ImageManager.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imagePath), ivThumb);
            ivThumb.setBackgroundColor(0);
        }
        // Swipe-to-dismiss listener, shared by both zoom engines so a drag on either the thumbnail
        // or the video closes the screen.
        ZoomEngine.Listener listener = new ZoomEngine.Listener() {
            @Override
            public void onUpdate(@NonNull ZoomEngine engine, @NonNull Matrix matrix) {
                MyLogger.ylog().i("onTouchEvent: " + ivThumb.isZooming());
                // Reacts only to a plain drag while a finger is down, not to the double-tap zoom
                // animation, which sets isZooming through applyZooming.
                if (!ivThumb.isZooming() && !surfaceView.isZooming() && (ivThumb.isTouching() || surfaceView.isTouching())) {

                    // The zoom factor cancels out, so scaleDown is panY / contentHeight. For
                    // example, a pan of -80 on content 1000 high gives -0.08, which meets the
                    // threshold and finishes the activity 200 ms later.
                    float scaleDown = (engine.getPanY() * engine.getZoom()) / (engine.getContentHeight() * engine.getZoom());
                    MyLogger.ylog().i("onTouchEvent onUpdate: " + scaleDown + ", " + engine.getPanY() + ", " + engine.getPanX());
                    if (scaleDown <= -0.08) {
                        MyLogger.ylog().i("onTouchEvent: postDelayed" + ivThumb.isZooming());
                        surfaceView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 200);
                    }
                }
            }

            @Override
            public void onIdle(@NonNull ZoomEngine engine) {
                MyLogger.ylog().i("onIdle: ");
            }
        };
        ivThumb.getEngine().addListener(listener);
        surfaceView.getEngine().addListener(listener);

        // Creates the decoder and hooks the surface callback before any playback; the decoder is
        // configured only once the surface exists.
        initDecoder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the shared flag ends the feed, drain and parse loops once they next check it.
        stopped = true;
    }

    @OnClick({R.id.btnClose, R.id.btnPlay, R.id.btnShare, R.id.btnSave})
    @Override
    public void onClick(final View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnClose:
                finish();
                break;
            case R.id.btnPlay:
                // A clip already on disk is replayed without downloading it again.
                if (!TextUtils.isEmpty(videoPath)) {
                    File file = new File(videoPath);
                    if (file.exists()) {
                        startDecodingThreads();
                        break;
                    }
                }
                downloader = new CosImageDownloader(SnapVideoPlayActivity.this);
                downloader.setCallback(new CosImageDownloader.DownloadCallback() {
                    private void showDownloadError() {
                        if (!isFinishingOrDestroyed()) {
                            ToastUtil.showMessage(getString(R.string.video_download_fail));
                        }
                    }

                    // An empty filePath means the download failed. The error toast goes through
                    // the main looper, and showDownloadError skips it if the activity is already
                    // going away.
                    @Override
                    public void onDownloadResult(int isSuccess, String deviceId, String key, String filePath) {
                        dismissDialog();
                        videoPath = filePath;
                        if (TextUtils.isEmpty(videoPath)) {
                            new Handler(Looper.getMainLooper()).postDelayed(() -> showDownloadError(), 0);
                        } else {
                            startDecodingThreads();
                        }
                    }
                });
                showDialog();
                // Downloads the clip; playback starts from the callback once videoPath is known.
                downloader.download(false, device.getUid(), device.getDeviceId(), videoUrl);
                break;
            // Save and share follow the same path and differ only in the last step.
            case R.id.btnSave:
            case R.id.btnShare:

                // When permission is granted, onClick is called again with the same button so the
                // whole save or share flow restarts with permission now held; a rationale request
                // cancels the prompt.
                MultiplePermissionsListener permissionAllowListener = new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        MyLogger.kLog().d(list + ",permissionToken:" + permissionToken);
                        if (permissionToken != null) {
                            permissionToken.cancelPermissionRequest();
                        }
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Any denied permission stops the flow with a hint toast shown on the UI
                        // thread.
                        if (report.getDeniedPermissionResponses() != null && report.getDeniedPermissionResponses().size() > 0) {
                                MyLogger.kLog().w("");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(R.string.no_sdcard_permisson_tips);
                                    }
                                });
                        } else {
                            if (view.getId() == R.id.btnSave) {
                                onClick(btnSave);
                            } else {
                                onClick(btnShare);
                            }
                        }
                    }
                };
                // Without storage permission the request is made and this click ends; the listener
                // above resumes it.
                if (!PermissionUtil.hasStoragePermission()) {
                    Dexter.withActivity(this)
                            .withPermissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ).withListener(permissionAllowListener).withErrorListener(new PermissionErrorLogger())
                            .check();
                    break;
                }

                // Source order: a downloaded clip first, then a clip downloaded now (finished on
                // re-entry), then the thumbnail image file.
                String path = null;
                boolean isMp4 = true;
                if (!TextUtils.isEmpty(videoPath)) {
                    path = videoPath;
                } else {
                    if (!TextUtils.isEmpty(videoUrl)) {
                        downloader = new CosImageDownloader(SnapVideoPlayActivity.this);
                        // After the download, onClick is re-entered on the UI thread so the save
                        // or share continues with videoPath set; an empty path shows a timeout
                        // toast instead.
                        downloader.setCallback(new CosImageDownloader.DownloadCallback() {
                            @Override
                            public void onDownloadResult(int isSuccess, String deviceId, String key, String filePath) {
                                videoPath = filePath;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialog();
                                        if (TextUtils.isEmpty(videoPath)) {
                                            ToastUtil.showToast(R.string.download_error_timeout);
                                            return;
                                        }
                                        if (view.getId() == R.id.btnSave) {
                                            onClick(btnSave);
                                        } else {
                                            onClick(btnShare);
                                        }
                                    }
                                });
                            }
                        });
                        showDialog();
                        downloader.download(false, device.getUid(), device.getDeviceId(), videoUrl);
                        // Ends this click; the copy happens when the callback re-enters onClick.
                        break;
                    }

                    if (TextUtils.isEmpty(imagePath)) {
                        ToastUtil.showToast(R.string.pic_not_download_finish);
                        break;
                    }
                    path = imagePath;
                    isMp4 = false;
                }
                File f = new File(path);
                if (!f.exists()) {
                    ToastUtil.showToast(R.string.operation_failed);
                    break;
                }
                // The output name comes from CommonUtil2.formatTime of the current time in the
                // public Pictures folder; only the image copy gets a ".jpg" suffix.
                String date = CommonUtil2.formatTime("", System.currentTimeMillis());
                File outputFile = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES)
                        .getAbsolutePath() + "/" + date + (isMp4 ? "" : ".jpg"));
                MyLogger.ylog().i("onClick: " + outputFile.getAbsolutePath());
                // An existing file with the same name is removed so the new write starts from
                // nothing.
                if (outputFile.exists()) {
                    outputFile.delete();
                }

                boolean succ;
                // A clip is written by the native saveFileToMp4 (output path, then input path),
                // where a result of 0 counts as success; an image is copied byte for byte.
                if (isMp4) {
                    int result;
                    result = ORMediaNative.saveFileToMp4(outputFile.getAbsolutePath(), f.getAbsoluteFile().getAbsolutePath());
                    succ = result == 0;
                } else {
                    succ = com.blankj.utilcode.util.FileUtils.copy(f, outputFile);
                }
                // The media scan lets galleries list the new file; a failure is logged and does
                // not stop the share or the result toast.
                try {
                    scanMediaFiles(outputFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
                // Share hands over the output file whether or not succ is set; save reports
                // success only when succ is set and the file exists.
                if (view.getId() == R.id.btnShare) {
                    shareFile(this, outputFile);
                } else {
                    ToastUtil.showToast(succ == true && outputFile.exists() ? R.string.operation_success : R.string.operation_failed);
                }
                break;
        }
    }

    /**
     * Called from the feed thread when the packets run out, so the view changes are moved onto the
     * UI thread. It restores the play button and the masking overlay over the video.
     */
    void showPlayButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnPlay.setVisibility(View.VISIBLE);
                layoutPlayMasker.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 通知系统扫描媒体文件
     *
     * @param paths 要扫描的文件路径
     */
    public void scanMediaFiles(final String... paths) {
        try {
            // Null MIME types let the scanner infer each type from the file; completion is only
            // logged.
            MediaScannerConnection.scanFile(this, paths, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            MyLogger.ylog().i("onScanCompleted: " + path + "-> uri: " + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享一个文件
     */
    public void shareFile(Context context, File file) {
        // A missing file ends the share silently.
        if (file == null || !file.exists()) {
            return;
        }

        // The stream extra carries the Uri that FileUtils.getFileUri builds for the file.
        Uri imageUri = FileUtils.getFileUri(this, file);
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra("android.intent.extra.STREAM", imageUri);
        //设置分享内容的类型

        shareIntent.setType("*/*");
        //创建分享的Dialog
        shareIntent = Intent.createChooser(shareIntent, "");
        context.startActivity(shareIntent);
    }

    /**
     * Fetches the thumbnail with the application context. The resulting path is stored in
     * imagePath, which save and share also use, and it is displayed on the UI thread; an empty
     * path leaves the view unchanged.
     */
    private void downloadThumbnail() {
        CosImageDownloader downloader = new CosImageDownloader(ViHomeProApp.getAppContext());
        downloader.setCallback(new CosImageDownloader.DownloadCallback() {
            @Override
            public void onDownloadResult(int isSuccess, String deviceId, String key, String filePath) {
                imagePath = filePath;
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageManager.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imagePath), ivThumb);
                        ivThumb.setBackgroundColor(0);
                    }
                });
            }
        });
        downloader.download(false, device.getUid(), device.getDeviceId(), imageUrl);
    }

    /**
     * Returns every remaining byte of the stream. For a ByteArrayInputStream, available() equals
     * the remaining count, so one read fills the array; any other stream is read in 1024-byte
     * chunks until read returns -1.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws Exception {
        if (inputStream instanceof ByteArrayInputStream) {
            // Fast path for ByteArrayInputStream
            int available = inputStream.available();
            byte[] buffer = new byte[available];
            inputStream.read(buffer, 0, available);
            return buffer;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int numBytesRead;
        while ((numBytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
            bos.write(buffer, 0, numBytesRead);
        }
        return bos.toByteArray();
    }

    /**
     * Reads the whole file into videoData, then records one entry per unit. Each unit spans from
     * its own 4-byte start code up to the next start code, or to the end of the data for the last
     * unit.
     */
    private void splitNalUnits() {
        int offset = 0;
        int nextStartCodeOffset;
        byte[] nalSplitter = {0x0, 0x0, 0x0, 0x1};
        byte[] empty = {};
        try {
            videoData = readAllBytes(videoStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int length = videoData.length;
        // An empty file skips the loop, so nalPackets stays null and the feed thread never queues
        // anything.
        if (length == 0) {
            videoData = empty;
        }

        // Split stream in NAL units using NAL separator {0,0,0,1}
        int smallCount = 0;
        while (stopped == false && length != 0 && offset < length) {
            // Searching from offset + 2 skips the start code that begins the current unit. For
            // example, with codes at 0 and 20 the entry is {startIndex 0, size 20}, and the next
            // pass starts at 20.
            nextStartCodeOffset = indexOfNal(nalSplitter, videoData, offset + 2, length);
            // if next startcode is not found, this is last NALU
            if (nextStartCodeOffset == -1) {
                nextStartCodeOffset = length;
            }
            HashMap<String, Integer> entry = new HashMap<String, Integer>();
            entry.put("startIndex", offset);
            entry.put("size", nextStartCodeOffset - offset);
            // The list is created on the first unit; the feed thread begins queuing as soon as it
            // is non-null, so parsing and feeding overlap.
            if (stopped == false && nalPackets == null) {
                nalPackets = new ArrayList<HashMap<String, Integer>>();
            }
            // 小于100字节的包最多保留3个
            if (nalPackets != null && (smallCount <= 2 || entry.get("size") >= 100)) {
                if (entry.get("size") < 100) {
                    smallCount++;
                }
                nalPackets.add(entry);
            }
            offset = nextStartCodeOffset;
        }
    }

    /**
     * Knuth–Morris–Pratt search for pattern in data[startPos, length). It returns the index where
     * the first match begins, or -1, and rebuilds the failure table on each call.
     */
    int indexOfNal(byte[] pattern, byte[] data, int startPos, int length) {

        int[] failTable = computeFailureTable(pattern);

        int j = 0;
        int i = startPos;

        while (i < length) {
            // On a mismatch the match falls back to the longest matched prefix that is also a
            // suffix. For data 00 00 00 00 01, j drops from 3 to 2 at the fourth zero, and the
            // match is found starting at index 1.
            while (j > 0 && data[i] != pattern[j]) {
                j = failTable[j - 1];
            }

            if (data[i] == pattern[j]) {
                j++;
                if (j == pattern.length) {
                    return i - pattern.length + 1;
                }
            }
            i++;
        }

        return -1;
    }

    /**
     * failTable[i] is the length of the longest proper prefix of pattern[0..i] that is also its
     * suffix. For 00 00 00 01 the table is [0, 1, 2, 0].
     */
    int[] computeFailureTable(byte[] pattern) {

        int[] failTable = new int[pattern.length];
        failTable[0] = 0;

        int i = 1, j = 0;

        while (i < pattern.length) {
            while (j > 0 && pattern[i] != pattern[j]) {
                j = failTable[j - 1];
            }

            if (pattern[i] == pattern[j]) {
                j++;
            }

            failTable[i] = j;
            i++;
        }

        return failTable;
    }

    private void startDecodingThreads() {
        // Without a local path there is nothing to decode.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        if (parseThread != null && !parseThread.isInterrupted()) {
            parseThread.interrupt();
        }
        if (feedThread != null && !feedThread.isInterrupted()) {
            feedThread.interrupted();
        }
        if (drainThread != null && !drainThread.isInterrupted()) {
            drainThread.interrupt();
        }

        File ret = new File(videoPath);
        // A missing or empty file shows a play-error toast and starts no threads.
        if (!ret.exists() || ret.length() == 0) {
            MyLogger.commLog().i("视频文件不存在");
            ToastUtil.showToast(R.string.music_play_error);
            return;
        }

        try {
            videoStream = new DataInputStream(new FileInputStream(ret));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                videoStream.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        // Cleared after any earlier run set it, so the new loops do not exit at once.
        stopped = false;

        // All three threads start together; feed and drain poll without blocking until packets or
        // decoded output appear.
        parseThread = new Thread(new NalParseTask());
        parseThread.start();

        feedThread = new Thread(new InputFeedTask());
        feedThread.start();

        drainThread = new Thread(new OutputDrainTask());
        drainThread.start();


        // Hides the play button from the main looper, since this method can run inside a download
        // callback.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (btnPlay.getVisibility() == View.VISIBLE) {
                    btnPlay.setVisibility(View.GONE);
                }
            }
        }, 0);
    }

    /**
     * Creates the AVC decoder up front and binds its life to the surface. Creating the surface
     * configures and starts the decoder with the surface as output; destroying it stops, releases
     * and clears the decoder. The feed and drain threads use whatever decoder the field holds.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initDecoder() {

        try {
            decoder = MediaCodec.createDecoderByType("video/avc");
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }

        try {
            surfaceView.addCallback(new ZoomSurfaceView.Callback() {
                @Override
                public void onZoomSurfaceCreated(ZoomSurfaceView view) {
                    Surface surface = view.getSurface();
                    MyLogger.ylog().i("surfaceCreated: ");
                    // The fixed size is a hint for configure; decoded frames are drawn to the
                    // surface.
                    MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, MAX_WIDTH, MAX_HEIGHT);
                    if (codecConfigured) {
                        mediaFormat.setByteBuffer("", ByteBuffer.wrap(new byte[]{}));
                        mediaFormat.setByteBuffer("", ByteBuffer.wrap(new byte[]{}));
                    }
                    mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
                    // The field is null after an earlier surface destroy, so a new decoder is
                    // created for the recreated surface.
                    if (decoder == null) {
                        try {
                            decoder = MediaCodec.createDecoderByType("video/avc");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    decoder.configure(mediaFormat, surface, null, 0);
                    decoder.start();
                }

                @Override
                public void onZoomSurfaceDestroyed(ZoomSurfaceView view) {
                    MyLogger.ylog().i("surfaceDestroyed: ");
                    // Stop comes before release, and the field is cleared so the next surface
                    // creation builds a fresh decoder.
                    decoder.stop();
                    decoder.release();
                    decoder = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs splitNalUnits off the UI thread; any exception is printed and ends only this task.
     */
    private class NalParseTask implements Runnable {

        @Override
        public void run() {
            try {
                splitNalUnits();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves units from the head of nalPackets into decoder input buffers, one per free buffer.
     * Each unit is queued with presentation time 0 and no flags, then the thread sleeps 66 ms.
     * When the list is empty after the sleep, playback ends: the list is cleared, stopped is set,
     * which also ends the drain loop, and the play button returns.
     */
    private class InputFeedTask implements Runnable {

        @Override
        public void run() {
            while (stopped == false) {

                // Input buffer array indexed by the value dequeueInputBuffer returns.
                ByteBuffer[] inputUnits = decoder.getInputBuffers();

                if (nalPackets != null) {
                    // Decode the video by queuing the NAL units to the decoder
                    int inputIndex = decoder.dequeueInputBuffer(0);
                    if (inputIndex >= 0 && nalPackets != null && !nalPackets.isEmpty()) {

                        // Removing from the front keeps units in file order.
                        HashMap<String, Integer> nalPacket = nalPackets.remove(0);

                        if (nalPacket != null) {
                            int startIndex = nalPacket.get("startIndex");
                            int size = nalPacket.get("size");
                            ByteBuffer targetBuffer = inputUnits[inputIndex];
                            ((Buffer) targetBuffer).clear();
                            targetBuffer.put(videoData, startIndex, size);
                            decoder.queueInputBuffer(inputIndex, 0, size, 0, 0);

                            try {
                                Thread.sleep(66); // 1 Frame Every 66millis = 1 frame every 15 fps
                                if ((nalPackets == null || nalPackets.isEmpty())) {
                                    nalPackets = null;
                                    stopped = true;
                                    showPlayButton();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Polls decoded output without blocking and releases each ready buffer with render true, which
     * draws it on the surface. The first output-format change hides the overlay and thumbnail 100
     * ms later to reveal the video. Exceptions are printed and polling continues until stopped is
     * set.
     */
    private class OutputDrainTask implements Runnable {

        @Override
        public void run() {
            while (!stopped) {
                try {
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    int outIndex = 0;
                    outIndex = decoder.dequeueOutputBuffer(info, 0); // Returns immediately if no buffers ready to be drained
                    if (outIndex >= 0) {
                        decoder.releaseOutputBuffer(outIndex, true);
                    } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layoutPlayMasker.setVisibility(View.GONE);
                                ivThumb.setVisibility(View.GONE);
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Double tap steps the zoom down: round(zoom × 100) above 80 goes to 0.8, above 60 to 0.6,
     * above 40 to 0.4, and otherwise jumps to 0.99 without animation. Starting at 1.0, this cycles
     * 0.8, 0.6, 0.4, 0.99, 0.8.
     */
    class ZoomTouchListener implements RepeatTouchListener.RepeatCallback {
        ZoomApi zoomView;

        public ZoomTouchListener(ZoomApi zoomView) {
            this.zoomView = zoomView;
        }

        @Override
        public void onFirstPress() {
            MyLogger.ylog().i("oneClick: ");
        }

        @Override
        public void onSecondPress() {
            int zoom = Math.round(zoomView.getZoom() * 100.0F);
            MyLogger.ylog().i("doubleClick: " + zoomView.getZoom() + ", " + zoom);
            // Marks the view as zooming so the dismiss listener ignores pan updates from the
            // animation; the mark is cleared 300 ms later.
            applyZooming(true);
            if (zoom > 80) {
                zoomView.zoomTo(0.8f, true);
            } else if (zoom > 60) {
                zoomView.zoomTo(0.6f, true);
            } else if (zoom > 40) {
                zoomView.zoomTo(0.4f, true);
            } else {
                zoomView.zoomTo(0.99f, false);
            }
            ((View) zoomView).postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyZooming(false);
                }
            }, 300);
        }

        /**
         * Only the two dismiss view types carry the zooming flag; any other ZoomApi is left alone.
         */
        private void applyZooming(boolean zooming) {
            if (zoomView instanceof ZoomDismissSurfaceView) {
                ((ZoomDismissSurfaceView) zoomView).setZooming(zooming);
            } else if (zoomView instanceof ZoomDismissImageView) {
                ((ZoomDismissImageView) zoomView).setZooming(zooming);
            }
        }
    }


}
