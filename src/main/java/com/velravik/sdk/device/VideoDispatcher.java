package com.velravik.sdk.device;

import android.util.Log;

import androidx.annotation.NonNull;

import com.velravik.sdk.device.bean.AvData;
import com.velravik.sdk.device.bean.MediaDataPacket;
import com.velravik.sdk.device.callback.data.OnVideoDataCallback;
import com.velravik.sdk.device.constant.MsgType;
import com.velravik.sdk.device.helper.SdRepairHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Receives video frames from the native library and hands them to listeners registered per device
 * id on a separate worker. The native callback counts frames for a once-a-second log. Once any
 * listener exists, it starts a single worker on a one-thread pool and queues each frame in an
 * eight-slot queue. When the queue is full, the native thread blocks until the worker takes a
 * frame. The worker delivers each frame to the device's listeners, first passing its timestamp to
 * SdRepairHelper whenever that helper reports the device as started.
 */
public class VideoDispatcher implements ICallback<OnVideoDataCallback> {
    private static final String TAG = "VideoDispatcher";
    /**
     * Frames seen since the last one-second log tick; incremented on the native callback thread
     * and zeroed on the main thread.
     */
    private int mFrameCount;

    /**
     * 起一个单线程的线程池，给回调用
     */
    private ExecutorService mPool;

    private Subscription mSubscribe;

    private static final ThreadFactory THREADFACTORY = new ThreadFactory() {
        private AtomicInteger mThreadCount = new AtomicInteger(0);

        public Thread newThread(@NonNull Runnable r) {
            // Names workers VideoDispatcher#0, VideoDispatcher#1 and so on.
            return new Thread(r, TAG + "#" + mThreadCount.getAndIncrement());
        }
    };

    private long mLastTimeStampe = 0;

    VideoDispatcher(DeviceManager manager) {
        // mCallback is a field initializer, so it is already set when this constructor body runs,
        // even though it is declared further down.
        manager.native_registerVideoDataCallback(mCallback);
    }

    private void dispatchVideoCb(String devId, MsgType msgType, AvData data) {
        if (videoCache != null) {
            List<OnVideoDataCallback> cbList = videoCache.get(devId);
            if (cbList != null && !cbList.isEmpty()) {
                for (OnVideoDataCallback cb : cbList) {
                    if (cb != null) {
                        // handleData runs once per listener, so with two listeners the helper sees
                        // each timestamp twice.
                        if (SdRepairHelper.getInstance().isStarted(devId)) {
                            SdRepairHelper.getInstance().handleData(devId, data.getTime_stamp());
                            cb.onRecieve(devId, msgType, data);
                        } else {
                            cb.onRecieve(devId, msgType, data);
                        }
                    }
                }
            }
        }
    }

    private void startCountFrame() {
        if (mSubscribe == null) {
            // The first tick comes after 1000 ms and then every 1000 ms. Each tick logs and zeroes
            // the count on the main thread, and errors are ignored.
            mSubscribe = Observable.interval(1000, 1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long> () {
                @Override
                public void call(Long aLong) {
                    Log.e("videoFrameCount", "frame count = " + mFrameCount);
                    mFrameCount = 0;
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            });
        }
    }

    private void stopCountFrame() {
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
            mSubscribe.unsubscribe();
        }
    }

