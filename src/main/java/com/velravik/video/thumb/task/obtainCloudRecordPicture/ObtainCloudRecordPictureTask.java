/*
 * Produces one thumbnail for a cloud-recording push message. It asks the frame util for frames of
 * that message and decodes the data until a picture is ready, then saves it through ThumbFileUtil
 * and broadcasts an update. run() does the setup and then blocks on a latch until release() runs,
 * so its thread stays busy for the whole fetch. release() is reached on success, after too many
 * unusable packets, on failure callbacks, on a foreign request id, or when a 30-second timer
 * fires. It works asynchronously: it frees the decoder, stops playback, notifies the task manager
 * and opens the latch.
 */
package com.velravik.video.thumb.task.obtainCloudRecordPicture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.velravik.sdk.cloud.callback.OnCloudRecordObtainFramesListener;
import com.velravik.sdk.cloud.player.CloudRecordObtainFramesUtil;
import com.velravik.sdk.cloud.player.CloudRecordPlayback;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.video.jni.CloudPlayback;
import com.velravik.video.jni.Decoder;
import com.velravik.video.thumb.task.AbstractObtainFrameTask;
import com.velravik.video.thumb.task.ThumbFileUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

public class ObtainCloudRecordPictureTask extends AbstractObtainFrameTask<ObtainCloudRecordPictureTask> implements
    OnCloudRecordObtainFramesListener {

    public enum CloudRecordMode {
        STREAM(0), FILE(1);

        CloudRecordMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }

        int mode;
    }

    public static final String ACTION_UPDATE_RECORD_THUMB = "com.velravik.video.ACTION_UPDATE_RECORD_THUMB";
    public static final String TAG = "ObtainCloudRecordPictureTask";
    public static final String EXTRA_MSG_ID = "msg_id";
    /**
     * Counts packets that yield no frame; the 101st such packet ends the task.
     */
    private static final int MAX_TOLERATE_TRASH_DATA_TIMES = 100;
    /**
     * In milliseconds, as sendEmptyMessageDelayed expects, so the task gives up 30 seconds after
     * playback starts.
     */
    private static final int MAX_TOLERATE_TRASH_DATA_TIME = 30 * 1000;
    private CloudRecordPlayback mRecordPlayback;
    private PushMsg mMsg;
    private String mAccount;
    private String mDeviceId;
    private int mChannel;
    private long mTimeStamp = -1;
    private int mOffset = -1;
    private CloudRecordStorageType mMode;
    private Decoder mDecoder;
    private boolean mIsRunning = false;
    private int mTrashDataTimes = 0;
    private HandlerThread mTimeOutHandlerThread = new HandlerThread("timeOut");
    private Handler mTimeOutHandler = null;
    private static final int MSG_TOLERATE_TRASH_DATA_TIME = 1;
    private String mRequestId;
    private Context mContext;
    private CloudRecordObtainFramesUtil mObtainPicUtil;
    /**
     * Counted down once by release(); run() waits on it so the task stays active until playback is
     * stopped and the manager is notified.
     */
    private CountDownLatch mReleaseLatch = new CountDownLatch(1);
    private boolean mIsInitDecode = false;

    public ObtainCloudRecordPictureTask(Context context, CloudRecordStorageType mode, String account, String deviceId,
        int channel, PushMsg msg) {
        // The push id serves as the tag. Incoming frames must carry it as their request id, and it
        // is the thumbnail file name.
        this.setTag(msg.getPushId());
        mMode = mode;
        mMsg = msg;
        mAccount = account;
        mDeviceId = deviceId;
        mChannel = channel;
        mTrashDataTimes = 0;
        mObtainPicUtil = new CloudRecordObtainFramesUtil();
        mContext = context;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        mIsRunning = true;
        // Skips the work when a thumbnail for this push id is already on disk. These early exits
        // notify the manager directly and never wait on the latch.
        if (!checkWhetherSaveRecordPic(mAccount, getTag(), false)) {
            getTaskManager().taskExecuteOver(this);
            mIsRunning = false;
            return;
        }

        if (mObtainPicUtil == null) {
            getTaskManager().taskExecuteOver(this);
            mIsRunning = false;
            return;
        }

        // FILE_STORAGE is passed through unchanged, and any other mode is requested as
        // STREAM_STORAGE. This task is registered as the frame listener.
        mRecordPlayback =
            mObtainPicUtil.obtainRecordPictureByTimeStampFromPushMsg(getTag(),
                mMode == CloudRecordStorageType.FILE_STORAGE ? CloudRecordStorageType.FILE_STORAGE
                    : CloudRecordStorageType.STREAM_STORAGE, mDeviceId, mChannel, mMsg, this);
        // Without a playback no frames will arrive, so release() is called at once; the
        // asynchronous release then opens the latch below.
        if (mRecordPlayback == null) {
            this.release();
            mIsRunning = false;
        } else {
            mTimeOutHandlerThread.start();
            // The timer thread handles one delayed message; if no release came first, it stops
            // playback and releases the task.
            mTimeOutHandler = new Handler(mTimeOutHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_TOLERATE_TRASH_DATA_TIME:
                            if (mRecordPlayback != null) {
                                mRecordPlayback.stop();
                            }
                            release();
                            break;
                    }
                }
            };
            mTimeOutHandler.sendEmptyMessageDelayed(MSG_TOLERATE_TRASH_DATA_TIME, MAX_TOLERATE_TRASH_DATA_TIME);
        }

        if (mReleaseLatch != null) {
            try {
                // Blocks the executing thread until release() counts down; an interrupt ends the
                // wait early.
                mReleaseLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkWhetherSaveRecordPic(String account, String pushId, boolean isResume) {
        // 返回true的条件
        // 1.pushId为空
        // 2.尚未保存缩略图
        return TextUtils.isEmpty(pushId) || ThumbFileUtil.getRecordThumbPath(mContext, pushId, mAccount) == null;
    }

    private void initDecodeIfNotExist(int dataType) {
        // The decoder is built once, with the data type of the first packet. After release() nulls
        // it, the flag stays set, so later type-1 data reaches the branch that releases again.
        if (!mIsInitDecode) {
            mDecoder = new Decoder(mContext, dataType);
            mDecoder.setFormat(2);
            mIsInitDecode = true;
        }
    }

    /**
     * @return true 表示不缓存或者表示缩略图已经保存成功
     */
    @Override
    public synchronized boolean handlerData(int channel, int dataType, long timeStamp, boolean isKeyFrame, byte[] data) {
        initDecodeIfNotExist(dataType);
        // Only type-1 packets go to the decoder; any other type counts toward the unusable-packet
        // limit.
        if (dataType == 1) {
            if (mDecoder != null) {
                // The decoder reads from a direct buffer, so each packet is copied into a new one
                // of the same length.
                ByteBuffer dataBuffer = ByteBuffer.allocateDirect(data.length);
                dataBuffer.put(data);
                mDecoder.consumeNalUnitsFromDirectBuffer(dataBuffer, data.length, timeStamp, isKeyFrame);
                boolean isRawFrameStream = mDecoder.isFrameReady();
                // Once a frame is ready the task ends here, even if a size query or the decode
                // fails, because release() and return true follow either way.
                if (isRawFrameStream) {
                    mTrashDataTimes = 0;
                    int outPutByteSize = mDecoder.getOutputByteSize();
                    int width = mDecoder.getWidth();
                    int height = mDecoder.getHeight();
                    // A value of -1 from any of the three queries means there is no usable output,
                    // so nothing is saved.
                    if (!(outPutByteSize == -1 || height == -1 || width == -1)) {
                        ByteBuffer outBuffer = ByteBuffer.allocateDirect(outPutByteSize);
                        long returnTimeStamp = mDecoder.decodeFrameToDirectBuffer(outBuffer);
                        if (returnTimeStamp != -1) {
                            ((Buffer) outBuffer).position(0);
                            // Pixels are copied from the start of the buffer, which the line above
                            // reset to position 0.
                            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            bitmap.copyPixelsFromBuffer(outBuffer);
                            // Saves under the push id, the name that checkWhetherSaveRecordPic
                            // looks up, then tells listeners.
                            ThumbFileUtil.saveRecordThumb(mContext, mAccount, getTag(), bitmap);
                            notifyToUpdate(getTag());
                            ((Buffer) dataBuffer).clear();
                            ((Buffer) outBuffer).clear();
                            bitmap.recycle();
                        }
                    }
                    release();
                    mIsRunning = false;
                    return true;
                } else {
                    // The packet did not complete a frame; false means the thumbnail is not saved
                    // yet.
                    mTrashDataTimes++;
                    if (mTrashDataTimes > MAX_TOLERATE_TRASH_DATA_TIMES) {
                        release();
                        mIsRunning = false;
                        return true;
                    }
                }
            } else {
                release();
                mIsRunning = false;
                return true;
            }
        } else {
            mTrashDataTimes++;
            if (mTrashDataTimes > MAX_TOLERATE_TRASH_DATA_TIMES) {
                release();
                mIsRunning = false;
                return true;
            }
        }
        return false;
    }

    @Override
    public void release() {
        // Cleanup runs on AsyncTask's shared executor, so release() returns at once and may be
        // called several times. The decoder is destroyed under the task's monitor, so never while
        // handlerData is using it.
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                synchronized (ObtainCloudRecordPictureTask.this) {
                    if (mDecoder != null) {
                        mDecoder.destroy();
                        mDecoder = null;
                    }
                }
                if (mRecordPlayback != null) {
                    mRecordPlayback.stop();
                }
                getTaskManager().taskExecuteOver(ObtainCloudRecordPictureTask.this);
                // The count check keeps repeated releases from touching the latch again.
                if (mReleaseLatch != null && mReleaseLatch.getCount() > 0) {
                    mReleaseLatch.countDown();
                }
                // Cancels the pending timeout and stops the timer thread.
                if (mTimeOutHandler != null) {
                    mTimeOutHandler.removeMessages(MSG_TOLERATE_TRASH_DATA_TIME);
                }
                if (mTimeOutHandlerThread != null) {
                    mTimeOutHandlerThread.quit();
                }
            }
        });
    }

    @Override
    public void notifyToUpdate(String id) {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(ACTION_UPDATE_RECORD_THUMB);
        // The broadcast carries the task's tag, the push id, as EXTRA_MSG_ID.
        intent.putExtra(EXTRA_MSG_ID, getTag());
        mContext.sendBroadcast(intent);
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    @Override
    public void onObtainFailed(String requestId) {
        release();
        mIsRunning = false;
    }

    @Override
    public boolean onObtainFrameDatasCallback(String requestId, CloudPlayback.RecordFrameData data) {
        this.mRequestId = requestId;
        // A callback for another request id releases this task and returns true. A null frame for
        // this request returns false and waits for more.
        if (requestId.equals(getTag())) {
            if (data != null) {
                return handlerData(data.channel, data.format, data.timeStamp, data.isKeyFrame, data.data);
            } else {
                return false;
            }
        } else {
            release();
            mIsRunning = false;
            return true;
        }
    }

}
