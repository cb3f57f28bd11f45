/*
 * Turns the slider thumb into a stretchable pill whose right edge follows the finger while its
 * left side stays put. Drags and spring frames both move only thumbRightX. Drags clamp it between
 * the minimum thumb width and thumbRightBorder, and spring frames scale the last drag step. The
 * background is then rebuilt from thumbRightX, as a circle at minimum width or as a rounded rect
 * otherwise, and the content text stays centred in the right end of the thumb.
 */
package com.landaria.unlock.view

import android.content.Context
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent

class FlexibleThumbSyraTorView : SyraTorView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun updateUnlockTextAlpha() {
        when {
            // hide the unlock text once the thumb has been stretched
            thumbRightX > thumbLeftX + thumbBackgroundWidth -> unlockLockTextPaint.alpha = 0
            else -> unlockLockTextPaint.alpha = 255
        }
    }

    override fun updateThumbBackground() {
        when {
            // A thumb narrower than its base width is snapped back to it and drawn as a circle
            // whose diameter is thumbBackgroundWidth.
            thumbRightX < thumbLeftBorder + thumbBackgroundWidth -> {
                val radius = thumbBackgroundWidth / 2
                val cx = thumbBackgroundRectF.left + radius
                val cy = thumbBackgroundRectF.top + radius

                thumbRightX = thumbLeftBorder + thumbBackgroundWidth
                thumbBackgroundRectF.right = thumbLeftBorder + thumbBackgroundWidth

                thumbBackgroundPath.addCircle(cx, cy, radius.toFloat(), Path.Direction.CW)
            }
            else -> {
                thumbBackgroundRectF.right = thumbRightX
                // Using the track's corner radius makes the stretched thumb's ends match the
                // track's rounding.
                thumbBackgroundRoundCorner = trackRoundCorner

                thumbBackgroundPath.addRoundRect(
                    thumbBackgroundRectF,
                    thumbBackgroundRoundCorner,
                    thumbBackgroundRoundCorner,
                    Path.Direction.CW
                )
            }
        }
    }

    override fun updateThumbContentPosition() {
        // Centres the text in the rightmost base-width slot of the thumb; for example, right 300,
        // width 100 and text 40 give 300 - 50 - 20 = 230.
        thumbContentTextDrawX = thumbBackgroundRectF.right - thumbBackgroundWidth / 2f - thumbContentTextWidth / 2f
    }

    override fun setSpringEffect(f: Float) {
        // f scales the last drag delta; f = 0 returns the thumb to base width at thumbLeftX.
        thumbRightX = thumbLeftX + thumbBackgroundWidth + slidingDistance * f
    }

    override fun setThumbMoveEffect(event: MotionEvent) {
        val pointerX = touchX(event)
        // slidingDistance is the step since the previous event, not since touch-down, because
        // slidingStarX advances on every move.
        slidingDistance = pointerX - slidingStarX
        slidingStarX = pointerX
        thumbRightX += slidingDistance

        when {
            thumbRightX > thumbRightBorder -> {
                // Moving slidingStarX to the border makes the next step count from the clamped
                // edge, not from where the finger overshot.
                thumbRightX = thumbRightBorder
                slidingStarX = thumbRightBorder
            }
        }
        when {
            thumbRightX < thumbLeftBorder + thumbBackgroundWidth -> {
                // The lower bound is base width from the left border; with left border 10 and
                // width 100, thumbRightX never drops below 110.
                thumbRightX = thumbLeftBorder + thumbBackgroundWidth
                slidingStarX = thumbRightX
            }
        }
    }
}
