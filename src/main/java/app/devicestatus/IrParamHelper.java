/*
 * Builds the request parameters for an infrared device: after checking the type, it loads the
 * stored device by id and, for the listed types, puts its IR device id under "rid".
 */
package app.devicestatus;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.h5plugin.common.ServiceException;

import java.util.HashMap;

public class IrParamHelper {
    public static HashMap<String, Object> buildIrParams(String device2Id, Integer deviceType) {
        if (deviceType == null) {
            throw new ServiceException("deviceType不能为空");
        }
        HashMap<String, Object> params = new HashMap(3);
        Device device = DeviceDao2.getInstance().findByDeviceId(device2Id);
        // Any other type returns an empty map; both case groups store the same key and value.
        switch (deviceType) {
            case 58: 
            case 59: 
            case 60: 
            case 5: {
                params.put("rid", device.getIrDeviceId());
                break;
            }
            case 6: 
            case 7: 
            case 32: 
            case 33: 
            case 119: {
                params.put("rid", device.getIrDeviceId());
                break;
            }
        }
        return params;
    }
}
