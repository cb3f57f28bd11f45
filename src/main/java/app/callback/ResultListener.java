package app.callback;

import com.zenlavex.homemate.event.BaseEvent;

public interface ResultListener {

    void onResultReturn(BaseEvent event);

    /**
     * The result event with the object it carries.
     */
    public interface ObjectEventListener {

        void onObjectEvent(BaseEvent event, Object object);
    }
}
