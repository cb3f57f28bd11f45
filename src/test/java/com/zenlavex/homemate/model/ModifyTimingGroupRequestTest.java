/*
 * Exercises ModifyTimingGroupRequest's handling of its reply without sending a command. awaitReply
 * puts the request on the EventBus and adds a serial, and each test then posts an
 * AddModifyTimingGroupEvent carrying that serial, a result code and a group. The subclass records
 * result codes, and TimingGroupDao shows whether the group was stored. tearDown stops the request
 * and releases the database.
 */
package com.zenlavex.homemate.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.event.AddModifyTimingGroupEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The timing-group request (cmd 134) as the timer screens use it: the server's reply, posted on the
 * EventBus as the response handler posts it, stores the returned group and reaches the callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class ModifyTimingGroupRequestTest {

    private final List<Integer> results = new ArrayList<>();

    private final ModifyTimingGroupRequest request = new ModifyTimingGroupRequest(RuntimeEnvironment.getApplication()) {
        @Override
        public void onTimingGroupResult(long serial, int result) {
            results.add(result);
        }
    };

    @After
    public void tearDown() {
        request.stopTimingGroupRequest();
        BaseDao2.releaseDatabase();
    }

    private void awaitReply(long serial) {
        // What doRequestAsync does before the command leaves: listen on the bus, remember the serial.
        request.registerEvent(request);
        request.mSerials.add(serial);
    }

    /**
     * Every group shares the same uid, deviceId and updateTime. Only the id and name vary, so each
     * test looks up its own group by id.
     */
    private static TimingGroup group(String id, String name) {
        TimingGroup group = new TimingGroup();
        group.setTimingGroupId(id);
        group.setName(name);
        group.setUid("hub1");
        group.setDeviceId("lamp");
        group.setUpdateTime(1000L);
        return group;
    }

    @Test
    public void successReplyStoresTheReturnedGroup() {
        awaitReply(41L);

        // Arguments in order: cmd 134, serial 41 matching awaitReply, result 0, the returned
        // group, and null for the last argument.
        EventBus.getDefault().post(new AddModifyTimingGroupEvent(134, 41L, 0, group("g1", "Morning"), null));

        // Exactly one result, so the reply reached the callback once.
        assertEquals(1, results.size());
        assertEquals(0, (int) results.get(0));
        TimingGroup stored = new TimingGroupDao().findById("g1");
        assertNotNull(stored);
        assertEquals("Morning", stored.getName());
    }

    @Test
    public void failedReplyStoresNothingAndReportsTheCode() {
        awaitReply(42L);

        // Result 8 is non-zero. The event still carries group g2, yet nothing is stored under that
        // id.
        EventBus.getDefault().post(new AddModifyTimingGroupEvent(134, 42L, 8, group("g2", "Night"), null));

        assertEquals(8, (int) results.get(0));
        assertNull(new TimingGroupDao().findById("g2"));
    }
}
