/*
 * Callback interface for screen touches: onDragAndScale and preScale get the event and the touch
 * handler, with preScale returning a point, and onPTZCtrl gets a PTZ command.
 */
package com.velravik.player.listener;

import android.graphics.PointF;
import android.view.MotionEvent;
import com.velravik.player.window.TouchEventHandler;
import com.velravik.sdk.device.constant.PTZ;

public interface OnScreenTouchListener {
    void onDragAndScale(MotionEvent event, TouchEventHandler h);
    void onPTZCtrl(PTZ ptz);
    PointF preScale(MotionEvent event, TouchEventHandler h);
}
