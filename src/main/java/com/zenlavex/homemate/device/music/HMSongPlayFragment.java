/*
 * Runs the music playback screen for one device: player callbacks such as progress, play or pause,
 * mode, favorite and errors are turned into messages on a Handler, and its handleMessage updates
 * the views on the looper it is bound to. Taps on the controls are mostly gated by
 * MusicVipAlert.requestAlert, and its Boolean callback decides whether the hosting music activity
 * is asked to act. A SongTimerManager moves the progress forward between device reports and calls
 * back through playProgress and playFinish. The chosen sound quality is read from DeviceSettingDao
 * and saved through a DeviceSettingModel request. Several decisions rest on view tags: the play
 * button's tag (1 means playing), the mode button's tag (current mode) and the collect button's
 * tag (the QueryFavorite of a liked song).
 */
package com.zenlavex.homemate.device.music;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.callback.ResultListener;
import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.PlayerStatus;
import com.zenlavex.homemate.device.HopeMusic.SongTimerManager;
import com.zenlavex.homemate.device.HopeMusic.listener.OnCmdSendListener;
import com.zenlavex.homemate.util.CommonUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.device.HopeMusic.widget.BasePopupWindow;
import com.zenlavex.homemate.view.CircleImageView;
import com.zenlavex.homemate.device.HopeMusic.widget.MusicProgressBar;
import com.zenlavex.homemate.device.HopeMusic.widget.SelectVoicePopupWindow;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.user.mixpadmanager.manager.MusicVipAlert;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicHelper;
import com.zenlavex.homemate.util.MusicVersionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MarqueeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * One object receives clicks, volume SeekBar changes, player state callbacks, commands from
 * popups, timer ticks and progress-bar drags, so every input lands on the same fields and the same
 * handler.
 */
public class HMSongPlayFragment extends BaseMusicFragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, MusicCallbacks.PlayerStateCallback, OnCmdSendListener, SongTimerManager.OnPlayProgress, MusicProgressBar.OnDragProgressListener {

    /**
     * Built once in onCreate by initAnimation and reused for every start, so stopRotation and
     * startRoatAnimation both act on this single instance.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Kept up to date by the animation listener; startRoatAnimation reads it so that a running
     * spin is not restarted from angle zero on every MSG_PLAY.
     */
    private boolean animating = false;
    /**
     * Message codes for the handler below; each value selects one switch branch, so the values
     * must stay distinct.
     */
    private static final int MSG_PLAY = 1;
    private static final int MSG_PAUSE = 2;
    private static final int MSG_SONG_CHANGED = 3;
    private static final int MSG_MODEL = 4;
    private static final int MSG_EFFECT = 5;
    private static final int MSG_SOURCE = 6;
    private static final int MSG_VOICE = 7;
    /**
     * MSG_PROGRESS carries timer ticks and only moves the bar, while MSG_PROGRESS_UPDATE carries a
     * device report and also resyncs the timer.
     */
    private static final int MSG_PROGRESS = 8;
    private static final int MSG_FINISH = 9;
    private static final int MSG_PROGRESS_UPDATE = 16;

    private static final int MSG_OFFLINE = 17;
    private static final int MSG_FAVORITE = 18;
    private static final int MSG_QUALITY = 19;

    private ImageView backView;
    private View rootView;

    /**
     * These values are compared in initMode and stored as the mode button's tag, which the mode
     * tap and the playlist popup later read back.
     */
    public static final int MODE_LOOP = 2;//列表循环
    public static final int MODE_SINGLE = 3;//单曲循环
    public static final int MODE_RANDOM = 1;//随机播放
    private ImageButton playPauseButton;
    private MarqueeTextView titleView;
    private TextView subTitleView;
    private ImageButton modeButton;
    private ImageButton voiceButton;
    private CircleImageView coverImage;
    private ImageButton collectButton;
    private MusicProgressBar progressBar;
    private ImageButton listButton;
    private ImageButton qualityButton;
    private DeviceSettingModel settingRequest;
    /**
     * These strings are stored as the value of the "songQuality" device setting; updateQualityIcon
     * draws any other value with the high-quality icons.
     */
    public static final String QUALITY_LOW = "low";
    public static final String QUALITY_STANDARD = "standard";
    public static final String QUALITY_HIGH = "high";

    /**
     * Replaced on every onProgressUpdate and null until the first report arrives, which is why
     * every reader checks it for null before calling getMusic.
     */
    private CurrentSongValue currentSong;
    /**
     * Created in onCreate, before any view exists, and released in onDestroyView.
     */
    private SongTimerManager timerManager;
    private FrameLayout rootLayout;
    /**
     * Holds the most recently opened popup, so handler messages (mode, effect, source, volume,
     * quality, playlist) can also refresh it while it is shown.
     */
    private BasePopupWindow popupWindow;
    /**
     * Maps a musicId to its duration in milliseconds. It is set to null in onDestroy, so the late
     * fetch callback checks for null before writing.
     */
    private Map<String, Long> durationCache = new HashMap<>();

