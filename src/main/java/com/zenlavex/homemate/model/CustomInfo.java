/*
 * Serializable holder for a brand's code, name and update time, with per-language app details:
 * name, icon, download URL, logo URL and a logo flag.
 */
package com.zenlavex.homemate.model;

import java.io.Serializable;
import java.util.List;

public class CustomInfo implements Serializable {
    /**
     * Fixed so that serialized instances still load after compatible changes to the class.
     */
    private static final long serialVersionUID = 4207991586164247507L;
    public String brandCode;
    public String brandName;
    public long updateTime;
    public List<AppInfos> appInfos;

    public class AppInfos implements Serializable{
        public String lang;
        public AppInfo appInfo;
    }

    public class AppInfo implements Serializable{
        public String appName;
        public String appIcon;
        public String appDownloadUrl;
        public String logoUrl;
        public int logoEnable;
    }
}
