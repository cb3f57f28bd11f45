/*
 * Shows a quick-control dialog for a networked music player, choosing one of three layouts by
 * screen height. When the dialog is built, it registers itself with the shared MusicContext as
 * status and control listener and logs in to the server. Server callbacks and ticks from a local
 * SongTimerManager update a PlayerStatus object and post message codes to a Handler, which is the
 * single place that changes the views. Clicks, progress drags and volume drags become HopeCmd
 * objects sent through MusicContext. Dismissing the dialog clears queued messages, detaches both
 * listeners, and stops and releases the timer.
 */
package com.zenlavex.homemate.device.home.fastcontrol.hopemusic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.constant.ActionCallback;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.device.HopeMusic.HopeMusicHelper;
import com.zenlavex.homemate.device.HopeMusic.MusicActivity;
import com.zenlavex.homemate.device.HopeMusic.MusicContext;
import com.zenlavex.homemate.device.HopeMusic.PlayerStatus;
import com.zenlavex.homemate.device.HopeMusic.SongTimerManager;
import com.zenlavex.homemate.util.CommonUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.device.HopeMusic.widget.MusicProgressBar;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.SentinelEvent;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MarqueeTextView;

import de.greenrobot.event.EventBus;

public class HopeMusicFastControlFragment extends BaseFastControlFragment implements MusicContext.IServerStatusListener, HopeMusicHelper.OnControlListener
        , SongTimerManager.OnPlayProgress, MusicProgressBar.OnDragProgressListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Message codes for the Handler below; each callback posts one of these codes, and the switch
     * applies it to the views.
     */
    private static final int MSG_START = 1;
    private static final int MSG_PAUSE = 2;
    private static final int MSG_UPDATE_MUSIC = 3;
    private static final int MSG_MODEL = 4;
    private static final int MSG_PLAY_PROGRESS = 5;
    private static final int MSG_PLAY_FINISH = 6;
    private static final int MSG_DEVICE_OFFLINE = 7;
    private static final int MSG_PROGRESS = 8;
    private static final int MSG_QUERY_STATUS = 9;
    private static final int MSG_SET_VOLUME = 0x10;
    /**
     * Screen heights in pixels: at 2960 or more the big-phone layout is used, at 800 or less the
     * small-phone layout, and anything in between gets the default layout.
     */
    private static final int SMALL_SCREEN_HEIGHT = 800;
    private static final int BIG_SCREEN_HEIGHT = 2960;
    private MarqueeTextView songNameView;
    private MarqueeTextView albumView;
    private TextView statusView;
    private MusicProgressBar dragProgressBar;
    private SeekBar voiceSeekBar;
    private ImageButton preSongButton;
    private ImageButton playPauseButton;
    private ImageButton nextSongButton;
    private ImageButton playStyleButton;
    private MusicContext musicContext;
    private PlayerStatus playerStatus;
    private View bottomView;
    private View topView;
    private ImageView songImageView;
    private ImageView moreImageView;
    private SongTimerManager songTimerManager;

    /**
     * Callbacks only store state in playerStatus and post a code here, so all view work happens in
     * handleMessage; the guard drops messages that arrive once the fragment is no longer added or
     * is detached.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isAdded() || isDetached()) {
                MyLogger.commLog().w("Fragment is destory or isDetached");
                return;
            }
            switch (msg.what) {
                case MSG_START:
                    songTimerManager.reStart();
                    statusView.setText(getResources().getString(R.string.pause));
                    playPauseButton.setImageResource(R.drawable.btn_pause);
                    break;
                case MSG_PAUSE:
                    songTimerManager.pausePlay();
                    statusView.setText(getResources().getString(R.string.play));
                    playPauseButton.setImageResource(R.drawable.btn_play);
                    break;
                case MSG_SET_VOLUME:
                    // The seek bar max is 150 and device volume is scaled by 10, so a device
                    // volume of 7 shows as 70 of 150.
                    voiceSeekBar.setProgress(playerStatus.getSetvol() * 10);
                    break;
                case MSG_UPDATE_MUSIC:
                    MusicStatus musicStatus = (MusicStatus) msg.obj;
                    if (musicStatus != null) {
                        // A status has arrived, so the delayed query queued by loginCheckSuccess
                        // is cancelled and no extra request is sent.
                        removeMessages(MSG_QUERY_STATUS);
                        // The incoming name must be compared with the displayed text before
                        // setText overwrites it, otherwise every update would look like the same
                        // song and the timer would never reset.
                        boolean sameSong = musicStatus.getMusName() != null
                                && musicStatus.getMusName().equals(songNameView.getText().toString());
                        songNameView.setText(musicStatus.getMusName());
                        if (!StringUtil.isEmpty(musicStatus.getMusImg())) {
                            ImageManager.getInstance().displayImage(musicStatus.getMusImg(), songImageView);
                        } else {
                            songImageView.setImageResource(R.drawable.music_default);
                        }
                        voiceSeekBar.setProgress(playerStatus.getSetvol() * 10);
                        albumView.setText(musicStatus.getMusAut());
                        // The right label shows the formatted total length, and the same length
                        // becomes the bar maximum, so progress values share its unit.
                        dragProgressBar.setRight_title(CommonUtil.timeTran(musicStatus.getMusTime()));
                        dragProgressBar.setMax(musicStatus.getMusTime());
                        // Each new song restarts the local timer from 0, with the song length as
                        // its maximum; the timer only runs while the stored status is playing.
                        if (!sameSong) {
                            songTimerManager.setMaxAndCurrentProgress(musicStatus.getMusTime(), 0L);
                        }
                        if (playerStatus.getStatus() == 1) {
                            songTimerManager.reStart();
                        }
                    }
                    break;
                // MSG_PLAY_PROGRESS comes from local timer ticks and moves the bar; MSG_PROGRESS
                // carries the server position and only resyncs the timer, which then drives the
                // bar on its next tick.
                case MSG_PLAY_PROGRESS:
                    long progress = (long) msg.obj;
                    dragProgressBar.setProgress(progress);
                    break;
                case MSG_PROGRESS:
                    progress = (long) msg.obj;
                    songTimerManager.setcurrentProgress(progress);
                    break;
                // When a song ends, the bar drops back to 0 until the next status or progress
                // update arrives.
                case MSG_PLAY_FINISH:
                    dragProgressBar.setProgress(0L);
                    break;
                case MSG_QUERY_STATUS:
                    MusicContext.getInstance().queryMusicStatus();
                    break;
                case MSG_DEVICE_OFFLINE:
                    ToastUtil.showMessage(getActivity().getString(R.string.device_offline));
                    break;
                // Model changes from the device refresh only the mode icon, with no toast.
                case MSG_MODEL:
                    initMode(playerStatus.getModel(), false);
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        // The base class gets the click first; ids it does not handle fall through to the switch
        // here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_bottom_setup://设置
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                break;
            case R.id.btn_pre_song://上一首
                SoundPlayer.getInstance().playSwitchSound(4);
                senCmdMethod(new HopeCmd("prev"));
                break;
            case R.id.btn_next_song://下一首
                SoundPlayer.getInstance().playSwitchSound(4);
                senCmdMethod(new HopeCmd("next"));
                break;
            case R.id.btn_play_or_pause://播放或者暂停
                SoundPlayer.getInstance().playSwitchSound(4);
                // playerStatus holds 1 for playing, so a playing player gets "pause" and any other
                // status gets "play"; the status also indexes PLAY_STATUS_VALUES and must stay
                // within its bounds.
                int status = playerStatus.getStatus();
                senCmdMethod(new HopeCmd(status == 1 ? "pause" : "play"
                        , Integer.valueOf(ActionCallback.PLAY_STATUS_VALUES[status])));
                break;
            case R.id.voice_add://增加音量
                senCmdMethod(new HopeCmd("volumeInc"));
                break;
            case R.id.view_bottom://底部
            case R.id.view_top://顶部
                dismissAllowingStateLoss();
                break;
            case R.id.mute_ibtn:
                // The bar is zeroed locally at once, without waiting for the device to confirm the
                // mute.
                voiceSeekBar.setProgress(0);
                senCmdMethod(new HopeCmd("volumeset", Integer.valueOf(0)));
                break;
            case R.id.btn_play_style:
                SoundPlayer.getInstance().playSwitchSound(4);
                // The current model indexes PLAY_MODE_VALUES to choose the value sent; the icon
                // changes only when the device answers through model().
                int model = playerStatus.getModel();
                senCmdMethod(new HopeCmd("changeMode", Integer.valueOf(ActionCallback.PLAY_MODE_VALUES[model])));
                break;
            case R.id.ivMore:
                Intent intent2 = new Intent();
                intent2.setClassName(getActivity(), MusicActivity.class.getName());
                intent2.putExtra("device", device);
                intent2.putExtra("is_home_click", true);
                getActivity().startActivity(intent2);
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view;
        // Index 1 of the returned size array is the screen height in pixels, compared with the two
        // thresholds above.
        int screenHeight = CommonUtil2.getScreenSizePixels(getActivity())[1];
        if (screenHeight >= BIG_SCREEN_HEIGHT) {
            view = View.inflate(getActivity(), R.layout.activity_hope_music_fast_control_for_big_phone, null);
        } else if (screenHeight <= SMALL_SCREEN_HEIGHT) {
            view = View.inflate(getActivity(), R.layout.activity_hope_music_fast_control_for_small_phone, null);
        } else {
            view = View.inflate(getActivity(), R.layout.activity_hope_music_fast_control, null);
        }
        // Views and playerStatus are set up before this fragment registers as a listener, so
        // callbacks posted after registration find both in place.
        initViews(view);
        playerStatus = new PlayerStatus();
        musicContext = MusicContext.getInstance();
        musicContext.setServerStatusListener(this);
        musicContext.setOnControlListener(this);
        musicContext.setDevice(device);
        musicContext.loginHopeServer();
        songTimerManager = new SongTimerManager();
        // The timer is initialised here, before its progress listener is set; ticks are reported
        // to playProgress.
        songTimerManager.initPlay();
        songTimerManager.setOnPlayProgress(this);
        return createDialog(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (musicContext != null) {
            // The device may be reassigned while the dialog is hidden, so the shared context and
            // the name label are refreshed on each resume.
            musicContext.setDevice(device);
        }
        nameView.setText(device != null ? device.getDeviceName() : "");
    }

    /**
     * Destroy 销毁时Handler的消息回收
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clears every queued message so that no delayed status query or view update runs
            // after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 当Dialog消失的时候回调该方法,在这里停止播放和销毁
     *
     * @param dialog dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (handler != null) {
            // Queued messages are removed first so nothing touches the views once the dialog is
            // gone.
            handler.removeCallbacksAndMessages(null);
        }

        if (musicContext != null) {
            // MusicContext is a shared instance, so both listeners are cleared here to stop it
            // calling back into a dismissed fragment.
            musicContext.setServerStatusListener(null);
            musicContext.setOnControlListener(null);
        }

        if (songTimerManager != null) {
            songTimerManager.stopPlay();
            songTimerManager.release();
            songTimerManager.setOnPlayProgress(null);
        }
    }

    @Override
    public void deviceNoExist(String deviceId) {
        // Only acts while the fragment is added, because getActivity() is needed for the toast; it
        // also posts a SentinelEvent on the default EventBus.
        if (isAdded()) {
            dismissAllowingStateLoss();
            MyLogger.wulog().i("背景音乐不存在退出界面");
            EventBus.getDefault().post(new SentinelEvent());
            ToastUtil.showMessage(getActivity().getResources().
                    getString(R.string.device_no_bind));
        }
    }

    @Override
    public void deviceOffline(String deviceId) {
        // Marking the player paused means the next play/pause click sends "play"; the pause
        // message is queued before the offline toast, so the UI resets first.
        playerStatus.setStatus(0);
        Message msg = handler.obtainMessage(MSG_PAUSE);
        handler.sendMessage(msg);
        handler.sendEmptyMessage(MSG_DEVICE_OFFLINE);
    }

    @Override
    public void loginCheckSuccess(long t) {
        MyLogger.wulog().i("延时1000ms获取设备状态");
        // The status query waits 1000 ms; if a status arrives before then, MSG_UPDATE_MUSIC
        // cancels this pending query.
        handler.sendEmptyMessageDelayed(MSG_QUERY_STATUS, 1000);//延时1000ms获取设备状态
    }

    @Override
    public void musicStatus(MusicStatus musicStatus) {
        Message msg = handler.obtainMessage(MSG_UPDATE_MUSIC);
        msg.obj = musicStatus;
        handler.sendMessage(msg);
    }

    @Override
    public void volumnDesc() {
    }

    @Override
    public void source(int source) {
    }

    @Override
    public void start() {
        // The status is stored before the message is posted, so a click that lands before the UI
        // refresh already sends "pause".
        playerStatus.setStatus(1);
        Message msg = handler.obtainMessage(MSG_START);
        handler.sendMessage(msg);
    }

    @Override
    public void pause() {
        playerStatus.setStatus(0);
        Message msg = handler.obtainMessage(MSG_PAUSE);
        handler.sendMessage(msg);
    }

    @Override
    public void play(int music) {
        // The value is only stored and nothing in the view changes.
        if (playerStatus != null) {
            playerStatus.setPlay(music);
        }
    }

    @Override
    public void progress(final long seconds) {
        // The server position is boxed into the message, and MSG_PROGRESS passes it to the timer
        // rather than straight to the bar.
        Message msg = handler.obtainMessage(MSG_PROGRESS);
        msg.obj = seconds;
        handler.sendMessage(msg);
    }

    @Override
    public void mute(boolean mute) {
    }

    @Override
    public void setvol(int vol) {
        if (playerStatus != null) {
            // The value is stored first because MSG_SET_VOLUME reads it back from playerStatus
            // when it runs.
            playerStatus.setSetvol(vol);
        }

        handler.sendEmptyMessage(MSG_SET_VOLUME);
    }

    @Override
    public void netError() {
    }

    @Override
    public void effect(int effect) {

    }

    @Override
    public void locale(int local) {

    }

    @Override
    public void next() {

    }

    @Override
    public void pre() {

    }

    @Override
    public void model(int model) {
        // The model is stored first because MSG_MODEL reads it back from playerStatus to pick the
        // icon.
        if (playerStatus != null) {
            playerStatus.setModel(model);
        }
        Message msg = handler.obtainMessage(MSG_MODEL);
        handler.sendMessage(msg);
    }

    @Override
    public void volumnInc() {

    }

    @Override
    public void playFinish() {
        handler.sendEmptyMessage(MSG_PLAY_FINISH);
    }

    @Override
    public void playProgress(long songLength) {
        // Despite the parameter name, the value is used as the bar's current position.
        Message msg = handler.obtainMessage(MSG_PLAY_PROGRESS);
        msg.obj = songLength;
        handler.sendMessage(msg);
    }

    @Override
    public void onProgressChange(final long progress) {
        // Before onCreateDialog runs there is no player state, so drags are ignored.
        if (playerStatus == null) {
            return;
        }
        // The local timer jumps to the dragged position at once, then the new position is sent to
        // the device.
        songTimerManager.setcurrentProgress(progress);
        senCmdMethod(new HopeCmd("music_play_position", Long.valueOf(progress)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Volume is sent only when the finger lifts, not while dragging; integer division drops
        // the remainder, so a bar value of 95 sends volume 9.
        senCmdMethod(new HopeCmd("volumeset", Integer.valueOf(seekBar.getProgress() / 10)));
    }

    /**
     * 初始化层
     */
    protected void initViews(View view) {
        // Binds every view and its click listener; the timer button gets a listener yet stays
        // hidden.
        songNameView = (MarqueeTextView) view.findViewById(R.id.tv_songname);
        albumView = (MarqueeTextView) view.findViewById(R.id.tv_album);
        nameView = (TextView) view.findViewById(R.id.tv_device_name);
        iconView = (ImageView) view.findViewById(R.id.iv_device_icon);
        timerView = (ImageView) view.findViewById(R.id.iv_bottom_timer);
        moreImageView = (ImageView) view.findViewById(R.id.ivMore);
        songImageView = (ImageView) view.findViewById(R.id.ivSongImg);
        voiceSeekBar = (SeekBar) view.findViewById(R.id.voice_seekbar);
        timerView.setOnClickListener(this);
        timerView.setVisibility(View.GONE);
        setupView = (ImageView) view.findViewById(R.id.iv_bottom_setup);
        setupView.setOnClickListener(this);
        bottomView = view.findViewById(R.id.view_bottom);
        topView = view.findViewById(R.id.view_top);
        statusView = (TextView) view.findViewById(R.id.tv_play_status);
        preSongButton = (ImageButton) view.findViewById(R.id.btn_pre_song);
        playPauseButton = (ImageButton) view.findViewById(R.id.btn_play_or_pause);
        nextSongButton = (ImageButton) view.findViewById(R.id.btn_next_song);
        playStyleButton = (ImageButton) view.findViewById(R.id.btn_play_style);
        dragProgressBar = (MusicProgressBar) view.findViewById(R.id.dragBar);
        dragProgressBar.setBarLineColor(getResources().getColor(R.color.gray_deep)
                , getResources().getColor(R.color.yellow_line_color));
        dragProgressBar.setThumbBitmap(R.drawable.icon_voice_circle);
        dragProgressBar.setRightTextColor(getResources().getColor(R.color.gray_deep));
        bottomView.setOnClickListener(this);
        topView.setOnClickListener(this);
        preSongButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextSongButton.setOnClickListener(this);
        playStyleButton.setOnClickListener(this);
        dragProgressBar.setOnDragProgressListener(this);
        moreImageView.setOnClickListener(this);
        view.findViewById(R.id.mute_ibtn).setOnClickListener(this);
        view.findViewById(R.id.voice_add).setOnClickListener(this);
        songImageView.setImageResource(R.drawable.pic_music);
        initVoiceSeekBar();
        // The settings button is hidden for any user who is not the current family admin.
        if (!FamilyHelper.isCurrentUserAdmin()) {
            setupView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化滑动音量
     */
    private void initVoiceSeekBar() {
        // Layer 1 of the progress drawable is tinted with the theme color; this assumes the
        // drawable is a LayerDrawable with at least two layers, or the cast or getDrawable call
        // fails.
        int topicColor = Color.parseColor(AppSettingUtil.getTopicColor());
        Drawable drawable = voiceSeekBar.getProgressDrawable();
        LayerDrawable layerDrawable = (LayerDrawable) drawable;
        layerDrawable.getDrawable(1).setColorFilter(topicColor, PorterDuff.Mode.SRC_ATOP);
        voiceSeekBar.setThumb(getResources().getDrawable(R.drawable.icon_voice_circle));
        voiceSeekBar.setThumbOffset(0);
        voiceSeekBar.invalidate();
        // A max of 150 matches the ×10 volume scaling used in the handler and the ÷10 used on
        // release.
        voiceSeekBar.setMax(150);
        voiceSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * 初始化播放模式
     */
    private void initMode(int mode, boolean isToast) {
        // Mode codes are 1 random, 2 list loop, 3 single repeat and 4 in order; any other value
        // leaves the icon unchanged, and isToast also shows the matching message.
        switch (mode) {
            case 2://列表循环
                if (isToast) {
                    ToastUtil.showToast(R.string.circle);
                }
                playStyleButton.setImageResource(R.drawable.btn_cycle_selector);
                break;
            case 3://单曲循环
                if (isToast) {
                    ToastUtil.showToast(R.string.single);
                }
                playStyleButton.setImageResource(R.drawable.btn_repeat_selector);
                break;
            case 1://随机播放
                if (isToast) {
                    ToastUtil.showToast(R.string.random);
                }
                playStyleButton.setImageResource(R.drawable.btn_random_selector);
                break;
            case 4://顺序播放
                if (isToast) {
                    ToastUtil.showToast(R.string.order);
                }
                playStyleButton.setImageResource(R.drawable.btn_order_style_selector);
                break;
            default:
                break;
        }
    }

    /**
     * 发送命令方法
     */
    private void senCmdMethod(HopeCmd hopeCmd) {
        // Commands are dropped without notice while musicContext is null, that is before
        // onCreateDialog has run.
        if (musicContext != null) {
            musicContext.sendCmd(hopeCmd);
        }
    }

}
