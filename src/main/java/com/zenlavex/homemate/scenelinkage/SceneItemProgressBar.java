/*
 * Draws a per-item progress indicator from two centered ImageViews built in code. One is a 40dp
 * loading image that plays an animation; the other is a result image 18dp high that is hidden at
 * first. showLoading brings up the animated image, while stopLoading and showResult cancel the
 * animation and switch to the result image. The type argument picks between two icon sets: 0 for
 * one, and any other value for the alternative.
 */
package com.zenlavex.homemate.scenelinkage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;

public class SceneItemProgressBar extends RelativeLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_SUCCESS = 1;
    private ImageView resultImage;
    private ImageView loadingImage;
    private Animation loadingAnimation;
    private LinearInterpolator interpolator;

    public SceneItemProgressBar(Context context) {
        super(context);
        initViews(context);
    }
    public SceneItemProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        loadingImage = new ImageView(context);
        RelativeLayout.LayoutParams loadingImageParams = new RelativeLayout.LayoutParams(getResources()
                .getDimensionPixelOffset(R.dimen.dp_40), getResources()
                .getDimensionPixelOffset(R.dimen.dp_40));
        loadingImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadingImage, loadingImageParams);

        resultImage = new ImageView(context);
        RelativeLayout.LayoutParams resultImageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getResources()
                .getDimensionPixelOffset(R.dimen.dp_18));
        resultImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(resultImage, resultImageParams);
        resultImage.setVisibility(View.GONE);

        // The animation is loaded once per view and given a linear interpolator, so it plays at a
        // constant rate.
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.drag_grid_animation);
        }
        if (interpolator == null) {
            interpolator = new LinearInterpolator();
        }
        loadingAnimation.setInterpolator(interpolator);
    }

    public void showLoading(int type) {
        if (loadingImage != null) {
            loadingImage.setVisibility(VISIBLE);
            resultImage.setVisibility(GONE);
            loadingImage.setImageResource(type==0?R.drawable.scene_icon_common1:R.drawable.scene_icon_common1_old);
            // Cancelling first makes startAnimation restart from the beginning when loading is
            // shown again.
            loadingAnimation.cancel();
            loadingImage.startAnimation(loadingAnimation);
        }
    }

    /**
     * Shows the result image without changing its drawable, so it keeps whatever icon showResult
     * last set, or none.
     */
    public void stopLoading() {
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
            loadingImage.setVisibility(GONE);
            resultImage.setVisibility(VISIBLE);
        }
    }

    public void showResult(int state, int type) {
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        // Detaches the animation from the loading image as well as cancelling it.
        loadingImage.clearAnimation();
        loadingImage.setVisibility(GONE);
        resultImage.setVisibility(View.VISIBLE);
        // STATE_LOADING, and any value other than 1 or 2, leaves the result drawable unchanged; 2
        // shows the common2 icon set.
        switch (state) {
            case STATE_LOADING:
                break;
            case STATE_SUCCESS:
                resultImage.setImageResource(type==0?R.drawable.scene_icon_common:R.drawable.scene_icon_common_old);
                break;
            case 2:
                resultImage.setImageResource(type==0?R.drawable.scene_icon_common2:R.drawable.scene_icon_common2_old);
                break;
        }
    }
}
