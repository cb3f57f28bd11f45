/*
 * Holds one module entry of the "my center" view: its id, name, owning tenant app id, view id,
 * group index, position and view version. The string constants spell the key names of these
 * fields. The class itself only stores and returns values, with no checks on them.
 */
package com.zenlavex.homemate.bo;

/**
 * Description：我的中心视图Bo
 */
public class AppMyCenter extends BaseBo {

    /**
     * The text of each constant equals the name of the field it refers to, so a renamed field
     * needs its constant renamed as well.
     */
    public static final transient String SEQUENCE = "sequence";
    public static final transient String VER_CODE = "verCode";
    public static final transient String ICON_URL = "iconUrl";
    public static final transient String VIEW_ID = "viewId";
    public static final transient String MY_CENTER_ID = "myCenterId";
    public static final transient String FACTORY_ID = "factoryId";
    public static final transient String GROUP_INDEX = "groupIndex";

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable for as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -7481149122171746338L;
    //我的中心模块的唯一标识
    private String myCenterId;
    //模块名字
    private String name;
    //所属的租户Appid
    private String factoryId;
    //视图ID
    private String viewId;
    //分组索引
    private int groupIndex;
    //排列顺序
    private int sequence;
    //视图版本
    private int verCode;
    //模块图标
    private String iconUrl;

    public String getMyCenterId() {
        return myCenterId;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public String getViewId() {
        return viewId;
    }

    /**
     * groupIndex picks the group a module belongs to, and sequence orders modules within the view.
     */
    public int getGroupIndex() {
        return groupIndex;
    }

    public int getSequence() {
        return sequence;
    }

    public int getVerCode() {
        return verCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setMyCenterId(String myCenterId) {
        this.myCenterId = myCenterId;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Lists only the local fields and, unlike AppNaviTab, leaves out BaseBo's state.
        return "AppMyCenter{" +
                "myCenterId='" + myCenterId + '\'' +
                ", factoryId='" + factoryId + '\'' +
                ", groupIndex=" + groupIndex +
                ", sequence=" + sequence +
                ", verCode=" + verCode +
                ", iconUrl='" + iconUrl + '\'' +
                ", viewId='" + viewId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
