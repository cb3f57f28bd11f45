/*
 * Holds a model, a name and a URL as strings with getters and setters; nothing checks that the URL
 * is well formed or that the model is set.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 产品说明书：型号、名称和说明书页面的地址。
 */
public class Instruction implements Serializable {
    private String model;
    private String name;
    private String url;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
