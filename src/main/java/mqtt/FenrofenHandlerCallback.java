package mqtt;

import android.os.Handler;
import android.os.Message;

/**
 * Callback of the handler that runs the platform connection's (re)connect tasks. The tasks are
 * posted as runnables, so no message is handled here.
 */
public final class FenrofenHandlerCallback implements Handler.Callback {

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
