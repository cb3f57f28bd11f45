/*
 * Row container whose first child, when it is a MyTextView, is resized and recolored from two
 * fractions that MyRecycleView supplies as the row moves relative to the wheel's center. The size
 * fraction interpolates between minTextSize and maxTextSize, which the adapter's holder sets. The
 * color fraction blends each RGB channel from the gray_shallow color toward the text color
 * resource.
 */
package com.zenlavex.homemate.view.custom.horizontalwheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;

public class ItemLayout extends LinearLayout {


    private float maxTextSize;
    private float minTextSize;

    private float factor = (float) 7 / 3;

    /**
     * A color resource id, resolved through getResources on each color calculation.
     */
    private int textColor = R.color.black;

    /**
     * 在浅灰色与文本颜色之间按比例插值
     */
    private int textColor(float f) {
        int startColor = getResources().getColor(R.color.gray_shallow);

        int endColor = getResources().getColor(textColor);

        // Linear blend per channel, e.g. start 200 and end 0 at f = 0.5 give 200 + 0.5 * (0 - 200)
        // = 100. Alpha is forced to 255.
        int red = (int) (Color.red(startColor) + (f * (Color.red(endColor) - Color.red(startColor))));
        int green = (int) (Color.green(startColor) + (f * (Color.green(endColor) - Color.green(startColor))));
        int blue = (int) (Color.blue(startColor) + (f * (Color.blue(endColor) - Color.blue(startColor))));
        return Color.argb(255, red, green, blue);
    }

    public ItemLayout(Context context) {
        super(context);
    }

    public ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float textSize(float f) {
        // With 140 and 60, f = 1 gives 140, f = 0.5 gives 100 and f = 0 gives 60.
        return minTextSize + ((maxTextSize  - minTextSize) * f);
    }

    public void setMaxMinTextSize(float maxTextSize, float minTextSize) {
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
    }

    public void setTextColorResId(int colorResId) {
        this.textColor = colorResId;
    }

    public void setTextSize(float scale, float textColorScale) {
        View view = getChildAt(0);//获取到相关的文本数据
        if (view instanceof MyTextView) {
            //这里需要用计算过的maxTextSize，minTextSize
            ((MyTextView) view).setTextSize(textSize(scale), textColor(textColorScale));
        }
    }
}
