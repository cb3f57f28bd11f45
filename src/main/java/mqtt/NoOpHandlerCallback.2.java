package mqtt;

import android.os.Handler;
import android.os.Message;

/**
 * Returning false lets the Handler fall through to its own handleMessage.
 */
public final class NoOpHandlerCallback implements Handler.Callback {
    @Override
    public final boolean handleMessage(Message message) {
        return false;
    }
}
