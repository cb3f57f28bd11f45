package cache;

import com.velravik.cloud.DeviceCloudInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last cloud-service state fetched for each camera, by device id, for the life of the process.
 */
public final class CloudInfoCache {
    private static final CloudInfoCache INSTANCE = new CloudInfoCache();

    private final Map<String, DeviceCloudInfo> cloudInfos = new ConcurrentHashMap<>();

    private CloudInfoCache() {
    }

    public static CloudInfoCache getInstance() {
        return INSTANCE;
    }

    /** The cached state of the device, or null when none was fetched. */
    public DeviceCloudInfo getCloudInfo(String deviceId) {
        return deviceId == null ? null : cloudInfos.get(deviceId);
    }

    /** The cached states of those devices that have one, in the order asked. */
    public List<DeviceCloudInfo> getCloudInfos(List<String> deviceIds) {
        List<DeviceCloudInfo> result = new ArrayList<>();
        if (deviceIds != null) {
            for (String deviceId : deviceIds) {
                DeviceCloudInfo info = getCloudInfo(deviceId);
                if (info != null) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    public List<DeviceCloudInfo> getCloudInfoList(List<String> deviceIds) {
        return getCloudInfos(deviceIds);
    }

    public void updateCloudInfo(DeviceCloudInfo cloudInfo) {
        if (cloudInfo != null && cloudInfo.getDeviceId() != null) {
            cloudInfos.put(cloudInfo.getDeviceId(), cloudInfo);
        }
    }

    public void updateCloudInfos(List<DeviceCloudInfo> infos) {
        if (infos != null) {
            for (DeviceCloudInfo info : infos) {
                updateCloudInfo(info);
            }
        }
    }
}
