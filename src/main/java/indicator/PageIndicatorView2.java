package indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rd.draw.controller.b_2;
import com.rd.draw.controller.c_2;
import indicator.animation.AnimationType;

/**
 * Delegates all work to its controllers and keeps no state of its own.
 */
public class PageIndicatorView2 {

    private com.rd.draw.data.a_2 indicatorData = new com.rd.draw.data.a_2();
    /**
     * The draw and attribute controllers get the same indicatorData instance, so values set
     * through initAttributes are the ones onDraw uses.
     */
    private b_2 drawController = new b_2(indicatorData);

    private c_2 positionController = new c_2();
    private com.rd.draw.controller.a_2 attributeController = new com.rd.draw.controller.a_2(indicatorData);

    public void onDraw(@NonNull Canvas canvas) {
        drawController.a(canvas);
    }

    @NonNull
    public com.rd.draw.data.a_2 getIndicatorData() {
        // A replacement made here is not the instance the controllers hold.
        if(indicatorData == null){
            indicatorData = new com.rd.draw.data.a_2();
        }
        return indicatorData;
    }

    public void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        attributeController.c(context, attrs);
    }

    public Pair<Integer, Integer> calculateCoordinates(int measureWidth, int measureHeight) {
        return positionController.a(indicatorData, measureWidth, measureHeight);
    }

    public void setInteractionListener(@Nullable b_2.b_3 onInteractionListener) {
        drawController.e(onInteractionListener);
    }

    public void onTouchEvent(@Nullable MotionEvent event) {
        drawController.f(event);
    }

    public void setAnimationType(@Nullable AnimationType type) {
        drawController.g(type);
    }
}
