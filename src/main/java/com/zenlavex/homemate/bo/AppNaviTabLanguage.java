/*
 * Plain row object of four Strings (naviName, id, language, naviTabId) over BaseBo's shared row
 * fields, each with a getter and setter and each null until set. It keeps BaseBo's toString, which
 * prints only the shared fields, and Object's identity equality.
 */
package com.zenlavex.homemate.bo;

public class AppNaviTabLanguage extends BaseBo {
    private String naviName;
    private String id;
    private String language;
    private String naviTabId;

    public String getNaviName() {
        return naviName;
    }

    public void setNaviName(String naviName) {
        this.naviName = naviName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getNaviTabId() {
        return naviTabId;
    }

    public void setNaviTabId(String naviTabId) {
        this.naviTabId = naviTabId;
    }
}
