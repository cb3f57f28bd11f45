/*
 * Abstract event that copies a BaseEvent and adds a familyId, a deviceId and two flags telling
 * whether a setting change or an authority change happened. Three nested subclasses fix the flags.
 * Family builds a fresh BaseEvent(-1, "") with no deviceId and both flags false. Setting sets only
 * isSettingChange, and Authority sets only isAuthorityChange. A receiver can tell them apart by
 * type or by flags.
 */
package com.zenlavex.homemate.event;

/**
 * 设备家庭iot属性变化事件
 */

public abstract class PrivacyDeviceChangeEvent extends BaseEvent {
    private String deviceId;//设备deviceId
    /**
     * The false initializers are always overwritten, because the constructor assigns both flags.
     */
    private boolean isAuthorityChange = false;//家庭授权人变化
    private boolean isSettingChange = false;//设备设置变化
    private String familyId;

    public PrivacyDeviceChangeEvent(BaseEvent baseEvent, String familyId, String deviceId, boolean
            isSettingChange, boolean isAuthorityChange) {
        super(baseEvent);
        this.familyId = familyId;
        this.deviceId = deviceId;
        this.isSettingChange = isSettingChange;
        this.isAuthorityChange = isAuthorityChange;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public boolean isAuthorityChange() {
        return isAuthorityChange;
    }

    public boolean isSettingChange() {
        return isSettingChange;
    }

    public static class Family extends PrivacyDeviceChangeEvent {
        public Family(String familyId) {
            super(new BaseEvent(-1, ""), familyId, null, false, false);
        }
    }

    public static class Setting extends PrivacyDeviceChangeEvent {
        public Setting(BaseEvent baseEvent, String familyId, String deviceId) {
            super(baseEvent, familyId, deviceId, true, false);
        }
    }

    public static class Authority extends PrivacyDeviceChangeEvent {
        public Authority(BaseEvent baseEvent, String familyId, String deviceId) {
            super(baseEvent, familyId, deviceId, false, true);
        }
    }
}
