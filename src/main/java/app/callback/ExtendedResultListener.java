package app.callback;

import com.zenlavex.homemate.event.BaseEvent;

import com.zenlavex.homemate.bo.Scene;

/**
 * Nested listeners reuse BaseEvent for array and single-object results.
 */
public interface ExtendedResultListener extends ResultListener {

    public interface ArrayEventListener {

        void onArrayEvent(BaseEvent event, Object[] objectArray);
    }

    /**
     * Same as ObjectEventListener, under the name some callers use.
     */
    public interface OnObjectListener extends ObjectEventListener {
    }

    /**
     * Same as ArrayEventListener, under the name some callers use.
     */
    public interface OnArrayListener extends ArrayEventListener {
    }

    /**
     * The result event of a scene request with the scene it carries.
     */
    public interface SceneEventListener {

        void onSceneEvent(BaseEvent event, Scene scene);
    }
}
