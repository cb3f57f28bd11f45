/*
 * Produces an alarm thumbnail by feeding raw encoded video frames to a native decoder, one call at
 * a time, until a picture comes out. The picture is then stored in the disk cache and the result
 * is announced as a local broadcast. run must be called first: it checks the disk cache and sets
 * bitmapObtained so a subclass can stop early. Otherwise the subclass passes each received frame
 * to decode. decode creates the decoder and its two direct buffers on first use and releases them
 * once it returns SUCCESS or FAILED.
 */
package com.zenlavex.homemate.camera.velravik.alarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Process;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velravik.thumbnail.BitmapLoader;
import com.velravik.thumbnail.ThumbTask;
import com.velravik.util.DensityConverter;
import com.velravik.video.jni.Decoder;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.camera.velravik.thumb.ThumbTaskManager;

import java.nio.ByteBuffer;

/**
 * 获取警报帧缩略图的任务
 */
public abstract class GetAlarmThumbTask extends ThumbTask {
    private static final String TAG = GetAlarmThumbTask.class.getSimpleName();
    /**
     * 最多解码200帧
     */
    private static final int MAX_DECODE_COUNT = 200;
    /**
     * 最多解码10秒钟
     */
    private static final int MAX_TIME_SPEND = 10;

    public static final String ACTION_RESULT = "ACTION_RESULT";
    public static final String EXTRA_RESULT_DATA = "EXTRA_RESULT_DATA";
    public static final String EXTRA_RESULT_CODE = "EXTRA_RESULT_CODE";
    public static final String EXTRA_RESULT_ID = "EXTRA_RESULT_ID";

    /**
     * Return codes of decode; only SUCCESS and FAILED are ever broadcast, while GOON just asks the
     * caller for another frame.
     */
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int GOON = 2;

    /**
     * 287 × 161.4 dp is a ratio of about 1.78, near 16:9; the size is converted to pixels once at
     * class load and used for every disk cache read.
     */
    public static final int REQ_WIDTH = DensityConverter.dp2px(ViHomeApplication.getAppContext(), 287);
    public static final int REQ_HEIGHT = DensityConverter.dp2px(ViHomeApplication.getAppContext(), 161.4f);

    protected final Context context;
    /**
     * Written by run and read by subclasses: true means the cached thumbnail was found and success
     * was already reported.
     */
    protected boolean bitmapObtained;

    private Decoder decoder;
    /**
     * Never reset, so the frame and time limits in decode cover every frame this task receives.
     */
    private int frames = 0;
    private long time = 0;
    private ByteBuffer mPreDecodeByteBuffer = null;
    private ByteBuffer mDecodedByteBuffer = null;

    private static final int DEFAULT_BUFFER_SIZE = 100000;
    private BitmapLoader bitmapLoader;

    protected GetAlarmThumbTask(Context context, String id, long timestamp) {
        super(id, timestamp);
        this.context = context;
        bitmapLoader = BitmapLoader.getInstance(context);
    }


    /**
     * 检查
     *
     * @param byteBuffer 当前ByteBuffer
     * @param minSize    当前ByteBuffer应该有最小的长度
     * @return 调整后的ByteBuffer
     */
    private ByteBuffer checkAndAdjustBufferSize(ByteBuffer byteBuffer, int minSize) {
        // A buffer of at least minSize is reused after rewinding to position 0, so writes start at
        // the front; a smaller one is freed and replaced. For example, a 30,000-byte buffer serves
        // a 20,000-byte frame but is replaced for a 40,000-byte one.
        if (byteBuffer == null) {
            byteBuffer = decoder.allocDecodeBuffer(minSize);
        } else if (byteBuffer.capacity() < minSize) {
            if (decoder != null) {
                // 通过ByteBuffer分配，需要使用free清除
                decoder.freeDecodeBuffer(byteBuffer);
            }
            byteBuffer = decoder.allocDecodeBuffer(minSize);
        } else {
            byteBuffer.rewind();
        }
        return byteBuffer;
    }

    private void destroyDecoder() {
        // Buffers are freed through the decoder, so this must happen before decoder.destroy().
        if (mPreDecodeByteBuffer != null) {
            decoder.freeDecodeBuffer(mPreDecodeByteBuffer);
            mPreDecodeByteBuffer = null;
        }
        if (mDecodedByteBuffer != null) {
            decoder.freeDecodeBuffer(mDecodedByteBuffer);
            mDecodedByteBuffer = null;
        }
        if (decoder != null) {
            decoder.destroy();
            decoder = null;
        }
    }

    private void initDecoder(int codecType) {
        // Only the first call creates the decoder, so the first frame's codec type holds for the
        // whole task.
        if (decoder == null) {
            decoder = new Decoder(context, codecType);
            decoder.setFormat(2);
        }
    }


