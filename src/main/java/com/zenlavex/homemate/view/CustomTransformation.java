/*
 * Glide target that shows a loaded bitmap, then resizes its ImageView to the bitmap's aspect ratio
 * at the view's current width.
 */
package com.zenlavex.homemate.view;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

public class CustomTransformation extends ImageViewTarget<Bitmap> {
    private ImageView target;

    public CustomTransformation(ImageView target) {
        super(target);
        this.target = target;
    }

    @Override
    protected void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
        int oldWidth = resource.getWidth();
        int olfHeight = resource.getHeight();
        int showWidth = target.getWidth();
        ViewGroup.LayoutParams l = target.getLayoutParams();
        l.width = showWidth;
        // The 0.1 factors cancel. For example, a 500 by 250 bitmap in a 1000 px wide view gets
        // height 250 × 100 / 50 = 500.
        l.height = (int) (olfHeight * ((float) (showWidth * 0.1) / (float) (oldWidth * 0.1)));
        target.setLayoutParams(l);
    }
}
