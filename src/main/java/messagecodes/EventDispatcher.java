/*
 * Fans device events out to registered listeners through one eagerly created shared instance.
 * dispatch calls each non-null listener in registration order with the same arguments.
 */
package messagecodes;

import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventDispatcher {
    private static EventDispatcher instance = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return instance;
    }

    /**
     * This is a plain ArrayList with no locking, so adding or removing a listener during a
     * dispatch, including from inside onEvent, can throw ConcurrentModificationException.
     */
    private List<EventListener2> listeners = new ArrayList<>();

    public void addListener(EventListener2 listener) {
        // Duplicates are detected with equals.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void dispatch(int deviceType, int cmd, long uid, JSONObject message) {
        if (CollectionUtils.isNotEmptyCollection(listeners)) {
            for (EventListener2 listener : listeners) {
                if (listener != null) {
                    listener.onEvent(deviceType, cmd, uid, message);
                }
            }
        }
    }

    public void removeListener(EventListener2 listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
