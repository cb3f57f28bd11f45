/*
 * Holds one row of app service configuration as a plain bean on BaseBo: ids, a display name, a
 * group, an icon URL, a view id and three integer fields. The string constants repeat the field
 * names, so callers can use them as keys instead of literals. equals compares all nine fields and
 * treats null and empty strings as the same. hashCode mixes only the three ints, so two equal
 * objects always hash alike.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil2;

/**
 * app服务器配置表
 */

public class AppService extends BaseBo {

    /**
     * Each constant's value is the exact name of the matching field below; SERVICE_ID maps to id
     * even though the constant has a different name.
     */
    public static final transient String SERVICE_ID = "id";
    public static final transient String FACTORY_ID = "factoryId";
    public static final transient String NAME = "name";
    public static final transient String GROUP_ID = "groupId";
    public static final transient String ICON_URL = "iconUrl";
    public static final transient String VIEW_ID = "viewId";
    public static final transient String GROUP_INDEX = "groupIndex";
    public static final transient String SEQUENCE = "sequence";
    public static final transient String VER_CODE = "verCode";


    private static final long serialVersionUID = -7481149122171746338L;
    private String id;
    private String factoryId;
    private String name;
    private String groupId;
    private String iconUrl;
    private String viewId;
    private int groupIndex;
    private int sequence;
    private int verCode;


    public String getFactoryId() {
        return factoryId;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    /**
     * @return 获取显示名称
     */
    public String getName() {
        return name;
    }

    public int getSequence() {
        return sequence;
    }

    public int getVerCode() {
        return verCode;
    }

    public String getViewId() {
        return viewId;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    /**
     * Accepts any AppService, including a subclass, and reads the other object's values through
     * its getters, so a subclass's overridden getters affect the result; a null argument returns
     * false before the cast.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof AppService)) return false;
        AppService appService = (AppService) obj;
        // Null string fields of both objects are treated as empty strings for the comparison.
        // No field of either object is changed.
        String id = StringUtil2.nullToEmpty(this.id);
        String factoryId = StringUtil2.nullToEmpty(this.factoryId);
        String name = StringUtil2.nullToEmpty(this.name);
        String groupId = StringUtil2.nullToEmpty(this.groupId);
        String iconUrl = StringUtil2.nullToEmpty(this.iconUrl);
        String viewId = StringUtil2.nullToEmpty(this.viewId);

        // All nine fields must match, and the && chain stops at the first difference.
        boolean isEquals = StringUtil2.isEqual(id, StringUtil2.nullToEmpty(appService.getId())) && StringUtil2.isEqual(factoryId, StringUtil2.nullToEmpty(appService.getFactoryId()))
                && StringUtil2.isEqual(name, StringUtil2.nullToEmpty(appService.getName())) && StringUtil2.isEqual(groupId, StringUtil2.nullToEmpty(appService.getGroupId()))
                && StringUtil2.isEqual(iconUrl, StringUtil2.nullToEmpty(appService.getIconUrl())) && StringUtil2.isEqual(viewId, StringUtil2.nullToEmpty(appService.getViewId()))
                && groupIndex == appService.getGroupIndex() && sequence == appService.getSequence()
                && verCode == appService.getVerCode();

        return isEquals;
    }

    /**
     * Uses only groupIndex, sequence and verCode, which equals also requires to match, so equal
     * objects share a hash. Example: groupIndex 2, sequence 5 and verCode 1 give 2*31+5 = 67, then
     * 67*31+1 = 2078. Objects that differ only in their strings get the same hash.
     */
    @Override
    public int hashCode() {
        int result = groupIndex;
        result = 31 * result + sequence;
        result = 31 * result + verCode;
        return result;
    }
}
