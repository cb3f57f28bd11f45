/*
 * Plays back recordings stored on a camera's SD card, with a scrollable timeline, a day picker,
 * play/pause, snapshot and record controls, and separate portrait and landscape layouts.
 * onViewCreated binds the views, builds the player and record presenters and asks for the SD
 * state; showBaseInfo then either requests the day's record time range or shows the no-card panel.
 * The base-class callbacks onRecordsLoaded and onRecordsEmpty fill the timeline, and
 * applyAudioState marks playback as running and enables the controls. Timeline seeks and resumes
 * go through loadRecordsFrom, and handler messages 2 and 3 auto-hide the fullscreen button and the
 * landscape bars after 3000 ms.
 */
package com.zenlavex.homemate.device.velravik;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velravik.cloud.CloudRecordInfo;
import com.velravik.control.VideoDataType;
import com.velravik.player.SPlayer;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import app.theme.ThemeDrawables;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.camera.velravik.VelravikConstant;
import com.zenlavex.homemate.camera.velravik.VelravikFileUtils;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.velravik.record.CloudRecordPresenter;
import com.zenlavex.homemate.device.velravik.timeview.CustomerScrollView;
import com.zenlavex.homemate.device.velravik.timeview.TimeLineControlListener;
import com.zenlavex.homemate.device.velravik.timeview.TimeLineView;
import com.zenlavex.homemate.device.ys.YsAudioController;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.CheckTextButton;
import com.zenlavex.homemate.view.popup.MyDatePickerPopup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 大拿摄像头摄像记录页面
 */

