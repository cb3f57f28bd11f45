/*
 * Decodes queued HEVC frames with the platform MediaCodec on one worker thread and hands each
 * output buffer to an OnDecodedDataCallback. It uses the same queue, single-thread executor and
 * end-marker shutdown as DecoderHelper. initDecode must configure and start the codec before
 * frames can be decoded; without it every frame is skipped. For each frame, run fills at most one
 * input buffer and checks once for output without waiting; when the loop ends, it stops and
 * releases the codec.
 */
package com.velravik.video.decode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.velravik.sdk.device.bean.AvData;
import com.velravik.sdk.device.constant.DataCode;
import com.velravik.video.callback.DistributeCallback;
import com.velravik.video.callback.OnDecodedDataCallback;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HardDecoderHelper implements Runnable, DistributeCallback {

    private static final String TAG = DecoderHelper.class.getSimpleName();

    //默认队列大小
    private static final int DEFAULT_SIZE = 4;
    private static final ThreadFactory THREADFACTORY = new ThreadFactory() {
        private AtomicInteger mThreadCount = new AtomicInteger(0);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, TAG + "#" + mThreadCount.getAndIncrement());
        }
    };

    /**
     * Package-visible; read only by start to choose a queue of 12 or 4 frames.
     */
    boolean needMaxCache;

    /**
     * Created by initDecode; stopped, released and nulled when run ends, so each new start needs
     * another initDecode.
     */
    private MediaCodec mediaCodec;

    private Context mContext;

    // 解码器通道
    private int mChannelNo;

    // 解码后数据回调
    private OnDecodedDataCallback mDecodedDataCallback;
    // 是否已启动
    private volatile boolean mIsStarted = false;
    // 同一个线程池中管理的各个单线程是否正在运行
    private volatile boolean mIsRunning;

    private ArrayBlockingQueue<AvData> mBlockingQueue; //接受数据队列

    private ExecutorService es; //线程池

    private final Object mLock = new Object();

    /**
     * Leaves mChannelNo at 0, which is the channel passed to the callback.
     */
    public HardDecoderHelper() {

    }

    @SuppressLint("NewApi")
    public void initDecode() {
        try {
            mediaCodec = MediaCodec.createDecoderByType("video/hevc");
            MediaFormat videoFormat = MediaFormat.createVideoFormat("video/hevc", 1920, 1080);
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, 2500_000);
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 20);
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            mediaCodec.configure(videoFormat, null, null, 0);
            mediaCodec.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    @Override
    public void onDistributeAvData(String cn, AvData avData) {
        synchronized (mLock) {
            if (mBlockingQueue != null) {
                try {
                    mBlockingQueue.put(avData);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void run() {
        ByteBuffer buffer = null;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int index = -1;
        while (isRunning()) {
            try {
                AvData data = mBlockingQueue.take();
                if (data.isGentleInterrupt()) {
                    setIsRunning(false);
                    continue;
                }
                if (mediaCodec == null) {
                    continue;
                }
                // A zero timeout means a frame is dropped when no input buffer is free.
                index = mediaCodec.dequeueInputBuffer(0);

                Log.e("codec_debug", "dequeueInputBuffer index = " + index);

                if (index < 0) {
                    continue;
                }
                buffer = mediaCodec.getInputBuffer(index);
                if (buffer == null) {
                    Log.e("codec_debug", "inputBuffer = null");
                    continue;
                }
                buffer.clear();
                buffer.put(data.getData(), 0, data.getSize());
                mediaCodec.queueInputBuffer(index, 0, data.getSize(), System.currentTimeMillis(), 0);

                // Output is polled once per input without waiting; negative results, including
                // format or buffer change notices, are skipped, so output can trail input by
                // several frames.
                index = mediaCodec.dequeueOutputBuffer(info, 0);

                Log.e("codec_debug", "dequeueOutputBuffer index = " + index);

                if (index < 0) {
                    continue;
                }
                int size = info.size;
                buffer = mediaCodec.getOutputBuffer(index);
                Log.e("codec_debug", "out index size = " + size);
                // The callback gets the codec's own output buffer, which is valid only until it is
                // released below, so the receiver must copy it during the call.
                if (mDecodedDataCallback != null) {
                    mDecodedDataCallback.onDecodedData(mChannelNo, data.getTime_stamp(),
                            DataCode.H265.intVal(),
                            2,
                            buffer,
                             640,
                             480);
                }


                // Returned without rendering, since no surface was configured.
                mediaCodec.releaseOutputBuffer(index, false);
            } catch (InterruptedException e) {
                // Caught inside the loop, so interruption does not end the worker; only the end
                // marker or setIsRunning(false) does.
                e.printStackTrace();
            }
        }
        if (mediaCodec != null) {
            mediaCodec.stop();
            mediaCodec.release();
            mediaCodec = null;
        }
    }

    /**
     * 设置线程池运行状态
     */
    public void setIsRunning(boolean mIsRunning) {
        this.mIsRunning = mIsRunning;
    }

    public void setOnDecodedDataCallback(OnDecodedDataCallback callback) {
        this.mDecodedDataCallback = callback;
    }

    /**
     * 启动解码
     */
    public void start() {
        mIsStarted = true;
        // Waits for the previous worker, which releases the codec on exit, before a new executor
        // is created.
        if (es != null && es.isShutdown()) {
            try {
                es.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            es = null;
        }
        if (es == null)
            es = Executors.newSingleThreadExecutor(THREADFACTORY);// 创建线程池

        if (needMaxCache) {
            mBlockingQueue = new ArrayBlockingQueue<>(DEFAULT_SIZE * 3);
        } else {
            mBlockingQueue = new ArrayBlockingQueue<>(DEFAULT_SIZE);
        }
        setIsRunning(true);
        es.execute(this);
    }

    /**
     * 停止解码
     */
    public void stop() {
        // 放入结束标志
        synchronized (mLock) {
            // The end marker is queued only if start has created a queue.
            if (mBlockingQueue != null) {
                mBlockingQueue.clear();
                try {
                    AvData end = new AvData();
                    end.setGentleInterrupt();
                    mBlockingQueue.put(end);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (es != null) {
            es.shutdown();
        }
    }

    /**
     * Does nothing; stop must be called to end the worker and release the codec.
     */
    @Override
    public void release() {}

}
