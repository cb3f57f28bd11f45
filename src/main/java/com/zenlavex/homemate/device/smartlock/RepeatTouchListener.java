/*
 * Tells a single press from a double press on a view. Each press-down bumps a counter and posts a
 * check 400 ms later. The first check to run reports one press or two, then clears all pending
 * checks and the counter, so later checks from the same burst never run. E.g. downs at 0 and 300
 * ms: the check at 400 ms sees 2 and calls onSecondPress. Three or more presses in the window call
 * neither.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RepeatTouchListener implements View.OnTouchListener {
    private Handler handler;
    private int pressCount = 0;
    private RepeatCallback callback;

    public RepeatTouchListener(RepeatCallback callback) {
        this.callback = callback;
        // Bound to the looper of the constructing thread, so the listener must be built on a
        // thread that has a looper.
        handler = new Handler();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressCount++; // 每次按下时增加按下次数
            // 使用handler.postDelayed方法来延迟触发事件，以便检测双击
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pressCount == 1) {
                        callback.onFirstPress();
                    } else if (pressCount == 2) {
                        callback.onSecondPress();
                    }
                    handler.removeCallbacksAndMessages(null); // 清除所有待执行的事件
                    pressCount = 0; // 重置按下次数
                }
            }, REPEAT_DELAY);
        }
        // Returns false so the view still receives and handles the touch itself.
        return false;
    }

    private static int REPEAT_DELAY = 400; // 双击检测的延迟时间，单位为毫秒

    // 定义回调接口，用于在点击和双击事件触发时进行相应的处理
    public interface RepeatCallback {
        void onFirstPress();
        void onSecondPress();
    }
}
