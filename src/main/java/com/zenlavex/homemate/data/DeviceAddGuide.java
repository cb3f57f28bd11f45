/*
 * A serializable holder for the text and picture fields of a device-adding guide. Each field has a
 * getter and a setter, and the class has no other logic. connectType and helpPage are boxed
 * Integers, so they are null until set, and callers that unbox them need a null check first.
 */
package com.zenlavex.homemate.data;

import java.io.Serializable;

public class DeviceAddGuide implements Serializable {

    /**
     * NAME is public, static and not final, so any code can reassign it, and every use then sees
     * the new value.
     */
    public static String NAME = "DeviceAddGuide";

    private String connectPic;

    /**
     * This is boxed so that an unset value stays null rather than becoming 0.
     */
    private Integer connectType;

    private String connectTypeLableDesc;

    private String helpLableDesc;

    private String helpOperateDesc;

    /**
     * Like connectType, helpPage is null until set, and unboxing it unchecked throws a
     * NullPointerException.
     */
    private Integer helpPage;

    private String helpPic;

    private String radioLableDesc;

    public String getConnectPic() {
        return connectPic;
    }

    public Integer getConnectType() {
        return connectType;
    }

    public String getConnectTypeLableDesc() {
        return connectTypeLableDesc;
    }

    public String getHelpLableDesc() {
        return helpLableDesc;
    }

    public String getHelpOperateDesc() {
        return helpOperateDesc;
    }

    public Integer getHelpPage() {
        return helpPage;
    }

    public String getHelpPic() {
        return helpPic;
    }

    public String getRadioLableDesc() {
        return radioLableDesc;
    }

    public void setConnectPic(String connectPic) {
        this.connectPic = connectPic;
    }

    public void setConnectType(Integer connectType) {
        this.connectType = connectType;
    }

    public void setConnectTypeLableDesc(String connectTypeLableDesc) {
        this.connectTypeLableDesc = connectTypeLableDesc;
    }

    public void setHelpLableDesc(String helpLableDesc) {
        this.helpLableDesc = helpLableDesc;
    }

    public void setHelpOperateDesc(String helpOperateDesc) {
        this.helpOperateDesc = helpOperateDesc;
    }

    public void setHelpPage(Integer helpPage) {
        this.helpPage = helpPage;
    }

    public void setHelpPic(String helpPic) {
        this.helpPic = helpPic;
    }

    public void setRadioLableDesc(String radioLableDesc) {
        this.radioLableDesc = radioLableDesc;
    }

}
