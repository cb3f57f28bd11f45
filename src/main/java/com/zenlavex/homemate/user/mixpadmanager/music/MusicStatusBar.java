/*
 * Mini player bar, placed in a host layout, that mirrors what a music device is playing and lets
 * the user pause, resume, skip or open the full player. The constructor builds a SongTimerManager
 * and a MusicDeviceController that reports back to this object, then inflates the bar and swaps it
 * into the container. Device updates arrive in onProgressUpdate, which fills in the title, singer,
 * cover and progress and reseeds the timer; the timer's ticks then reach the circular progress bar
 * through the handler. Toggling the progress bar calls stateChange, and the outcome comes back in
 * onEvent. Callers use resume to request fresh status and release when done; after release the
 * player and timer are null.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.HopeMusic.SongTimerManager;
import com.zenlavex.homemate.view.CircleImageView;
import com.zenlavex.homemate.device.HopeMusic.widget.CircleProgressBar;
import com.zenlavex.homemate.device.music.HMMusicActivity;
import com.zenlavex.homemate.device.music.MusicCallbacks;
import com.zenlavex.homemate.device.music.MusicDeviceController;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;

public class MusicStatusBar implements View.OnClickListener, MusicCallbacks.PlayerStateCallback, SongTimerManager.OnPlayProgress, CircleProgressBar.StateChangeListener, MusicCallbacks.EventCallback {
    /**
     * Handler message codes: a progress tick that carries a Long position, and the end of the
     * song.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_FINISH = 2;

    private Activity activity;
    private LinearLayout container;
    private Device device;
    private View statusBarView;
    private CircleProgressBar progressBar;
    private RelativeLayout playLayout;
    private TextView titleView;
    private CircleImageView coverView;
    private TextView singerView;
    private ImageView nextButton;
    /**
     * The last song reported to onProgressUpdate; stateChange queues it and the next button hands
     * it to the player, so it is null until the first update.
     */
    private Music music;
    private MusicDeviceController player;

    private SongTimerManager timerManager;

    /**
     * Built without an explicit looper, so messages run on the thread that created this bar,
     * whatever thread the timer callback that posted them ran on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    if (msg.obj != null) {
                        // obj holds the value boxed in playProgress.
                        long position = (Long) msg.obj;
                        progressBar.setProgress(position);
                    }
                    break;
                case MSG_FINISH:
                    progressBar.finsh();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Optional; set through setNavigationBar and null-checked before each use to show or cancel
     * its loading indicator.
     */
    private NavigationBar navigationBar;


    public MusicStatusBar(Activity activity, LinearLayout container, Device device) {
        this.activity = activity;
        this.device = device;
        this.container = container;
        Color.parseColor(AppSettingUtil.getTopicColor());
        // The timer is initialized here and reports its ticks back to this object through
        // playProgress and playFinish.
        timerManager = new SongTimerManager();
        timerManager.initPlay();
        timerManager.setOnPlayProgress(this);
        // This object is passed twice, once as the player state callback and once as the event
        // callback.
        player = new MusicDeviceController(activity, this.device, this, this);
        statusBarView = LayoutInflater.from(activity).inflate(R.layout.view_music_status_bar, null, false);
        progressBar = (CircleProgressBar) statusBarView.findViewById(R.id.progressBar);
        progressBar.setBound_color(activity.getResources().getColor(R.color.color_4A4A4A));
        progressBar.setProgress_color(activity.getResources().getColor(R.color.color_4A4A4A));
        playLayout = (RelativeLayout) statusBarView.findViewById(R.id.play_rl);
        titleView = (TextView) statusBarView.findViewById(R.id.song_title);
        singerView = (TextView) statusBarView.findViewById(R.id.singer_name);
        coverView = (CircleImageView) statusBarView.findViewById(R.id.song_img);
        nextButton = (ImageView) statusBarView.findViewById(R.id.play_next);
        nextButton.setOnClickListener(this);
        progressBar.setStateChangeListener(this);
        playLayout.setOnClickListener(this);
        // Removes any previous content, so the container holds only this bar.
        if (container != null) {
            container.removeAllViews();
            container.addView(statusBarView);
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.play_rl:
                // The full player opens only when the check reports music as available; otherwise
                // the cached status, if still valid, goes to the helper to open the service screen
                // instead.
                MixPadMusicPresenter.checkMusicEnabled(device, new MusicProgressListener() {
                    @Override
                    public void onProgressChanged(boolean musicAvaliable) {
                        if (musicAvaliable) {
                            Intent intent = new Intent();
                            intent.putExtra("device", device);
                            intent.setClass(activity, HMMusicActivity.class);
                            activity.startActivity(intent);
                        } else {
                            MusicStatus musicStatus = MusicStatusCache.getStatusIfValid(device.getUid());
                            MixPadMusicHelper.openMusicService(activity, device, musicStatus);
                        }
                    }
                });
                break;
            case R.id.play_next:
                player.onMusicLoaded(music);
                break;
        }
    }


    @Override
    public void playProgress(long playProgress) {
        // Called on each timer tick; the position is boxed into msg.obj and applied to the bar by
        // the handler.
        Message msg = handler.obtainMessage(MSG_PROGRESS);
        msg.obj = playProgress;
        handler.sendMessage(msg);
    }

    @Override
    public void playFinish() {
        Message msg = handler.obtainMessage(MSG_FINISH);
        handler.sendMessage(msg);
    }

    /**
     * The bar takes no action on these player callbacks; it reacts to progress updates, repeat
     * changes and events.
     */
    @Override
    public void onSwitchResult(int result) {

    }

    @Override
    public void onPlaylistUpdated(List<String> songs) {

    }

    @Override
    public void onRepeatChanged(int repeatState) {
        // State 1 restarts the local timer and checks the progress bar; any other value pauses the
        // timer and unchecks the bar, which keeps the ring and the timer in step.
        switch (repeatState) {
            case 1:
                timerManager.reStart();
                break;
            default:
                timerManager.pausePlay();
                break;
        }
        if (progressBar != null) {
            progressBar.setChecked(repeatState != 1 ? false : true);
        }
    }

    @Override
    public void onPositionChanged(int position) {

    }

    @Override
    public void onPlaybackError(int playerError) {

    }

    @Override
    public void onFavoriteChanged(QueryFavorite favorite, boolean isInFavorite) {

    }

    @Override
    public void onShuffleChanged(boolean isShuffleOn, int shuffleMode) {

    }

    @Override
    public void onProgressUpdate(Music song, long progress) {
        // A null song hides the whole container; a non-null song shows it and redraws the bar.
        if (song != null) {
            MyLogger.wulog().i("song=" + song.toString());
            music = song;

            container.setVisibility(View.VISIBLE);
            if (StringUtil2.isEmpty(song.getImageUrl())) {
                coverView.setImageResource(R.drawable.music_record_default);
            } else {
                // The cover view's tag is read as the URL shown last. The image loads only when
                // that tag is missing, empty or different from the song's URL, so repeated updates
                // for the same song do not reload the cover.
                Object tag = coverView.getTag();
                String oldUrl = null;
                if (tag != null && tag instanceof String) {
                    oldUrl = (String) tag;
                }
                if (StringUtil2.isEmpty(oldUrl) || (!StringUtil2.isEmpty(oldUrl) && !oldUrl.equals(song.getImageUrl()))) {
                    ImageManager.getInstance().displayImage(song.getImageUrl(), coverView);
                }
            }
            String singer = song.getSinger();
            String title = song.getTitle();
            MyLogger.wulog().i("singerName=" + singer + "name=" + title);
            singerView.setText(singer);
            titleView.setText(title);
            titleView.setTextColor(activity.getResources().getColor(R.color.black));
            singerView.setVisibility(View.VISIBLE);
            // Max and current progress go to both the ring and the timer, and the timer then
            // restarts from there; a duration of 200000 reported at 50000 makes both resume from
            // one quarter.
            progressBar.setChecked(true);
            progressBar.setProgress(progress);
            progressBar.setMax(song.getDuration());
            timerManager.setMaxAndCurrentProgress(song.getDuration(), progress);
            timerManager.reStart();

        } else {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void stateChange(boolean isStart) {
        // A checked state queues the current song and an unchecked one pauses. Both show the
        // navigation bar's loading indicator, which onEvent cancels.
        if (isStart) {
            if (player != null) {
                if (navigationBar != null) {
                    navigationBar.showLoadProgressBar();
                }
                player.queueMusic(music);
            }
        } else {
            if (player != null) {
                if (navigationBar != null) {
                    navigationBar.showLoadProgressBar();
                }
                player.pause();
            }
        }
    }

    /**
     * resume play status
     */
    public void resume() {
        // Re-reads the device status and asks the player for a fresh report.
        if (player != null) {
            player.initDeviceStatus(device);
            player.requestStatus();
        }
    }

    /**
     * release data
     */
    public void release() {
        // Pending progress messages are dropped first, so none reach the bar after release. The
        // player and timer are then detached and nulled, and the null checks in stateChange and
        // resume depend on that.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            player.detachListener();
            player.unregisterListener();
            player = null;
        }
        if (timerManager != null) {
            timerManager.release();
            timerManager = null;
        }
    }

    public void setNavigationBar(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }

    @Override
    public void onEvent(BaseEvent event) {
        if (navigationBar != null) {
            navigationBar.cancelLoadProgressBar();
        }
        // Only failed events show an error toast; the activity is closed when there is no device
        // or when the result code is 30.
        if (event != null && !event.isSuccess()) {
            ToastUtil.showErrorToast(event.getResult());
            if (device == null || event.getResult() == 30) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

}
