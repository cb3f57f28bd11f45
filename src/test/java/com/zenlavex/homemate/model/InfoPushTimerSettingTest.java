/*
 * Feeds InfoPush a server message of infoType 4, built in the test, and then checks isPush on the
 * stored MessagePush records. Each record is found by the device id that record stores as its
 * taskId. record builds a type-1 record for user-1 that starts switched on (isPush 1). The tests
 * store records under different families, or none, set the current user id in preferences, and
 * call onEventMainThread directly, so no bus delivery is involved.
 */
package com.zenlavex.homemate.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.InfoPushEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server's timer-push setting (infoType 4) as InfoPush receives it: switching all timers
 * updates every push record of the user, whatever family the record was saved under.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPushTimerSettingTest {

    private static MessagePush record(String pushId, String familyId, String deviceId) {
        MessagePush push = new MessagePush();
        push.setPushId(pushId);
        push.setUserId("user-1");
        push.setFamilyId(familyId);
        push.setType(1);
        push.setTaskId(deviceId);
        push.setIsPush(1);
        push.setDelFlag(0);
        return push;
    }

    @Test
    public void allTimersOffTurnsOffEveryRecordOfTheUser() {
        Context app = RuntimeEnvironment.getApplication();
        // The current user id in preferences matches the userId that record sets, so the message
        // applies to these records.
        UserAccountPreferences.saveCurrentUserId(app, "user-1");
        MessagePushDao dao = new MessagePushDao();
        dao.insMessagePush(record("p1", "family-1", "d1"));
        // p2 is stored with a null familyId, so this test also covers a record saved under no
        // family.
        dao.insMessagePush(record("p2", null, "d2"));

        InfoPushMsg msg = new InfoPushMsg();
        msg.setInfoType(4);
        msg.setMessageId("m1");
        // An empty taskId with isPush 0 switches all timers off. In this test the message carries
        // no familyId.
        msg.setJsonData("{\"taskId\":\"\",\"isPush\":0}");
        InfoPush.getInstance(app).onEventMainThread(new InfoPushEvent(msg));

        assertEquals(0, dao.selMessagePushByDeviceId("d1").getIsPush());
        assertEquals(0, dao.selMessagePushByDeviceId("d2").getIsPush());
    }

    @Test
    public void allTimersOffWithoutAStoredAllTimersRecordTurnsOffTheFamilysRecords() {
        Context app = RuntimeEnvironment.getApplication();
        UserAccountPreferences.saveCurrentUserId(app, "user-1");
        MessagePushDao dao = new MessagePushDao();
        dao.insMessagePush(record("p3", "family-2", "d3"));

        InfoPushMsg msg = new InfoPushMsg();
        msg.setInfoType(4);
        msg.setMessageId("m2");
        // Here the message names family-2, the family of the only stored record.
        msg.setFamilyId("family-2");
        msg.setJsonData("{\"taskId\":\"\",\"isPush\":0}");
        com.zenlavex.homemate.model.push.InfoPush.getInstance(app).onEventMainThread(new InfoPushEvent(msg));

        assertEquals(0, dao.selMessagePushByDeviceId("d3").getIsPush());
    }
}
