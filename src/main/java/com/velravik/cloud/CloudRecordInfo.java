/*
 * Holds one cloud recording entry as a plain mutable value: a device id, a channel number, a start
 * time, a length and a RecordType. It has no logic of its own. The no-argument constructor leaves
 * the numbers at zero and the references null, while the five-argument constructor fills every
 * field at once.
 */
package com.velravik.cloud;

import com.velravik.sdk.platform.constant.cloud.RecordType;

public class CloudRecordInfo {

	private String mDeviceId;
	private int mChanNo;
	private long mStartTime;
	private long mTimeLen;
	private RecordType mRecordType;

	public CloudRecordInfo() {
		super();
	}

	public int getChanNo() {
		return mChanNo;
	}
	public String getDeviceId() {
		return mDeviceId;
	}
	public RecordType getRecordType() {
		return mRecordType;
	}
	public long getStartTime() {
		return mStartTime;
	}
	public long getTimeLen() {
		return mTimeLen;
	}
	public void setChanNo(int mChanNo) {
		this.mChanNo = mChanNo;
	}
	public void setDeviceId(String mDeviceId) {
		this.mDeviceId = mDeviceId;
	}
	public void setRecordType(RecordType mRecordType) {
		this.mRecordType = mRecordType;
	}
	
	public void setStartTime(long mStartTime) {
		this.mStartTime = mStartTime;
	}
	public void setTimeLen(long mTimeLen) {
		this.mTimeLen = mTimeLen;
	}
	/**
	 * Argument order is device id, channel, start, length, type; start and length are both long,
	 * so swapping them still compiles.
	 */
	public CloudRecordInfo(String mDeviceId, int mChanNo, long mStartTime,
			long mTimeLen, RecordType mRecordType) {
		super();
		this.mDeviceId = mDeviceId;
		this.mChanNo = mChanNo;
		this.mStartTime = mStartTime;
		this.mTimeLen = mTimeLen;
		this.mRecordType = mRecordType;
	}

}
