/*
 * Image span whose draw places the drawable relative to the line bottom. It adds an extra lift
 * when centered alignment is requested and the text holds CJK ideographs.
 */
package com.zenlavex.homemate.scenelinkage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public static final int ALIGN_CENTER = 2;
    //居中显示时传入ALIGN_CENTER
    public CenteredImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start,
                     int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Starts with the drawable's bottom on the line bottom; for example, bottom 60 and bounds
        // bottom 40 give 20.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        } else if (mVerticalAlignment == ALIGN_CENTER) {
            boolean isExistChinese=false;
            int length=text.length();
            for(int i=0;i<length;i++){
                char c = text.charAt(i);
                // Only text containing a CJK unified ideograph gets the double-descent lift.
                if(Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS){
                    isExistChinese=true;
                    break;
                }else {
                    isExistChinese=false;
                }
            }
            if(isExistChinese){
                transY -= paint.getFontMetricsInt().descent*2;
            }
        }

        // A fixed 12-pixel lift applies to every alignment; continuing the example, CJK centered
        // text with descent 8 gives 20-16-12 = -8.
        transY=transY-12;
        canvas.translate(x, transY);
        b.draw(canvas);
        // save and restore keep the translation from carrying over into later drawing on the
        // canvas.
        canvas.restore();
    }
}
