package app.callback;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Nested listeners reuse BaseEvent for array and single-object results.
 */
public interface ExtendedResultListener extends ResultListener {

    public interface ArrayEventListener {

        void onArrayEvent(BaseEvent event, Object[] objectArray);
    }

    public interface ObjectEventListener {

        void onObjectEvent(BaseEvent event, Object object);
    }
}
