/*
 * Checks OrDevice's video path, where a frame put on videoFrameQueue after startVideo is handed to
 * the registered IOrInterface, and waits on a latch for onPlayVideo. The order is listener first,
 * then startVideo, then the frame. A second test checks the size limit of IOTAVFrameQueue on its
 * own.
 */
package com.or.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.or.ormedia.IOrInterface;
import com.zenlavex.homemate.StandInHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Lock video frames: queued as the lock screen receives them, played to the registered listener.
 */
@RunWith(RobolectricTestRunner.class)
public class OrDeviceTest {

    @Test
    public void queuedVideoFrameReachesListener() throws Exception {
        final CountDownLatch played = new CountDownLatch(1);
        // Holds flag, width and height from onPlayVideo; they are read only after the latch has
        // been counted down.
        final int[] got = new int[3];
        OrDevice device = new OrDevice("lock-1");
        device.registerIOTListener(new IOrInterface() {
            @Override
            public void didRecvMediaData(String sessionId, byte[] data, int flag, int nLen, int nWidth, int nHeight) {
            }

            @Override
            public void onPlayVideo(String sessionId, byte[] ydata, int flag, int nWidth, int nHeight) {
                got[0] = flag;
                got[1] = nWidth;
                got[2] = nHeight;
                played.countDown();
            }

            @Override
            public void onPlayAudio(String sessionId, byte[] data, int flag) {
            }

            @Override
            public void recvReadOrWriteInfo(int readSize, int writeSize) {
            }

            @Override
            public void onError(int type, int errorCode) {
            }
        });
        device.startVideo();
        // The frame holds 24 bytes for a 4 by 4 image and is marked as an I-frame; with a limit of
        // 0 it is still queued and played.
        device.videoFrameQueue.addLast(new IOTAVFrame(new byte[24], IOTAVFrame.FLAG_IFRAME, 24, 4, 4), 0);

        assertTrue(played.await(StandInHome.WAIT_MS, TimeUnit.MILLISECONDS));
        device.stopVideo();
        // The listener's flag argument is expected to equal 24, the frame's length argument, not
        // the I-frame flag.
        assertEquals(24, got[0]);
        assertEquals(4, got[1]);
        assertEquals(4, got[2]);
    }

    @Test
    public void boundedQueueDropsOldestFrames() {
        IOTAVFrameQueue queue = new IOTAVFrameQueue();
        IOTAVFrame first = new IOTAVFrame(new byte[1], 0, 1, 0, 0);
        IOTAVFrame second = new IOTAVFrame(new byte[1], IOTAVFrame.FLAG_IFRAME, 1, 0, 0);
        IOTAVFrame third = new IOTAVFrame(new byte[1], 0, 1, 0, 0);
        // With a limit of 2, adding third drops first, the oldest, and leaves second at the head.
        queue.addLast(first, 2);
        queue.addLast(second, 2);
        queue.addLast(third, 2);

        assertEquals(2, queue.getCount());
        IOTAVFrame head = queue.removeHead();
        assertTrue(head == second && head.isIFrame());
        queue.removeAll();
        // After removeAll the queue is empty, and removeHead then returns null rather than
        // throwing.
        assertNull(queue.removeHead());
    }
}
