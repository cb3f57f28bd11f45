/*
 * Tests FeedBackService's static methods through shared preferences and EventBus. Before each test
 * the instance registers itself, so onEvent records the last FeedBackEvent posted, and it
 * unregisters afterwards. One test saves a count and reads it back from both the preference and
 * the event. The other asks for the count with no login and expects no event and the default 0.
 */
package com.zenlavex.homemate.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.event.FeedBackEvent;
import com.zenlavex.homemate.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

/**
 * The unread feedback count: kept where the personal tab reads it ("key_feed_unread") and told to
 * the open screens by a FeedBackEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackServiceTest {

    private FeedBackEvent received;

    /**
     * EventBus finds this public onEvent method on register; received stays null until an event
     * arrives.
     */
    public void onEvent(FeedBackEvent event) {
        received = event;
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Unregistering after each test stops this instance from receiving events posted later.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aNewCountIsStoredAndAnnounced() {
        FeedBackService.saveUnreadCount(3);

        assertEquals(3, SPUtils.get(ViHomeProApp.getAppContext(), "key_feed_unread", 0));
        assertEquals(3, received.getUnreadCount());
    }

    @Test
    public void withoutALoggedInUserNothingIsAsked() {
        FeedBackService.obtainUnreadCount();

        assertNull(received);
        assertEquals(0, SPUtils.get(ViHomeProApp.getAppContext(), "key_feed_unread", 0));
    }
}
