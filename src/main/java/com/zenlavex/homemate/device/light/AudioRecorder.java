/*
 * Records microphone audio to one AMR-NB file whose path is fixed at construction, and reports
 * loudness while it records. start() prepares a MediaRecorder and launches a background thread
 * that polls the peak amplitude every pollIntervalMs, converts it to decibels and hands it to the
 * listener; stop() ends the recording and returns its length. The recorder field is shared with
 * that thread, so every access to it happens under this object's lock, and the recording flag
 * tells the thread when to leave its loop.
 */
package com.zenlavex.homemate.device.light;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import com.zenlavex.homemate.common.lib.log.LogWriter;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.File;
import java.io.IOException;

/**
 * 录音
 */
public class AudioRecorder {
    /**
     * 录音最大时长--10分钟
     */
    public static final int MAX_DURATION_MS = 600000;

    private final String tag = "MediaRecord";
    private MediaRecorder recorder;

    /**
     * Target file for every recording, set once by a constructor and passed to setOutputFile in
     * start().
     */
    private String outputPath;
    private AmplitudeListener amplitudeListener;
    /**
     * 录音开始时间
     */
    private long startTime;
    /**
     * 录音停止时间
     */
    private long stopTime;
    /**
     * 是否已开始录制
     */
    private boolean started = false;
    /**
     * Loop flag for the monitor thread: set true before the recorder is prepared and false by
     * stop() or a failed start, after which the thread exits within one poll interval.
     */
    boolean recording;

    /**
     * 默认为1
     */
    private int amplitudeScale = 1;

    /**
     * 默认为100
     */
    private int pollIntervalMs = 100;

    /**
     * Builds the output path as the log directory returned by LogWriter followed by an entry named
     * music.
     */
    public AudioRecorder(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(LogWriter.getInstance(context).initLogDirPath(context)).append(File.separator).append("music");
        this.outputPath = builder.toString();
    }

    public AudioRecorder(File file) {
        this.outputPath = file.getAbsolutePath();
    }

    /**
     * 录制期间在后台线程轮询振幅并换算为分贝
     */
    private void startMonitoring() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording) {
                    synchronized (AudioRecorder.this) {
                        // The null check matters because stop() clears recorder under the same
                        // lock, so a poll after stop never touches a released recorder.
                        if (recorder != null) {
                            // getMaxAmplitude gives the peak since its previous call, so each poll
                            // measures one interval; for example a peak of 1000 with
                            // amplitudeScale 1 gives 20 * log10(1000) = 60 dB, while a ratio of 1
                            // or less is reported as 0.
                            double ratio = (double) recorder.getMaxAmplitude() / amplitudeScale;
                            double db = 0;// 分贝
                            if (ratio > 1) {
                                db = 20 * Math.log10(ratio);
                            }
                            if (null != amplitudeListener) {
                                amplitudeListener.onAmplitude(db);
                            }
                        }
                    }
                    SystemClock.sleep(pollIntervalMs);
                }
                // When the loop ends, this thread stops and releases the recorder if stop() has not already.
                synchronized (AudioRecorder.this) {
                    if (recorder != null && !recording) {
                        recorder.stop();
                        recorder.release();
                        recorder = null;
                    }
                }
            }
        }).start();
    }

    public boolean isStarted() {
        return started;
    }

    public void setAmplitudeListener(AmplitudeListener amplitudeListener) {
        this.amplitudeListener = amplitudeListener;
    }

    /**
     * 开始录音
     */
    public synchronized void start() {
        if (started) {
            MyLogger.sLog().d("Capture already started !");
            return;
        }
        // Set before prepare so the monitor thread started below enters its loop; the catch blocks
        // reset it.
        recording = true;
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outputPath);
            recorder.setMaxDuration(MAX_DURATION_MS);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            startMonitoring();
            // started turns true only after the recorder is running, so a failed attempt can be
            // retried and stop() treats it as never started.
            started = true;
            Log.i("ACTION_START", "startTime" + startTime);
        } catch (IllegalStateException e) {
            Log.i(tag, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            // On failure the recorder is released and dropped so the next start() builds a new
            // one.
            recording = false;
            recorder.release();
            recorder = null;
        } catch (IOException e) {
            Log.i(tag, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            recording = false;
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 停止录制
     *
     * @return 录音时长
     */
    public synchronized long stop() {
        if (!started) {
            return 0;
        }
        // Clearing both flags first lets the monitor thread leave its loop; because this method
        // holds the lock and nulls recorder, the thread's final cleanup then finds nothing to
        // release.
        recording = false;
        started = false;
        if (recorder == null) {
            return 0;
        }
        stopTime = System.currentTimeMillis();
        recorder.stop();
        recorder.reset();
        recorder.release();
        recorder = null;
        // Duration is wall-clock milliseconds between start and stop, e.g. started at 10000 and
        // stopped at 13500 gives 3500; 0 means nothing was recording.
        return stopTime - startTime;
    }

    public interface AmplitudeListener {
        void onAmplitude(double amplitude);
    }


}
