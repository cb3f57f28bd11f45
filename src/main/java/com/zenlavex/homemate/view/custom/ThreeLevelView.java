/*
 * Draws a three-step dimming indicator: three equal bars along the bottom two sevenths of the view
 * and a centred label above them. The first N bars are filled with the colours in colorList and
 * the rest are outlined in the border colour. The state lives in a two-string array whose first
 * entry is N as a decimal string and whose second is the label. setProgress replaces that array
 * and requests a redraw, and onDraw reads it on every pass.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.LightLevelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:
 * 三档调光自定义view
 */
public class ThreeLevelView extends View {
    /**
     * Number of bars; both the width split and the drawing loop in onDraw depend on it, and
     * colorList holds one fill colour per bar.
     */
    private int levleCount = 3;
    private String[] levelArray;
    private float width, height;
    private int levelPadding;
    private Paint paint;
    private List<Integer> colorList = new ArrayList(levleCount);

    private int levelTextColor;
    private int borderColor;
    private int borderWidth;
    private int levelTextSize;
    private Context context;

    public ThreeLevelView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        levelPadding = DisplayUtil.dipToPx(context, 10);
        paint = new Paint();
        paint.setAntiAlias(true);
        // Default state before setProgress is called: two filled bars and the level-two label.
        levelArray = new String[]{"2", context.getResources().getString(R.string.light_level2)};
        borderWidth = DisplayUtil.dipToPx(context, 1);
        levelTextSize = DisplayUtil.spToPx(context, 18);
        levelTextColor = context.getResources().getColor(R.color.black);
        borderColor = context.getResources().getColor(R.color.gray_white_simple);
        colorList.add(context.getResources().getColor(R.color.yellow_simple));
        colorList.add(context.getResources().getColor(R.color.yellow_middle));
        colorList.add(context.getResources().getColor(R.color.yellow_high));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read on the first draw where it is nonzero and is refreshed in onSizeChanged.
        if (width == 0 || height == 0) {
            width = getWidth();
            height = getHeight();
        }
        if (width == 0 || height == 0) return;

        // The bars share the width left after the gaps between them; e.g. a 300 px width and a 30
        // px gap give (300 - 60) / 3 = 80 px, so the bars span 0–80, 110–190 and 220–300.
        float rectWidth = (width - (levleCount - 1) * levelPadding) / levleCount;
        for (int i = 0; i < levleCount; i++) {
            // The first entry must parse as an integer, or parseInt throws here on every draw.
            if (i < Integer.parseInt(levelArray[0])) {
                paint.setColor(colorList.get(i));
                paint.setStyle(Paint.Style.FILL);
            } else {
                paint.setStrokeWidth(borderWidth);
                paint.setColor(borderColor);
                paint.setStyle(Paint.Style.STROKE);
            }
            canvas.drawRect(i * (rectWidth + levelPadding), height * 5 / 7,
                    (i + 1) * rectWidth + i * levelPadding, height, paint);
        }
        // The last bar may have left the paint in stroke style, so fill is set again here or the
        // label would be drawn as outlines.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(levelTextSize);
        paint.setColor(levelTextColor);
        float textWidth = paint.measureText(levelArray[1]);
        canvas.drawText(levelArray[1], width / 2 - textWidth / 2, height * 2 / 7, paint);
    }

    public void setProgress(int levelType) {
        levelArray = LightLevelUtils.getLightLevelOption(context, levelType);
        invalidate();
    }

    public ThreeLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThreeLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
