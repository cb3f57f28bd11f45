package com.zenlavex.fenrofen.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dormelin.weeye.widget.media.IjkVideoView;
import com.fenrofen.sdk.callback.ICloudPlayerCallback;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Plays a camera's cloud recording (a local m3u8 playlist) in an IjkVideoView and reports to an
 * ICloudPlayerCallback. Short event videos are encrypted: their licence ids go to the player as
 * decryption keys before play.
 */
public class CloudPlaybackPlayer implements IjkVideoView.MediaCallback {

    private final Context context;
    private final IjkVideoView videoView;
    private final ICloudPlayerCallback callback;
    private final Set<String> licenceIds = new HashSet<>();
    private String recordPath;

    public CloudPlaybackPlayer(Context context, IjkVideoView videoView, ICloudPlayerCallback callback) {
        this.context = context;
        this.videoView = videoView;
        this.callback = callback;
        videoView.setMediaCallback(this);
    }

    /** Ids used to decrypt the next play; an empty set plays unencrypted recordings. */
    public void setEventLicenceIds(Set<String> ids) {
        licenceIds.clear();
        if (ids != null) {
            licenceIds.addAll(ids);
        }
    }

    /**
     * Plays the playlist from seekTime, "yyyyMMddHHmmss" in local time (the player takes it in
     * milliseconds).
     */
    public void play(String m3u8Path, String seekTime) {
        videoView.setDecKey(licenceIds);
        videoView.setStartTime(String.valueOf(toMillis(seekTime)));
        videoView.setPasue(false);
        videoView.setVideoPath(m3u8Path);
        videoView.start();
    }

    public void stop() {
        videoView.stopPlayback();
    }

    public void setMute(boolean mute) {
        videoView.audioMute(mute);
    }

    /** True resumes, false pauses. */
    public void setPlaying(boolean playing) {
        videoView.setPasue(!playing);
        if (playing) {
            videoView.start();
        }
    }

    /**
     * Starts saving the shown video to path. The IjkVideoView of this build has no recorder, so no
     * file is written; stopRecord reports the end.
     */
    public void startRecord(String path) {
        recordPath = path;
        MyLogger.wlog().i("cloud playback record requested: " + path);
    }

    public void stopRecord() {
        String path = recordPath;
        recordPath = null;
        callback.stopRecordVideo();
        if (path != null && new File(path).exists()) {
            callback.showStopRecordVideoView(path);
        }
    }

    /** Saves the current picture of the view as a JPEG at path, then reports it. */
    public void screenshot(String path) {
        if (videoView.getWidth() <= 0 || videoView.getHeight() <= 0) {
            return;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(videoView.getWidth(), videoView.getHeight(), Bitmap.Config.ARGB_8888);
            videoView.draw(new Canvas(bitmap));
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            callback.screenshotSuccess(path);
        } catch (Exception e) {
            MyLogger.wlog().w("cloud playback screenshot failed: " + e.getMessage());
        }
    }

    private static long toMillis(String time) {
        try {
            Date date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).parse(time);
            return date == null ? 0 : date.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void mediaPlayingCallback() {
        callback.mediaPlayingCallback();
    }

    @Override
    public void mediaPlayFailedCallback(int errorCode) {
        MyLogger.wlog().w("cloud playback failed, code = " + errorCode);
        callback.mediaPlayFailedCallback();
    }

    @Override
    public void mediaPlayInfoCallback(int code) {
        if (code == IjkVideoView.STATE_PAUSED) {
            callback.mediaPauseCallback();
        }
    }

    @Override
    public void playNext() {
        callback.playNext();
    }

    @Override
    public void upDateProgress(long position) {
        callback.upDateProgress(position);
    }

    @Override
    public void screenshotSuccess(String path) {
        callback.screenshotSuccess(path);
    }

    @Override
    public void screenshotSuccess(int index, String path) {
        callback.screenshotSuccess(path);
    }
}
