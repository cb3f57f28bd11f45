/*
 * Event with a code and a text message, posted on the default EventBus; the inherited code also
 * serves as the message type.
 */
package app.events;

import de.greenrobot.event.EventBus;

public class MessageEvent extends CodedEvent {

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;

    private String message;

    public MessageEvent(int code, String message) {
        super(code);
        this.message = message;
    }

    /**
     * Posts on every call without checking the code range or the message, unlike
     * IndexEvent.postIndex.
     */
    public static void postMessage(int code, String message) {
        final MessageEvent event = new MessageEvent(code, message);
        EventBus.getDefault().post(event);
    }

    public String getMessage() {
        return message;
    }

    /**
     * The message type: the event's code, one of TYPE_0 to TYPE_3.
     */
    public int getType() {
        return getCode();
    }
}
