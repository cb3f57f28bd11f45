package com.zenlavex.homemate.youzan;

import java.io.Serializable;

/**
 * One entry of the YouZan store menu (from the app's store config): its title, the page it opens
 * and the group it is listed in (rows of a new group get a gap above them).
 */
public class YouZanStoreItemBean implements Serializable {
    private String title;
    private String url;
    private String iconUrl;
    private int groupIndex;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }
}
