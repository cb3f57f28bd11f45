/*
 * Decodes a stream of encoded audio/video frames on one worker thread through a native Decoder and
 * delivers each decoded picture to an OnDecodedDataCallback, with optional recording of the
 * decoded video plus incoming audio. Producers call onDistributeAvData, which puts frames into a
 * small bounded queue. run takes them, rebuilds the decoder when the input format, usability or
 * picture size changes, and copies the output into a reused heap buffer for the callback. start
 * must come first: it creates the queue and submits run to a single-thread executor. stop queues
 * an end marker, after which the worker frees every decoder-allocated buffer and destroys the
 * decoder.
 */
package com.velravik.video.decode;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.velravik.sdk.device.bean.AvData;
import com.velravik.sdk.device.constant.MsgType;
import com.velravik.video.callback.DistributeCallback;
import com.velravik.video.callback.OnDecodedDataCallback;
import com.velravik.video.callback.OnRecordCmdCallback;
import com.velravik.video.callback.OnRecordInitResultCallback;
import com.velravik.video.jni.Decoder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DecoderHelper implements Runnable, DistributeCallback, OnRecordCmdCallback {

    private static final String TAG = DecoderHelper.class.getSimpleName();
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss:SSS", Locale.US);

    //默认队列大小
    private static final int DEFAULT_SIZE = 4;
    /**
     * Floor for a first allocation in checkAndAdjustBufferSize; growing an existing buffer uses
     * the exact requested size instead.
     */
    private static final int DEFAULT_BUFFER_SIZE = 100 * 1000;
    /**
     * Static, so the counter is shared by all instances and threads are numbered #0, #1, ...
     * across every helper.
     */
    private static final ThreadFactory THREADFACTORY = new ThreadFactory() {
        private AtomicInteger mThreadCount = new AtomicInteger(0);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, TAG + "#" + mThreadCount.getAndIncrement());
        }
    };

    /**
     * Read only by start: true gives a queue of 12 frames (DEFAULT_SIZE * 3) instead of 4, so it
     * must be set before start.
     */
    boolean needMaxCache;

    private Context mContext;

    // 解码器通道
    private int mChannelNo;
    // 解码前格式
    private int mIntoType = -1;
    // 解码后格式
    private int mOutType = 2;
    // 解码器
    private Decoder mDecoder;
    /**
     * Written by compareAndSetType on the producer thread and read and cleared by the worker,
     * which then rebuilds the decoder; volatile so the worker sees the change.
     */
    private volatile boolean mTypeChanged = false;

    // 解码后数据回调
    private OnDecodedDataCallback mDecodedDataCallback;
    // 是否已启动
    private volatile boolean mIsStarted = false;
    // 同一个线程池中管理的各个单线程是否正在运行
    private volatile boolean mIsRunning;

    /**
     * Recreated on every start; bounded, so put in onDistributeAvData blocks the producer while
     * the worker is behind.
     */
    private ArrayBlockingQueue<AvData> mBlockingQueue; //接受数据队列
    /**
     * Exists only while recording: created with capacity 50 in onStartRecord and nulled in
     * onStopRecord.
     */
    private ArrayBlockingQueue<AvData> mRecordAudioQueue; //录音数据队列

    private ExecutorService es; //线程池

    /**
     * Allocated through the decoder and grown to the largest frame seen so far.
     */
    private ByteBuffer mPreDecodeBuffer; //缓冲区 解码前
    /**
     * Sized from getOutputByteSize and reallocated whenever the decoded width or height changes.
     */
    private ByteBuffer mDecodedContentBuffer; //解码后的yuv数据的字节缓存

    /**
     * -1 means no frame has been decoded at the current size; onStartRecord refuses to start in
     * that state.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    private volatile boolean mIsRecording = false;

    /**
     * Reset to 0 whenever the output buffer is reallocated, and passed as the write offset to
     * decodeFrameToDirectBuffer.
     */
    private int mBufferOffset = 0;

    private Thread mReadAudioThread = null;

    private int mSampleRate = 8000;
    private int mChannel = 1;
    private int mSampleBit = 16;
    /**
     * Set from startRecordv; the worker writes video frames only while it is 1, and onStopRecord
     * resets it to 0.
     */
    private int mRecordType = 0;//录像方式

    /**
     * Serialises producer puts with stop, so no frame lands between stop clearing the queue and
     * inserting the end marker.
     */
    private final Object mLock = new Object();

    /**
     * Second output of decodeFrameToDirectBuffer, sized width * height * 3 / 2, and the source for
     * recorded video frames.
     */
    private ByteBuffer mYuvCopyBuffer;//暂存
    /**
     * Reused from frame to frame, so the callback gets the same buffer each time and must consume
     * it before the next frame overwrites it.
     */
    private ByteBuffer mTransBuffer;//暂存传递出来的数据

    /**
     * Heap buffer, so array() can hand its bytes to writeVideoData.
     */
    private ByteBuffer mYuvTransBuffer;//暂存视频数据

    private AvData mReuseData = null;

    private long mPerDecodeTime = 0;

    public DecoderHelper(Context context, int channelNo) {
        mContext = context;
        mChannelNo = channelNo;
    }

    /**
     * Returns a buffer with at least expectSize capacity. Null gets a new buffer of
     * max(expectSize, 100000), so a request of 5000 yields 100000. Too small gets a new buffer of
     * exactly expectSize, so 100000 grown to 150000 yields 150000. Otherwise the same buffer is
     * rewound, and its old bytes and limit are kept. createSelfBuffer picks a heap buffer;
     * otherwise the buffer comes from mDecoder, and mDecoder must exist.
     */
    private ByteBuffer checkAndAdjustBufferSize(ByteBuffer buffer, int expectSize,
                                                boolean createSelfBuffer) {
        if (buffer == null) {
            if (expectSize < DEFAULT_BUFFER_SIZE) {
                expectSize = DEFAULT_BUFFER_SIZE;
            }
            if (createSelfBuffer) {
                buffer = ByteBuffer.allocate(expectSize);
            } else {
                buffer = mDecoder.allocDecodeBuffer(expectSize);
            }
        } else if (buffer.capacity() < expectSize) {
            if (createSelfBuffer) {
                buffer = ByteBuffer.allocate(expectSize);
            } else {
                if (mDecoder != null) {
                    mDecoder.freeDecodeBuffer(buffer);
                }
                buffer = mDecoder.allocDecodeBuffer(expectSize);
            }
        } else {
            buffer.rewind();
        }
        return buffer;
    }

    /**
     * Runs in the worker's finally block. Buffers obtained from the decoder are freed through it
     * before it is destroyed, and queued frames are dropped.
     */
    private void releaseDecode() {
        if (mPreDecodeBuffer != null) {
            mPreDecodeBuffer.rewind();
            mDecoder.freeDecodeBuffer(mPreDecodeBuffer);
            mPreDecodeBuffer = null;
        }
        if (mDecodedContentBuffer != null) {
            mDecodedContentBuffer.rewind();
            mDecoder.freeDecodeBuffer(mDecodedContentBuffer);
            mDecodedContentBuffer = null;
        }
        if (mYuvCopyBuffer != null) {
            mDecoder.freeDecodeBuffer(mYuvCopyBuffer);
            mYuvCopyBuffer = null;
        }
        if (mTransBuffer != null) {
            mTransBuffer = null;
            System.gc();
        }

        if (mDecoder != null) {
            mDecoder.destroy();
        }
        if (mBlockingQueue != null) {
            mBlockingQueue.clear();
        }
        if (mDecodedContentBuffer != null) {
            mDecodedContentBuffer.clear();
            mDecodedContentBuffer = null;
        }
    }

    /**
     * 启动录像音频的读取线程
     */
    private void startAudioRecordThread() {
        // Polls with a 30 ms timeout so the loop re-checks mIsRecording at least that often. The
        // queue field is read into a local on each pass because onStopRecord nulls it.
        mReadAudioThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (mIsRecording) {
                    ArrayBlockingQueue<AvData> queue = mRecordAudioQueue;
                    if (queue != null) {
                        try {
                            AvData data = null;
                            data = queue.poll(30, TimeUnit.MILLISECONDS);
                            if (data != null) {
                                // Skips data polled after recording was switched off or while the
                                // decoder is unusable.
                                if (mDecoder != null && mDecoder.canUse()
                                        && mIsRecording) {
                                    mDecoder.writeAudioDatav(data.getData());
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        mReadAudioThread.start();
    }

    /**
     * Appends one line to a log file under external storage, creating the file if absent and
     * opening and closing a writer per call.
     */
    private static void writeFile(String log) {
        String logFilePath = Environment.getExternalStorageDirectory() + File.separator
                + "ExampleVendor" + File.separator + "ExampleApp" + File.separator + "pluginDecode.log";
        File file = new File(logFilePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileWriter fileWriter = new FileWriter(logFilePath, true);
            fileWriter.append(log);
            fileWriter.append("\n");
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解码前与解码后数据格式发生改变
     *
     * @param intoType 解码前数据格式
     * @param outType  解码后数据格式
     */
    public void compareAndSetType(int intoType, int outType) {
        // The same pair keeps the current decoder. Any change has the worker destroy it and build
        // a new one before its next frame, so its stream state is lost.
        if (mIntoType == intoType && mOutType == outType) {
            return;
        }

        mIntoType = intoType;
        mOutType = outType;

        // With no decoder yet, it is built right away on the caller's thread; otherwise only the
        // flag is set and the worker rebuilds between frames.
        if (mDecoder != null) {
            mTypeChanged = true;
        } else {
            mDecoder = obtainNewDecode(mIntoType, mOutType);
        }
    }

    /**
     * Accepts null so callers need not check.
     */
    public void destoryDecode(Decoder decoder) {
        if (decoder != null) {
            decoder.destroy();
        }
    }

    /**
     * Same as stop: only queues the end marker, and the worker does the actual teardown.
     */
    @Override
    public void release() {
        stop();
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    /**
     * @param inType  解码前数据格式
     * @param outType 解码后数据格式
     */
    public Decoder obtainNewDecode(int inType, int outType) {
        // Creates a decoder for the input format, then sets its output format; every rebuild goes
        // through here with the current mIntoType and mOutType.
        Decoder decoder = new Decoder(mContext, inType);
        decoder.setFormat(outType);//设置解码格式
        return decoder;
    }

    @Override
    public void onAudioDataReceive(String cn, MsgType type, AvData avData) {
        // Audio is queued only while recording with a usable decoder; a zero-wait offer drops the
        // packet when 50 are already pending instead of blocking the distributing thread.
        if (mIsRecording) {
            if (mDecoder != null && mDecoder.canUse() && mRecordAudioQueue != null) {
                try {
                    mRecordAudioQueue.offer(avData, 0, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onDistributeAvData(String cn, AvData avData) {
        // Each frame's data code becomes the input type. Because mOutType itself is passed as the
        // output type, only a change of input code flags a rebuild here. put blocks while full and
        // holds mLock, so stop waits until the worker frees a slot; before start the queue is null
        // and frames are dropped.
        synchronized (mLock) {
            // 编码格式 编码前值，编码后值
            compareAndSetType(avData.getData_code().intVal(), mOutType);
            if (mBlockingQueue != null) {
                try {
                    mBlockingQueue.put(avData);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStartRecord(final String fileName, int type, OnRecordInitResultCallback callback) {
        if (!mIsRecording) {
            // Needs at least one decoded frame so that the recording gets a known picture size.
            if ((mWidth == -1) || (mHeight == -1)) {
                if (callback != null)
                    callback.onRecordInitFailure();
                return;
            }

            mRecordAudioQueue = new ArrayBlockingQueue<AvData>(50);

            if (mDecoder != null && mDecoder.canUse()) {
                mRecordType = mDecoder.startRecordv(fileName, 20, mSampleRate, mChannel,
                        mSampleBit, mWidth, mHeight);
                // Seeds the recording with the last decoded YUV frame, copied into a heap buffer;
                // the copy is rewound so the worker can reuse it.
                mYuvTransBuffer = checkAndAdjustBufferSize(mYuvTransBuffer,
                        mYuvCopyBuffer.capacity(), true);
                mYuvTransBuffer.put(mYuvCopyBuffer);
                mYuvCopyBuffer.rewind();
                mDecoder.writeVideoData(mYuvTransBuffer.array());
                startAudioRecordThread();
            }
            // Set even when the decoder is unusable, and success is reported in that case and also
            // when recording was already on.
            mIsRecording = true;
        }
        if (callback != null)
            callback.onRecordInitSucess();
    }

    @Override
    public void onStopRecord() {
        if (mIsRecording) {
            // Clearing the flag ends the audio thread's loop; the thread is joined before the
            // queue and recording are released.
            mIsRecording = false;
            if (mReadAudioThread != null) {
                try {
                    mReadAudioThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Cleared only after the join, so the audio thread no longer reads the queue.
            mRecordAudioQueue.clear();
            mRecordAudioQueue = null;

            if (mDecoder != null && mDecoder.canUse()) {
                mDecoder.stopRecordv();
                mReadAudioThread = null;
            }

            if (mYuvTransBuffer != null) {
                mYuvTransBuffer = null;
            }

            // Returning to 0 stops the worker from writing video frames.
            mRecordType = 0;
        }
    }

    @Override
    public void run() {
        try {
            while (isRunning()) {
                // 队列取数据
                AvData data = mBlockingQueue.take();
                // End marker from stop: clearing the flag ends the loop, and finally releases
                // everything.
                if (data.isGentleInterrupt()) {
                    setIsRunning(false);
                    continue;
                }

                // No decoder exists until the first frame or compareAndSetType supplies an input
                // type.
                if (mDecoder == null) {
                    continue;
                }


                // Rebuilds on a type change or when the decoder reports it cannot be used; frames
                // already fed to the old one are lost.
                if (!mDecoder.canUse() || mTypeChanged) {
                    mTypeChanged = false;
                    destoryDecode(mDecoder);
                    mDecoder = obtainNewDecode(mIntoType, mOutType);
                }

                // Rewinding or reallocation leaves the position at 0, so the frame is written at
                // the start of the buffer.
                mPreDecodeBuffer = checkAndAdjustBufferSize(mPreDecodeBuffer,
                        data.getSize(), false);
                mPreDecodeBuffer.put(data.getData());//把数据装入预解码容器里
                // Type 1 frames get a fresh decoder, and the same buffer is fed repeatedly until a
                // frame is ready.
                if (data.getType() == 1) {
                    destoryDecode(mDecoder);
                    mDecoder = obtainNewDecode(mIntoType, mOutType);
                    while (!mDecoder.isFrameReady()) {
                        mDecoder.consumeNalUnitsFromDirectBuffer(mPreDecodeBuffer,
                                data.getSize(), data.getTime_stamp(),
                                data.getKey_frame() == 1);
                    }
                } else {
                    mDecoder.consumeNalUnitsFromDirectBuffer(mPreDecodeBuffer,
                            data.getSize(), data.getTime_stamp(),
                            data.getKey_frame() == 1);
                }

                if (!mDecoder.isFrameReady()) {
                    continue;
                }

                // 解码后数据
                int outWidth = mDecoder.getWidth();
                int outHeight = mDecoder.getHeight();

                if ((outWidth == -1) || (outHeight == -1)) {
                    continue;
                }
                // A new size after an earlier one frees all buffers through the old decoder,
                // builds a new decoder and drops this frame. For example, 640x480 followed by
                // 1280x720 resets the size to -1, and the next 1280x720 frame takes the else path
                // and allocates at the new size.
                if ((mWidth != outWidth) || (mHeight != outHeight)) {
                    if ((mWidth != -1) && (mHeight != -1)) {
                        // 解码流出现了新的大小，重新建设时的流程 清理原来的流 建立新的流
                        if (mPreDecodeBuffer != null) {
                            mPreDecodeBuffer.rewind();
                            mDecoder.freeDecodeBuffer(mPreDecodeBuffer);
                            mPreDecodeBuffer = null;
                        }
                        if (mDecodedContentBuffer != null) {
                            mDecodedContentBuffer.rewind();
                            mDecoder.freeDecodeBuffer(mDecodedContentBuffer);
                            mDecodedContentBuffer = null;
                        }
                        if (mYuvCopyBuffer != null) {
                            mDecoder.freeDecodeBuffer(mYuvCopyBuffer);
                            mYuvCopyBuffer = null;
                        }
                        if (mTransBuffer != null) {
                            mTransBuffer = null;
                            System.gc();
                        }
                        destoryDecode(mDecoder);
                        mDecoder = obtainNewDecode(mIntoType, mOutType);
                        mWidth = -1;
                        mHeight = -1;
                        continue;
                    } else {
                        // First size seen: any leftover YUV copy is freed so that it is
                        // reallocated for this size below.
                        if (mYuvCopyBuffer != null) {
                            mDecoder.freeDecodeBuffer(mYuvCopyBuffer);
                            mYuvCopyBuffer = null;
                        }
                    }
                }

                // Reallocates the output buffer when it is missing or the size changed; otherwise
                // rewinds it for reuse.
                if ((mDecodedContentBuffer == null) || (mWidth != outWidth)
                        || (mHeight != outHeight)) {
                    // 如果解码后宽高无变化，重复使用一块缓冲区，如果变化，生成一块新的缓冲区
                    mWidth = outWidth;
                    mHeight = outHeight;

                    // 得到解码输出的字节大小
                    int bufferSize = mDecoder.getOutputByteSize();

                    // No output size is known yet, so the frame is dropped.
                    if (bufferSize == -1) {
                        continue;
                    }
                    mDecodedContentBuffer = mDecoder.allocDecodeBuffer(bufferSize);
                    mBufferOffset = 0;
                    mDecoder.changeResolution();
                } else {
                    mDecodedContentBuffer.rewind();
                }
                if (mYuvCopyBuffer == null) {
                    // Example: 1280x720 needs 1280 * 720 * 3 / 2 = 1382400 bytes, while 160x120
                    // needs 28800, which checkAndAdjustBufferSize raises to 100000.
                    int expectSize = mWidth * mHeight * 3 / 2;
                    mYuvCopyBuffer = checkAndAdjustBufferSize(mYuvCopyBuffer, expectSize,
                            false);
                }

                long frameSize = mDecoder.decodeFrameToDirectBuffer(mDecodedContentBuffer,
                        mBufferOffset, mYuvCopyBuffer, 0);

                // Decoding failed, so nothing is delivered for this frame.
                if (frameSize == -1) {
                    continue;
                }

                // Copies the YUV frame to the heap buffer for writeVideoData and rewinds the copy
                // for the next frame.
                if (mIsRecording && mRecordType == 1) {
                    mYuvTransBuffer = checkAndAdjustBufferSize(mYuvTransBuffer,
                            mYuvCopyBuffer.capacity(), true);
                    mYuvTransBuffer.put(mYuvCopyBuffer);
                    mYuvCopyBuffer.rewind();
                    mDecoder.writeVideoData(mYuvTransBuffer.array());
                }
                // The decoded bytes are copied out of the decoder-owned buffer. After the put, the
                // position sits past the copied bytes, so the receiver must rewind or use absolute
                // reads.
                mTransBuffer = checkAndAdjustBufferSize(mTransBuffer,
                        mDecodedContentBuffer.capacity(), true);
                mTransBuffer.put(mDecodedContentBuffer);
                if (mDecodedDataCallback != null) {
                    mDecodedDataCallback.onDecodedData(mChannelNo, data.getTime_stamp(),
                            mIntoType, mOutType, mTransBuffer, mWidth, mHeight);
                    mPerDecodeTime = System.currentTimeMillis();
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            releaseDecode();//内部会清除队列数据
        }
    }

    /**
     * 设置音频参数
     *
     * @param sampleRate 采样率
     * @param channel    通道
     * @param sampleBit  位数
     */
    public void setAudioParam(int sampleRate, int channel, int sampleBit) {
        // Zero selects a default, so (0, 2, 0) gives 8000 Hz, 2 channels and 16 bits.
        this.mSampleRate = ((sampleRate == 0) ? 8000 : sampleRate);
        this.mChannel = ((channel == 0) ? 1 : channel);
        this.mSampleBit = ((sampleBit == 0) ? 16 : sampleBit);
    }

    /**
     * 设置线程池运行状态
     */
    public void setIsRunning(boolean mIsRunning) {
        // false ends the worker only after its current take returns, so an idle worker waits for
        // the next frame.
        this.mIsRunning = mIsRunning;
    }

    public void setNeedMaxCache(boolean needMaxCache) {
        this.needMaxCache = needMaxCache;
    }

    public void setOnDecodedDataCallback(OnDecodedDataCallback callback) {
        this.mDecodedDataCallback = callback;
    }

    public void setOutType(int mOutType) {
        // Since onDistributeAvData passes mOutType back in, this alone flags no rebuild; the new
        // output format applies when the decoder is next rebuilt.
        this.mOutType = mOutType;
    }

    /**
     * 启动解码
     */
    public void start() {
        mIsStarted = true;
        // Waits without limit for the previous worker to finish its cleanup before a new executor
        // is made.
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
            // A fresh queue on every start, so frames queued before a restart are dropped.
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
            if (mBlockingQueue != null) {
                // Discarding pending frames makes the end marker the next item the worker takes,
                // and the put cannot block on an emptied queue.
                mBlockingQueue.clear();
            }
            try {
                AvData end = new AvData();
                end.setGentleInterrupt();
                if (mBlockingQueue != null) {
                    mBlockingQueue.put(end);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (es != null) {
            // Only stops new tasks; the running worker finishes through the end marker.
            es.shutdown();
        }
    }

}
