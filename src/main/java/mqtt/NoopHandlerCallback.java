/*
 * Handler callback that handles nothing, so every message falls through to the Handler's own
 * handleMessage.
 */
package mqtt;

import android.os.Handler;
import android.os.Message;

/**
 * 空操作 Handler 回调
 */
public final class NoopHandlerCallback implements Handler.Callback {

    @Override
    public boolean handleMessage(Message msg) {
        // 返回 false，消息继续派发
        return false;
    }
}
