/*
 * Carries an ooStatus value for a deviceId under a uid, a flag telling whether a hub or server
 * reported it, a flag for a hub online-state change, and optionally the Device. Each of the four
 * constructors passes the same fixed command 53, the given serial and result 0 to BaseEvent, then
 * fills its own subset of fields; fields a constructor does not take keep null or false.
 * getOOReportEvent is a shortcut that uses serial -1 and no Device.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;

public class OOReportEvent extends BaseEvent{
	private String uid;
	private String deviceId;
	private int ooStatus;
	private boolean isHubOrServerReport;
	/**
	 * Defaults to false; only the second and fourth constructors set it.
	 */
	private boolean isHubOnlineStateChange = false;
	/**
	 * Left null by the first two constructors and by getOOReportEvent.
	 */
	private Device device;

	public OOReportEvent(String uid, String deviceId, int ooStatus, long serial, boolean isHubOrServerReport) {
		super(53, serial, 0);
		this.uid = uid;
		this.deviceId = deviceId;
		this.ooStatus = ooStatus;
		this.isHubOrServerReport = isHubOrServerReport;
	}

    public OOReportEvent(String uid, String deviceId, int ooStatus, long serial, boolean isHubOrServerReport, boolean isHubOnlineStateChange) {
        super(53, serial, 0);
        this.uid = uid;
        this.deviceId = deviceId;
        this.ooStatus = ooStatus;
        this.isHubOrServerReport = isHubOrServerReport;
        this.isHubOnlineStateChange = isHubOnlineStateChange;
    }

	public OOReportEvent(String uid, String deviceId, int ooStatus, long serial, boolean isHubOrServerReport, Device device) {
		super(53, serial, 0);
		this.uid = uid;
		this.deviceId = deviceId;
		this.ooStatus = ooStatus;
		this.isHubOrServerReport = isHubOrServerReport;
		this.device = device;
	}

	public OOReportEvent(String uid, String deviceId, int ooStatus, long serial, boolean isHubOrServerReport, Device device, boolean isHubOnlineStateChange) {
		super(53, serial, 0);
		this.uid = uid;
		this.deviceId = deviceId;
		this.ooStatus = ooStatus;
		this.isHubOrServerReport = isHubOrServerReport;
		this.device = device;
        this.isHubOnlineStateChange = isHubOnlineStateChange;
	}

	/**
	 * Goes through the five-argument constructor, so the event gets serial -1, result 0, no Device
	 * and isHubOnlineStateChange false.
	 */
	public static OOReportEvent getOOReportEvent(String uid, String deviceId, int ooStatus, boolean isHubOrServerReport) {
		return new OOReportEvent(uid, deviceId, ooStatus, -1L, isHubOrServerReport);
	}

	public Device getDevice() {
		return device;
	}

	/**
	 * Returns the deviceId value.
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Returns the ooStatus value.
	 */
	public int getOoStatus() {
		return ooStatus;
	}

	/**
	 * Returns the uid value.
	 */
	@Override
	public String getUid() {
		return uid;
	}

	public boolean isHubOnlineStateChange() {
		return isHubOnlineStateChange;
	}

	public boolean isHubOrServerReport() {
		return isHubOrServerReport;
	}

	/**
	 * Leaves out device and isHubOnlineStateChange; serial and result are the fields inherited
	 * from BaseEvent.
	 */
	@Override
	public String toString() {
		return "OOReportEvent [uid=" + uid + ", deviceId=" + deviceId
				+ ", ooStatus=" + ooStatus + ", isHubOrServerReport=" + isHubOrServerReport + ", serial=" + serial + ", result=" + result + "]";
	}
}
