package devicegroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.group.DeviceGroup;

import java.util.List;

/**
 * Device groups as devices for the device lists (see h5.ActionQuery for how a group maps to a device).
 */
public class GroupDeviceConverter {

    public static List<Device> toDevices(List<DeviceGroup> deviceGroups) {
        return h5.ActionQuery.toDevices(deviceGroups);
    }
}
