/*
 * Drives FamilyAuthorityListModel without the network. AwaitingQuery registers itself on the
 * EventBus and records a serial, then the test posts a QueryFamilyDeviceAuthroityEvent straight to
 * the bus. A reply reaches notifyResult only when its serial was recorded, and the converted
 * authority rows are read back from the event. tearDown stops the request and unregisters the
 * query, so it hears no later test's posts.
 */
package com.zenlavex.homemate.model.family;

import static org.junit.Assert.assertEquals;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyDeviceAuthroityEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The device-authority query of a MixPad (cmd 235) as the MixPad screens chain it: the reply's
 * devices come back as authority rows of that MixPad and family, and only its own reply counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class FamilyAuthorityListModelTest {

    /**
     * Every event that reaches notifyResult, in arrival order.
     */
    private final List<BaseEvent> replies = new ArrayList<>();

    private final AwaitingQuery query = new AwaitingQuery();

    /** The query as the MixPad screens subclass it, plus what doRequestAsync does before sending. */
    private class AwaitingQuery extends FamilyAuthorityListModel {
        /**
         * Both steps must happen before the post: without registration the query hears nothing,
         * and without the serial in mSerials the reply is not matched.
         */
        void awaitReply(long serial) {
            registerEvent(this);
            mSerials.add(serial);
        }

        @Override
        public void notifyResult(BaseEvent event) {
            // Records the event in place of the screens' handling, so the test sees exactly what
            // the model passes on.
            replies.add(event);
        }
    }

    @After
    public void tearDown() {
        query.stopRequest();
        EventBus.getDefault().unregister(query);
    }

    private QueryFamilyDeviceAuthroityEvent reply(long serial, int result) throws Exception {
        QueryFamilyDeviceAuthroityEvent event = new QueryFamilyDeviceAuthroityEvent(new BaseEvent(235, serial, result));
        AuthorityDevice lamp = new AuthorityDevice();
        lamp.setDeviceId("lamp");
        lamp.isAuthorized = 1;
        event.setAuthorityDevices(Collections.singletonList(lamp));
        // The reply carries one authorized lamp. Its payload names family f1 and MixPad mixpad1,
        // which the rows must copy.
        event.setPayloadJson(new JSONObject().put("familyId", "f1").put("uid", "mixpad1"));
        return event;
    }

    @Test
    public void replyDevicesBecomeAuthorityRows() throws Exception {
        // Serial 51 is recorded, so the reply with serial 51 is matched.
        query.awaitReply(51L);

        EventBus.getDefault().post(reply(51L, 0));

        assertEquals(1, replies.size());
        List<HomeMateAuthority> authorities =
                ((QueryFamilyDeviceAuthroityEvent) replies.get(0)).getHomeMateAuthorityList();
        assertEquals(1, authorities.size());
        HomeMateAuthority authority = authorities.get(0);
        assertEquals("lamp", authority.getObjId());
        // uid and familyId come from the payload JSON, not from the AuthorityDevice.
        assertEquals("mixpad1", authority.getUid());
        assertEquals("f1", authority.getFamilyId());
        assertEquals(1, authority.getIsAuthorized());
    }

    @Test
    public void replyToAnotherSerialIsIgnored() throws Exception {
        query.awaitReply(52L);

        // Serial 53 was never recorded, so nothing reaches notifyResult.
        EventBus.getDefault().post(reply(53L, 0));

        assertEquals(0, replies.size());
    }
}
