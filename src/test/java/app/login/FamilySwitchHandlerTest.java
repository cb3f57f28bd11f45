package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.stub.server.StubCloudServer;
import com.zenlavex.homemate.util.JsonUtil2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The Flutter side changes to another family of the user (family_manage changeFamily): the app logs
 * in again into it and reads its rooms and devices; a family the server does not list leaves the
 * user in the first family the server lists.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilySwitchHandlerTest {

    private static final String FAMILY_2 = "f0000000000000000000000000000002";
    private static final String FLOOR_2 = "fl000000000000000000000000000002";
    private static final String ROOM_3 = "r0000000000000000000000000000003";
    private static final String DEVICE_3 = "d1000000000000000000000000000003";
    private static final String HUB_2 = "b0b1c2d3e4f5";

    @After
    public void stop() {
        StandInHome.stop();
    }

    @Test
    public void changeToAnUnloadedFamilyReadsItsDevices() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        secondFamily(StandInHome.server());

        // a family the server does not list: the login takes the user's first family, as before
        assertEquals(0, changeFamily("f0000000000000000000000000000009", 50L));
        assertEquals(StandInHome.FAMILY_ID, FamilyHelper.getCurrentFamilyId());

        assertEquals(0, changeFamily(FAMILY_2, 51L));
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (System.currentTimeMillis() < end && DeviceDao2.getInstance().queryAllByFamily(FAMILY_2).isEmpty()) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertEquals(FAMILY_2, FamilyHelper.getCurrentFamilyId());
        assertEquals(DEVICE_3, DeviceDao2.getInstance().queryAllByFamily(FAMILY_2).get(0).getDeviceId());
    }

    /** Sends changeFamily as the Flutter family page does; returns the errorCode of the reply. */
    private static int changeFamily(String familyId, long serial) throws Exception {
        Map<String, Object> message = new HashMap<>();
        message.put("action", "changeFamily");
        message.put("serial", serial);
        message.put("familyId", familyId);
        FlutterSide.send("family_manage", message);
        Map<String, Object> reply = FlutterSide.awaitReply(serial);
        assertNotNull("no reply to changeFamily", reply);
        return ((Number) JsonUtil2.getMap("message", reply).get("errorCode")).intValue();
    }

    /** The server now holds a second family of the user, with its hub's bind, floor, room and a device. */
    private static void secondFamily(StubCloudServer server) throws Exception {
        long now = System.currentTimeMillis();
        String userId = StandInHome.userId();
        StandInHome.addFamily(new JSONObject().put("familyId", FAMILY_2).put("familyName", "Office")
                .put("creator", userId).put("userId", userId).put("isAdmin", 1).put("userType", 0).put("idc", 0)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now));
        server.addHub(HUB_2);
        server.addTableRows("userGatewayBind", new JSONArray().put(new JSONObject()
                .put("bindId", "b0000000000000000000000000000002").put("uid", HUB_2).put("familyId", FAMILY_2)
                .put("userId", userId).put("userType", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        server.addTableRows("floor", new JSONArray().put(new JSONObject()
                .put("floorId", FLOOR_2).put("floorName", "2F").put("familyId", FAMILY_2).put("userId", userId)
                .put("sequence", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        server.addTableRows("room", new JSONArray().put(new JSONObject().put("roomId", ROOM_3).put("roomName", "Office")
                .put("floorId", FLOOR_2).put("roomType", 1).put("sequence", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        server.addTableRows("device", new JSONArray().put(new JSONObject()
                .put("deviceId", DEVICE_3).put("uid", HUB_2).put("deviceType", 1)
                .put("deviceName", "Desk lamp").put("roomId", ROOM_3).put("extAddr", "00124b0000000099")
                .put("endpoint", 1).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        server.addTableRows("deviceStatus", new JSONArray());
    }
}