public class VelravikSDCardVideoRecordFragment extends VelravikVideoRecordBaseFragment implements View.OnClickListener,
        TimeLineControlListener, MyDatePickerPopup.SelectDayListener {

    private static final int LANDSCAPE_MODE = 2;
    private RelativeLayout surfaceLayout;
    private ImageView coverImage;
    private VelravikVideoLoadState loadStateView;
    private VelravikVideoLoadState.TryAgainListener tryAgainListener;
    private LinearLayout noSdCardLayout;
    private TextView noSdCardText;
    private CheckTextButton fullScreenButton;
    private TimeLineView timeLineView;
    private TimeLineView.UpdateTimeCallBack timeLineCallback;
    private TextView playTimeText;
    private Chronometer chronometer;
    private CustomerScrollView.OutsideScrollListener outsideScrollListener;
    private CustomerScrollView.ScrollTouchListener scrollTouchListener;
    private RelativeLayout dayPickerLayout;
    private TextView preDayText;
    private TextView selectDayText;
    private TextView selectDayTextLandscape;
    private TextView nextDayText;
    private RelativeLayout operationLayout;
    private TextView playText;
    private TextView recordText;
    private TextView photoText;
    // landscape mode
    private CheckTextButton fullScreenButtonLS;
    private LinearLayout titleBarLayout;

    private ImageView playView;
    private ImageView recordView;
    private ImageView photoView;
    /**
     * Weak reference to the same controller held in ysController; releaseViews clears both.
     */
    private WeakReference<YsAudioController> controllerRef;
    private int defaultInterval = 30;
    private boolean isPlaying; //是否处于播放或者回放的过程中
    /**
     * Mirrors the play button state written by setPlayState, and is passed to the scroll view
     * whenever the layout is rebuilt for a new orientation.
     */
    private boolean isPaused = false;
    /**
     * Starts as portrait and is changed only in onConfigurationChanged; every show/hide helper and
     * animation end handler reads it to decide whether to act.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Last timeline position in epoch milliseconds, parsed in stopPlayback and onStop2; resumePlay
     * passes it to loadRecordsFrom as the start time.
     */
    private long playTime = 1;
    /**
     * Set true when playback is stopped by the play button or by releasePlayerOnStop; resumePlay
     * shows the surface and reloads only while this is true.
     */
    private boolean resumeOnShow = false;
    /**
     * Player height captured once after the first layout pass; the portrait layout uses it as the
     * cover image height.
     */
    private int viewHeight;
    private RelativeLayout sdCardContentLayout;
    /**
     * What 2 slides the portrait fullscreen button out, and what 3 hides the landscape title bar
     * and timeline; callers post them with a 3000 ms delay and call removeMessages to cancel a
     * pending auto-hide.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    hideFullScreenButton();
                    break;
                case 3:
                    hideTitleBar();
                    hideTimeLine();
                    break;
                default:
                    break;
            }
        }
    };
    private YsAudioController ysController;
    /**
     * 摄像头有没有SD卡
     */
    private boolean hasSdCard = true;
    /**
     * 当天是否没有录像
     */
    private boolean noRecordsForDay;
    /**
     * Weak reference to the record list last given to the timeline; only refreshRecordList sets it
     * and releaseViews clears it.
     */
    private WeakReference<List<CloudRecordInfo>> recordListRef;
    /**
     * X position recorded when the fullscreen button is hidden, so showFullScreenButton can slide
     * it back from the same offset.
     */
    private float fullScreenStartX;
    private MyDatePickerPopup datePicker;
    private boolean loadPending;
    /**
     * The listener removes itself on its first call, so viewHeight holds the height from the first
     * layout only; player must already be bound.
     */
    private void addViewTreeLayoutListener() {
        player.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                player.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                viewHeight = player.getHeight();
                player.getWidth();
            }
        });
    }

    /**
     * Clearing hasSdCard makes resumePlay, releasePlayerOnStop and showPlayerSurface skip their
     * surface and playback work.
     */
    private void showNoSdCard() {
        MyLogger.wlog().i("摄像头无sd卡");
        hasSdCard = false;
        dismissProgress();
        noSdCardLayout.setVisibility(View.VISIBLE);
        noSdCardText.setTextSize(20.0f);
        if (sdCardContentLayout != null) {
            sdCardContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reached through checkStoragePermission with action 1, so it runs only after both storage
     * permissions are granted; without active playback it just logs.
     */
    private void capturePhoto() {
        if (isPlaying) {
            playerWindow.capture();
        } else {
            MyLogger.wlog().i("需要在视频播放的过程中才能拍照");
        }
    }

    /**
     * Rebuilds layout params instead of toggling them. Landscape pins the chronometer and timeline
     * to the bottom, hides the day picker and operation row, swaps the activity bar for the
     * fragment's own title bar and arms the auto-hide. Portrait restores the stacked layout below
     * the bar and cancels that auto-hide.
     */
    private void updateLayoutForOrientation() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams chronometerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            chronometerLp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
            chronometerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            chronometerLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            chronometer.setLayoutParams(chronometerLp);
            timeLineView.getScrollView().applyWhenLaidOut(isPaused);
            RelativeLayout.LayoutParams timeLineViewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.timeline_view_height));
            timeLineViewLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            timeLineView.setLayoutParams(timeLineViewLP);


            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp3.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin);
            lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Keeps the play time text just above the timeline, whose id is tlv_play_speed_state.
            lp3.addRule(RelativeLayout.ABOVE, R.id.tlv_play_speed_state);
            playTimeText.setLayoutParams(lp3);
            playTimeText.setVisibility(View.VISIBLE);

            dayPickerLayout.setVisibility(View.GONE);

            operationLayout.setVisibility(View.GONE);

            ((VelravikVideoRecordActivity) context).getBarLayout().setVisibility(View.GONE);
            // The activity's bar is hidden just above and this fragment's landscape title bar
            // takes its place; the portrait branch reverses this.
            titleBarLayout.setVisibility(View.VISIBLE);
            coverImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            fullScreenButton.setVisibility(View.GONE);
            // Hides the landscape bars and timeline after 3 s unless a tap or a timeline touch
            // cancels message 3 first.
            handler.sendEmptyMessageDelayed(3, 3000);
        } else {
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp1.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
            lp1.addRule(RelativeLayout.BELOW, R.id.bar_rl);
            lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            chronometer.setLayoutParams(lp1);

            dayPickerLayout.setVisibility(View.VISIBLE);

            operationLayout.setVisibility(View.VISIBLE);

            ((VelravikVideoRecordActivity) context).getBarLayout().setVisibility(View.VISIBLE);
            titleBarLayout.setVisibility(View.GONE);
            // Drops any pending landscape auto-hide, since the hide helpers do nothing in
            // portrait.
            handler.removeMessages(3);
            // Uses the height recorded at first layout; before that first layout this is 0.
            RelativeLayout.LayoutParams coverLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
            coverLayoutParams.addRule(RelativeLayout.BELOW, R.id.bar_rl);
            coverImage.setLayoutParams(coverLayoutParams);


            timeLineView.getScrollView().applyWhenLaidOut(isPaused);
            timeLineView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams timeLineViewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.timeline_view_height));
            timeLineViewLP.addRule(RelativeLayout.BELOW, R.id.surfaceView_layout);
            timeLineView.setLayoutParams(timeLineViewLP);

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp3.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin);
            lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp3.addRule(RelativeLayout.ABOVE, R.id.tlv_play_speed_state);
            playTimeText.setLayoutParams(lp3);
            playTimeText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The activated flag drives the button selectors and is true while paused; the text shows the
     * action the next tap performs, so it reads pause while playing.
     */
    private void setPlayState(boolean play){
        if (play){
            isPaused = false;
            playText.setActivated(false);
            playView.setActivated(false);
            playText.setText(R.string.pause);
        } else {
            isPaused = true;
            playText.setActivated(true);
            playView.setActivated(true);
            playText.setText(R.string.play);
        }
    }

    /**
     * The resume path resets the timeline scroll view, and the pause path scrolls it to index 102;
     * both keep isPaused and the button state in step through setPlayState.
     */
    private void setPlaybackRunning(boolean running) {
        if (running) {
            // want to resume
            playerWindow.resume();
            setPlayState(true);
            if (timeLineView != null){
                timeLineView.resetScrollView();
            }
        } else {
            // want to pause
            playerWindow.pause();
            setPlayState(false);
            if (timeLineView != null) {
                timeLineView.scrollToIndex(102);
            }
        }

    }

    /**
     * seekTime is epoch milliseconds. When the day is known to have no records, no request is
     * sent; in both branches the load indicator is set to success immediately after this method
     * runs.
     */
    private void loadRecordsFrom(long seekTime) {
        if (noRecordsForDay) {
            loadStateView.setLoadSuccessState();
            return;
        }
        recordPresenter.getSDRecordList(seekTime, 1);
        loadStateView.setLoadSuccessState();
    }

    /**
     * Marks the day empty so later seeks and resumes skip the list request, and gives the timeline
     * an empty list so segments from the previous day disappear.
     */
    @Override
    protected void onRecordsEmpty() {
        super.onRecordsEmpty();
        showNoRecordsForDay();
        dismissProgress();
        if (timeLineView != null) {
            timeLineView.setRecordInfoList(new ArrayList<>());
        }
    }

    private void showNoRecordsForDay() {
        loadStateView.setLoadSuccessState();
        ToastUtil.showToast(R.string.the_day_no_record);
        noRecordsForDay = true;
    }

    /**
     * Reached through checkStoragePermission with action 2, after both storage permissions are
     * granted.
     */
    private void startRecording() {
        playerWindow.startRecording();
    }

    /**
     * Called from onDestroy after the handler has been cleared, so no delayed runnable touches the
     * timeline after it is nulled here.
     */
    private void releaseViews() {
        ysController = null;
        if (controllerRef != null) {
            controllerRef.clear();
            controllerRef = null;
        }
        if (recordListRef != null) {
            recordListRef.clear();
            recordListRef = null;
        }

        sdCardContentLayout = null;
        timeLineView = null;
        System.gc();
    }

    /**
     * 当视频播放的时候再可以点击
     */
    private void setControlsEnabled(final boolean enable) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photoText.setEnabled(enable);
                playText.setEnabled(enable);
                recordText.setEnabled(enable);
                photoView.setEnabled(enable);
                playView.setEnabled(enable);
                recordView.setEnabled(enable);
            }
        });
    }

    /**
     * 设置控件图标
     */
    private void setControlIcons() {
        preDayText
                .setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.getInstance().getTopicStateDrawable(getResources().getDrawable(R.drawable.icon_skip_selector)),
                        null, null, null);
        preDayText.setGravity(Gravity.CENTER_VERTICAL);
        nextDayText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                ThemeDrawables.getInstance().getTopicStateDrawable(getResources().getDrawable(R.drawable.icon_skip_right_selector)), null);
        nextDayText.setGravity(Gravity.CENTER_VERTICAL);
        fullScreenButton.setBackgroundDrawable(ThemeDrawables.getInstance().getTopicStateDrawable(getResources().getDrawable(R.drawable.icon_full_screen_suspension_selector)));
        fullScreenButtonLS.setBackgroundDrawable(ThemeDrawables.getInstance().getTopicDrawable(getResources().getDrawable(R.drawable.back_green)));
        playView.setImageDrawable(ThemeDrawables.getInstance().getTopicStateDrawable(getResources().getDrawable(R.drawable.icon_pause_transverse_selector)));
        photoView.setImageDrawable(ThemeDrawables.getInstance().getTopicStateDrawable(getResources().getDrawable(R.drawable.icon_photograph_cross)));
    }

    /**
     * 刷新录像列表
     */
    private void refreshRecordList() {
        if (getActivity() != null) {
            noRecordsForDay = false;
            recordListRef = new WeakReference<>(cloudRecords);
            if (timeLineView != null) {
                timeLineView.setRecordInfoList(cloudRecords);
                timeLineView.setCanScroll(true);
                timeLineView.seekToTime(1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideFullScreenButton();
                    }
                }, 3000);
            }
        }
    }

    @Override
    protected void onRecordsLoaded() {
        super.onRecordsLoaded();
        refreshRecordList();
    }

    /**
     * Slides the button from its recorded offset back to its position over 500 ms. For example, if
     * it was hidden at x = 900, it starts 900 px to the right. When the animation ends, message 2
     * is re-armed so the button hides again 3 s later.
     */
    private void showFullScreenButton() {
        Animation moveAnimation = new TranslateAnimation(fullScreenStartX, 0, 0, 0);
        moveAnimation.setDuration(500);
        moveAnimation.setRepeatCount(0);
        moveAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fullScreenButton.setVisibility(View.VISIBLE);
                handler.removeMessages(2);
                if (fullScreenButton.getVisibility() == View.VISIBLE) {
                    handler.sendEmptyMessageDelayed(2, 3000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fullScreenButton.startAnimation(moveAnimation);
    }

    /**
     * In portrait a fast-click guard stops double taps from toggling the button twice. In
     * landscape the pending auto-hide is cancelled first, so an old timer cannot hide bars that
     * were just shown; showing them re-arms the 3 s hide.
     */
    private void toggleControls() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (ClickUtil.isFastClick()) {
                return;
            }
            if (View.GONE == fullScreenButton.getVisibility()) {
                showFullScreenButton();
            } else {
                hideFullScreenButton();
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            handler.removeMessages(3);
            if (titleBarLayout.getVisibility() == View.VISIBLE) {
                hideTitleBar();
                hideTimeLine();
            } else {
                showTitleBar();
                showTimeLine();
                handler.sendEmptyMessageDelayed(3, 3000);
            }
        }
    }

    @Override
    public void showBaseInfo(GetBaseInfoResponse response) {
        super.showBaseInfo(response);
        if (!isFragmentWork()) {
            return;
        }
        if (response.getSdc_size() > 0) {
            MyLogger.wlog().i("摄像头有sd卡");
            hasSdCard = true;
            showSettingIcon();
            playTimeText.setVisibility(View.VISIBLE);
            recordPresenter.getRecordTimeRange(year, month, day, 1);
        } else {
            showNoSdCard();
        }
    }

    @Override
    public void showRecordError(Throwable e) {
        super.showRecordError(e);
        MyLogger.wlog().w("获取摄像头sd状态失败");
        showNoSdCard();
    }

    /**
     * The flag is set even when the icon stays hidden because another tab is selected;
     * isSettingIconShown reports this flag, not the icon's visibility.
     */
    private void showSettingIcon() {
        if (getActivity() == null) {
            return;
        }
        ImageView setImage = ((VelravikVideoRecordActivity) getActivity()).getSettingIcon();
        if (setImage != null && isVideoTabSelected()) {
            setImage.setImageResource(R.drawable.btn_navbar_setting_black);
            setImage.setVisibility(View.VISIBLE);
        }
        settingIconShown = true;
    }

    private boolean settingIconShown = false;

    /**
     * Delegates to the landscape fullscreen button, which was handed to the audio controller in
     * initPlayers.
     */
    public void clickFullScreen() {
        fullScreenButtonLS.performClick();
    }

    /**
     * Slides the timeline up from one timeline height below its place. At the start the play time
     * text is lifted by that height plus its margin so it stays above the timeline; for example, a
     * 120 px timeline adds 120 px to the margin.
     */
    private void showTimeLine() {
        if (timeLineView == null) {
            return;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        final int timeLineViewHeight = timeLineView.getHeight();
        Animation timeLineAnim = new TranslateAnimation(0, 0, timeLineViewHeight, 0);
        timeLineAnim.setDuration(500);
        timeLineAnim.setRepeatCount(0);
        timeLineAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp3.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin) +
                        timeLineViewHeight;
                lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
                playTimeText.setLayoutParams(lp3);
                playTimeText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                timeLineView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        timeLineView.startAnimation(timeLineAnim);
    }

    /**
     * Slides in from one bar height above. Visibility is set only when the animation ends and only
     * if the screen is still landscape, so a rotation mid-animation leaves it hidden.
     */
    private void showTitleBar() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        final int titleBarHeight = titleBarLayout.getHeight();
        Animation titleBarAnim = new TranslateAnimation(0, 0, -titleBarHeight, 0);
        titleBarAnim.setDuration(500);
        titleBarAnim.setRepeatCount(0);
        titleBarAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    titleBarLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        titleBarLayout.startAnimation(titleBarAnim);
    }

    /**
     * Tells the player presenter to reconnect and start playback, then stores the timeline's
     * current time in playTime, clears isPlaying, disables the controls and tells the timeline the
     * video stopped. Without a timeline, only the player calls run.
     */
    private void stopPlayback() {
        if (playerWindow != null) {
            playerWindow.reconnect();
            playerWindow.startPlayback();
        }
        if (timeLineView != null) {
            try {
                // If parsing fails or any other exception is thrown, it is logged and playTime
                // keeps its previous value.
                playTime = dateTimeFormat.parse(timeLineView.getTime()).getTime();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
            isPlaying = false;
            setControlsEnabled(false);
            timeLineView.notifyVideoStop();
        }
    }

    /**
     * A retry restarts the whole chain at the SD state query, not just the record list request.
     */
    private void initListener() {
        tryAgainListener = new VelravikVideoLoadState.TryAgainListener() {
            @Override
            public void tryAgain() {
                MyLogger.wlog().i(" click try again to load");
                loadStateView.setLoadingState();
                recordPresenter.getSdState();
            }
        };
        loadStateView.setTryAgainPlayVideo(tryAgainListener);
    }

    /**
     * Action 1 takes a photo and 2 starts recording. If a rationale would be needed, the request
     * is cancelled and a tip is shown instead; if any permission is denied, nothing happens.
     */
    private void checkStoragePermission(final int action) {
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        MyLogger.kLog().d(permissions + ",permissionToken:" + token);
                        if (token != null) {
                            token.cancelPermissionRequest();
                        }
                        ToastUtil.showMessage(ViHomeProApp.getAppContext().getString(R.string.no_sdcard_permisson_tips));
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.getDeniedPermissionResponses() != null && report.getDeniedPermissionResponses().size() > 0) {
                            MyLogger.kLog().w("没有SDCard权限");
                            return;
                        }
                        if (action == 1) {
                            capturePhoto();
                        } else if (action == 2) {
                            startRecording();
                        }
                    }
                })
                .withErrorListener(new PermissionErrorLogger())
                .check();
    }

    /**
     * The picker's month is 1-based while Calendar months are 0-based, so month 3 is stored as
     * index 2. Playback is stopped before the calendar changes, so playTime is read from the old
     * day's timeline.
     */
    private void onDateSelected(int year, int month, int day) {
        if (calendar != null) {
            stopPlayback();
            calendar.set(year, month - 1, day);
            resetCalendarToDayStart();
            setDate(calendar);
            loadRecordsForDate();
        }
    }

    /**
     * Year, month and day are inherited fields. The formatter is created here if missing, because
     * stopPlayback and onStop2 parse the timeline time with it.
     */
    private void loadRecordsForDate() {
        if (getActivity() != null) {
            loadStateView.setLoadingState();
            if (timeLineView != null) {
                timeLineView.setDate(year, month, day);
            }
            playTimeText.setVisibility(View.VISIBLE);
            if (dateTimeFormat == null) {
                dateTimeFormat = CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            recordPresenter.getRecordTimeRange(year, month, day, 1);
        }
    }

    /**
     * Records the x position before sliding out so showFullScreenButton can reverse the move; a
     * button that is already hidden is left alone.
     */
    private void hideFullScreenButton() {
        if (fullScreenButton.getVisibility() == View.VISIBLE) {
            fullScreenStartX = fullScreenButton.getX();
            animateVisibility(fullScreenButton, 0, fullScreenStartX, 0, 0, View.GONE);
        }
    }

    /**
     * Slides the timeline down by its own height; at the end it is removed and the play time text
     * drops to the bottom margin.
     */
    private void hideTimeLine() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        if (timeLineView == null) {
            return;
        }
        final int timeLineScrollViewHeight = timeLineView.getHeight();
        Animation timeLineAnim = new TranslateAnimation(0, 0, 0, timeLineScrollViewHeight);
        timeLineAnim.setDuration(500);
        timeLineAnim.setRepeatCount(0);
        timeLineAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A rotation to portrait during the 500 ms animation must not hide the portrait
                // timeline or move its text.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    return;
                }
                timeLineView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp3.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
                lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
                playTimeText.setLayoutParams(lp3);
                playTimeText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        timeLineView.startAnimation(timeLineAnim);
    }

    /**
     * Slides the bar up by its own height and sets it to GONE.
     */
    private void hideTitleBar() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        animateVisibility(titleBarLayout, 0, 0, 0, -titleBarLayout.getHeight(), View.GONE);
    }

    /**
     * Order matters: the audio controller needs the bound fullscreen buttons, dataType must be
     * DISK before both presenters are built with it, and playUri and setId come before getSdState
     * so the SD answer applies to this uid.
     */
    private void initPlayers() {
        resetToToday();
        ysController = new YsAudioController(context, fullScreenButton, fullScreenButtonLS);
        ysController.init();
        controllerRef = new WeakReference<>(ysController);

        Date today = new Date();
        calendar.setTime(today);
        // Calendar.MONTH is 0-based, so 1 is added to get the calendar month the timeline expects.
        timeLineView.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        dataType = VideoDataType.DISK;
        playerWindow = new VideoPlayerPresenter(this, dataType, player);
        recordPresenter = new CloudRecordPresenter(this, dataType);
        playerWindow.playUri(uid);
        recordPresenter.setId(uid);
        recordPresenter.getSdState();
        updatePlayerSize();
        if (DeviceHelper.isFishDevice(DeviceCache.getInstance().getDevice(uid))) {
            updateCameraType();
        }
        refreshFormatters(today);
    }

    /**
     * Opens on today's date; selections come back through selectDay.
     */
    private void initDatePicker() {
        datePicker = new MyDatePickerPopup(getActivity(), System.currentTimeMillis());
        datePicker.setSelectDayListener(this);
    }

    /**
     * Called when the timeline lands on a time with no video: the loading state is cleared and a
     * toast is shown.
     */
    private void initOutsideScrollListener() {
        outsideScrollListener = new CustomerScrollView.OutsideScrollListener() {
            @Override
            public void onTimeChanged(long timeInMillis) {
                loadStateView.setLoadSuccessState();
                ToastUtil.showToast(R.string.current_time_no_video);
            }
        };
    }

    private void initTouchListener() {//点击，移动回放按钮,不隐藏
        scrollTouchListener = new CustomerScrollView.ScrollTouchListener() {
            @Override
            public void onTouch(MotionEvent ev) {
                // A press cancels the landscape auto-hide so the bars stay while the user drags,
                // and lifting the finger re-arms it.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) { //如果是按下的状态
                    playTimeText.setVisibility(View.VISIBLE);
                    handler.removeMessages(3);
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendEmptyMessageDelayed(3, 3000);//手指离开后3秒消失
                }
            }
        };
    }

    /**
     * Mirrors the timeline's current time into the play time text.
     */
    private void initTimeTextListener() {
        timeLineCallback = new TimeLineView.UpdateTimeCallBack() {
            @Override
            public void onTimeUpdated(String currentTime) {
                playTimeText.setText(currentTime);
            }
        };
    }

    /**
     * Must run before initPlayers, which uses the player, buttons and timeline bound here. A saved
     * cover image for the device, if one exists, is shown until playback starts.
     */
    private void bindViews(View view) {
        // common
        surfaceLayout = (RelativeLayout) view.findViewById(R.id.surfaceView_layout);
        player = (SPlayer) view.findViewById(R.id.splayer);
        addViewTreeLayoutListener();

        coverImage = (ImageView) view.findViewById(R.id.iv_video_pic);
        String coverImagePath = VelravikFileUtils.getCoverImagePath(device.getUid());
        if (!TextUtils.isEmpty(coverImagePath)) {
            coverImage.setVisibility(View.VISIBLE);
            ImageManager.getInstance().displayImage("file://" + coverImagePath, coverImage);
        }
        loadStateView = (VelravikVideoLoadState) view.findViewById(R.id.velravik_load_state);
        noSdCardLayout = (LinearLayout) view.findViewById(R.id.ll_no_sdcard);
        noSdCardText = (TextView) view.findViewById(R.id.tv_no_sdcard);
        sdCardContentLayout = (RelativeLayout) view.findViewById(R.id.rl_sdcard_content_layout);


        // landscape
        titleBarLayout = (LinearLayout) view.findViewById(R.id.titleBarLS);
        fullScreenButton = (CheckTextButton) view.findViewById(R.id.iv_full_screen);
        fullScreenButtonLS = (CheckTextButton) view.findViewById(R.id.fullScreenIVLS);
        chronometer = (Chronometer) view.findViewById(R.id.chronometer);

        playTimeText = (TextView) view.findViewById(R.id.tv_current_play_time);
        timeLineView = (TimeLineView) view.findViewById(R.id.tlv_play_speed_state);
        // The timeline's own time label is hidden; playTimeText shows the time through
        // timeLineCallback instead.
        timeLineView.hideTime();
        timeLineView.setOnControllListener(this);
        initTimeTextListener();
        initOutsideScrollListener();
        initTouchListener();
        timeLineView.setUpdateTimeCallBack(timeLineCallback);
        timeLineView.setOutSideScrollListener(outsideScrollListener);
        timeLineView.setScrollViewOnTouchListener(scrollTouchListener);

        dayPickerLayout = (RelativeLayout) view.findViewById(R.id.rl_day_select);
        preDayText = (TextView) view.findViewById(R.id.tv_pre_day);
        selectDayText = (TextView) view.findViewById(R.id.tv_select_day);
        selectDayTextLandscape = (TextView) view.findViewById(R.id.tv_select_dayLS);
        nextDayText = (TextView) view.findViewById(R.id.tv_next_day);

        operationLayout = (RelativeLayout) view.findViewById(R.id.rl_operation_layout);
        playText = (TextView) view.findViewById(R.id.tv_play);
        playView = (ImageView) view.findViewById(R.id.playLS);
        recordText = (TextView) view.findViewById(R.id.tv_record);
        recordView = (ImageView) view.findViewById(R.id.recordLS);
        photoText = (TextView) view.findViewById(R.id.tv_photo);
        photoView = (ImageView) view.findViewById(R.id.photoLS);

        preDayText.setOnClickListener(this);
        selectDayText.setOnClickListener(this);
        selectDayTextLandscape.setOnClickListener(this);
        nextDayText.setOnClickListener(this);
        playText.setOnClickListener(this);
        playView.setOnClickListener(this);
        recordText.setOnClickListener(this);
        recordView.setOnClickListener(this);
        photoText.setOnClickListener(this);
        photoView.setOnClickListener(this);

        initDatePicker();

        // Controls stay disabled until applyAudioState reports that playback is running.
        setControlsEnabled(false);
        setControlIcons();
    }

    /**
     * Same tab-index-1 test that onResume uses before resuming playback.
     */
    private boolean isVideoTabSelected() {
        return getActivity() != null && ((VelravikVideoRecordActivity) getActivity()).getCurrentTab() == 1;
    }

    @Override
    public void onStop2() {
        if (getActivity() != null) {
            try {
                playTime = dateTimeFormat.parse(timeLineView.getTime()).getTime();
                MyLogger.wlog().i("tlv_play_speed_state.getTime() = " + playTime);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (playTime + 1000L < playbackPosition) {
                        loadStateView.setLoadingState();
                    }
                    stopPlayback();
                }
            });
        }
    }

    /**
     * Only pauses the player, keeping its state, while another tab's player is shown.
     */
    public void pausePlayback() {
        // Affects only the audio controller; isPlaying, the timeline and the surface are left as
        // they are.
        if (ysController != null) {
            ysController.pause();
        }
    }

    /**
     * Pauses audio and hides the surface. When a card is present, it stops playback and sets
     * resumeOnShow so the next resumePlay reloads from playTime.
     */
    public void releasePlayerOnStop() {
        if (ysController != null) {
            ysController.pause();
        }
        hideSurfaceView();
        if (hasSdCard) {
            resumeOnShow = true;
            stopPlayback();
        }
    }

    /**
     * Hiding both the layout and the player keeps this surface from drawing over another tab's
     * player.
     */
    public void hideSurfaceView() {
        if (isFragmentWork()) {
            MyLogger.wlog().i("hide sdcard video surfaceview");
            surfaceLayout.setVisibility(View.GONE);
            player.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photoLS:
            case R.id.tv_photo:
                checkStoragePermission(1);
                break;
            case R.id.playLS:
            case R.id.tv_play:
                if (isPlaying) {
                    resumeOnShow = true;
                    stopPlayback();
                    // stopPlayback disabled every control; on the UI thread runOnUiThread runs at
                    // once, so this re-enable comes after the disable and lets the user resume.
                    playText.setEnabled(true);
                    setPlayState(false);
                    timeLineView.scrollToIndex(102);
                }else{
                    setPlayState(true);
                    resumePlay();
                }             
                break;
            case R.id.recordLS:
            case R.id.tv_record:
                checkStoragePermission(2);
                break;
            case R.id.splayer:
                toggleControls();
                break;
            case R.id.tv_pre_day: {
                stopPlayback();
                resetCalendarToDayStart();
                shiftDate(date, "pre");
                loadRecordsForDate();
                break;
            }
            case R.id.tv_next_day: {
                stopPlayback();
                resetCalendarToDayStart();
                shiftDate(date, "next");
                loadRecordsForDate();
                break;
            }
            case R.id.tv_select_day:
            case R.id.tv_select_dayLS:
                // Opens at the current calendar; the result arrives through selectDay.
                datePicker.show(calendar);
                break;
            default:
                break;
        }
    }

    /**
     * 屏幕方向变化时更新布局
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        orientation = newConfig.orientation;
        updateLayoutForOrientation();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cloud_sdcard_record, container, false);
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        releaseViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 摄像头当页面显示的时候自动去加载播放
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ysController != null){
            ysController.resume();
        }
        MyLogger.kLog().i("VelravikSDCardVideoRecordFragment onResume()");
        if (((VelravikVideoRecordActivity) getActivity()).getCurrentTab() == 1) {
            resumePlay();
        }
    }

    @Override
    public void onSingleClick(String uid) {
        super.onSingleClick(uid);
        toggleControls();
    }

    @Override
    public void onStop() {
        releasePlayerOnStop();
        super.onStop();
    }
    

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (device == null) {
            MyLogger.wlog().e("摄像头Device 对象为空，关闭页面");
            getActivity().finish();
            return;
        }
        bindViews(view);
        initPlayers();
        initListener();
    }

    @Override
    public void selectDay(int[] days) {
        onDateSelected(days[0], days[1], days[2]);
    }

    @Override
    public void showSdRecordDevice(SdRecordDevice device) {
        super.showSdRecordDevice(device);
        playerWindow.playSdRecord(device);
        playerWindow.prepare();
        playerWindow.stopLivePlay();
    }

    @Override
    protected void applyAudioState() {
        super.applyAudioState();
        MyLogger.wlog().i("--VelravikSDCardVideoRecordFragment onVideoPlaying--");
        if (isVideoTabSelected()) {
            VelravikServerVideoRecordFragment serverFragment = ((VelravikVideoRecordActivity) getActivity()).getServerFragment();
            if (serverFragment != null) {
                serverFragment.hidePlayerSurface();
            }
            isPlaying = true;
            setControlsEnabled(true);//播放视频的时候才允许操作
            coverImage.setVisibility(View.GONE);
            loadStateView.setLoadSuccessState();
            if (timeLineView != null) {
                timeLineView.notifyVideoReady();
                timeLineView.resetScrollView();
            }           
            setPlayState(true);
        } else {
            MyLogger.wlog().i("VelravikSDCardVideoRecordFragment onVideoPlaying but select tab Server Video");
        }
    }

    /**
     * Does nothing for playback unless resumeOnShow is set and a card is present. After a card
     * format the day is reloaded from scratch and the flag is cleared; otherwise records reload
     * from playTime after 1000 ms. An empty day returns early after showing the surface, which
     * also skips the audio resume below.
     */
    public void resumePlay() {
        MyLogger.kLog().i("VelravikSDCardVideoRecordFragment resumePlay()");
        if (resumeOnShow && hasSdCard) {
            MyLogger.wlog().i("显示SD卡录像页面的SurfaceView");
            surfaceLayout.setVisibility(View.VISIBLE);
            player.setVisibility(View.VISIBLE);
            if (noRecordsForDay) {
                return;
            }
            if (VelravikConstant.hadFormatSDCard) {
                loadRecordsForDate();
                VelravikConstant.hadFormatSDCard = false;
            } else {
                loadStateView.setLoadingState();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadRecordsFrom(playTime);
                    }
                }, 1000);
            }
        }
        if (ysController != null) {
            ysController.resume();
        }
    }

    /**
     * 显示surfaceview
     */
    public void showPlayerSurface() {
        if (hasSdCard) {
            if (surfaceLayout != null) {
                surfaceLayout.setVisibility(View.VISIBLE);
            }
            if (player != null) {
                player.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 时间轴控件控制视频播放进度
     */
    @Override
    public void onSeek(long timeInMillis) {
        loadRecordsFrom(date.getTime() + timeInMillis);
    }

    /**
     * 判断设置图标是否显示
     */
    public boolean isSettingIconShown() {
        return settingIconShown;
    }

}
