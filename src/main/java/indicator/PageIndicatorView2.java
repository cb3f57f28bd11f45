/*
 * Keeps one Indicator data object and hands drawing, touch, click listening, animation type,
 * measuring and attribute setup to three controllers. The draw and attribute controllers are built
 * with that same Indicator. The measure controller receives it on every call. So attribute setup,
 * measuring and drawing all work on one shared state, which getIndicatorData also exposes.
 */
package indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rd.animation.type.AnimationType;
import com.rd.draw.controller.AttributeController;
import com.rd.draw.controller.DrawController;
import com.rd.draw.controller.MeasureController;
import com.rd.draw.data.Indicator;

public class PageIndicatorView2 {

    /**
     * Declared before the controllers because field initializers run in order, and both
     * controllers take this object when they are built.
     */
    private Indicator indicatorData = new Indicator();
    private DrawController drawController = new DrawController(indicatorData);

    private MeasureController positionController = new MeasureController();
    private AttributeController attributeController = new AttributeController(indicatorData);

    public void onDraw(@NonNull Canvas canvas) {
        drawController.draw(canvas);
    }

    @NonNull
    public Indicator getIndicatorData() {
        if(indicatorData == null){
            indicatorData = new Indicator();
        }
        return indicatorData;
    }

    public void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        attributeController.init(context, attrs);
    }

    /**
     * Returns the pair the measure controller computes from the current indicator state and the
     * two measured sizes passed in.
     */
    public Pair<Integer, Integer> calculateCoordinates(int measureWidth, int measureHeight) {
        return positionController.measureViewSize(indicatorData, measureWidth, measureHeight);
    }

    public void setInteractionListener(@Nullable DrawController.ClickListener onInteractionListener) {
        drawController.setClickListener(onInteractionListener);
    }

    /**
     * Touch events go to the draw controller, which also holds the click listener set above.
     */
    public void onTouchEvent(@Nullable MotionEvent event) {
        drawController.touch(event);
    }

    /**
     * Changes the animation type through the draw controller, which renders using the shared
     * indicator data.
     */
    public void setAnimationType(@Nullable AnimationType type) {
        drawController.setAnimationType(type);
    }
}
