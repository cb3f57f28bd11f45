/*
 * Holds one remote key binding's fields (bind id, item id, key number, key action, bound device
 * id, type description, device type, device name, room) on top of what it inherits from Action.
 * The static strings are key names and type descriptions; nothing in this class reads them. The
 * longer constructor delegates to the shorter one and then adds itemId. clone returns a copy
 * obtained from super.clone().
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.Serializable;

/**
 * 遥控绑定
 */
public class RemoteBind extends Action implements Serializable, Cloneable {
	private static final long serialVersionUID = 7146322875093921076L;
	public static final transient String DELETE_REMOTE_BIND_ID = "deleteRemoteBindId";
	public static final transient String REMOTE_ARRAY = "remoteBindArray";
	public static final transient String REMOTE_BINDLIST = "remoteBindList";
	public static final transient String REMOTE_BIND = "remoteBind";
	public static final transient String REMOTE_BINDID = "remoteBindId";
	public static final transient String BINDED_DEVICEID = "bindedDeviceId";
	public static final transient String ITEM_ID = "itemId";
	public static final transient String KEY_NO = "keyNo";
	public static final transient String KEY_ACTION = "keyAction";
	public static final transient String KEY_DEVICE_TYPE = "deviceIdType";
	public static final transient String KEY_PROPERTIES = "properties";
	/**
	 * Candidate values for bindTypeDesc; the setter stores any string without checking it against
	 * these.
	 */
	public static final transient String BIND_TYPE_DESC_NONE = "none";
	public static final transient String BIND_TYPE_DESC_SCENE = "scene";
	public static final transient String BIND_TYPE_DESC_DEVICE = "device";
	public static final transient String BIND_TYPE_DESC_SECURITY = "security";
	public static final transient String BIND_TYPE_DESC_GROUP = "group";
	public static final transient String BIND_TYPE_DESC_SERVICE = "service";

	public static final transient String THEMEID = "themeId";
	public static final transient String BIND_TARGETID = "targetId";

	public static final transient String OBJ_SERVICE_ACTION_BIND = "bind";
	public static final transient String OBJ_SERVICE_ACTION_UNBIND = "unbind";
	public static final transient String OBJ_SERVICE_NAME_KEY = "key";
	public static final transient String OBJ_KEY_SERVER = "server";
	public static final transient String OBJ_KEY_VALUE = "value";
	public static final transient String OBJ_KEY_ARG = "arg";
	public static final transient String OBJ_KEY_THERMOSTAT = "thermostat";
	public static final transient String OBJ_KEY_OPERATE = "operate";
	public static final transient String OBJ_KEY_STEP = "step";
	public static final transient String OBJ_KEY_TARGETTEMP = "targetTemp";
	public static final transient String OBJ_KEY_DCMD = "dcmd";

	private String remoteBindId;

	private int itemId;

	private int keyNo;

	private int keyAction;

	private String bindedDeviceId;

	/**
	 * Neither constructor sets this, so it stays null until setBindTypeDesc is called; deviceType
	 * and deviceName likewise keep 0 and null.
	 */
	private String bindTypeDesc;

	private int deviceType;

	private String deviceName;

	private String roomId;

	public String getRemoteBindId() {
		return remoteBindId;
	}

	public void setRemoteBindId(String remoteBindId) {
		this.remoteBindId = remoteBindId;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getKeyNo() {
		return keyNo;
	}

	public void setKeyNo(int keyNo) {
		this.keyNo = keyNo;
	}

	public int getKeyAction() {
		return keyAction;
	}

	public void setKeyAction(int keyAction) {
		this.keyAction = keyAction;
	}

	public String getBindedDeviceId() {
		return bindedDeviceId;
	}

	public void setBindedDeviceId(String bindedDeviceId) {
		this.bindedDeviceId = bindedDeviceId;
	}

	public String getBindTypeDesc() {
		return bindTypeDesc;
	}

	public void setBindTypeDesc(String bindTypeDesc) {
		this.bindTypeDesc = bindTypeDesc;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	@Override
	public String toString() {
		// bindTypeDesc is not part of this text, and the parent's own toString is appended after
		// the closing brace.
		return "RemoteBind{" +
				"remoteBindId=" + remoteBindId +
				", itemId=" + itemId +
				", keyNo=" + keyNo +
				", keyAction=" + keyAction +
				", bindedDeviceId=" + bindedDeviceId +
				", deviceType=" + deviceType +
				", deviceName=" + deviceName +
				", roomId=" + roomId +
				"} " + super.toString();
	}

	public RemoteBind() {

	}

	/**
	 * Builds the binding with itemId left at 0, deviceType at 0 and deviceName null; uid, userName
	 * and delFlag are applied through inherited setters only after the parent constructor has run.
	 */
	public RemoteBind(String uid, String userName, String remoteBindId, String familyId, int keyNo, int keyAction,
					  String bindedDeviceId, String roomId, int mode, int appId,int startId,int active,
					  int delFlag, Long favoriteTime) {
		// roomId goes to the parent constructor, and the last argument is null. This class's
		// own roomId field is also set here.
		super(familyId, roomId, mode, appId,startId,active,
				null);
		setUid(uid);
		setUserName(userName);
		setDelFlag(delFlag);
		this.remoteBindId = remoteBindId;
		this.roomId = roomId;
		this.keyNo = keyNo;
		this.keyAction = keyAction;
		this.bindedDeviceId = bindedDeviceId;
	}


	/**
	 * Returns null instead of throwing when super.clone() raises CloneNotSupportedException, after
	 * printing and logging the exception, so a caller must check the result.
	 */
	@Override
	public RemoteBind clone() {
		RemoteBind cloneObject = null;
		try {
			cloneObject = (RemoteBind) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			MyLogger.commLog().e(e);
		}
		return cloneObject;
	}


	/**
	 * Same as the other full constructor but with itemId placed third; it delegates first so every
	 * shared field is set before itemId is assigned.
	 */
	public RemoteBind(String uid, String userName, int itemId, String remoteBindId, String familyId, int keyNo, int keyAction,
					  String bindedDeviceId, String roomId, int mode, int appId, int startId, int active,
					  int delFlag, Long favoriteTime) {
		this(uid, userName, remoteBindId, familyId, keyNo, keyAction,
				bindedDeviceId, roomId, mode, appId, startId, active,
				delFlag, favoriteTime);
		this.itemId = itemId;
	}

}
