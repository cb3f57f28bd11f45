package executor2;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * Runs onExpired once after a delay given in seconds, on the thread whose Looper the Handler was
 * created on; scheduling again replaces any pending expiry.
 */
public abstract class DelayedAction implements Handler.Callback {

    private static final int MESSAGE_WHAT = 1;
    /**
     * Handler(Callback) binds to the constructing thread's Looper, so instances must be created on
     * a thread that has one.
     */
    private Handler handler = new Handler(this);

    public static int getMessageWhat() {
        return MESSAGE_WHAT;
    }

    public void cancel() {
        handler.removeMessages(MESSAGE_WHAT);
    }

    public boolean isPending() {
        return handler.hasMessages(MESSAGE_WHAT);
    }

    public void schedule(int delay) {
        handler.removeMessages(MESSAGE_WHAT);
        handler.sendEmptyMessageDelayed(MESSAGE_WHAT, delay * 1000);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == MESSAGE_WHAT) {
            onExpired();
        }
        return false;
    }

    public abstract void onExpired();
}
