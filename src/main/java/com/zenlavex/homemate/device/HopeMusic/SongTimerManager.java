package com.zenlavex.homemate.device.HopeMusic;

import android.os.Handler;
import android.os.Looper;

/**
 * Local play clock of a music screen: while a song plays on the device it advances the position
 * once a second (in ms) and reports it, so the progress bar moves between the device's own
 * reports; at the song's end it reports the finish and stops. The screens correct it with the
 * positions the device reports (setcurrentProgress).
 */
public class SongTimerManager {
    private static final long TICK_MS = 1000L;
    private static SongTimerManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayProgress onPlayProgress;
    private long maxProgress;
    private long currentProgress;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            currentProgress += TICK_MS;
            if (maxProgress > 0 && currentProgress >= maxProgress) {
                currentProgress = maxProgress;
                playing = false;
                if (onPlayProgress != null) {
                    onPlayProgress.playFinish();
                }
                return;
            }
            if (onPlayProgress != null) {
                onPlayProgress.playProgress(currentProgress);
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    /** The clock shared by the music list and play screens. */
    public static synchronized SongTimerManager getInstance() {
        if (instance == null) {
            instance = new SongTimerManager();
        }
        return instance;
    }

    /** Stopped at 0. */
    public void initPlay() {
        pausePlay();
        currentProgress = 0;
    }

    public void setOnPlayProgress(OnPlayProgress onPlayProgress) {
        this.onPlayProgress = onPlayProgress;
    }

    /** A new song: its length and the position to go on from (both in ms). */
    public void setMaxAndCurrentProgress(long maxProgress, long currentProgress) {
        this.maxProgress = maxProgress;
        this.currentProgress = currentProgress;
    }

    public void setcurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    /** Goes on ticking from the current position. */
    public void reStart() {
        handler.removeCallbacks(tick);
        playing = true;
        handler.postDelayed(tick, TICK_MS);
    }

    public void pausePlay() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    /** Stopped and back at 0. */
    public void stopPlay() {
        pausePlay();
        currentProgress = 0;
    }

    /** Stopped, and nothing is reported any more. */
    public void release() {
        stopPlay();
        onPlayProgress = null;
    }

    public interface OnPlayProgress {
        /** The position in ms, once a second while playing. */
        void playProgress(long currentProgress);

        /** The song reached its end. */
        void playFinish();
    }
}
