/*
 * Shows the now-playing screen for a networked music device and turns its buttons into device
 * commands. Device callbacks (musicStatus, start, pause, source, model, effect, setvol, progress,
 * offline and others) store values in playerStatus and post a message to mHandler, whose
 * handleMessage updates the views, the open popup and the local SongTimerManager. The timer
 * reports ticks back through playProgress and playFinish, which go through the same handler. User
 * actions become HopeCmd objects passed to onCmdSendListener through senCmdMethod. onCreate must
 * run before any callback, since it creates playerStatus and the timer, and onCreateView must run
 * before handler messages touch the views.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.constant.ActionCallback;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.device.HopeMusic.listener.OnCmdSendListener;
import com.zenlavex.homemate.util.CommonUtil;
import com.zenlavex.homemate.device.HopeMusic.widget.BasePopupWindow;
import com.zenlavex.homemate.view.CircleImageView;
import com.zenlavex.homemate.device.HopeMusic.widget.MusicProgressBar;
import com.zenlavex.homemate.device.HopeMusic.widget.SelectEffectPopupWindow;
import com.zenlavex.homemate.device.HopeMusic.widget.SelectModelPopupWindow;
import com.zenlavex.homemate.device.HopeMusic.widget.SelectSourcePopupWindow;
import com.zenlavex.homemate.device.HopeMusic.widget.SelectVoicePopupWindow;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MarqueeTextView;

public class SongPlayFragment extends BaseFragment implements MusicProgressBar.OnDragProgressListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnCmdSendListener, SongTimerManager.OnPlayProgress {

    private View parentView;
    private CircleImageView cover_img;
    private PlayerStatus playerStatus;
    private RotateAnimation animation;
    private ImageButton mode_ibtn, effect_iBtn, source_iBtn;
    /**
     * Set by the animation listener while the cover is spinning, so startRoatAnimation does not
     * restart it from angle 0 on every START message.
     */
    private boolean isStartAnim = false;
    /**
     * Holds the most recently opened popup, so later device callbacks can refresh its selection
     * while it is shown.
     */
    private BasePopupWindow basePopupWindow;
    private FrameLayout root;
    private OnCmdSendListener onCmdSendListener;
    private MarqueeTextView title_tv;
    private TextView sub_title_tv;
    private MusicProgressBar dragProgressBar;
    private ImageButton play_pause_btn;
    private SongTimerManager songTimerManager;

    /**
     * Message codes handled by mHandler; each callback sets state first and then posts one of
     * these.
     */
    private static final int START_WHAT = 1;
    private static final int PAUSE_WHAT = 2;
    private static final int MUSIC_WHAT = 3;
    private static final int MODEL_WHAT = 4;
    private static final int EFFECT_WHAT = 5;
    private static final int SOURCE_WHAT = 6;
    private static final int VOICE_WHAT = 7;

    private static final int PLAYING_WHAT = 8;
    private static final int FINISH_WHAT = 9;

    private static final int PROGRESS_WHAT = 16;
    private static final int OFFLINE_WHAT = 17;

    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment, so view
     * updates from device and timer callbacks run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_WHAT: {
                    if (songTimerManager != null) {
                        songTimerManager.reStart();
                    }
                    startRoatAnimation(cover_img);
                    if (play_pause_btn != null) {
                        play_pause_btn.setImageResource(R.drawable.pause_selector);
                    }
                    break;
                }
                case PAUSE_WHAT: {
                    if (songTimerManager != null) {
                        songTimerManager.pausePlay();
                    }
                    stopRoatAnimation();
                    if (play_pause_btn != null) {
                        play_pause_btn.setImageResource(R.drawable.play_selector);
                    }
                    break;
                }
                case MUSIC_WHAT: {
                    MusicStatus musicStatus = (MusicStatus) msg.obj;
                    if (musicStatus != null) {
                        // Compared before setTitle replaces the title text; after that call the
                        // check would always match. For example, with "A" shown, a status for "A"
                        // keeps the timer position and a status for "B" resets it.
                        boolean sameSong = title_tv != null && musicStatus.getMusName() != null
                                && musicStatus.getMusName().equals(title_tv.getText().toString());
                        setTitle(musicStatus.getMusName(), musicStatus.getMusAut());
                        //获得音乐总时长
                        dragProgressBar.setMax(musicStatus.getMusTime());
                        dragProgressBar.setRight_title(CommonUtil.timeTran(musicStatus.getMusTime()));
                        //歌曲总时长
                        if (songTimerManager != null) {
                            // A new song starts counting from 0 against the new total length;
                            // the timer only runs while the stored status is playing.
                            if (!sameSong) {
                                songTimerManager.setMaxAndCurrentProgress(musicStatus.getMusTime(), 0L);
                            }
                            // Status 1 is playing (start sets 1, while pause, netError and offline
                            // set 0).
                            if (playerStatus.getStatus() == 1) {
                                songTimerManager.reStart();
                            }
                        }
                        // Loads the cover image from the status into cover_img through
                        // ImageBlurManager.
                        ImageBlurManager.downloadFile(cover_img, musicStatus.getMusImg());
                    }
                    break;
                }
                case MODEL_WHAT: {
                    initMode(playerStatus.getModel(),false);
                    if (basePopupWindow != null) {
                        basePopupWindow.initModel(playerStatus.getModel());
                    }
                    break;
                }
                case EFFECT_WHAT: {
                    if (basePopupWindow != null) {
                        basePopupWindow.initEffect(playerStatus.getEffect());
                    }
                    setEffect(playerStatus.getEffect());
                    break;
                }
                case SOURCE_WHAT: {
                    if (basePopupWindow != null) {
                        basePopupWindow.initSource(playerStatus.getSource());
                    }
                    setSource(playerStatus.getSource());
                    break;
                }
                case VOICE_WHAT: {
                    if (basePopupWindow != null) {
                        basePopupWindow.initVoice(playerStatus.getSetvol());
                    }
                    break;
                }
                // A position reported by the device syncs both the bar and the timer, so local
                // ticking continues from the device's value.
                case PROGRESS_WHAT: {
                    // message.obj holds a boxed Long put there by progress(long), so this cast
                    // unboxes it.
                    long progress = (long) msg.obj;
                    MyLogger.wulog().i("progress=" + progress);
                    dragProgressBar.setProgress(progress);
                    if (songTimerManager != null) {
                        songTimerManager.setcurrentProgress(progress);
                    }

                    break;
                }
                // Ticks from the timer only move the bar; feeding them back into the timer would
                // be circular.
                case PLAYING_WHAT: {
                    long progress = (long) msg.obj;
                    dragProgressBar.setProgress(progress);
                    break;
                }
                // The timer reported the end of the track, so the bar returns to the start.
                case FINISH_WHAT: {
                    dragProgressBar.setProgress(0L);
                    break;
                }
                case OFFLINE_WHAT:
                    ToastUtil.showToast(R.string.device_offline);
                    break;
            }
        }
    };

    public void initAnimation() {
        // Rotates a full turn around the view's centre. At 18000 ms per turn with linear speed,
        // the cover turns 20 degrees per second; a repeat count of Integer.MAX_VALUE keeps it
        // spinning in practice without end.
        animation = new RotateAnimation(0.0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        animation.setDuration(18000);
        animation.setRepeatCount(Integer.MAX_VALUE);
        animation.setRepeatMode(Animation.RESTART);
        // Keeps isStartAnim in line with the animation's life; the end callback clears it, so a
        // start after a stop is not skipped.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isStartAnim = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isStartAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                isStartAnim = true;
            }
        });
    }

    /**
     * Does nothing when the animation is missing or already running; setAnimation ties the shared
     * animation to the given view before starting it now.
     */
    public void startRoatAnimation(View view) {
        if (animation != null) {
            if (!isStartAnim) {
                view.setAnimation(animation);
                animation.startNow();
            }
        }
    }

    /**
     * Cancelling ends the animation, which lets the listener reset isStartAnim for the next start.
     */
    public void stopRoatAnimation() {
        if (animation != null) {
            animation.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timer and player state live for the whole fragment, so device callbacks that come
        // before the views exist still have somewhere to store their values.
        songTimerManager = new SongTimerManager();
        songTimerManager.setOnPlayProgress(this);
        playerStatus = new PlayerStatus();
        initAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.activity_music_play, container, false);
        root = (FrameLayout) parentView.findViewById(R.id.root);
        cover_img = (CircleImageView) parentView.findViewById(R.id.cover_img);
        play_pause_btn = (ImageButton) parentView.findViewById(R.id.play_pause_btn);
        mode_ibtn = (ImageButton) parentView.findViewById(R.id.mode_ibtn);
        effect_iBtn = (ImageButton) parentView.findViewById(R.id.effect_ibtn);
        source_iBtn = (ImageButton) parentView.findViewById(R.id.source_iBtn);
        View voice_ibtn = parentView.findViewById(R.id.voice_ibtn);
        View pre_ibtn = parentView.findViewById(R.id.pre_ibtn);
        View next_ibtn = parentView.findViewById(R.id.next_ibtn);
        View effect_ibtn = parentView.findViewById(R.id.effect_ibtn);
        View source_ibtn = parentView.findViewById(R.id.source_iBtn);

        voice_ibtn.setOnClickListener(this);
        pre_ibtn.setOnClickListener(this);
        next_ibtn.setOnClickListener(this);
        effect_ibtn.setOnClickListener(this);
        source_ibtn.setOnClickListener(this);
        play_pause_btn.setOnClickListener(this);
        mode_ibtn.setOnClickListener(this);

        View back = parentView.findViewById(R.id.back);
        back.setOnClickListener(this);
        ViewGroup title = (ViewGroup) parentView.findViewById(R.id.heard);
        // Clears the background of the header's right button.
        title.findViewById(R.id.head_right_ibtn).setBackgroundResource(0);
        title_tv = (MarqueeTextView) parentView.findViewById(R.id.title);
        sub_title_tv = (TextView) parentView.findViewById(R.id.sub_title);
        dragProgressBar = (MusicProgressBar) parentView.findViewById(R.id.dragBar);
        // Drags on the progress bar come back through onProgressChange.
        dragProgressBar.setOnDragProgressListener(this);
        return parentView;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek bar value is divided by 10 with integer division before it is sent, so 57
        // becomes volume 5 and 9 becomes 0.
        int progress = seekBar.getProgress();
        int s = progress / (10);
        senCmdMethod(new HopeCmd("volumeset", s));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Maps device play-mode codes 1 to 4 to the mode icon; any other code leaves the icon as it
     * is. isToast is false when the change comes from the device.
     */
    private void initMode(int model,boolean isToast) {
        switch (model) {
            case 1:
                if(isToast){
                    ToastUtil.showToast(R.string.random);
                }
                mode_ibtn.setImageResource(R.drawable.random_style_selector);
                break;
            case 2:
                if(isToast){
                    ToastUtil.showToast(R.string.circle);
                }
                mode_ibtn.setImageResource(R.drawable.cycle_style_selector);
                break;
            case 3:
                if(isToast){
                    ToastUtil.showToast(R.string.single);
                }
                mode_ibtn.setImageResource(R.drawable.single_style_selector);
                break;
            case 4:
                if(isToast){
                    ToastUtil.showToast(R.string.order);
                }
                mode_ibtn.setImageResource(R.drawable.order_style_selector);
                break;
        }
    }

    @Override
    public void musicStatus(MusicStatus musicStatus) {
        // Runs on whatever thread delivers the callback; the status object is handed to the
        // handler for the view work.
        Message message = mHandler.obtainMessage(MUSIC_WHAT);
        message.obj = musicStatus;
        mHandler.sendMessage(message);
    }

    @Override
    public void start() {
        // State is set before posting, so the handler and later button presses see the new status
        // at once.
        playerStatus.setStatus(1);
        Message message = mHandler.obtainMessage(START_WHAT);
        mHandler.sendMessage(message);
    }

    @Override
    public void source(int source) {
        if (playerStatus != null) {
            playerStatus.setSource(source);
        }
        mHandler.sendEmptyMessage(SOURCE_WHAT);
    }

    @Override
    public void model(int model) {
        if (playerStatus != null) {
            playerStatus.setModel(model);
        }
        mHandler.sendEmptyMessage(MODEL_WHAT);
    }

    @Override
    public void effect(int effect) {
        if (playerStatus != null) {
            playerStatus.setEffect(effect);
        }
        mHandler.sendEmptyMessage(EFFECT_WHAT);
    }

    /**
     * Mute only updates the stored state; no view is refreshed here.
     */
    @Override
    public void mute(boolean mute) {
        if (playerStatus != null) {
            playerStatus.setMute(mute);
        }
    }

    @Override
    public void pause() {
        playerStatus.setStatus(0);
        Message message = mHandler.obtainMessage(PAUSE_WHAT);
        mHandler.sendMessage(message);
    }

    /**
     * A network error is shown exactly like a pause: status 0, timer paused and rotation stopped.
     */
    @Override
    public void netError() {
        if (playerStatus != null) {
            playerStatus.setStatus(0);
        }
        Message message = mHandler.obtainMessage(PAUSE_WHAT);
        mHandler.sendMessage(message);
    }

    @Override
    public void setvol(int setvol) {
        if (playerStatus != null) {
            playerStatus.setSetvol(setvol);
        }
        mHandler.sendEmptyMessage(VOICE_WHAT);
    }

    /**
     * Stores the track index without updating any view.
     */
    @Override
    public void play(int currentPlayIndex) {
        if (playerStatus != null) {
            playerStatus.setPlay(currentPlayIndex);
        }
    }

    @Override
    public void progress(long position) {
        Message message = mHandler.obtainMessage(PROGRESS_WHAT);
        message.obj = position;
        mHandler.sendMessage(message);
    }

    /**
     * Pauses the display as netError does, then also shows an offline toast.
     */
    @Override
    public void offline() {
        if (playerStatus != null) {
            playerStatus.setStatus(0);
        }
        Message message = mHandler.obtainMessage(PAUSE_WHAT);
        mHandler.sendMessage(message);
        mHandler.sendEmptyMessage(OFFLINE_WHAT);
    }


    public void setOnCmdSendListener(OnCmdSendListener onCmdSendListener) {
        this.onCmdSendListener = onCmdSendListener;
    }

    public void setTitle(String title, String sub_title) {
        if (title_tv != null) {
            title_tv.setText(title);
        }
        if (sub_title_tv != null) {
            sub_title_tv.setText(sub_title);
        }
    }

    @Override
    public void onClick(View v) {
        // Back is handled before the null check so leaving the screen always works, even without
        // player state.
        if(v.getId()==R.id.back){
            onBack();
            return;
        }
        if (playerStatus == null) {
            MyLogger.wulog().i("devicePlayState=null return");
            return;
        }
        switch (v.getId()) {
            case R.id.play_pause_btn:
                int status = playerStatus.getStatus();
                // Sends "pause" while playing and "play" otherwise. The status also indexes
                // ActionCallback.values, so it must lie within that array.
                senCmdMethod(new HopeCmd(status == 1 ? "pause" : "play", ActionCallback.values[status]));
                break;
            case R.id.voice_ibtn:
                // Each press builds a new popup and stores it in basePopupWindow, which
                // handleMessage uses for later refreshes. The fragment is passed as the listener,
                // so popup commands come back through sendCmd.
                basePopupWindow = new SelectVoicePopupWindow(getActivity(), playerStatus, 57, this, this);
                basePopupWindow.showAtLocation(parentView.<View>findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.pre_ibtn:
                senCmdMethod(new HopeCmd("prev"));
                break;
            case R.id.next_ibtn:
                senCmdMethod(new HopeCmd("next"));
                break;
            case R.id.mute_ibtn:
                senCmdMethod(new HopeCmd("setMute"));
                break;
            case R.id.voice_add:
                senCmdMethod(new HopeCmd("volumeInc"));
                break;
            case R.id.mode_ibtn:
                basePopupWindow = new SelectModelPopupWindow(getActivity(), playerStatus, this);
                basePopupWindow.showAtLocation(parentView.<View>findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.effect_ibtn:
                basePopupWindow = new SelectEffectPopupWindow(getActivity(), playerStatus, 57, this);
                basePopupWindow.showAtLocation(parentView.<View>findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.source_iBtn:
                basePopupWindow = new SelectSourcePopupWindow(getActivity(), playerStatus, this);
                basePopupWindow.showAtLocation(parentView.<View>findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    @Override
    public void onBack() {
        // Assumes the host activity is a MusicActivity and switches it back to the list fragment.
        MusicActivity activity = (MusicActivity) getActivity();
        activity.geToListFragment();
    }

    /**
     * Maps effect codes 0 to 5 to the effect icon; other codes leave it unchanged.
     */
    private void setEffect(int effect) {
        switch (effect) {
            case 0:
                effect_iBtn.setImageResource(R.drawable.music_effect_classical_selector);
                break;
            case 1:
                effect_iBtn.setImageResource(R.drawable.music_effect_modern_selector);
                break;
            case 2:
                effect_iBtn.setImageResource(R.drawable.music_effect_rock_selector);
                break;
            case 3:
                effect_iBtn.setImageResource(R.drawable.music_effect_popular_selector);
                break;
            case 4:
                effect_iBtn.setImageResource(R.drawable.music_effect_dance_selector);
                break;
            case 5:
                effect_iBtn.setImageResource(R.drawable.music_effect_original_selector);
                break;
        }
    }

    /**
     * Commands are silently dropped until setOnCmdSendListener has been called.
     */
    private void senCmdMethod(HopeCmd cmd) {
        if (onCmdSendListener != null) {
            onCmdSendListener.sendCmd(cmd);
        }
    }

    /**
     * Called when the user drags the bar. The timer is moved first so local ticks continue from
     * the dragged position, then the device is told to seek there.
     */
    @Override
    public void onProgressChange(long progress) {
        if (playerStatus == null) {
            return;
        }
        if (songTimerManager != null) {
            songTimerManager.setcurrentProgress(progress);
        }
        senCmdMethod(new HopeCmd("music_play_position", progress));
    }

    /**
     * Maps source codes 1 to 3 to the source icon; other codes leave it unchanged.
     */
    private void setSource(int source) {
        switch (source) {
            case 1:
                source_iBtn.setImageResource(R.drawable.music_source_local_selector);
                break;
            case 2:
                source_iBtn.setImageResource(R.drawable.music_source_external_selector);
                break;
            case 3:
                source_iBtn.setImageResource(R.drawable.music_source_blueteeth_selector);
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        stopRoatAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLogger.wulog().i("onDestory");
        // The timer is released and all pending messages are removed, so queued device or timer
        // updates never touch destroyed views.
        stopRoatAnimation();
        if (songTimerManager != null) {
            songTimerManager.release();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void sendCmd(HopeCmd cmd) {
        senCmdMethod(cmd);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void playFinish() {
        mHandler.sendEmptyMessage(FINISH_WHAT);
    }

    @Override
    public void playProgress(long currentProgress) {
        Message message = mHandler.obtainMessage(PLAYING_WHAT);
        message.obj = currentProgress;
        mHandler.sendMessage(message);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden the rotation stops; when shown again it restarts only if the stored status
        // is playing, and the background is set again.
        if (hidden) {
            stopRoatAnimation();
        } else {
            if (playerStatus != null && playerStatus.getStatus() == 1) {
                startRoatAnimation(cover_img);
            }
            root.setBackgroundResource(R.drawable.bg_music);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The background and a status bar in the tran colour with light icons are applied on each
        // resume.
        root.setBackgroundResource(R.drawable.bg_music);
        StatusBarHelper.setStatusBarColorAndDark(getActivity(), getActivity().getResources().getColor(R.color.tran), false);

    }

    /**
     * 刷新音乐的状态
     */
    public void refreshMusicStatus() {
        // Only asks MusicContext to query the device; the answer is not returned here.
        MusicContext.getInstance().queryMusicStatus();
    }
}
