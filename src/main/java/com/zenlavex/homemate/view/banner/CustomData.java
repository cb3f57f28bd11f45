package com.zenlavex.homemate.view.banner;

/**
 * A banner page that shows a picture from a URL, with an optional title.
 */
public class CustomData {
    private String url;
    private String name;

    public CustomData(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
