/*
 * Event carrying one int index, sent on the default EventBus by postIndex.
 */
package app.events;

import de.greenrobot.event.EventBus;

public class IndexEvent {

    private int index;

    public IndexEvent(int index) {
        this.index = index;
    }

    public static void postIndex(int index) {
        // Zero and negative indexes are dropped without posting.
        if (index > 0) {
            EventBus.getDefault().post(new IndexEvent(index));
        }
    }

    public int getIndex() {
        return index;
    }
}
