/*
 * Drives VideoDispatcher through FakeNative, a DeviceManager subclass that captures the callback
 * the dispatcher registers when it is constructed. Each test then plays the native side by calling
 * that captured callback directly. Frames travel through the dispatcher to the callbacks
 * registered per device id, which run on a worker thread. CountDownLatch and synchronized lists
 * carry the results back to the test thread. The first test covers registration, filtering by
 * device and order; the second shows that a callback throwing does not end delivery.
 */
package com.velravik.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velravik.sdk.device.bean.AvData;
import com.velravik.sdk.device.callback.data.OnVideoDataCallback;
import com.velravik.sdk.device.constant.MsgType;
import com.zenlavex.homemate.StandInHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Device SDK video path: frames the native side hands to the dispatcher reach, on its worker
 * thread and in order, only the callbacks registered for that device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoDispatcherTest {

    /** The native library stands in here: it just keeps the callback the dispatcher registers. */
    static class FakeNative extends DeviceManager {
        /**
         * Set by the VideoDispatcher constructor and null until then, so a test must build the
         * dispatcher before sending any frame.
         */
        OnVideoDataCallback nativeCb;

        @Override
        public void native_registerVideoDataCallback(OnVideoDataCallback callback) {
            nativeCb = callback;
        }
    }

    /**
     * The time stamp serves as the frame's identity in the assertions; the three payload bytes are
     * never inspected.
     */
    private static AvData frame(long ts) {
        AvData d = new AvData();
        d.setTime_stamp(ts);
        d.setData(new byte[]{1, 2, 3});
        return d;
    }

    @Test
    public void framesReachOnlyTheirDevicesCallbacksInOrder() throws Exception {
        FakeNative nativeSide = new FakeNative();
        VideoDispatcher dispatcher = new VideoDispatcher(nativeSide);
        // Only constructing the dispatcher registers it with the native side; without that
        // registration nothing could feed frames in.
        assertNotNull(nativeSide.nativeCb);

        final List<Long> got = Collections.synchronizedList(new ArrayList<Long>());
        final List<String> threads = Collections.synchronizedList(new ArrayList<String>());
        // Counts down once per cam1 frame received, so the wait ends after the frames stamped 10,
        // 11 and 12.
        final CountDownLatch latch = new CountDownLatch(3);
        OnVideoDataCallback cam1 = new OnVideoDataCallback() {
            @Override
            public void onRecieve(String devId, MsgType type, AvData data) {
                assertEquals("cam1", devId);
                got.add(data.getTime_stamp());
                threads.add(Thread.currentThread().getName());
                latch.countDown();
            }
        };
        // Frames with no listener at all are dropped before the queue.
        nativeSide.nativeCb.onRecieve("cam1", MsgType.video_stream, frame(1));

        dispatcher.register("cam1", cam1);
        dispatcher.register("cam1", cam1); // a second registration is ignored
        // With a single entry, each frame reaches cam1 once; two entries would put every stamp in
        // got twice.
        assertEquals(1, dispatcher.getCallbacksCount("cam1"));
        assertTrue(dispatcher.containCallback("cam1", cam1));

        // Interleaves cam1 and cam2 frames. cam2 has no callback, so its frames (stamped 110 to
        // 112) must never show up in got.
        for (long ts = 10; ts < 13; ts++) {
            nativeSide.nativeCb.onRecieve("cam1", MsgType.video_stream, frame(ts));
            nativeSide.nativeCb.onRecieve("cam2", MsgType.video_stream, frame(100 + ts));
        }
        assertTrue(latch.await(StandInHome.WAIT_MS, TimeUnit.MILLISECONDS));
        // The extra pause gives any stray late frame time to arrive, so the exact-list check below
        // would catch it.
        Thread.sleep(200);
        assertEquals(java.util.Arrays.asList(10L, 11L, 12L), got);
        // The worker's name prefix is what shows that delivery left the calling thread.
        assertTrue(threads.get(0).startsWith("VideoDispatcher#"));

        // After unregistering, the frame stamped 50 must not reach the callback; the sleep gives
        // it time to appear if it were delivered.
        dispatcher.unregister("cam1", cam1);
        assertFalse(dispatcher.containCallback("cam1", cam1));
        assertEquals(0, dispatcher.getCallbacksCount("cam1"));
        nativeSide.nativeCb.onRecieve("cam1", MsgType.video_stream, frame(50));
        Thread.sleep(200);
        assertEquals(3, got.size());
    }

    @Test
    public void aCallbackThatThrowsDoesNotStopLaterFrames() throws Exception {
        FakeNative nativeSide = new FakeNative();
        VideoDispatcher dispatcher = new VideoDispatcher(nativeSide);
        final List<Long> got = Collections.synchronizedList(new ArrayList<Long>());
        // Counts only the frames that do not throw, stamps 11 and 12.
        final CountDownLatch latch = new CountDownLatch(2);
        dispatcher.register("cam1", new OnVideoDataCallback() {
            @Override
            public void onRecieve(String devId, MsgType type, AvData data) {
                // Stamp 10 throws inside the callback. The test expects the dispatcher to go on,
                // so 11 and 12 still arrive, in order.
                if (data.getTime_stamp() == 10) {
                    throw new IllegalStateException("bad frame");
                }
                got.add(data.getTime_stamp());
                latch.countDown();
            }
        });

        for (long ts = 10; ts < 13; ts++) {
            nativeSide.nativeCb.onRecieve("cam1", MsgType.video_stream, frame(ts));
        }
        assertTrue(latch.await(StandInHome.WAIT_MS, TimeUnit.MILLISECONDS));
        assertEquals(java.util.Arrays.asList(11L, 12L), got);
    }
}
