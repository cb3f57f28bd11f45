/*
 * Extends BaseEvent with a uid, an updateTime and, optionally, a FrequentlyMode; cmd, serial and
 * result go to BaseEvent. The five-argument constructor leaves frequentlyMode null, so callers of
 * getFrequentlyMode must handle null.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.FrequentlyMode;

/**
 * 设置常用模式事件
 */
public class SetFrequentlyModeEvent extends BaseEvent {
	private String uid;
	private long updateTime;
	private FrequentlyMode frequentlyMode;

	public SetFrequentlyModeEvent(String uid, int cmd, long serial, int result, long updateTime) {
		super(cmd, serial, result);
		this.uid = uid;
		this.updateTime = updateTime;
	}

	public SetFrequentlyModeEvent(String uid, int cmd, long serial, int result, long updateTime, FrequentlyMode frequentlyMode) {
		super(cmd, serial, result);
		this.uid = uid;
		this.updateTime = updateTime;
		this.frequentlyMode = frequentlyMode;
	}

	public FrequentlyMode getFrequentlyMode() {
		return frequentlyMode;
	}

	@Override
	public String getUid() {
		return uid;
	}

	public long getUpdateTime() {
		return updateTime;
	}
}
