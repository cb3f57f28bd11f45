// Stand-in for the GIF decoder's native part (libpl_droidsonroids_gif), which this JVM host can't
// load: opening a GIF resource reads nothing (the native open would take over the descriptor), and
// every GIF reports one 1x1 frame, so a GifDrawable can make its frame buffer and draw nothing; the
// decoder's other native calls stay no-ops.
package pl.droidsonroids.gif;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GifInfoHandle.class)
public class ShadowGifInfoHandle {

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) {
    }

    @Implementation
    protected static int getWidth(long gifFileInPtr) {
        return 1;
    }

    @Implementation
    protected static int getHeight(long gifFileInPtr) {
        return 1;
    }

    @Implementation
    protected static int getNumberOfFrames(long gifFileInPtr) {
        return 1;
    }
}
