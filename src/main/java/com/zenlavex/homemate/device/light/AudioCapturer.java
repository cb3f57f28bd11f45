/*
 * Captures microphone audio as 16-bit PCM at 8000 Hz on a background thread and hands each block
 * to a callback as little-endian bytes, together with a loudness figure in decibels. A caller sets
 * the callback, calls start3 to open the recorder and start the reader thread, and later calls
 * stop to release it. The reader thread and stop share the recorder, the sample buffer, the
 * callback and the stopRequested flag. When a read returns zero or a negative count, the thread
 * ends itself and reports onCaptureEnded.
 */
package com.zenlavex.homemate.device.light;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class AudioCapturer {

    private static final int SAMPLE_RATE = 8000; // 采样率
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_DEFAULT; // 声道配置
    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC; // 音频源选择麦克风
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT; // 采样格式，16位PCM

    /**
     * Number of samples read per block; start sets it to 1024 and uses it to size buffer, and the
     * same value is passed to AudioRecord as its buffer size.
     */
    private int bufferSize = 0; // 缓冲区，仅使用数据，不保存文件
    private boolean capturing = false; // 是否在采集状态的标志位
    private AudioCaptureCallback callback; // 音频持续回调接口
    private AudioRecord recorder; // AudioRecord对象
    private Thread captureThread; // 采集线程
    /**
     * Volatile so the capture thread sees a stop request written by stop() on another thread.
     */
    private volatile boolean stopRequested = false; // 停止采集线程标志位

    private short[] buffer;

    // 回调接口，回调sound，分贝数
    public interface AudioCaptureCallback {
        void onAudioData(byte[] sound, double db); // 录取的音频数据byte[]
        void onCaptureEnded(); // 结束时回调
    }

    /**
     * Packs each sample low byte first, so the output is twice as long as the input: 0x0102
     * becomes 0x02 then 0x01, and -1 becomes 0xFF, 0xFF because >> keeps the sign. It also zeroes
     * every entry it reads, so the shared buffer is cleared after each delivery.
     */
    private byte[] toBytes(short[] data) {
        byte[] buf = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            buf[i * 2] = (byte) (data[i] & 0x00FF);
            buf[(i * 2) + 1] = (byte) (data[i] >> 8);
            data[i] = 0;
        }

        return buf;
    }

    // 返回采集状态标志位
    public boolean isCapturing() {
        return capturing;
    }

    // 设置回调接口
    public void setCallback(AudioCaptureCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts capture with the fixed microphone settings above; returns false if capture is already
     * running or if the recorder fails to initialize.
     */
    public boolean start3() {
        return this.startWithConfig(AUDIO_SOURCE, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
    }

    private boolean startWithConfig(int audioSource, int sampleRate, int channelConfig, int audioFmt) {
        if (capturing) {
            MyLogger.sLog().d("Capture already started !");
            return false;
        }

        bufferSize = 1024;
        buffer = new short[bufferSize];
        MyLogger.sLog().d("getMinBufferSize = " + bufferSize + " bytes !");
        recorder = new AudioRecord(audioSource, sampleRate, channelConfig, audioFmt,
                bufferSize);
        // An uninitialized recorder is released at once and capturing stays false, so a later
        // start can try again.
        if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
            MyLogger.sLog().d("AudioRecord initialize fail !");
            recorder.release();
            return false;
        }

        recorder.startRecording();
        // Reset before the thread starts, so a flag left true by an earlier stop or end of stream
        // does not end the new loop at once.
        stopRequested = false;
        captureThread = new Thread(new CaptureRunnable());
        captureThread.start();
        capturing = true;
        MyLogger.sLog().d("Start audio capture success !");
        return true;
    }

    // 结束采集，并释放资源
    public void stop() {
        if (!capturing) {
            return;
        }
        // Setting the flag and interrupting lets the loop exit after its current read or its 80 ms
        // sleep; the recorder is then stopped and released here without joining the thread.
        stopRequested = true;
        captureThread.interrupt();
        if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            recorder.stop();
        }
        recorder.release();
        capturing = false;
        // The loop copies this field into a local before its null check, so clearing it stops any
        // further delivery from a pass still in progress.
        callback = null;
        MyLogger.sLog().d("Stop audio capture success !");
    }

    // 采集线程
    private class CaptureRunnable implements Runnable {

        @Override
        public void run() {
            while (!stopRequested) {
                // Blocks until up to bufferSize samples arrive and returns the count read, or zero
                // or a negative code.
                int size = recorder.read(buffer, 0, bufferSize);
                if (size > 0) {
                    short[] tmp = buffer.clone();
                    // Mean-square loudness: for 1024 samples each of magnitude 100, total is
                    // 10,240,000, which divided by 1024 gives 10000, and 10·log10 of that gives 40
                    // dB; an all-zero block gives log10(0), which is negative infinity.
                    long total = 0;
                    for (int i = 0; i < tmp.length; i++) {
                        total += 1L * tmp[i] * tmp[i];
                    }
                    double value = (10 * Math.log10((double) total / size));
                    if (size == AudioRecord.ERROR_INVALID_OPERATION) {
                        MyLogger.sLog().d("Error ERROR_INVALID_OPERATION");
                    } else if (size == AudioRecord.ERROR_BAD_VALUE) {
                        MyLogger.sLog().d("Error ERROR_BAD_VALUE");
                    } else {
                        // Local copy, so a concurrent stop() that nulls the field cannot cause a
                        // null dereference between the check and the call.
                        AudioCaptureCallback cb = callback;
                        if (cb != null) {
                            cb.onAudioData(toBytes(buffer), value);
                        }
                    }
                    // Pauses 80 ms after each block, so the delivery rate is bounded by the read
                    // time plus this pause.
                    SystemClock.sleep(80);

                } else {
                    // A non-positive read ends the loop and notifies the callback, but capturing
                    // stays true and the recorder is not released here, so stop() is still needed.
                    stopRequested = true;
                    AudioCaptureCallback cb = callback;
                    if (cb != null) {
                        cb.onCaptureEnded();
                    }
                }
            }
        }
    }

}
