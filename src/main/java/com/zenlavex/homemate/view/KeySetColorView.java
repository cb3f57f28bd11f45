/*
 * Wraps an inflated card holding a color swatch and redirects two View setters to those children.
 * setBackgroundColor paints the inner swatch view, and setVisibility shows or hides the card. The
 * outer layout keeps its own background and visibility.
 */
package com.zenlavex.homemate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.zenlavex.homemate.R;

public class KeySetColorView extends LinearLayout {

    private CardView cvColor;

    private View colorView;


    public KeySetColorView(Context context) {
        // Delegates with null attributes so init still runs exactly once.
        this(context, null);
    }

    public KeySetColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KeySetColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_key_set_color, this, true);
        cvColor = (CardView) findViewById(R.id.cv_color);
        colorView = findViewById(R.id.color_view);
    }


    @Override
    public void setBackgroundColor(int color) {
        // Null checks skip any call made before init has found the children.
        if (colorView != null) {
            colorView.setBackgroundColor(color);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (cvColor != null) {
            cvColor.setVisibility(visibility);
        }

    }
}
