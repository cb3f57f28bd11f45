/*
 * Base model for every push message. Raw fields arrive through the setters, the long constructor
 * or setPushMsg, and the payload is kept as a JSON string. processData turns infoType into routing
 * fields: the notification flag, the notification and message target activities, and the dialog
 * flags. Subclasses call it first and then parse the payload and overwrite the routing they need,
 * so jsonData and infoType should be set before processData runs. closeSameMessageView broadcasts
 * the instance on the default EventBus.
 */
package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable bean without synchronization; the setters and processData write fields in place.
 */
public class InfoPushMsg implements Serializable {

    /**
     * 用户id USERID
     */
    public static final transient String USERID = "userId";
    /**
     * 消息id MESSAGEID
     */
    public static final transient String MESSAGEID = "messageId";
    /**
     * 设备id DEVICEID
     */
    public static final transient String DEVICE_ID = "deviceId";
    /**
     * 时间戳 TIME
     */
    public static final transient String TIME = "time";
    /**
     * UID
     */
    public static final transient String UID = "uid";
    /**
     * STATUS
     */
    public static final transient String STATUS = "status";

    /**
     * value_1
     */
    public static final transient String VALUE1 = "value1";
    /**
     * value_2
     */
    public static final transient String VALUE2 = "value2";
    /**
     * value_3
     */
    public static final transient String VALUE3 = "value3";

    /**
     * value_4
     */
    public static final transient String VALUE4 = "value4";

    /**
     * 设备类型 DeviceType
     */
    public static final transient String DEVICE_TYPE = "deviceType";
    /**
     * 子设备类型 SUB_DEVICE_TYPE
     */
    public static final transient String SUB_DEVICE_TYPE = "subDeviceType";
    /**
     * An explicit version id, so serialized forms match on this value rather than one computed
     * from the class shape. The key constants above are static and are never serialized, so their
     * transient modifier has no effect.
     */
    private static final long serialVersionUID = 7471099441189601909L;
    private String cmd;
    private long serial;
    private String userId;
    /**
     * 当前家庭id  用于区分是否为当前家庭
     */
    private String curFamilyId;
    /**
     * 家庭id
     */
    private String familyId;
    private String messageId;
    /**
     * Chooses the routing case in processData.
     */
    private int infoType;
    private String deviceId;
    private int deviceType;
    private int action;
    private String text;
    private int pageId;
    private String url;
    private int unRead;

    private int type;
    private int messageType;
    /**
     * 原家庭
     */
    private Family oldFamily;
    /**
     * Raw payload text; getJsonObjectData parses it anew on each call.
     */
    private String jsonData;
    private String deviceName;
    private String roomName;
    /**
     * The base processData never sets this; only subclasses fill it.
     */
    private String msgSchemeUrl;
    /**
     * 点击消息进入该链接的Activity
     */
    private String msgActivityUrl;
    /**
     * 弹窗使用的Activity
     */
    private String showDialogActivityUrl;
    /**
     * 进入app后是否弹窗提醒
     */
    private boolean isShowDialogAfterEnterApp = false;
    /**
     * 在app内是否弹窗提醒
     */
    private boolean isShowDialogOnApp;
    /**
     * 推送后点击进入该链接的Activity
     */
    private String notificationActivityUrl;
    /**
     * 点击消息切换到该fragment
     */
    private String switchTabFragmentUrl;
    /**
     * Set only by subclasses, for example lockPage on one door lock route.
     */
    private String pageName;
    /**
     * 是否构建消息通知
     */
    private boolean isNotification;
    /**
     * Stays at -1 until setNotifyId assigns a value.
     */
    private int notifyId = -1;
    /**
     * 是否为推送消息
     */
    private boolean isFromPush = false;

    /**
     * The subclasses rely on this constructor implicitly, since none of them declares its own.
     */
    @SuppressWarnings("unused")
    public InfoPushMsg() {
    }

