/*
 * Plain row object of four Strings (name, id, serviceId, language) over BaseBo's shared row
 * fields, each with a getter and setter and each null until set. It keeps BaseBo's toString, which
 * prints only the shared fields, and Object's identity equality.
 */
package com.zenlavex.homemate.bo;

public class AppServiceLanguage extends BaseBo {
    private String name;
    private String id;
    private String serviceId;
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

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
