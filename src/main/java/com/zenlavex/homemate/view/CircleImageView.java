/*
 * An image view drawn over a background drawable with padding, so the image sits inset within that
 * background. On creation it uses the drawable at index 0 of the DeviceCircleImageView attributes
 * if one is set, or bg_shape_circle_gray otherwise, and pads every side by 7 dp. The update
 * methods swap the background later and drop the padding to zero when the new background is null.
 */
package com.zenlavex.homemate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.DensityUtil2;

public class CircleImageView extends AppCompatImageView {

    public CircleImageView(Context context) {
        super(context);
        init(context, null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        Drawable customBackground = null;
        if (attrs != null) {
            // The attributes are read once and recycled before the background is applied. A
            // missing attribute falls back to the same gray drawable as the no-attribute path.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeviceCircleImageView);
            customBackground = a.getDrawable(0);
            a.recycle();
            if (customBackground != null) {
                setBackground(customBackground);
            } else {
                setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_shape_circle_gray, null));
            }
        } else {
            setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_shape_circle_gray, null));
        }

        // Padding is 7 dp converted with DensityUtil2.dpToPx, whichever background was chosen.
        int padding = DensityUtil2.dpToPx(7);
        setPadding(padding, padding, padding, padding);
    }

    // Method to update the background drawable
    public void updateBackgroundDrawable(Drawable backgroundDrawable) {
        setBackgroundDrawable(backgroundDrawable);
        int padding = (backgroundDrawable != null) ? DensityUtil2.dpToPx(7) : 0;
        setPadding(padding, padding, padding, padding);
    }

    // Method to update padding or dimensions if needed
    public void updateBackgroundDrawable(Drawable backgroundDrawable, int paddingDp, int sizeDp) {
        setBackgroundDrawable(backgroundDrawable);
        int padding = (backgroundDrawable != null) ? DensityUtil2.dpToPx(paddingDp) : 0;
        if (sizeDp > 0) {
            // Callers pass pixels (getDimensionPixelSize), so no dp conversion here.
            int sizePx = sizeDp;
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = sizePx;
            params.height = sizePx;
            setLayoutParams(params);
        }
        setPadding(padding, padding, padding, padding);
    }
}
