/*
 * Keeps the base thumb motion but recomputes the track after each spring frame and each drag step,
 * so the track follows the thumb; when the spring reaches f = 0 the unlock text is made fully
 * opaque again.
 */
package com.landaria.unlock.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class FlexibleTrackSyraTorView : SyraTorView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun setSpringEffect(f: Float) {
        super.setSpringEffect(f)
        updateTrack()
        if (f == 0f) {
            unlockLockTextPaint.alpha = 255
        }
    }

    override fun setThumbMoveEffect(event: MotionEvent) {
        super.setThumbMoveEffect(event)
        updateTrack()
    }
}
