package converter;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.UniteDevice;

/**
 * A UniteDevice row (device joined with its status) seen as its DeviceStatus: status id, the four
 * values, online and alarm type, with the device's uid and deviceId. Null for a null row.
 */
public class UniteDeviceConverter {

    public static DeviceStatus toDeviceStatus(UniteDevice uniteDevice) {
        if (uniteDevice == null) {
            return null;
        }
        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.setUid(uniteDevice.getUid());
        deviceStatus.setDeviceId(uniteDevice.getDeviceId());
        deviceStatus.setStatusId(uniteDevice.getStatusId());
        deviceStatus.setValue1(uniteDevice.getValue1());
        deviceStatus.setValue2(uniteDevice.getValue2());
        deviceStatus.setValue3(uniteDevice.getValue3());
        deviceStatus.setValue4(uniteDevice.getValue4());
        deviceStatus.setOnline(uniteDevice.getOnline());
        deviceStatus.setAlarmType(uniteDevice.getAlarmType());
        return deviceStatus;
    }

    /**
     * The device part of the row: ids, names, type and sub type, address, model, room and floor,
     * property, create time and delFlag. Null for a null row.
     */
    public static Device toDevice(UniteDevice uniteDevice) {
        if (uniteDevice == null) {
            return null;
        }
        Device device = new Device();
        device.setUid(uniteDevice.getUid());
        device.setDeviceId(uniteDevice.getDeviceId());
        device.setDeviceName(uniteDevice.getDeviceName());
        device.setDeviceType(uniteDevice.getDeviceType());
        device.setSubDeviceType(uniteDevice.getSubDeviceType());
        device.setExtAddr(uniteDevice.getExtAddr());
        device.setEndpoint(uniteDevice.getEndpoint());
        device.setModel(uniteDevice.getModel());
        device.setVersion(uniteDevice.getVersion());
        device.setAppDeviceId(uniteDevice.getAppDeviceId());
        device.setIrDeviceId(uniteDevice.getIrDeviceId());
        device.setCompany(uniteDevice.getCompany());
        device.setRoomId(uniteDevice.getRoomId());
        device.setRoomName(uniteDevice.getRoomName());
        device.setFloorId(uniteDevice.getFloorId());
        device.setFloorName(uniteDevice.getFloorName());
        device.setBlueExtAddr(uniteDevice.getBlueExtAddr());
        device.setProperty(uniteDevice.getProperty());
        device.setCreateTime(uniteDevice.getCreateTime());
        device.setDelFlag(uniteDevice.getDelFlag());
        return device;
    }
}
