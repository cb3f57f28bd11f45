/*
 * Plain row object of four Strings (name, id, myCenterId, language) over BaseBo's shared row
 * fields, each with a getter and setter and each null until set. It keeps BaseBo's toString, which
 * prints only the shared fields, and Object's identity equality.
 */
package com.zenlavex.homemate.bo;

public class AppMyCenterLanguage extends BaseBo {
    private String name;
    private String id;
    private String myCenterId;
    private String language;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMyCenterId() {
        return myCenterId;
    }

    public void setMyCenterId(String myCenterId) {
        this.myCenterId = myCenterId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
