/*
 * Draws plain-string text with each wrapped line except the last stretched across the width
 * between the paddings, by placing characters one at a time with an equal extra gap. onDraw walks
 * the Layout's lines, works out each line's baseline and natural width, and hands full lines to
 * drawScaledText. The last line is drawn unstretched at the start padding. When alignOnlyOneLine
 * is set, text that fits on one line is stretched as well.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.zenlavex.homemate.R;

public class AlignTextView extends AppCompatTextView {

    private boolean alignOnlyOneLine;

    public AlignTextView(Context context) {
        this(context, null);
    }

    public AlignTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlignTextView);
        // Reads the styleable attribute at index 0, defaulting to false, so single-line text is
        // not stretched unless that attribute is set.
        alignOnlyOneLine = typedArray.getBoolean(0, false);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        // Only plain String text is drawn by hand; spanned or other CharSequence text falls back
        // to normal TextView drawing, which keeps its styling.
        if (!(text instanceof String)) {
            super.onDraw(canvas);
            return;
        }

        String textStr = (String) text;
        Layout layout = getLayout();
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Layout baselines are measured from the top of the text area, so the top padding is
            // added to get canvas coordinates.
            float offsetY = getPaddingTop() + layout.getLineBaseline(i);
            int startLineOffset = layout.getLineStart(i);
            int endLineOffset = layout.getLineEnd(i);

            // Without the flag, one-line text skips this branch and is drawn unstretched as the
            // last line.
            if (alignOnlyOneLine && layout.getLineCount() == 1) {
                float lineWidth = Layout.getDesiredWidth(textStr, startLineOffset, endLineOffset, getPaint());
                drawScaledText(canvas, textStr.substring(startLineOffset, endLineOffset), offsetY, lineWidth);
            } else if (i == layout.getLineCount() - 1) {
                // Draws from the line start to the end of the string at natural spacing, then
                // stops the loop.
                canvas.drawText(textStr.substring(startLineOffset), getPaddingStart(), offsetY, getPaint());
                break;
            } else {
                float lineWidth = Layout.getDesiredWidth(textStr, startLineOffset, endLineOffset, getPaint());
                drawScaledText(canvas, textStr.substring(startLineOffset, endLineOffset), offsetY, lineWidth);
            }
        }
    }

    /**
     * Draws the line character by character, spreading the characters evenly across the view width.
     *
     * @param canvas    canvas
     * @param lineText  line text
     * @param offsetY   baseline of the line
     * @param lineWidth natural width of the line text
     */
    private void drawScaledText(Canvas canvas, String lineText, float offsetY, float lineWidth) {
        if (lineText.length() < 1) {
            return;
        }

        float x = getPaddingStart();
        // A line ending in a newline closes a paragraph, and a one-character line has no gap to
        // spread, so both are drawn unstretched.
        if (lineText.charAt(lineText.length() - 1) == '\n' || lineText.length() - 1 == 0) {
            canvas.drawText(lineText, x, offsetY, getPaint());
            return;
        }
        // 获取字符间隙距离
        float d = (getMeasuredWidth() - lineWidth - getPaddingStart() - getPaddingEnd()) / (lineText.length() - 1);

        for (int i = 0; i < lineText.length(); i++) {
            String c = String.valueOf(lineText.charAt(i));
            float cw = Layout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, offsetY, getPaint());
            // Each character advances by its own width plus the gap, so the characters roughly
            // fill the content width.
            x += (cw + d);
        }
    }
}
