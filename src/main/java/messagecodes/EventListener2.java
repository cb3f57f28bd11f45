/*
 * Callback that EventDispatcher invokes with each dispatched device event.
 */
package messagecodes;

import org.json.JSONObject;

public interface EventListener2 {
    void onEvent(int deviceType, int cmd, long uid, JSONObject message);
}
