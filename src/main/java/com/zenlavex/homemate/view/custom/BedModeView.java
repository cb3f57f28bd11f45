/*
 * Shows a mode button by inflating view_ble_bed_mode into itself and filling its label and icon
 * from the BedModeView styled attributes. onTouchEvent passes a pressed flag to setTouching on
 * press and release, then leaves click handling to RelativeLayout.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;

public class BedModeView extends RelativeLayout {

    private RelativeLayout modeBg;

    private TextView tvMode;

    private ImageView ivMode;

    private int srcId;

    private int touchColor;

    /**
     * Only constructors taking an AttributeSet exist, so the view is built from XML or with
     * explicit attributes.
     */
    public BedModeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BedModeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_ble_bed_mode, this, true);
        modeBg = view.findViewById(R.id.modeBg);
        tvMode = view.findViewById(R.id.tvMode);
        ivMode = view.findViewById(R.id.ivMode);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BedModeView);
            // Attribute index 1 gives the label, index 0 the icon resource, and index 2 the touch
            // colour, which defaults to the gray colour resource.
            String textStr = array.getString(1);
            tvMode.setText(textStr);
            srcId = array.getResourceId(0, 0);
            touchColor = array.getColor(2, context.getResources().getColor(R.color.gray));
            // A zero id means no icon was given, so the layout's own image is kept.
            if (srcId != 0) {
                ivMode.setImageResource(srcId);
            }
            array.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setTouching(true);
                break;
            case MotionEvent.ACTION_UP:
            // Up, cancel and outside events all end the pressed state.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                setTouching(false);
                break;
        }
        // The superclass result is returned unchanged, so click handling and whether the event is
        // consumed follow RelativeLayout.
        return super.onTouchEvent(event);
    }

    private void setTouching(boolean touching) {
    }
}