    /**
     * Fills only the listed raw fields. familyId, deviceId, jsonData and all routing fields keep
     * their defaults until they are set.
     */
    @SuppressWarnings("unused")
    public InfoPushMsg(String cmd, long serial, String userId, String messageId, int infoType, int action, String text, int pageId, String url, int unRead) {
        this.cmd = cmd;
        this.serial = serial;
        this.userId = userId;
        this.messageId = messageId;
        this.infoType = infoType;
        this.action = action;
        this.text = text;
        this.pageId = pageId;
        this.url = url;
        this.unRead = unRead;
    }

    /**
     * Posts a CloseMsgViewEvent that wraps this instance to the default EventBus; any subscriber
     * for that event receives it.
     */
    public void closeSameMessageView() {
        EventBus.getDefault().post(new CloseMsgViewEvent(this));
    }

    @SuppressWarnings("unused")
    public int getAction() {
        return action;
    }

    public String getCmd() {
        return cmd;
    }

    public String getCurFamilyId() {
        return curFamilyId;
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

    public String getFamilyId() {
        return familyId;
    }

    public int getInfoType() {
        return infoType;
    }

    public String getJsonData() {
        return jsonData;
    }

    /**
     * Parses jsonData on every call, so changes to the returned object never reach jsonData, and
     * callers that read many keys should parse once. On a JSONException it prints and logs the
     * error and returns null, which is why the subclasses check the result before reading keys.
     */
    public JSONObject getJsonObjectData() {
        JSONObject object;
        try {
            object = new JSONObject(getJsonData());
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getMsgKey() {
        return "";
    }

    public String getMsgSchemeUrl() {
        return msgSchemeUrl;
    }

    public String getMsgActivityUrl() {
        return msgActivityUrl;
    }

    public String getShowDialogActivityUrl() {
        return showDialogActivityUrl;
    }

    /**
     * The base version ignores its arguments. Subclasses can use them to veto the dialog, as the
     * family abnormal push does.
     */
    public boolean isShowDialogAfterEnterApp(String... args) {
        return isShowDialogAfterEnterApp;
    }

    public String getNotificationActivityUrl() {
        return notificationActivityUrl;
    }

    @SuppressWarnings("unused")
    public Family getOldFamily() {
        return oldFamily;
    }

    public int getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getRoomName() {
        return roomName;
    }

    public long getSerial() {
        return serial;
    }

    public String getSwitchTabFragmentUrl() {
        return switchTabFragmentUrl;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public int getUnRead() {
        return unRead;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public boolean isFromPush() {
        return isFromPush;
    }

    /**
     * Returns a fragment that starts with ", " so it can follow another description string; it
     * omits cmd, serial, userId and unRead.
     */
    @SuppressWarnings("unused")
    protected String log() {
        return ", messageId='" + messageId + '\'' +
                ", infoType=" + infoType +
                "，type=" + type +
                ", familyId=" + familyId +
                ", curFamilyId=" + curFamilyId +
                ", jsonData=" + jsonData +
                ", action=" + action +
                ", text='" + text + '\'' +
                ", pageId=" + pageId +
                ", url='" + url + '\'' +
                ", pageName='" + pageName + '\'';
    }

    public boolean isNotification() {
        return isNotification;
    }

    public boolean isSameFamily() {
        return false;
    }

    public boolean isShowDialogOnApp() {
        return isShowDialogOnApp;
    }

    /**
     * Derives routing from infoType alone and never reads jsonData. Subclasses call it first and
     * then overwrite what they need, so the values set here act as defaults.
     */
    public void processData() {
        switch (getInfoType()) {
            case 40:// 家庭解散或转移
            case 41:
                setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
                setNotification(true);
                // Compares the current family id with the message's family id. For example,
                // current "f1" and message "f1" make the notification open the message list; any
                // other pair opens the main screen. This case leaves both dialog flags untouched.
                if (isSameFamily(getCurFamilyId(), getFamilyId())) {
                    setNotificationActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
                } else {
                    setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
                }
                break;
            // The only case that sends both the notification and the message to the main screen
            // while allowing an in-app dialog.
            case 70:
                setNotification(true);
                setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
                setMsgActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
                setShowDialogAfterEnterApp(false);
                setShowDialogOnApp(true);
                break;
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            // These types open the message list from both the notification and the message, and
            // allow an in-app dialog but no after-entry dialog.
            case 84:
                setNotification(true);
                setNotificationActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
                setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
                setShowDialogAfterEnterApp(false);
                setShowDialogOnApp(true);
                break;
            // Any other type opens the main screen from the notification and the message list from
            // the message, with both dialogs off.
            default:
                setNotification(true);
                setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
                setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
                setShowDialogAfterEnterApp(false);
                setShowDialogOnApp(false);
                break;

        }
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setCurFamilyId(String curFamilyId) {
        this.curFamilyId = curFamilyId;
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

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setFromPush(boolean fromPush) {
        isFromPush = fromPush;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMsgSchemeUrl(String msgSchemeUrl) {
        this.msgSchemeUrl = msgSchemeUrl;
    }

    public void setMsgActivityUrl(String msgActivityUrl) {
        this.msgActivityUrl = msgActivityUrl;
    }

    public void setShowDialogActivityUrl(String showDialogActivityUrl) {
        this.showDialogActivityUrl = showDialogActivityUrl;
    }

    public void setShowDialogAfterEnterApp(boolean showDialogAfterEnterApp) {
        isShowDialogAfterEnterApp = showDialogAfterEnterApp;
    }

    public void setShowDialogOnApp(boolean showDialogOnApp) {
        isShowDialogOnApp = showDialogOnApp;
    }

    /**
     * Sets the flag alone and leaves the notification target unchanged.
     */
    public void setNotification(boolean notification) {
        isNotification = notification;
    }

    /**
     * This setter also forces isNotification to true. Code that wants no notification must call
     * setNotification(false) after this call, not before it.
     */
    public void setNotificationActivityUrl(String notificationActivityUrl) {
        setNotification(true);
        this.notificationActivityUrl = notificationActivityUrl;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public void setOldFamily(Family oldFamily) {
        this.oldFamily = oldFamily;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Copies another message's raw identity and payload fields through the setters, so subclass
     * overrides such as a shadowed setUserId take effect. It does not copy curFamilyId, deviceId,
     * deviceType, unRead, oldFamily, notifyId, isFromPush, pageName or any routing field. Run
     * processData afterwards to derive the routing. msg must be non-null.
     */
    public void setPushMsg(InfoPushMsg msg) {
        setJsonData(msg.getJsonData());
        setAction(msg.getAction());
        setCmd(msg.getCmd());
        setFamilyId(msg.getFamilyId());
        setMessageId(msg.getMessageId());
        setPageId(msg.getPageId());
        setInfoType(msg.getInfoType());
        setType(msg.getType());
        setMessageType(msg.getMessageType());
        setUrl(msg.getUrl());
        setText(msg.getText());
        setUserId(msg.getUserId());
        setDeviceName(msg.getDeviceName());
        setRoomName(msg.getRoomName());
        setSerial(msg.getSerial());
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public void setSwitchTabFragmentUrl(String switchTabFragmentUrl) {
        this.switchTabFragmentUrl = switchTabFragmentUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints the base userId field and omits deviceId, deviceType, messageType, deviceName,
     * roomName, notifyId, isFromPush and the routing fields.
     */
    @Override
    public String toString() {
        return "InfoPushMsg{" +
                "cmd='" + cmd + '\'' +
                ", serial=" + serial +
                ", userId='" + userId + '\'' +
                ", messageId='" + messageId + '\'' +
                ", infoType=" + infoType +
                ", action=" + action +
                ", text='" + text + '\'' +
                ", pageId=" + pageId +
                ", url='" + url + '\'' +
                ", unRead=" + unRead +
                ", familyId=" + familyId +
                ", curFamilyId=" + curFamilyId +
                ", oldFamily=" + oldFamily +
                "，" + "type = " + type +
                ", jsonData=" + jsonData +
                ", pageName='" + pageName + '\'' +
                '}';
    }

    /**
     * Delegates to StringUtil2.isEqual; processData calls it with the current and the message
     * family ids.
     */
    public boolean isSameFamily(String familyId, String oldFamilyId) {
        return StringUtil2.isEqual(familyId, oldFamilyId);
    }
}
