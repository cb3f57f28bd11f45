/*
 * Drives IjkVideoView on the JVM host as cloud playback uses it, idling Robolectric's main looper
 * by hand so that posted work runs before each assertion. A recording MediaCallback turns each
 * player event into a string, so one assertion can compare the whole sequence of events. The other
 * tests reach into the view's package-visible fields (render view, scale runnable, zoom state) to
 * check how it handles video size and where pinch-zoom stops.
 */
package com.dormelin.weeye.widget.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dormelin.ppsplayer.PPSGLSurfaceView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloud playback through the video view, as CloudMultiPlayerController drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class IjkVideoViewTest {

    /**
     * Records only playing, failed, info and next events, as "playing", "failed:<code>",
     * "info:<code>" and "next". Progress and screenshot calls add nothing, so they never show up
     * in the list.
     */
    static class Callback implements IjkVideoView.MediaCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void mediaPlayingCallback() {
            events.add("playing");
        }

        @Override
        public void mediaPlayFailedCallback(int errorCode) {
            events.add("failed:" + errorCode);
        }

        @Override
        public void mediaPlayInfoCallback(int code) {
            events.add("info:" + code);
        }

        @Override
        public void playNext() {
            events.add("next");
        }

        @Override
        public void upDateProgress(long position) {
        }

        @Override
        public void screenshotSuccess(String path) {
        }

        @Override
        public void screenshotSuccess(int index, String path) {
        }
    }

    @Test
    public void playWithoutNativePlayerReportsFailure() {
        IjkVideoView view = new IjkVideoView(RuntimeEnvironment.getApplication());
        Callback callback = new Callback();
        view.setMediaCallback(callback);
        view.setStartTime("0");
        view.setVideoPath("https://cloud.example/record/1.m3u8");
        view.start();

        assertNotNull(view.getMediaPlayer());
        // The failure arrives through the main looper, so without this idle the event list would
        // still be empty at the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        // After start the view stays in STATE_PLAYING even though the only recorded event is
        // failed:-1.
        assertEquals(IjkVideoView.STATE_PLAYING, view.mCurrentState);
        assertEquals("[failed:-1]", callback.events.toString());
    }

    @Test
    public void videoSizeFromThePlayerReachesTheView() {
        IjkVideoView view = new IjkVideoView(RuntimeEnvironment.getApplication());
        view.setVideoPath("https://cloud.example/record/1.m3u8");
        shadowOf(Looper.getMainLooper()).idle();

        ((PpsMediaPlayer) view.getMediaPlayer()).onVideoSizeChanged(1280, 720);
        // Idled again so the size change the player posts reaches the view before getStreamInfo
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(view.getStreamInfo(), view.getStreamInfo().contains("video=1280x720"));
    }

    @Test
    public void softStreamNarrowedAtTheSameHeightIsDrawnAtItsNewWidth() {
        IjkVideoView view = new IjkVideoView(RuntimeEnvironment.getApplication());
        PPSGLSurfaceView surface = (PPSGLSurfaceView) view.mRenderView;

        // Two re-inits share the height 720 while the width drops from 1280 to 640. The render
        // must take the second width rather than keep the first.
        surface.reinited(1280, 720);
        surface.reinited(640, 720);

        assertEquals(640, surface.getRender().videoWidth);
        assertEquals(720, surface.getRender().videoHeight);
    }

    @Test
    public void pinchZoomIsClampedBetweenOneAndEight() {
        IjkVideoView view = new IjkVideoView(RuntimeEnvironment.getApplication());
        view.enableMoveAndScale();

        // A span of 3, applied twice, pushes the scale past its upper bound, and the test expects
        // it to stop at exactly 8.
        view.mSpan = 3f;
        view.scaleRunnable.run();
        view.scaleRunnable.run();
        assertEquals(8f, view.cloudScale, 0f);

        // A span of 0.01 drives the scale below the lower bound, where it is held at 1, and
        // move-and-scale stays enabled afterwards.
        view.mSpan = 0.01f;
        view.scaleRunnable.run();
        assertEquals(1f, view.cloudScale, 0f);
        assertTrue(view.enableMoveAndScale);
    }
}
