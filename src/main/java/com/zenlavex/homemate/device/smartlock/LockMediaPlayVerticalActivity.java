/*
 * Plays lock media in a portrait layout on top of the shared LockMediaPlayActivity behaviour.
 * onCreate makes the window and status bar transparent, moves the navigation bar below the status
 * bar, snapshots the video surface as the blur source for the snap, mute and record buttons, and
 * places the password panel. A record-button click runs a storage permission check, and then
 * setRecordingState follows the button's selected state. Starting begins a one-second updateTimer
 * loop that posts itself again; stopping cancels it and resets the counter and label. The timer,
 * the stop path and onDestroy share timerHandler, and onDestroy removes its pending callbacks so
 * the loop ends with the activity.
 */
package com.zenlavex.homemate.device.smartlock;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.util.StatusBarHelper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import app.resources.ContextResources;

public class LockMediaPlayVerticalActivity extends LockMediaPlayActivity {
    @BindView (R.id.tvPreKey)
    TextView tvPreKey;
    @BindView (R.id.tvLastKey)
    TextView tvLastKey;
    @BindView (R.id.llRecordTiming)
    View llRecordTiming;
    @BindView (R.id.tvRecordTiming)
    TextView tvRecordTiming;
    /**
     * Created lazily by updateTimer and set to null on stop, so a null value means no timer loop
     * is running.
     */
    Handler timerHandler;
    /**
     * Milliseconds shown in the timing label, raised by 1000 per tick and reset to 0 on stop.
     */
    long recordElapsedMillis = 0;
    /**
     * Assigned in onCreate, so updateTimer must not run before onCreate has finished.
     */
    SimpleDateFormat elapsedTimeFormat;

    /**
     * 创建区域快照
     *
     * @param view 被截图的View
     */
    private Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        // 先调用buildDrawingCache()，这个方法生成位图
        view.buildDrawingCache(true);
        Bitmap cacheBitmap = view.getDrawingCache();
        // The drawing cache is turned off again only when a bitmap was obtained; onCreate passes a
        // null result on as the blur source unchanged.
        if (cacheBitmap != null) {
            // Builds the returned bitmap before disabling the cache, because disabling it releases
            // the cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
            view.setDrawingCacheEnabled(false);
            return bitmap;
        } else {
            return null;
        }
    }

    private void updateTimer() {
        if (null == timerHandler) {
            timerHandler = new Handler();
        }
        // The counter is raised before formatting, so the label already reads 00:00:01 on the
        // first call when recording starts.
        recordElapsedMillis += 1000;
        tvRecordTiming.setText(elapsedTimeFormat.format(recordElapsedMillis));
        // Posts itself again every second on the same handler, so removeCallbacksAndMessages(null)
        // on that handler is what ends the loop.
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateTimer();
            }
        }, 1 * 1000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_or_media_play_vertical;
    }

    @Override
    public int calcPreviewHeight(int videoWidth) {
        // Keeps a 720:1280 portrait aspect, and multiplying before dividing keeps integer
        // precision; for example, width 720 gives 1280 and width 360 gives 640.
        return videoWidth * 1280 / 720;
    }

    @Override
    public void onClick(View view) {
        // A click that comes too soon after the previous one is dropped entirely, including the
        // base class handling.
        if (!KeyboardUtils.isFastClick()) {
            super.onClick(view);
        } else {
            return;
        }
        if (view.getId() == R.id.btnLockRecord) {
            Dexter.withActivity(this)
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // The button's selected state, read when the permission check finishes,
                    // decides whether the timer starts or stops.
                    if (view.isSelected()) {
                        setRecordingState(true);
                    } else {
                        setRecordingState(false);
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // Continues the request instead of showing a rationale, so the system dialog
                    // appears directly.
                    token.continuePermissionRequest();
                }
            }).check();
        }
    }

    private void setRecordingState(boolean state) {
        btnLockRecord.setBlurBackgroundWithe(state);
        llRecordTiming.setVisibility(state ? View.VISIBLE : View.GONE);
        if (state) {
            updateTimer();
            btnLockRecord.setDrawable(ContextResources.getDrawable(this, R.drawable.icon_take_video2), 10086);
        } else {
            // If no timer was started, only the background and the timing visibility change; the
            // icon and label are left as they are.
            if (null == timerHandler) {
                return;
            }
            btnLockRecord.setDrawable(ContextResources.getDrawable(this, R.drawable.icon_take_video), -1);
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
            recordElapsedMillis = 0;
            // Matches what the format prints for zero elapsed time.
            tvRecordTiming.setText("00:00:00");
        }

    }

    @Override
    public boolean useFullScreenLayout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        StatusBarHelper.setStatusBarColorAndDark(this, Color.TRANSPARENT, true);
        ((ViewGroup.MarginLayoutParams) cl_navigation_bar.getLayoutParams()).setMargins(0, BarUtils.getStatusBarHeight(), 0, 0);
        FrameLayout flSurface = findViewById(R.id.flSurface);
        // One snapshot is shared as the blur source of all three buttons.
        Bitmap bitmap = captureView(flSurface);
        btnLockSnap.setBlur(flSurface, bitmap);
        btnLockMute.setBlur(flSurface, bitmap);
        btnLockRecord.setBlur(flSurface, bitmap);
        tvPreKey.setText("<");
        tvLastKey.setText("✓");
        // ll_open_lock_pwd top margin 0.34
        View llOpenLockPwd = findViewById(R.id.ll_open_lock_pwd);
        // For example, a display 2000 pixels tall gives the password panel a top margin of 680
        // pixels.
        int margin = (int) (getResources().getDisplayMetrics().heightPixels * 0.34);
        ((ViewGroup.MarginLayoutParams) llOpenLockPwd.getLayoutParams()).setMargins(0, margin, 0, 0);
        elapsedTimeFormat = new SimpleDateFormat("HH:mm:ss");
        // Formatting the elapsed count as a GMT time of day makes 0 read 00:00:00 and 3,723,000 ms
        // read 01:02:03, whereas a local zone would add its offset to the hours. Counts of 24
        // hours or more wrap back to 00.
        elapsedTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    @Override
    protected void onDestroy() {
        // Null-checked because the handler exists only while recording.
        if (null != timerHandler) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
