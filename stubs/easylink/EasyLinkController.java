// Stand-in for MXCHIP EasyLink (vendor, not served): no Wi-Fi broadcast is sent; start reports failure, stop reports success.
package easylink;

import android.content.Context;

import easylink.api.EasyLinkLogger;
import easylink.api.HttpRequest;

public class EasyLinkController {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NOT_SUPPORTED = -1;

    private boolean running;

    public EasyLinkController(Context context) {
    }

    public void startEasyLink(HttpRequest request, EasyLinkLogger logger) {
        running = false;
        if (logger != null) {
            logger.onFailure(CODE_NOT_SUPPORTED, "EasyLink is not available");
        }
    }

    public void stopEasyLink(EasyLinkLogger logger) {
        running = false;
        if (logger != null) {
            logger.onSuccess(CODE_SUCCESS, "stopped");
        }
    }

    public boolean isRunning() {
        return running;
    }
}