    /**
     * 解码
     *
     * @return 成功、失败或者需要继续解码
     */
    protected int decode(int codecType, long timeStamp, boolean isKeyFrame, byte[] rawData) {
        Log.e("dwj123", "decodeType = " + codecType + "; timeStamp = " + timeStamp + "; isKey = " + isKeyFrame + ";id = " + id);
        initDecoder(codecType);
        // Counted before the time check: the 201st call fails however little time has passed.
        frames++;
        if (frames > MAX_DECODE_COUNT) {
            failed("解码帧数超过：" + MAX_DECODE_COUNT);
            Log.e("dwj123", "解码帧数超过 id = " + id);
            destroyDecoder();
            return GetAlarmThumbTask.FAILED;
        }
        // The first call starts the clock; later calls fail once 10 × 1000 = 10,000 ms have passed
        // since then.
        if (time == 0) {
            time = System.currentTimeMillis();
        } else {
            long currentTime = System.currentTimeMillis();
            long duration = currentTime - time;
            if (duration >= GetAlarmThumbTask.MAX_TIME_SPEND * 1000) {
                failed("解码时间超过：" + MAX_TIME_SPEND + "秒");
                Log.e("dwj123", "解码时间超过 id = " + id);
                destroyDecoder();
                return GetAlarmThumbTask.FAILED;
            }
        }
        mPreDecodeByteBuffer = checkAndAdjustBufferSize(mPreDecodeByteBuffer, rawData.length);
        mPreDecodeByteBuffer.put(rawData);
        Log.e("dwj123", "consumeNalUnitsFromDirectBuffer before");
        decoder.consumeNalUnitsFromDirectBuffer(mPreDecodeByteBuffer, rawData.length, timeStamp, isKeyFrame);
        if (decoder.isFrameReady()) {
            Log.e("dwj123", "consumeNalUnitsFromDirectBuffer isFrameReady");
            int decodeOutputSize = decoder.getOutputByteSize();
            int width = decoder.getWidth();
            int height = decoder.getHeight();
            // Any -1 means the output is not usable yet, so more input is requested and the
            // decoder is kept alive.
            if (decodeOutputSize == -1 || height == -1 || width == -1) {
                return GetAlarmThumbTask.GOON;
            }

            mDecodedByteBuffer = checkAndAdjustBufferSize(mDecodedByteBuffer, decodeOutputSize);
            long decodeResult = decoder.decodeFrameToDirectBuffer(mDecodedByteBuffer, 0, null, 0);
            if (decodeResult != -1L) {
                // 解码成功，从解码后的数据创建Bitmap
                mDecodedByteBuffer.position(0);
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(mDecodedByteBuffer);
                successAndDiskCache(bitmap);
                // SUCCESS is returned even when the cache read-back fails, since
                // successAndDiskCache has already broadcast that failure.
                destroyDecoder();
                return GetAlarmThumbTask.SUCCESS;
            }
        }
        // Reached when no frame is ready or the decode result is -1; the decoder and buffers stay
        // for the next call.
        return GetAlarmThumbTask.GOON;
    }

    private void sendResult(int code, String msg) {
        Intent intent = new Intent(GetAlarmThumbTask.ACTION_RESULT);
        intent.putExtra(GetAlarmThumbTask.EXTRA_RESULT_ID, id);
        intent.putExtra(GetAlarmThumbTask.EXTRA_RESULT_CODE, code);
        intent.putExtra(GetAlarmThumbTask.EXTRA_RESULT_DATA, msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void success(Bitmap bitmap) {
        Log.e(TAG, id + "->success");
        sendResult(GetAlarmThumbTask.SUCCESS, "");
        ThumbTaskManager.getInstance().removeFinishedTaskId(id);
    }

    /**
     * Success is broadcast only if the image can be read back from the disk cache at REQ_WIDTH x
     * REQ_HEIGHT. Otherwise failure is broadcast here.
     */
    private void successAndDiskCache(Bitmap bitmap) {
        bitmapLoader.putBitmapToDiskCache(id, bitmap);
        if (bitmapLoader.getBitmapFromDiskCache(id, GetAlarmThumbTask.REQ_WIDTH, GetAlarmThumbTask.REQ_HEIGHT) != null) {
            success(bitmap);
        } else {
            failed("缩略图缓存失败");
        }
    }

    /**
     * Broadcasts FAILED with the reason as message, then calls removeFinishedTaskId as success
     * does; subclasses call it for their own errors.
     */
    protected void failed(String reason) {
        Log.e(TAG, id + "->" + reason);
        sendResult(FAILED, reason);
        ThumbTaskManager.getInstance().removeFinishedTaskId(id);
    }

    @Override
    public void run() {
        // A cache hit reports success straight away; a miss only clears bitmapObtained and leaves
        // the fetching to the subclass.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Bitmap bitmap = bitmapLoader.getBitmapFromDiskCache(id, GetAlarmThumbTask.REQ_WIDTH, GetAlarmThumbTask.REQ_HEIGHT);
        if (bitmap != null) {
            success(bitmap);
            bitmapObtained = true;
        } else {
            bitmapObtained = false;
        }
    }
}
