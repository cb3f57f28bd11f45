// Stand-in for BlurView (eightbitlab.com.blurview, not served): the setup chain of a BlurView.
package eightbitlab.com.blurview;

import android.graphics.drawable.Drawable;

/**
 * Settings of a BlurView, chained after setupWith.
 */
public interface BlurViewFacade {

    BlurViewFacade setBlurEnabled(boolean enabled);

    BlurViewFacade setBlurAutoUpdate(boolean enabled);

    BlurViewFacade setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix);

    BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable);

    BlurViewFacade setBlurRadius(float radius);

    BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm);
}
