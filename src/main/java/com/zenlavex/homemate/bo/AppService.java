package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil2;

/**
 * app服务器配置表
 */

public class AppService extends BaseBo {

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

    @Override
    public boolean equals(Object obj) {
        // A null argument always gives false, before any field is touched.
        if (obj == null) return false;
        AppService appService = (AppService) obj;
        // This object's null string fields are replaced with empty strings, and they stay replaced
        // after the call. The other object's fields are passed as they are, so its nulls are not
        // converted.
        if (id == null) id = "";
        if (factoryId == null) factoryId = "";
        if (name == null) name = "";
        if (groupId == null) groupId = "";
        if (iconUrl == null) iconUrl = "";
        if (viewId == null) viewId = "";

        // All nine fields must match. The six strings are compared through StringUtil2.isEqual,
        // and the three ints by value.
        boolean isEquals = StringUtil2.isEqual(id, appService.getId()) && StringUtil2.isEqual(factoryId, appService.getFactoryId())
                && StringUtil2.isEqual(name, appService.getName()) && StringUtil2.isEqual(groupId, appService.getGroupId())
                && StringUtil2.isEqual(iconUrl, appService.getIconUrl()) && StringUtil2.isEqual(viewId, appService.getViewId())
                && groupIndex == appService.getGroupIndex() && sequence == appService.getSequence()
                && verCode == appService.getVerCode();

        return isEquals;
    }
}