    /**
     * Hiding only stops the spin. Showing again re-registers this fragment as the timer's listener
     * and resets the background, and the spin resumes at the next MSG_PLAY.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopRotation();
        } else {
            timerManager.setOnPlayProgress(this);
            rootLayout.setBackgroundResource(R.drawable.bg_music);
        }
    }

    /**
     * Any letter case of the literal text "null" or "(null)" counts as missing, as does an empty
     * value; for example "NULL" returns true and "Null Song" returns false.
     */
    private boolean isNullText(String value) {
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        return "null".equalsIgnoreCase(value) || "(null)".equalsIgnoreCase(value);
    }

    /**
     * A missing title or singer is replaced by a localized placeholder, so the text fields are
     * never left showing "null".
     */
    public void setTitle(String title, String singer) {
        if (isNullText(title)) {
            title = getString(R.string.unknown);
        }
        if (isNullText(singer)) {
            singer = getString(R.string.unknown_singer);
        }
        titleView.setText(title);
        subTitleView.setText(singer);
    }

    public void stopRotation() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Callbacks from any thread therefore only post messages, and every view change happens inside
     * handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A favorite result is applied only when its musicId equals the current song's, so
                // a late answer for a song that was already skipped leaves the button alone.
                case MSG_FAVORITE:
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof QueryFavorite) {
                        if (currentSong == null || currentSong.getMusic() == null) {
                            break;
                        }
                        QueryFavorite queryFavorite = (QueryFavorite) obj;
                        String musicId = queryFavorite.getMusicId();
                        if (musicId != null && musicId.equals(currentSong.getMusic().getMusicId())) {
                            // arg1 carries 1 for liked and 0 for not liked, as packed by
                            // onFavoriteChanged.
                            boolean isFavorite = msg.arg1 == 1;
                            // The tag keeps the QueryFavorite only while the song is liked; the
                            // collect tap passes this tag, or null, to loadFavorites.
                            collectButton.setTag(isFavorite ? queryFavorite : null);
                            if (isFavorite) {
                                ThemeDrawables.getInstance().setTintedImage(context,
                                        collectButton,
                                        R.drawable.play_icon_like_select,
                                        "#E64E4E");
                            } else {
                                collectButton.setImageResource(R.drawable.play_icon_like_selector);
                            }
                        }
                    }
                    break;
                // Restarts the local timer, spins the cover and switches the button image to
                // pause, keeping all three in step with the playing state.
                case MSG_PLAY:
                    if (timerManager != null)
                        timerManager.reStart();
                    startRoatAnimation(coverImage);
                    if (playPauseButton != null)
                        playPauseButton.setImageResource(R.drawable.pause_gray_selector);
                    break;
                case MSG_PAUSE:
                    if (timerManager != null)
                        timerManager.pausePlay();
                    stopRotation();
                    if (playPauseButton != null)
                        playPauseButton.setImageResource(R.drawable.play_gray_selector);
                    break;
                // The first song report enables the controls that onCreateView left disabled, so
                // before any report the buttons cannot be used.
                case MSG_SONG_CHANGED:
                    Music music = (Music) msg.obj;
                    if (music != null) {
                        modeButton.setEnabled(true);
                        // For source 4 the favorite button is enabled only when the device has a
                        // QQ Music account and family music VIP; for every other source it is
                        // always enabled.
                        if (music.getSource() == 4) {
                            collectButton.setEnabled(MusicVersionUtils.hasQQMusicAccount(device.getUid()) &&
                                    DeviceSettingDao.getInstance().hasFamilyMusicVip(device.getUid()));
                        } else {
                            collectButton.setEnabled(true);
                        }
                        voiceButton.setEnabled(true);
                        listButton.setEnabled(true);
                        // Source 10000 turns off the quality button, and the same source value is
                        // exempted in isPlayBlocked and skipped in loadDuration.
                        boolean quailtyEnable =
                                10000 != music.getSource();
                        qualityButton.setEnabled(quailtyEnable);
                        // Called after the enabled state changes, because updateQualityIcon picks
                        // the normal or the disabled icon from qualityButton.isEnabled().
                        loadQualitySetting();
                        // Reset the favorite state when it belongs to another song.
                        Object colTag = collectButton.getTag();

                        // A liked state is kept only when the tag's musicId matches the new song;
                        // a tag of any other kind, including null, also resets the icon.
                        if (colTag instanceof QueryFavorite) {
                            QueryFavorite favorite = (QueryFavorite) colTag;
                            if (!favorite.getMusicId().equals(music.getMusicId())) {
                                collectButton.setTag(null);
                                collectButton.setImageResource(R.drawable.play_icon_like_selector);
                            }
                        } else {
                            collectButton.setTag(null);
                            collectButton.setImageResource(R.drawable.play_icon_like_selector);
                        }

                        String title = music.getTitle();
                        setTitle(title, music.getSinger());
                        // The duration may still be 0 here; when loadDuration later fetches the
                        // real length, it posts this message again with the updated value.
                        progressBar.setMax(music.getDuration());
                        progressBar.setRight_title(CommonUtil.timeTran(music.getDuration()));
                        // The timer is reset to zero here. onProgressUpdate posts
                        // MSG_PROGRESS_UPDATE right after this message, and because the queue is
                        // first in, first out, the real position is applied after this reset.
                        if (timerManager != null)
                            timerManager.setMaxAndCurrentProgress(music.getDuration(), 0L);

                        if (StringUtil.isEmpty(music.getImageUrl())) {
                            coverImage.setImageResource(R.drawable.play_pic_cover_n);
                        } else {
                            // The cover is reloaded only when its tag does not already hold the
                            // same URL string, so repeated reports for one song do not reload the
                            // image.
                            Object tag = coverImage.getTag();
                            String oldUrl = null;
                            if (tag != null && tag instanceof String) {
                                oldUrl = (String) tag;
                            }
                            if (!StringUtil.isNotEmpty(oldUrl) || !oldUrl.equals(music.getImageUrl()))
                                ImageManager.getInstance().displayImage(music.getImageUrl(), coverImage);
                        }
                    }
                    // The playlist popup is told about the song change even when music is null, so
                    // it can refresh its playing marker.
                    if (popupWindow != null) {
                        if (popupWindow instanceof PlayListPopupWindow) {
                            popupWindow.onRefreshSongPlayStatus(music);
                        }
                    }
                    break;
                // A mode change updates the mode button without a toast; the toast is shown only
                // for changes made by a tap.
                case MSG_MODEL:
                    int model = msg.arg1;
                    initMode(model, false);
                    if (popupWindow != null)
                        popupWindow.initModel(model);
                    break;
                case MSG_EFFECT:
                    int effect = msg.arg1;
                    if (popupWindow != null)
                        popupWindow.initEffect(effect);
                    break;
                case MSG_SOURCE:
                    int source = msg.arg1;
                    if (popupWindow != null)
                        popupWindow.initSource(source);
                    break;
                case MSG_VOICE:
                    int voice = msg.arg1;
                    if (popupWindow != null)
                        popupWindow.initVoice(voice);
                    break;
                // Timer ticks only move the bar; they never write back into the timer.
                case MSG_PROGRESS:
                    long progress = (long) msg.obj;
                    progressBar.setProgress(progress);
                    break;
                case MSG_FINISH:
                    progressBar.setProgress(0L);
                    break;
                // A device report moves both the bar and the timer. If the play tag is 1 the timer
                // is restarted so it keeps counting from the reported position. The tag is cast to
                // Integer, which relies on onCreateView having stored 0 there.
                case MSG_PROGRESS_UPDATE:
                    progress = (long) msg.obj;
                    MyLogger.wulog().i("progress=" + progress);
                    progressBar.setProgress(progress);
                    if (timerManager != null) {
                        timerManager.setcurrentProgress(progress);
                        if ((Integer) playPauseButton.getTag() == 1) {
                            timerManager.reStart();
                        }
                    }

                    break;
                case MSG_OFFLINE:
                    ToastUtil.showToast(R.string.device_offline);
                    break;
                // A null value falls back to high quality. The field is updated before the icon so
                // that a popup opened later starts from the same level.
                case MSG_QUALITY:
                    Object qualityObject = msg.obj;
                    quality = qualityObject != null ? (String) qualityObject : QUALITY_HIGH;
                    updateQualityIcon(quality);
                    break;
            }
        }
    };
    /**
     * The quality level currently shown; it is handed to HqLevelPopupWindow when the quality
     * button is tapped.
     */
    private String quality = QUALITY_HIGH;
    private ProgressBar loadingBar;
    /**
     * Counts showProgress calls that have no matching hideProgress yet; the loading bar is hidden
     * only when the count drops back to zero.
     */
    private int loadingCount;

    /**
     * Returns false when there is no device, for a legacy version, or when quality is marked
     * unsupported; only after these checks does supportsSongQuality decide.
     */
    private boolean isQualitySupported() {
        if (device == null) return false;
        if (MusicVersionUtils.isLegacyVersion(device.getUid())) {
            return false;
        } else if (MusicVersionUtils.isQualityUnsupported(device.getUid())) {
            return false;
        } else {
            return MusicVersionUtils.supportsSongQuality(device.getUid());
        }
    }

    /**
     * Triggers the VIP alert check for the device, with no follow-up callback.
     */
    private void syncDevice() {
        MusicVipAlert.requestAlert(device.getUid(), true, null);
    }

    /**
     * On a cache hit the duration is written onto the Music synchronously, before onProgressUpdate
     * posts its song message. A key whose value is null falls through to a new fetch.
     */
    private void loadDuration(Music curMusic, long curProgress) {
        if (curMusic == null) return;
        if (durationCache != null && durationCache.containsKey(curMusic.getMusicId())) {
            if (durationCache.get(curMusic.getMusicId()) != null) {
                curMusic.setDuration(durationCache.get(curMusic.getMusicId()));
                return;
            }
        }
        // A fetch happens only when QQ Music is open on the device, an account exists and the
        // song's source is not 10000; in every other case the duration stays as reported.
        boolean isQQMusicOpen = MusicVersionUtils.isQQMusicOpen(device.getUid());
        boolean isQQMusicHaveAccount = MusicVersionUtils.hasQQMusicAccount(device.getUid());
        if (isQQMusicOpen && isQQMusicHaveAccount && curMusic.getSource() != 10000) {
            QQMusicSongInfoFetcher fetcher = new QQMusicSongInfoFetcher();
            // The song_play_time field is read in seconds and converted to milliseconds, for
            // example 215 becomes 215000. Anything other than an Integer, or a null map, leaves
            // the duration unchanged.
            fetcher.fetchSongInfo(device.getUid(), curMusic.getMusicId(), new Function<Map<String, Object>, Boolean>() {
                @Override
                public Boolean apply(Map<String, Object> smap) {
                    if (smap != null) {
                        Object t = smap.get("song_play_time");
                        if (t instanceof Integer && durationCache != null) {
                            int duration = (Integer) t;
                            long millis = duration * 1000L;
                            curMusic.setDuration(millis);
                            // After caching the value, the song message is posted again so the
                            // bar's maximum and right label pick up the new length. The captured
                            // curProgress is then posted again, because the song message resets
                            // the timer to zero.
                            durationCache.put(curMusic.getMusicId(), millis);
                            Message msg = handler.obtainMessage(MSG_SONG_CHANGED);
                            msg.obj = curMusic;
                            handler.sendMessage(msg);
                            Message message = handler.obtainMessage(MSG_PROGRESS_UPDATE);
                            message.obj = curProgress;
                            handler.sendMessage(message);
                        }
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Does nothing unless the fragment is working. A value other than the three mode constants
     * still reaches the popup, but leaves the button's tag and icon unchanged.
     */
    private void initMode(int model, boolean showToast) {
        if (isFragmentWork()) {
            if (popupWindow != null)
                popupWindow.initModel(model);
            if (model == MODE_RANDOM) {
                if (showToast)
                    ToastUtil.showToast(R.string.music_play_mode_random);
                // The tag stores the mode number itself, so later readers can take it straight
                // from the button.
                modeButton.setTag(1);
                modeButton.setImageDrawable(getResources().getDrawable(R.drawable.play_icon_random_selector));
            } else if (model == MODE_LOOP) {
                if (showToast)
                    ToastUtil.showToast(R.string.music_play_mode_circle);
                modeButton.setTag(2);
                modeButton.setImageDrawable(getResources().getDrawable(R.drawable.play_icon_loop_selector));
            } else if (model == MODE_SINGLE) {
                if (showToast)
                    ToastUtil.showToast(R.string.single);
                modeButton.setTag(3);
                modeButton.setImageDrawable(getResources().getDrawable(R.drawable.play_icon_single_selector));
            }
        }
    }

    /**
     * Reads the "songQuality" setting from the local DAO, defaulting to "high". The result is
     * posted rather than applied directly, so the icon update runs on the handler's thread after
     * any messages already queued.
     */
    private void loadQualitySetting() {
        if (device != null) {
            DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "songQuality");
            String quality = setting != null ? setting.getParamValue() : "high";
            final Message message = handler.obtainMessage(MSG_QUALITY);
            message.obj = quality;
            handler.sendMessage(message);
        }
    }

    // Controls stay blocked unless the current song is a local one or the activity allows it.
    private boolean isPlayBlocked() {
        // When no song is known yet, the decision is left to the activity's checkLoginRequired.
        Music music = currentSong != null ? currentSong.getMusic() : null;
        if (music != null && 10000 == music.getSource()) {
            return false;
        } else {
            return getMusicActivity().checkLoginRequired();
        }
    }

    /**
     * The timer and the animation are built here because onCreateView registers the timer listener
     * and handleMessage starts the animation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timerManager = new SongTimerManager();
        initAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and every view reference below is kept in a
        // field for the handler and the click code.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_mixpad_music_play, null);
        backView = rootView.findViewById(R.id.back);
        rootLayout = rootView.findViewById(R.id.root);
        loadingBar = rootView.findViewById(R.id.title_page_loading_anim);
        coverImage = (CircleImageView) rootView.findViewById(R.id.cover_img);
        playPauseButton = (ImageButton) rootView.findViewById(R.id.play_pause_btn);
        modeButton = (ImageButton) rootView.findViewById(R.id.mode_ibtn);
        // The mode button starts as 1, which matches MODE_RANDOM, until a device report changes
        // it.
        modeButton.setTag(1);
        initMode(1, false);
        collectButton = (ImageButton) rootView.findViewById(R.id.collect_ibtn);
        listButton = (ImageButton) rootView.findViewById(R.id.list_iBtn);
        qualityButton = (ImageButton) rootView.findViewById(R.id.hq_Btn);

        qualityButton.setOnClickListener(this);
        voiceButton = (ImageButton) rootView.findViewById(R.id.voice_ibtn);
        voiceButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        rootView.findViewById(R.id.pre_ibtn).setOnClickListener(this);
        rootView.findViewById(R.id.next_ibtn).setOnClickListener(this);
        rootView.findViewById(R.id.voice_ibtn).setOnClickListener(this);
        rootView.findViewById(R.id.list_iBtn).setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        // These controls stay disabled until the first MSG_SONG_CHANGED enables them, so nothing
        // can be sent before a song is known.
        modeButton.setEnabled(false);
        collectButton.setEnabled(false);
        voiceButton.setEnabled(false);
        listButton.setEnabled(false);
        qualityButton.setEnabled(false);
        // At this point the quality button is still disabled, so the icon first drawn is the
        // disabled variant.
        loadQualitySetting();

        if (isQualitySupported()) {
            qualityButton.setVisibility(View.VISIBLE);
        }

        backView.setOnClickListener(this);
        timerManager.setOnPlayProgress(this);
        // The play tag starts at 0, meaning not playing; handleMessage and the click code cast
        // this tag, so it must not be null.
        playPauseButton.setTag(0);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        View layoutHead = rootView.findViewById(R.id.heard);
        titleView = rootView.findViewById(R.id.title);
        subTitleView = rootView.findViewById(R.id.sub_title);
        progressBar = rootView.findViewById(R.id.dragBar);
        progressBar.setOnDragProgressListener(this);

        // The device is read only after setData, and may still be null here, which is why the
        // header check below tests for it.
        setData(getArguments());
        if (device != null) {
            if (MusicVersionUtils.isLegacyVersion(device.getUid())) {
                layoutHead.findViewById(R.id.head_right_ibtn).setVisibility(View.GONE);
            } else if (MusicVersionUtils.hasQQMusicAccount(device.getUid())) {
                layoutHead.findViewById(R.id.head_right_ibtn).setVisibility(View.VISIBLE);
            }
        }
        // The VIP sync runs 300 ms after view creation on a separate main-looper Handler, not on
        // the fragment's handler.
        new Handler(Looper.getMainLooper()).postDelayed(()->
               syncDevice(),300);
        return rootView;
    }

    /**
     * Each report replaces currentSong. The song change and the progress are then posted in that
     * order, so the bar's maximum is set before the position is applied.
     */
    @Override
    public void onProgressUpdate(Music curMusic, long curProgress) {
        if (!isFragmentWork()) return;
        currentSong = new CurrentSongValue(curProgress, curMusic);
        if (curMusic != null) {
            loadDuration(curMusic, curProgress);
            Message msg = handler.obtainMessage(MSG_SONG_CHANGED);
            msg.obj = curMusic;
            handler.sendMessage(msg);
        }
        Message message = handler.obtainMessage(MSG_PROGRESS_UPDATE);
        message.obj = curProgress;
        handler.sendMessage(message);
        getMusicActivity().stopPlayback();
    }

    /**
     * arg1 is 0 when shuffle is on and otherwise carries repeatMode; the handler passes it on to
     * the popup's initVoice.
     */
    @Override
    public void onShuffleChanged(boolean shuffleMode, int repeatMode) {
        Message msg = handler.obtainMessage(MSG_VOICE);
        msg.arg1 = shuffleMode ? 0 : repeatMode;
        handler.sendMessage(msg);
    }

    /**
     * The tag value decides the play state used elsewhere: 1 posts MSG_PLAY, and any other value
     * posts MSG_PAUSE.
     */
    @Override
    public void onRepeatChanged(int repeatMode) {
        playPauseButton.setTag(repeatMode);
        if (repeatMode == 1) {
            Message message = handler.obtainMessage(MSG_PLAY);
            handler.sendMessage(message);
        } else {
            Message message = handler.obtainMessage(MSG_PAUSE);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onSwitchResult(int switchResult) {
        Message msg = handler.obtainMessage(MSG_EFFECT);
        if (msg != null) {
            msg.arg1 = switchResult;
            handler.sendMessage(msg);
        }
    }

    /**
     * The value is sent once, when the finger lifts, so moving the SeekBar does not send a command
     * for every step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        senCmdMethod(new HopeCmd("volumeset", seekBar.getProgress()));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Back finishes the activity at once. The main controls run their action only when the VIP
     * alert callback returns true, while the popup item ids handled further down act without that
     * check.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            getActivity().finish();
        } else {
            switch (v.getId()) {
                case R.id.play_pause_btn: {
                    MusicVipAlert.requestAlert(device.getUid(), new com.google.common.base.Function<Boolean, Object>() {
                        @Override
                        public Object apply(Boolean aBoolean) {
                            if (aBoolean) {
                                // The tag is read inside the callback, so it reflects the play
                                // state at the moment the alert answers, not at the moment of the
                                // tap.
                                Object tag = v.getTag();
                                // A tag of 1 means playing, so this branch asks the activity to
                                // pause. Otherwise, unless play is blocked, it shows the loading
                                // bar and passes the current song, or null, to the activity.
                                if ((int) tag == 1) {
                                    showProgress();
                                    getMusicActivity().pause();
                                } else {
                                    if (!isPlayBlocked()) {
                                        showProgress();
                                        getMusicActivity().addToFavorites(currentSong != null ? currentSong.getMusic() : null);
                                    }
                                }
                            }
                            return null;
                        }
                    });
                    break;
                }
                case R.id.hq_Btn: {
                    MusicVipAlert.requestAlert(device.getUid(), new com.google.common.base.Function<Boolean, Object>() {
                        @Override
                        public Object apply(Boolean aBoolean) {
                            if (aBoolean) {
                                if (!isPlayBlocked()) {
                                    // The popup is stored in popupWindow so that updateQualityIcon
                                    // can move its selection after a save.
                                    HqLevelPopupWindow hqLevelPopupWindow = new HqLevelPopupWindow(getActivity(), quality, HMSongPlayFragment.this);
                                    popupWindow = hqLevelPopupWindow;
                                    hqLevelPopupWindow.showAtLocation(rootView.<View>findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                }
                            }
                            return null;
                        }
                    });
                    break;
                }
                case R.id.pre_ibtn: {
                    MusicVipAlert.requestAlert(device.getUid(), new com.google.common.base.Function<Boolean, Object>() {
                        @Override
                        public Object apply(Boolean aBoolean) {
                            if (aBoolean && !isPlayBlocked()) {
                                showProgress();
                                getMusicActivity().removeFromFavorites(currentSong != null ? currentSong.getMusic() : null);
                            }
                            return null;
                        }
                    });
                    break;
                }
                case R.id.next_ibtn: {
                    MusicVipAlert.requestAlert(device.getUid(), new com.google.common.base.Function<Boolean, Object>() {
                        @Override
                        public Object apply(Boolean aBoolean) {
                            if (aBoolean && !isPlayBlocked()) {
                                showProgress();
                                getMusicActivity().playMusic(currentSong != null ? currentSong.getMusic() : null);
                            }
                            return null;
                        }
                    });
                    break;
                }
                case R.id.voice_ibtn: {
                    MusicVipAlert.requestAlert(device.getUid(), new com.google.common.base.Function<Boolean, Object>() {
                        @Override
                        public Object apply(Boolean aBoolean) {
                            if (aBoolean) {
                                // The volume comes from the newest stored "volume" status since
                                // the device was created. Its value must be a decimal integer
                                // string, otherwise parseInt throws. With no status, PlayerStatus
                                // keeps its default volume.
                                PlayerStatus status = new PlayerStatus();
                                DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance()
                                        .findLatestByUidSince(
                                                device.getUid(), "volume", device.getCreateTime());
                                if (devicePropertyStatus != null)
                                    status.setSetvol(Integer.parseInt(devicePropertyStatus.getValue()));
                                SelectVoicePopupWindow selectVoicePopupWindow = new SelectVoicePopupWindow(getActivity(), status, device.getDeviceType(), HMSongPlayFragment.this, HMSongPlayFragment.this);
                                popupWindow = selectVoicePopupWindow;
                                popupWindow.showAtLocation(rootView.<View>findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                            return null;
                        }
                    });
                }
                break;
                case R.id.list_iBtn: {
                    MusicVipAlert.requestAlert(device.getUid(), new com.google.common.base.Function<Boolean, Object>() {
                        @Override
                        public Object apply(Boolean aBoolean) {
                            if (aBoolean) {
                                // The playlist popup receives the mode button's tag and the
                                // current song, and it is refreshed later by MSG_SONG_CHANGED and
                                // onPlaylistUpdated.
                                PlayListPopupWindow playListPopupWindow = new PlayListPopupWindow(getActivity(), HMSongPlayFragment.this, device, modeButton.getTag(), currentSong != null ? currentSong.getMusic() : null);
                                popupWindow = playListPopupWindow;
                                popupWindow.showAtLocation(rootView.<View>findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                            return null;
                        }
                    });
                }
                break;
                case R.id.mode_ibtn: {
                    MusicVipAlert.requestAlert(device.getUid(), new com.google.common.base.Function<Boolean, Object>() {
                        @Override
                        public Object apply(Boolean aBoolean) {
                            if (aBoolean) {
                                showProgress();
                                // The current mode tag goes through
                                // MixPadMusicHelper.convertSourceType, and the result becomes both
                                // the shown mode, with a toast, and the value passed to the
                                // activity.
                                Object tag = v.getTag();
                                if (tag instanceof Integer) {
                                    int sourceType = MixPadMusicHelper.convertSourceType((Integer) tag);
                                    initMode(sourceType, true);
                                    getMusicActivity().setVolume(sourceType);
                                }
                            }
                            return null;
                        }
                    });
                    break;
                }
                case R.id.collect_ibtn: {
                    MusicVipAlert.requestAlert(device.getUid(), new com.google.common.base.Function<Boolean, Object>() {
                        @Override
                        public Object apply(Boolean aBoolean) {
                            if (aBoolean) {
                                if (!isPlayBlocked()) {
                                    // A liked song's QueryFavorite is passed to loadFavorites;
                                    // otherwise null is passed.
                                    Object tag = v.getTag();
                                    QueryFavorite queryFavorite = null;
                                    if (tag != null && tag instanceof QueryFavorite) {
                                        queryFavorite = (QueryFavorite) tag;
                                    }
                                    getMusicActivity().loadFavorites(queryFavorite);
                                }
                            }
                            return null;
                        }
                    });
                    break;
                }

                // Each quality option carries its level string as its tag. A TEXT "songQuality"
                // setting is built for this device and user, with onlyToServer set to false, and
                // then sent.
                case R.id.tvLQ:
                case R.id.tvHQ:
                case R.id.tvStd: {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof String) {
                        String s = (String) tag;
                        DeviceSetting qualitySetting = new DeviceSetting();
                        qualitySetting.setUid(device.getUid());
                        qualitySetting.setDeviceId(device.getDeviceId());
                        qualitySetting.setParamId("songQuality");
                        qualitySetting.setParamType(DeviceSetting.ParmType.TEXT.ordinal());
                        qualitySetting.setParamValue(s);
                        qualitySetting.setOnlyToServer(false);
                        qualitySetting.setUserName(userName);
                        saveQualitySetting(qualitySetting);
                    }
                    break;
                }
                // A list row carries its Music as its tag; it is played from position 0 unless
                // play is blocked.
                case R.id.music_layout: {
                    if (!isPlayBlocked()) {
                        Object tag = v.getTag();
                        if (tag != null && tag instanceof Music) {
                            getMusicActivity().playMusicAt((Music) tag, 0);
                        }
                    }
                    break;
                }
                // The tapped row's musicId is wrapped in a one-element list before it is handed to
                // the activity.
                case R.id.ivRemove: {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof Music) {
                        Music music = (Music) tag;
                        List<String> list = new ArrayList<>();
                        list.add(music.getMusicId());
                        getMusicActivity().addToPlaylist(list);
                    }
                    break;
                }
                // Adds 5 to the newest stored volume, for example 40 becomes 45, or sends 5 when
                // no status is stored; the value is not limited here.
                case R.id.voice_add: {
                    DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance()
                            .findLatestByUidSince(
                                    device.getUid(), "volume", device.getCreateTime());
                    if (devicePropertyStatus != null) {
                        int volume = Integer.parseInt(devicePropertyStatus.getValue());
                        getMusicActivity().setPlayMode(volume + 5);
                    } else {
                        getMusicActivity().setPlayMode(5);
                    }
                    break;
                }
                case R.id.mute_ibtn: {
                    getMusicActivity().muteAudio();
                    break;
                }
            }
        }
    }

    /**
     * The count rises only when the bar exists, which keeps it in step with hideProgress.
     */
    public void showProgress() {
        MyLogger.kLog().d("Show bar progress");
        if (loadingBar != null) {
            loadingCount++;
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls made when the count is already zero are ignored, so an extra event cannot push the
     * count below zero.
     */
    public void hideProgress() {
        MyLogger.kLog().d("Hide bar progress");
        if (loadingBar != null) {
            if (loadingCount > 0) {
                loadingCount--;
                if (loadingCount == 0) {
                    loadingBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Every event removes one level of loading. A non-zero result shows an error toast, and result
     * 30 also closes the hosting activity.
     */
    @Override
    public void onEvent(BaseEvent event) {
        hideProgress();
        if (event != null && event.getResult() != 0) {
            ToastUtil.showErrorToast(event.getResult());
            if (event.getResult() == 30) {
                HMMusicActivity activity = getMusicActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * The spin is started only when it is not already running, so repeated play messages do not
     * reset its angle.
     */
    public void startRoatAnimation(View view) {
        if (rotateAnimation != null) {
            if (!animating) {
                view.startAnimation(rotateAnimation);
            }
        }
    }

    /**
     * One full turn around the view's center takes 18000 ms at constant speed, and it repeats
     * Integer.MAX_VALUE times from the start angle.
     */
    public void initAnimation() {
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(18000);
        rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                animating = true;
            }
        });
    }


    /**
     * Maps each command name to one activity call; a null command or an unknown name does nothing.
     * soundEffect and changeSource carry numeric strings that are parsed to int, while
     * music_play_position carries a Long in milliseconds.
     */
    private void senCmdMethod(HopeCmd cmd) {
        if (cmd != null) {
            String command = cmd.getCmd();
            switch (command) {
                case "volumeset":
                    Object object = cmd.getObject();

                    if (object instanceof Integer) {
                        Integer params = (Integer) object;
                        getMusicActivity().setPlayMode(params);
                    }
                    break;
                case "changeMode":
                    object = cmd.getObject();
                    if (object != null) {
                        int mode = (Integer) object;
                        getMusicActivity().setVolume(mode);
                    }
                    break;
                case "setMute":
                    getMusicActivity().muteAudio();
                    break;
                case "soundEffect":
                    object = cmd.getObject();
                    if (object != null) {
                        String s = (String) object;
                        int i = Integer.parseInt(s);
                        getMusicActivity().effect(i);
                    }
                    break;
                case "changeSource":
                    object = cmd.getObject();
                    if (object != null) {
                        String s = (String) object;
                        int i = Integer.parseInt(s);
                        getMusicActivity().source(i);
                    }
                    break;
                case "music_play_position":
                    object = cmd.getObject();
                    if (object != null) {
                        Long pram = (Long) object;
                        getMusicActivity().seekTo(pram);
                    }
                    break;
            }
        }
    }

    /**
     * Releasing the timer and stopping the pending setting request keeps either one from reaching
     * views after they are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timerManager != null)
            timerManager.release();
        BaseRequest2.stopRequests(settingRequest);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        stopRotation();
    }

    /**
     * Popups that were given this fragment as their OnCmdSendListener route their commands through
     * here into senCmdMethod.
     */
    @Override
    public void sendCmd(HopeCmd cmd) {
        senCmdMethod(cmd);
    }

    /**
     * Timer ticks may arrive from another thread, so they are posted as messages instead of
     * touching the bar directly.
     */
    @Override
    public void playProgress(long progress) {
        Message message = handler.obtainMessage(MSG_PROGRESS);
        message.obj = progress;
        handler.sendMessage(message);
    }

    @Override
    public void playFinish() {
        handler.sendEmptyMessage(MSG_FINISH);
    }

    @Override
    public void onPlaybackError(int source) {
        Message msg = handler.obtainMessage(MSG_SOURCE);
        if (msg != null) {
            msg.arg1 = source;
            handler.sendMessage(msg);
        }
    }

    /**
     * A changed playlist is forwarded only while the playlist popup is the one shown.
     */
    @Override
    public void onPlaylistUpdated(List<String> playlist) {
        if (popupWindow != null) {
            if (popupWindow instanceof PlayListPopupWindow)
                popupWindow.removeMusicList(playlist);
        }
    }


    /**
     * A position change is posted as MSG_MODEL and handled as a mode update with no toast.
     */
    @Override
    public void onPositionChanged(int position) {
        Message msg = handler.obtainMessage(MSG_MODEL);
        if (msg != null) {
            msg.arg1 = position;
            handler.sendMessage(msg);
        }
    }

    /**
     * The Boolean is packed into arg1 as 1 or 0, which the MSG_FAVORITE branch reads back.
     */
    @Override
    public void onFavoriteChanged(QueryFavorite favorite, boolean isFavorite) {
        Message msg = handler.obtainMessage(MSG_FAVORITE);
        msg.obj = favorite;
        msg.arg1 = isFavorite ? 1 : 0;
        handler.sendMessage(msg);
    }

    /**
     * Removing every queued message keeps late callbacks from updating views after destroy. The
     * cache is set to null so that a pending duration fetch skips its write.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRotation();
        if (durationCache != null) {
            durationCache.clear();
            durationCache = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only refreshes of the deviceSetting table reload the quality, and only while the fragment is
     * visible.
     */
    @Override
    public void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (!isFragmentVisible()) return;
        if (event.tableNames.contains("deviceSetting")) {
            loadQualitySetting();
        }
    }

    /**
     * The visibility check runs again on every resume, because the device's capabilities can
     * change while the screen is away.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isQualitySupported()) {
            qualityButton.setVisibility(View.VISIBLE);
            loadQualitySetting();
        }
    }

    /**
     * Runs when a drag on the progress bar ends. After the alert allows it, the local timer is
     * moved first and then the seek command is sent, so ticks continue from the dragged position.
     */
    @Override
    public void onProgressChange(long progress) {
        MusicVipAlert.requestAlert(device.getUid(), new com.google.common.base.Function<Boolean, Object>() {
            @Override
            public Object apply(Boolean aBoolean) {
                if (aBoolean) {
                    timerManager.setcurrentProgress(progress);
                    senCmdMethod(new HopeCmd("music_play_position", progress));
                }
                return null;
            }
        });
    }


    /**
     * The one request model is reused, and any earlier request is stopped first, so only the
     * latest quality choice can report back.
     */
    void saveQualitySetting(DeviceSetting setting) {
        if (settingRequest == null) {
            settingRequest = new DeviceSettingModel(mAppContext);
        }
        BaseRequest2.stopRequests(settingRequest);

        settingRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                BaseRequest2.stopRequests(settingRequest);
                // On success the new level is posted through MSG_QUALITY. If the play tag is not
                // 1, the current song, or null, is then passed to the activity.
                if (baseEvent.isSuccess()) {
                    Message message = handler.obtainMessage(MSG_QUALITY);
                    message.obj = setting.getParamValue();
                    handler.sendMessage(message);

                    if ((int) playPauseButton.getTag() != 1) {
                        getMusicActivity().addToFavorites(currentSong != null ? currentSong.getMusic() : null);
                    }

                } else {
                    // Failure toasts are skipped for rapid repeated taps, and resetToast clears
                    // the previous toast before the next is shown.
                    if (!ClickUtil.isFastClick()) {
                        ToastUtil.resetToast();
                        ToastUtil.showErrorToast(baseEvent.getResult());
                    }
                }
            }
        });
        settingRequest.sendDeviceSetting(setting);
    }

    /**
     * Language picks the zh or en icons and the button's enabled state picks the normal or
     * disabled variant. For example, "standard" on a disabled button in Chinese shows
     * ic_std_zh_disable, and an unknown value uses the high-quality icons. An open quality popup
     * is moved to the same level.
     */
    void updateQualityIcon(String quality) {
        boolean isChinese = CommonUtil2.isChineseOrTaiwan();
        switch (quality) {
            case QUALITY_LOW:
                if (qualityButton.isEnabled()) {
                    qualityButton.setImageResource(isChinese ? R.drawable.ic_lq_zh : R.drawable.ic_lq_en);
                } else {
                    qualityButton.setImageResource(isChinese ? R.drawable.ic_lq_zh_disable : R.drawable.ic_lq_en_disable);
                }
                break;
            case QUALITY_STANDARD:
                if (qualityButton.isEnabled()) {
                    qualityButton.setImageResource(isChinese ? R.drawable.ic_std_zh : R.drawable.ic_std_en);
                } else {
                    qualityButton.setImageResource(isChinese ? R.drawable.ic_std_zh_disable : R.drawable.ic_std_en_disable);
                }
                break;
            default:
                if (qualityButton.isEnabled()) {
                    qualityButton.setImageResource(isChinese ? R.drawable.ic_hq_zh : R.drawable.ic_hq_en);
                } else {
                    qualityButton.setImageResource(isChinese ? R.drawable.ic_hq_zh_disable : R.drawable.ic_hq_en_disable);
                }
                break;
        }
        if (popupWindow != null) {
            if (popupWindow instanceof HqLevelPopupWindow) {
                ((HqLevelPopupWindow) popupWindow).updateLevelSelection(quality);
            }
        }
    }
}