    private OnVideoDataCallback mCallback = new OnVideoDataCallback() {
        @Override
        public void onRecieve(String devId, MsgType msgType, AvData data) {
            // Called for every frame, but it only subscribes while mSubscribe is null.
            startCountFrame();
            mFrameCount ++;
            // Frames still count toward the log when nobody listens, but nothing is queued and no
            // worker starts.
            if (videoCache == null || videoCache.isEmpty()) {
                return;
            }
            if (mPool == null) {
                mPool = Executors.newSingleThreadExecutor(THREADFACTORY);
            }
            if (mThread == null) {
                mThread = new DispatchThread(mPool, mBuffer);
            }
            // start returns immediately while the worker is alive, so the runnable is submitted
            // only once.
            mThread.start();
            try {
                // Blocks the native callback thread while eight packets are pending; an interrupt
                // drops this frame.
                mThread.putData(new MediaDataPacket(devId, msgType, data));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    private DispatchThread mThread;
    /**
     * Capacity 8, with fair ordering for blocked threads.
     */
    private ArrayBlockingQueue<MediaDataPacket> mBuffer = new ArrayBlockingQueue<MediaDataPacket>(8 ,true);

    /**
     * A Runnable submitted to the single-thread pool rather than a Thread of its own; one instance
     * is reused for the dispatcher's lifetime.
     */
    private class DispatchThread implements Runnable{
        private boolean isAlive;
        ArrayBlockingQueue<MediaDataPacket> buffer;
        ReentrantLock lock;
        Condition notEmpty;
        Condition notFull;
        private ExecutorService mPool;
        public DispatchThread(ExecutorService pool, ArrayBlockingQueue<MediaDataPacket> queue) {
            mPool = pool;
            buffer = queue;
            lock = new ReentrantLock(true);
            notEmpty = lock.newCondition();
            notFull = lock.newCondition();
        }
        public void putData(MediaDataPacket packet) throws InterruptedException {
            lock.lock();
            try {
                // All puts go through this lock, so once space is seen, buffer.put cannot block.
                while (buffer.remainingCapacity() == 0) {
                    notFull.await();
                }
                buffer.put(packet);
                notEmpty.signalAll();
            } finally {
                lock.unlock();
            }
        }
        @Override
        public void run() {
            while (isAlive) {
                MediaDataPacket packet;
                lock.lock();
                try {
                    while (buffer.isEmpty()) {
                        // await releases the lock, which lets putData enqueue.
                        notEmpty.await();
                    }
                    packet = buffer.take();
                    if (packet != null) {
                        try {
                            // Listeners run with the lock held, so putData waits until delivery of
                            // this frame finishes.
                            dispatchVideoCb(packet.devId, packet.type, packet.data);
                        } catch (RuntimeException e) {
                            Log.e(TAG, "video callback threw", e);
                        }
                    }
                    notFull.signalAll();
                } catch (InterruptedException e) {
                    isAlive = false;
                    continue;
                } finally {
                    lock.unlock();
                }
            }
        }
        public void start() {
            if (isAlive) {
                return;
            }
            isAlive = true;
            this.mPool.execute(this);
        }
        public void stop() {
            isAlive = false;
        }
    }

    private volatile Map<String, List<OnVideoDataCallback>> videoCache = new ConcurrentHashMap<>();

    @Override
    public synchronized int getCallbacksCount(String devId) {
        int count = 0;
        if (videoCache != null && !videoCache.isEmpty()) {
            List<OnVideoDataCallback> cbList = videoCache.get(devId);
            if (cbList != null) {
                count = cbList.size();
            }
        }
        return count;
    }

    @Override
    public synchronized void unregisterAll(String devId) {
        if (videoCache == null) {
            return;
        }
        List<OnVideoDataCallback> cbList = videoCache.remove(devId);
        if (cbList == null || cbList.isEmpty()) {
            return;
        }
        cbList.clear();
    }

    @Override
    public synchronized void unregisterEveryThing() {
        // The weakly consistent key iterator tolerates unregisterAll removing entries during the
        // loop.
        for (String devId : videoCache.keySet()) {
            unregisterAll(devId);
        }
    }

    @Override
    public boolean containCallback(String devId, OnVideoDataCallback callback) {
        if (videoCache == null) {
            return false;
        }
        List<OnVideoDataCallback> cbList = videoCache.get(devId);
        if (cbList == null || cbList.isEmpty()) {
            return false;
        }
        for (OnVideoDataCallback cb : cbList) {
            if (cb == callback) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void register(String devId, OnVideoDataCallback callback) {
        if (videoCache == null) {
            videoCache = new ConcurrentHashMap<>();
        }
        List<OnVideoDataCallback> cbList = videoCache.get(devId);
        if (cbList == null) {
            cbList = new CopyOnWriteArrayList<>();
            videoCache.put(devId, cbList);
        }
        // Duplicates are ignored here using equals, while unregister matches by identity.
        if (cbList.contains(callback)) {
            return;
        }
        cbList.add(callback);
    }

    @Override
    public synchronized void unregister(String devId, OnVideoDataCallback callback) {
        if (videoCache == null) {
            return;
        }
        List<OnVideoDataCallback> cbList = videoCache.get(devId);
        if (cbList == null || cbList.isEmpty()) {
            return;
        }
        int i = -1;
        for (int j = 0; j < cbList.size(); j++) {
            if (cbList.get(j) == callback) {
                i = j;
                break;
            }
        }
        if (i != -1) {
            cbList.remove(i);
        }
    }
}
