// Stand-in for BlurView (eightbitlab.com.blurview, not served): the RenderScript blur.
package eightbitlab.com.blurview;

import android.content.Context;

/**
 * The RenderScript blur algorithm; keeps the context it is made with.
 */
public class RenderScriptBlur implements BlurAlgorithm {

    private final Context context;

    public RenderScriptBlur(Context context) {
        this.context = context;
    }
}
