/*
 * Checks how platform device entries become classified Device objects, and how several SDK parsers
 * and value types handle good and bad input. fromPlatform maps a Gson-parsed DeviceInfo into a
 * Device field by field. The first test feeds two entries through it, then asks DeviceHelper about
 * ownership, kind and sort order. The other tests call the code parsers, constructors and id types
 * directly. No state is shared between tests.
 */
package com.velravik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.velravik.player.content.UniqueId;
import com.velravik.sdk.platform.constant.device.Feature;
import com.velravik.sdk.platform.constant.device.GetType;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.response.device.UserDeviceListResponse;
import com.velravik.sdk.sharepermission.DevSharePermission;
import com.velravik.sdk.utils.device.DeviceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Velravik SDK rules: a platform device entry parsed from JSON becomes a Device that the helpers
 * classify; share permissions parse from JSON; player ids key maps by value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VelravikDeviceRulesTest {

    /**
     * Each field passes through its own converter: get_type and online are ints looked up in their
     * enums, while class_code and device_feature are comma-separated strings turned into lists.
     * Keys missing from the JSON are not set by Gson before they reach the converters.
     */
    private static Device fromPlatform(String json) {
        UserDeviceListResponse.DeviceInfo info = new Gson().fromJson(json, UserDeviceListResponse.DeviceInfo.class);
        Device device = new Device();
        device.setDeviceId(info.device_id);
        device.setGetType(GetType.getGetType(info.get_type));
        device.setOnlineType(OnlineType.getOnlineType(info.online));
        device.setProductTypes(ProductType.handleDeviceProductCodeArg(info.class_code));
        device.setFeatures(Feature.handlerDeviceFeatures(info.device_feature));
        device.setHubDeviceId(info.hub_id);
        return device;
    }

    @Test
    public void platformDeviceEntryIsClassified() {
        // class_code "1,4" is expected to give IPC then HUB, in that order. get_type 1 is the case
        // that isMyDevice reports as the user's own.
        Device cam = fromPlatform("{\"device_id\":\"d1\",\"get_type\":1,\"online\":1,"
                + "\"class_code\":\"1,4\",\"device_feature\":\"4139,4112\"}");
        assertEquals(Arrays.asList(ProductType.IPC, ProductType.HUB), cam.getProductTypes());
        assertEquals(OnlineType.ONLINE, cam.getOnlineType());
        assertTrue(DeviceHelper.isMyDevice(cam));
        assertTrue(DeviceHelper.isIpc(cam));
        assertTrue(DeviceHelper.isFishDevice(cam));
        assertFalse(DeviceHelper.isEapilDevice(cam));
        assertFalse(DeviceHelper.isSubDevice(cam));
        assertTrue(DeviceHelper.isVideoDevice(cam));

        // This entry, with get_type 2, online 0 and a hub_id, is what the assertions below tie to
        // a shared DVR/NVR sub-device that is not a fisheye.
        Device shared = fromPlatform("{\"device_id\":\"d2\",\"get_type\":2,\"online\":0,"
                + "\"class_code\":\"2\",\"hub_id\":\"h9\"}");
        assertFalse(DeviceHelper.isMyDevice(shared));
        assertTrue(DeviceHelper.isDvrOrNvr(shared));
        assertTrue(DeviceHelper.isSubDevice(shared));
        assertFalse(DeviceHelper.isFishDevice(shared));

        // online devices first, then own before shared
        List<Device> list = new ArrayList<>(Arrays.asList(shared, cam));
        // The list starts with the offline shared entry, so the online own camera d1 ends up first
        // only if the comparator reorders it.
        DeviceHelper.sortVideoDevice(list, new DeviceHelper.DeviceComparator());
        assertEquals("d1", list.get(0).getDeviceId());
    }

    @Test
    public void badCodesFallBackOrAreSkipped() {
        // An online code outside the known ones (77) falls back to OTHER rather than failing. In
        // "1,x,99" the unparsable "x" is dropped and the unknown 99 becomes OTHER, which gives two
        // entries. A null list gives an empty one.
        assertEquals(OnlineType.OTHER, OnlineType.getOnlineType(77));
        assertEquals(Arrays.asList(ProductType.IPC, ProductType.OTHER),
                ProductType.handleDeviceProductCodeArg("1,x,99"));
        assertTrue(ProductType.handleDeviceProductCodeArg(null).isEmpty());
        // A fresh Device reports an audio sample rate of 8000 without any setter call.
        assertEquals(8000, new Device().getAudioTrackSampleRate());
    }

    @Test
    public void sharePermissionsParseFromJson() {
        // The permission JSON is an array of objects, and permission_value lands in the public
        // field. Text that is not an array yields null, not an exception or an empty list.
        List<DevSharePermission> list = DevSharePermission.parseOneDevPermissionFromJsonStr(
                "[{\"permission_value\":3,\"type\":1,\"status\":1,\"update_time\":5}]");
        assertEquals(1, list.size());
        assertEquals(3, list.get(0).permission_value);
        assertNull(DevSharePermission.parseOneDevPermissionFromJsonStr("{not an array"));
    }

    @Test
    public void playerIdsAreEqualByValue() {
        // ChannelNumber keys compare by array contents, so a new instance holding {1, 2} finds the
        // stored value. A MultiChannelNumber with the same numbers is a different key, and ids of
        // different kinds with the same string are not equal.
        HashMap<UniqueId, String> state = new HashMap<>();
        state.put(new UniqueId.ChannelNumber(new int[]{1, 2}), "RUNNING");
        assertEquals("RUNNING", state.get(new UniqueId.ChannelNumber(new int[]{1, 2})));
        assertNull(state.get(new UniqueId.MultiChannelNumber(new int[][]{{1, 2}})));
        assertFalse(new UniqueId.DeviceId("a").equals(new UniqueId.CloudId("a")));
    }
}
