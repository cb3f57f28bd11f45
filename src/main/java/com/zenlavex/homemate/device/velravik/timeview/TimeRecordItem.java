/*
 * Places one cloud recording on a 24-hour time line. The constructor works out, once, how far into
 * its day the recording starts, in local time, and what fractions of the day its start and end
 * fall at. A view can use these for layout. The play position and index are plain mutable fields
 * that default to 0 until they are set.
 */
package com.zenlavex.homemate.device.velravik.timeview;

import com.velravik.cloud.CloudRecordInfo;

import java.util.Calendar;

public class TimeRecordItem {
	public static final int FLAG_SELECTED = 4;
	public static final int FLAG_PLAYING = 5;

	/**
	 * 86,400,000 ms, which fits in an int.
	 */
	public static final int MILLIS_PER_DAY = 24 * 3600 * 1000;
	/**
	 * 录像起始时间在当天的偏移值 millisecond
	 */
	private long startOffset;

	/**
	 * 录像时长
	 */
	private long duration;
	
	private CloudRecordInfo recordInfo;
	private long startTime;
	private long playPosition;
	private int index;
	
	/**
	 * 录像起始点在一天中的比例
	 */
	private float startRatio;
	/**
	 * Fraction of the day at which the recording ends; it is above 1 when the recording runs past
	 * midnight.
	 */
	private float endRatio;

	/**
	 * startOffset must be computed before both ratios, because they divide it by MILLIS_PER_DAY.
	 */
	public TimeRecordItem(CloudRecordInfo recordInfo) {
		this.startTime = recordInfo.getStartTime();
		this.duration = recordInfo.getTimeLen();
		this.recordInfo = recordInfo;
		this.startOffset = computeStartOffset();
		this.startRatio = computeStartRatio();
		this.endRatio = computeEndRatio();
	}
	
	private float computeEndRatio() {
		return (this.startOffset + this.duration) / (float) MILLIS_PER_DAY;
	}

	private float computeStartRatio() {
		return this.startOffset / (float) MILLIS_PER_DAY;
	}
	
	/**
	 * Reads the start time in the default time zone, so 01:02:03.004 local time gives 3,723,004
	 * ms; the largest possible result, just under 86,400,000, still fits in int arithmetic.
	 */
	private long computeStartOffset() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(startTime);
		return c.get(Calendar.HOUR_OF_DAY) * 3600 * 1000 + c.get(Calendar.MINUTE) * 60 * 1000
				+ c.get(Calendar.SECOND) * 1000 + c.get(Calendar.MILLISECOND);
	}

	public CloudRecordInfo getRecordInfo() {
		return recordInfo;
	}

	public float getEndRatio() {
		return endRatio;
	}

	public long getEndOffset() {
		return this.startOffset + this.duration;
	}

	public long getPlayPosition() {
		return playPosition;
	}

	public float getStartRatio() {
		return startRatio;
	}

	public long getStartOffset() {
		return startOffset;
	}

	public int getIndex() {
		return index;
	}

	public void setPlayPosition(long position) {
		this.playPosition = position;
	}

	public void setIndex(int i) {
		this.index = i;
	}

}
