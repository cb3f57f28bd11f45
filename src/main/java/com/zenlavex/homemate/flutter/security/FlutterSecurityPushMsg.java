/*
 * Builds a push notice for Flutter from a native push message, filling in device name, uid,
 * sub-type and a floor-plus-room label from the local database. It also reads isAlarm and time
 * from the message's JSON payload. The object is serialized whole by Gson inside the security
 * report sent to the host.
 */
package com.zenlavex.homemate.flutter.security;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

import org.json.JSONObject;

public class FlutterSecurityPushMsg implements Serializable {
    private String messageId;//消息id
    private String deviceId;//设备id
    private int deviceType;//deviceType
    private int subDeviceType;//subDeviceType
    private String deviceName;//设备名
    private String floorRoomName;//楼层+房间名称
    private String uid;//uid
    private String text;// 文本
    private int action;
    private int isAlarm;
    private long time;
    private int type; // 消息类型
    private int infoType; // 消息细分类型
    private long serial;
    private int pageId;

    public int getAction() {
        return action;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getFloorRoomName() {
        return floorRoomName;
    }

    public int getInfoType() {
        return infoType;
    }

    public int getIsAlarm() {
        return isAlarm;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getPageId() {
        return pageId;
    }

    public long getSerial() {
        return serial;
    }

    public int getSubDeviceType() {
        return subDeviceType;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    /**
     * A null message changes nothing. Fields taken from pushMsg are always copied. Device-derived
     * fields stay unset when no local device matches, and isAlarm and time stay unset when the
     * JSON payload is empty.
     */
    public void processData(InfoPushMsg pushMsg) {
        if (pushMsg != null) {
            String deviceId = pushMsg.getDeviceId();
            setDeviceId(deviceId);
            Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (device != null) {
                String name = device.getDeviceName();
                setDeviceName(name);
                StringBuilder sb = new StringBuilder();
                String roomId = device.getRoomId();
                Room room = RoomDao.getInstance().getRoom(roomId);
                // A device whose room id is missing from the database is shown under the current
                // family's default room instead.
                if (room == null) {
                    //查找默认房间
                    room = RoomDao.getInstance().getDefaultRoom(FamilyPrefs.getCurrentFamilyId());
                }
                if (room != null) {
                    // The floor prefix is added only when the family has more than one floor and
                    // the floor name is non-empty: two floors give "1F Kitchen", a single floor
                    // gives just "Kitchen".
                    if (FloorDao.getInstance().countByFamilyId(FamilyPrefs.getCurrentFamilyId()) > 1) {
                        Floor floor = FloorDao.getInstance().findByFloorId(room.getFloorId());
                        if (floor != null && !TextUtils.isEmpty(floor.getFloorName())) {
                            sb.append(floor.getFloorName()).append(" ");
                        }
                        sb.append(room.getRoomName());
                    } else {
                        sb.append(room.getRoomName());
                    }
                }
                String floorRoomStr = sb.toString();
                setFloorRoomName(floorRoomStr);
                setSubDeviceType(device.getSubDeviceType());
                setUid(device.getUid());
            }
            setDeviceType(pushMsg.getDeviceType());
            setText(pushMsg.getText());
            setSerial(pushMsg.getSerial());
            setAction(pushMsg.getAction());
            setInfoType(pushMsg.getInfoType());
            setType(pushMsg.getType());
            setMessageId(pushMsg.getMessageId());
            String jsonData = pushMsg.getJsonData();
            if (TextUtils.isEmpty(jsonData)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                // optInt and optLong return 0 for missing keys, so a payload without isAlarm reads
                // as not alarming.
                int isAlarm = jsonObject.optInt("isAlarm");
                long time = jsonObject.optLong("time");
                setIsAlarm(isAlarm);
                setTime(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setFloorRoomName(String floorRoomName) {
        this.floorRoomName = floorRoomName;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public void setIsAlarm(int isAlarm) {
        this.isAlarm = isAlarm;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public void setSubDeviceType(int subDeviceType) {
        this.subDeviceType = subDeviceType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
