/*
 * Handler callback returning false for every message, so the Handler's own handleMessage still
 * runs.
 */
package mqtt;

import android.os.Handler;
import android.os.Message;

public final class NullMessageHandler implements Handler.Callback {

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
