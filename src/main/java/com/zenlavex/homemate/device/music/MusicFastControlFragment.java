/*
 * Shows a music device's quick-control dialog. onCreateDialog picks a layout by screen height,
 * binds the buttons, volume bar and song bar, and builds a MusicDeviceController that reports back
 * through the MusicCallbacks methods here. Taps in onClick and drags go out through the
 * controller, while its callbacks repaint play state, volume, mode and song details.
 * SongTimerManager ticks the local song position, and its callbacks are posted through
 * progressHandler. The volume bar is guarded by the seeking flag and a delayed
 * MSG_RESUME_PROGRESS, so reported volume does not overwrite a value the user just set.
 */
package com.zenlavex.homemate.device.music;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.HopeMusic.SongTimerManager;
import com.zenlavex.homemate.util.CommonUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.device.HopeMusic.widget.MusicProgressBar;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.OOReportManager;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.model.music.bo.MusicServiceStatus;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicHelper;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MarqueeTextView;

import java.util.List;

public class MusicFastControlFragment extends BaseFastControlFragment
        implements MusicCallbacks.PlayerStateCallback, MusicCallbacks.EventCallback, SongTimerManager.OnPlayProgress,
        MusicProgressBar.OnDragProgressListener {
    /**
     * Message kinds for progressHandler: a tick with the position in obj, a reset when the song
     * ends, and the delayed volume resync after a drag.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_PLAY_FINISH = 2;
    private static final int MSG_RESUME_PROGRESS = 3;
    /**
     * How long reported volume is kept off the bar after the user releases it.
     */
    private static final int SEEK_RESUME_DELAY_MS = 2000;
    /**
     * Screen heights in pixels that select the big and small layouts. Heights between the two use
     * the default layout.
     */
    private static final int BIG_SCREEN_HEIGHT = 2960;
    private static final int SMALL_SCREEN_HEIGHT = 800;

    private ImageButton prevSongButton;
    private ImageButton playPauseButton;
    private ImageButton nextSongButton;
    private ImageButton muteButton;
    private ImageButton volumeUpButton;
    private ImageButton playModeButton;
    private SeekBar volumeSeekBar;
    private MusicProgressBar progressBar;
    private ImageView albumImage;
    private MarqueeTextView songNameView;
    private MarqueeTextView albumNameView;
    private SongTimerManager songTimerManager;
    private TextView playStatusView;
    private MusicDeviceController controller;
    private Device hubDevice;

    /**
     * Last play mode, either reported by onPositionChanged or chosen with the mode button.
     * applyPlayMode draws it.
     */
    private int playMode = 1;
    /**
     * Latest position from onProgressUpdate, saved to the controller in onPause.
     */
    private long currentProgress = 0;
    /**
     * Whether the last event result was success. The hub is marked online and reported only when
     * this changes from false to true.
     */
    private boolean mixPadOn = false;
    /**
     * True while the user's finger is on the volume bar.
     */
    private boolean seeking = false;

    /**
     * Play state is stored in the play/pause button's tag: 1 after onRepeatChanged(1), 0
     * otherwise. A missing tag gives 0, and so does a non-Integer tag because the failed cast is
     * caught.
     */
    private int getPlayState() {
        Object tag = playPauseButton.getTag();
        if (tag != null) {
            try {
                return (int) tag;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Asks the server for the music service status of this device's uid and opens the service with
     * the first entry. Every success path dismisses the dialog. A failure only logs and toasts,
     * leaving the dialog open. The UI is touched only if the fragment is neither detached nor
     * being removed.
     */
    private void queryMusicServiceStatus() {
        new MusicServiceStatusQueryRequest(device.getUid()).setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.wlog().w("查询MixPad音乐服务状态失败，errorCode = " + errorCode + ";msg = " + msg);
                ToastUtil.showErrorToast(errorCode);
            }

            @Override
            public void onSuccess(HttpResult<List<MusicStatus>> httpResult) {
                if (!isDetached() && !isRemoving()) {
                    if (httpResult != null) {
                        // The list is wrapped so its getErrorCode can be checked. An empty list is
                        // handled as an error, with code 1.
                        MusicServiceStatus musicServiceStatus = new MusicServiceStatus();
                        musicServiceStatus.setData(httpResult.getData());
                        if (musicServiceStatus.getErrorCode() == 0) {
                            List<MusicStatus> options = musicServiceStatus.getData();
                            if (CollectionUtil.isNotEmptyCollection(options)) {
                                MusicStatus option = options.get(0);
                                MixPadMusicHelper.openMusicService(getActivity(), hubDevice, option);
                            } else {
                                ToastUtil.showErrorToast(1);
                            }
                        } else {
                            MyLogger.wlog().e("errorMessage:" + musicServiceStatus.getErrorMessage());
                            ToastUtil.showErrorToast(1);
                        }
                    } else {
                        MyLogger.wlog().w("httpResult is null");
                        ToastUtil.showErrorToast(1);
                    }
                    dismissAllowingStateLoss();
                }

            }
        }).request();
    }

    private void initVolumeSeekBar() {
        String colorText = AppSettingUtil.getTopicColor();
        int color = Color.parseColor(colorText);
        // Tints layer 1 of the progress drawable with the theme colour. Color.parseColor throws
        // IllegalArgumentException if the setting is not a valid colour string.
        LayerDrawable layerDrawable = (LayerDrawable) volumeSeekBar.getProgressDrawable();
        Drawable drawable = layerDrawable.getDrawable(1);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        volumeSeekBar.setThumb(getResources().getDrawable(R.drawable.icon_voice_circle));
        volumeSeekBar.setThumbOffset(0);
        volumeSeekBar.invalidate();
        // The range is 0–100, the same bound the volume-up button clamps to.
        volumeSeekBar.setMax(100);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the chosen value goes to the controller. Any pending resync is
                // dropped and a new one is set 2000 ms out, so quick repeated drags keep pushing
                // the window back.
                seeking = false;
                controller.onLoopChanged(seekBar.getProgress());
                progressHandler.removeMessages(MSG_RESUME_PROGRESS);
                progressHandler.sendEmptyMessageDelayed(MSG_RESUME_PROGRESS, SEEK_RESUME_DELAY_MS);
            }
        });

    }

    /**
     * Returns false while dragging or within 2000 ms after a drag. This stops a status report
     * carrying the old volume from pulling the bar back under the user.
     */
    private boolean canRefreshVolume() {
        if (!seeking && !progressHandler.hasMessages(MSG_RESUME_PROGRESS)) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending ticks and resyncs so that no delayed message reaches the views or the
        // controller after destruction.
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The controller and timer are created in onCreateDialog and released here together with
        // the view.
        if (controller != null) {
            controller.destroy();
        }
        if (songTimerManager != null) {
            songTimerManager.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.saveProgress(currentProgress);
    }

    /**
     * Created with the looper of the thread that builds the fragment. playProgress and playFinish
     * post here, so SongTimerManager's callbacks reach the views through this queue.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // obj holds the position, boxed as a Long by playProgress.
                    long progress = (long) msg.obj;
                    progressBar.setProgress(progress);
                    break;
                case MSG_PLAY_FINISH:
                    progressBar.setProgress(0);
                    break;
                case MSG_RESUME_PROGRESS:
                    // Re-reads the device volume once the post-drag wait ends, unless a new drag
                    // has started.
                    if (!seeking && controller != null) {
                        controller.loadVolumeStatus();
                    }
                    break;
            }
        }

    };

    @Override
    public void onProgressChange(long currentProgress) {
        songTimerManager.setcurrentProgress(currentProgress);
        if (controller != null) {
            controller.seekTo(currentProgress);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        nameView.setText(device != null ? device.getDeviceName() : "");
    }

    @Override
    public void playFinish() {
        Message msg = progressHandler.obtainMessage(MSG_PLAY_FINISH);
        progressHandler.sendMessage(msg);
    }

    @Override
    public void playProgress(long currentProgress) {
        Message msg = progressHandler.obtainMessage(MSG_PROGRESS);
        msg.obj = currentProgress;
        progressHandler.sendMessage(msg);
    }

    @Override
    public void onSwitchResult(int audioEffect) {
        MyLogger.kLog().d("audioEffect:" + audioEffect);
    }

    @Override
    public void onFavoriteChanged(QueryFavorite favorite, boolean isChecked) {

    }

    @Override
    public void onPlaylistUpdated(List<String> playlist) {

    }

    /**
     * Maps a mode to its button icon: 1 is random, 2 and 4 are cycle, 3 is single repeat, and any
     * other value is cycle. The toast shows only for a user tap, not for a reported change.
     */
    private void applyPlayMode(int mode, boolean showToast) {
        switch (mode) {
            case 1:
                if (showToast) {
                    ToastUtil.showToast(R.string.music_play_mode_random);
                }
                playModeButton.setImageResource(R.drawable.btn_random_selector);
                break;
            case 2:
            case 4:
                if (showToast) {
                    ToastUtil.showToast(R.string.music_play_mode_circle);
                }
                playModeButton.setImageResource(R.drawable.btn_cycle_selector);
                break;
            case 3:
                if (showToast) {
                    ToastUtil.showToast(R.string.single);
                }
                playModeButton.setImageResource(R.drawable.btn_repeat_selector);
                break;
            default:
                if (showToast) {
                    ToastUtil.showToast(R.string.music_play_mode_circle);
                }
                playModeButton.setImageResource(R.drawable.btn_cycle_selector);
                break;
        }
    }

    @Override
    public void onPositionChanged(int position) {
        // Stored so that the next mode tap converts from the device's current mode.
        playMode = position;
        applyPlayMode(position, false);
    }

    @Override
    public void onShuffleChanged(boolean isMute, int volume) {
        // A muted report sets the bar to 0, whatever volume it carries.
        if (canRefreshVolume()) {
            if (isMute) {
                volumeSeekBar.setProgress(0);
            } else {
                volumeSeekBar.setProgress(volume);
            }
        } else {
            MyLogger.kLog().d("当前不符合刷新音量条件");
        }
    }

    @Override
    public void onRepeatChanged(int state) {
        // A state of 1 means playing: the timer runs, the tag becomes 1, and the button shows the
        // pause icon and label. Any other value shows the paused state.
        if (state == 1) {
            songTimerManager.reStart();
            playPauseButton.setTag(1);
            playPauseButton.setImageResource(R.drawable.btn_pause);
            playStatusView.setText(getResources().getString(R.string.pause));
        } else {
            songTimerManager.pausePlay();
            playPauseButton.setTag(0);
            playPauseButton.setImageResource(R.drawable.btn_play);
            playStatusView.setText(getResources().getString(R.string.play));
        }
    }

    @Override
    public void onPlaybackError(int audioSource) {
        MyLogger.kLog().d("audioSource:" + audioSource);
    }

    @Override
    public void onEvent(BaseEvent event) {
        // On result 0, the helper may consume the event and close the dialog first. Otherwise the
        // hub is marked online and a report is raised, but only when mixPadOn was false; then
        // mixPadOn is set. Example: two success events in a row produce one report.
        if (event.getResult() == 0) {
            if (MixPadMusicHelper.handleMusicStatusEvent(getActivity(), device, event)) {
                dismissAllowingStateLoss();
                return;
            }
            if (!mixPadOn) {
                Device hub = DeviceDao2.getInstance().findLatestByUidType(device.getUid(), 114);
                if (hub != null) {
                    DeviceStatusDao.getInstance().setOnlineById(hub.getDeviceId(), 1);
                    if (getActivity() != null) {
                        OOReportEvent ooReportEvent = OOReportEvent.getOOReportEvent(device.getUid(), device.getDeviceId(), 0, false);
                        OOReportManager.getInstance2(getActivity().getApplicationContext()).onOOReport(ooReportEvent);
                    }
                }
            }
            mixPadOn = true;
        } else {
            // Result 8 clears mixPadOn, shows the paused state, and marks the hub offline with a
            // report. It then falls through to the same helper and toast handling as other
            // failures.
            if (event.getResult() == 8) {
                mixPadOn = false;
                onRepeatChanged(0);
                Device hub = DeviceDao2.getInstance().findLatestByUidType(device.getUid(), 114);
                if (hub != null) {
                    DeviceStatusDao.getInstance().setOnlineById(hub.getDeviceId(), 0);
                    if (getActivity() != null) {
                        OOReportEvent ooReportEvent = OOReportEvent.getOOReportEvent(device.getUid(), device.getDeviceId(), 0, false);
                        OOReportManager.getInstance2(getActivity().getApplicationContext()).onOOReport(ooReportEvent);
                    }
                }
            }
            if (MixPadMusicHelper.handleMusicStatusEvent(getActivity(), device, event)) {
                dismissAllowingStateLoss();
                return;
            }
            ToastUtil.showErrorToast(event.getResult());
            // Results accepted by isType26or30 also close the dialog after the toast.
            if (DeviceTypeUtil.isType26or30(event.getResult())) {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onProgressUpdate(Music music, long currentProgress) {
        // Stored even when music is null, so onPause always saves the latest position.
        this.currentProgress = currentProgress;
        if (music != null) {
            progressBar.setMax(music.getDuration());
//            头部可拖动进度条尾部时间
            progressBar.setRight_title(CommonUtil.timeTran(music.getDuration()));
//            歌名
            songNameView.setText(music.getTitle());
//            专辑
            String album = music.getAlbums();
            // The album line reads "singer-album", or shows the singer alone when there is no
            // album. Singer "A" with album "B" shows "A-B".
            if (TextUtils.isEmpty(album)) {
                albumNameView.setText(music.getSinger());
            } else {
                albumNameView.setText(music.getSinger() + "-" + album);
            }
            songTimerManager.setMaxAndCurrentProgress(music.getDuration(), currentProgress);
            // The timer resumes only in the playing state, after the new duration and position are
            // set.
            if (getPlayState() == 1) {
                songTimerManager.reStart();
            }
            if (!StringUtil.isEmpty(music.getImageUrl())) {
                ImageManager.getInstance().displayImage(music.getImageUrl(), albumImage);
            } else {
                albumImage.setImageResource(R.drawable.pic_music);
            }
        } else {
            MyLogger.kLog().e("没有歌曲");
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own views first. The branches below act only on views of this
        // layout.
        super.onClick(view);
        if (view == prevSongButton || view == playPauseButton || view == nextSongButton
                || view == muteButton || view == volumeUpButton || view == playModeButton) {
            // The six control buttons share these checks. The mode button ignores taps within 1000
            // ms of the last one. With no network, a toast with code 10319 shows and nothing is
            // sent.
            if (view == playModeButton && ClickUtil.isFastClickWithin(1000)) {
                MyLogger.kLog().d("Click too fast");
                return;
            }
            if (!NetworkUtil2.isNetworkConnected(getActivity())) {
                ToastUtil.showErrorToast(10319);
                return;
            }
            SoundPlayer.getInstance().playSwitchSound(4);
        }

        if (view == prevSongButton) {

        } else if (view == playPauseButton) {
            // The tag is 1 while playing, so the tap pauses. From any other state,
            // queueMusic(null) starts playback.
            int state = (int) view.getTag();
            if (state == 1) {
                controller.pause();
            } else {
                controller.queueMusic(null);
            }
        } else if (view == nextSongButton) {

        } else if (view == muteButton) {
            controller.mute();
        } else if (view == volumeUpButton) {
            // Steps up by 5 and caps at 100, then sends the value. For example, 97 becomes 100.
            int progress = volumeSeekBar.getProgress();
            progress += 5;
            if (progress >= 100) {
                progress = 100;
            }
            volumeSeekBar.setProgress(progress);
            controller.onLoopChanged(progress);
        } else if (view == playModeButton) {
            // convertSourceType turns the current mode into the next one. The result is drawn with
            // a toast and sent through controller.onVolume.
            playMode = MixPadMusicHelper.convertSourceType(playMode);
            applyPlayMode(playMode, true);
            controller.onVolume(playMode);
        } else if (view.getId() == R.id.iv_bottom_setup) {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
            startActivity(intent);
            dismissAllowingStateLoss();
        } else if (view.getId() == R.id.ivMore) {
            // If isSystemAtLeast5_3_10 accepts the hub, the Flutter page opens. Otherwise a valid,
            // active cached status opens the service directly, and failing that the server is
            // queried.
            if (LowSystemVersionUtil.isSystemAtLeast5_3_10(hubDevice)) {
                FlutterBoostRouter.getInstance().openMixPadMusic(hubDevice);
            } else {
                MusicStatus musicStatus = MusicStatusCache.getStatusIfValid(device.getUid());
                if (MusicStatusCache.isStatusActive(musicStatus)) {
                    MyLogger.kLog().i("Music service is enable." + musicStatus);
                    MixPadMusicHelper.openMusicService(getActivity(), hubDevice, musicStatus);
                } else { //查询服务状态
                    queryMusicServiceStatus();
                    // Returns without dismissing, because the query's success callback dismisses
                    // once the result arrives.
                    return;
                }
            }
            dismissAllowingStateLoss();
        } else if (view.getId() == R.id.view_top
                || view.getId() == R.id.view_bottom) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Example: a height of 2400 px is neither ≥ 2960 nor ≤ 800, so the default layout is used.
        int[] screenSizes = CommonUtil2.getScreenSizePixels(getActivity());
        int screenHeight = screenSizes[1];
        MyLogger.kLog().d("Phone screen height is " + screenHeight + " px");
        View view;
        //按屏幕高度选择布局
        if (screenHeight >= BIG_SCREEN_HEIGHT) {
            view = View.inflate(getActivity(), R.layout.activity_hope_music_fast_control_for_big_phone, null);
        } else if (screenHeight <= SMALL_SCREEN_HEIGHT) {
            view = View.inflate(getActivity(), R.layout.activity_hope_music_fast_control_for_small_phone, null);
        } else {
            view = View.inflate(getActivity(), R.layout.activity_hope_music_fast_control, null);
        }

        nameView = view.findViewById(R.id.tv_device_name);
        iconView = view.findViewById(R.id.iv_device_icon);
        prevSongButton = view.findViewById(R.id.btn_pre_song);
        playPauseButton = view.findViewById(R.id.btn_play_or_pause);
        playStatusView = view.findViewById(R.id.tv_play_status);
        nextSongButton = view.findViewById(R.id.btn_next_song);
        muteButton = view.findViewById(R.id.mute_ibtn);
        volumeUpButton = view.findViewById(R.id.voice_add);
        playModeButton = view.findViewById(R.id.btn_play_style);
        volumeSeekBar = view.findViewById(R.id.voice_seekbar);
        progressBar = view.findViewById(R.id.dragBar);
        progressBar.setBarLineColor(getResources().getColor(R.color.gray_deep), getResources().getColor(R.color.yellow_line_color));
        progressBar.setThumbBitmap(R.drawable.icon_anniu);
        progressBar.setRightTextColor(getResources().getColor(R.color.gray_deep));
        progressBar.setOnDragProgressListener(this);

        albumImage = view.findViewById(R.id.ivSongImg);
        songNameView = view.findViewById(R.id.tv_songname);
        albumNameView = view.findViewById(R.id.tv_album);
        timerView = view.findViewById(R.id.iv_bottom_timer);

        timerView.setOnClickListener(this);
        timerView.setVisibility(View.GONE);
        // Starts in the paused state, so getPlayState and the play/pause click read 0 until the
        // device reports.
        playPauseButton.setTag(0);

        // 添加布局内组件点击事件
        prevSongButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextSongButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        volumeUpButton.setOnClickListener(this);
        playModeButton.setOnClickListener(this);

        View setupItemView = view.findViewById(R.id.iv_bottom_setup);
        // Non-admins get INVISIBLE, so the icon keeps its layout space but has no click listener.
        if (FamilyHelper.isCurrentUserAdmin()) {
            setupItemView.setVisibility(View.VISIBLE);
            setupItemView.setOnClickListener(this);
        } else {
            setupItemView.setVisibility(View.INVISIBLE);
        }

        view.findViewById(R.id.ivMore).setOnClickListener(this);
        view.findViewById(R.id.view_top).setOnClickListener(this);
        view.findViewById(R.id.view_bottom).setOnClickListener(this);
        albumImage.setImageResource(R.drawable.pic_music);

        songTimerManager = new SongTimerManager();
        songTimerManager.initPlay();
        songTimerManager.setOnPlayProgress(this);

        initVolumeSeekBar();

        // The fragment is passed as both callbacks. The hub is looked up by uid with type 114
        // before the status requests, and nothing is requested when device is null.
        controller = new MusicDeviceController(getActivity().getApplicationContext(), device, this, this);
        if (device != null) {
            hubDevice = DeviceDao2.getInstance().findLatestByUidType(device.getUid(), 114);
            controller.initDeviceStatus(hubDevice);
            controller.requestStatus();
        }

        return createDialog(view);
    }

}
