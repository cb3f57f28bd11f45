/*
 * Holds a title, an image URL and a link URL as strings, each set separately; the class offers
 * setters but no getters.
 */
package com.zenlavex.homemate.bo.table;

import java.io.Serializable;

public class MessageParamUpgrade implements Serializable {
    private String title;
    private String imageUrl;
    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
