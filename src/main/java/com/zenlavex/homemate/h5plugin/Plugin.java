/*
 * Describes one H5 plugin: who provides it, its entry URL and page paths, icon, version, extra
 * properties, the ZIP package to download with its MD5 and unpack folder, a model id and an int
 * status. Each field has a static key constant whose value is the field's own name. toString
 * prints every field and renders the status through PluginConstants.describeStatus.
 */
package com.zenlavex.homemate.h5plugin;

import com.zenlavex.homemate.bo.BaseBo;

/**
 * H5 plugin configuration.
 */
public class Plugin extends BaseBo {

    /**
     * company
     */
    public static final transient String COMPANY = "company";
    /**
     * Description
     */
    public static final transient String DESC = "desc";
    /**
     * guide
     */
    public static final transient String GUIDE_PATH = "guidePath";
    /**
     * H5 Entry Url
     */
    public static final transient String H5_URL = "h5Url";
    /**
     * Home Page
     */
    public static final transient String HOME_PATH = "homePath";
    /**
     * iconUrl
     */
    public static final transient String ICON_URL = "iconUrl";
    /**
     * pluginId
     */
    public static final transient String PLUGIN_ID = "pluginId";
    /**
     * pluginVersion
     */
    public static final transient String PLUGIN_VERSION = "pluginVersion";
    /**
     * Extra properties
     */
    public static final transient String PROPERTIES = "properties";
    /**
     * zipDirectory
     */
    public static final transient String ZIP_DIRECTORY = "zipDirectory";
    /**
     * zipMD5
     */
    public static final transient String ZIP_MD5 = "zipMD5";
    /**
     * Downloading ZIP file URL
     */
    public static final transient String ZIP_URL = "zipUrl";


    /**
     * Key constant for the modelId field below.
     */
    public static final transient String MODEL_ID = "modelId";

    /**
     * Key constant for the pluginActive field below.
     */
    public static final transient String PLUGIN_ACTIVE = "pluginActive";


    /**
     * company
     */
    private String company;
    /**
     * Description
     */
    private String desc;
    /**
     * guide page
     */
    private String guidePath;
    /**
     * H5 Entry Url
     */
    private String h5Url;
    /**
     * Home Page
     */
    private String homePath;
    /**
     * iconUrl
     */
    private String iconUrl;
    /**
     * plugin Id
     */
    private String pluginId;
    /**
     * plugin Version
     */
    private String pluginVersion;
    /**
     * Extra properties
     */
    private String properties;

    /**
     * the folder that ZIP file release into
     */
    private String zipDirectory;
    /**
     * Downloading ZIP file MD5
     */
    private String zipMD5;
    /**
     * Downloading ZIP file URL
     */
    private String zipUrl;


    private String modelId;

    /**
     * Int status that starts at 0; toString formats it with PluginConstants.describeStatus, so 1
     * prints as Downloading-1, 2 as Used-2 and any other value, including 0, as Not Download
     * followed by the number.
     */
    private int pluginActive;

    /**
     * Leaves every String field null and pluginActive 0; values are filled in through the setters.
     */
    public Plugin() {
    }

    /**
     * The getters and setters below store and return values as given, including null, with no
     * checks.
     */
    public String getCompany() {
        return company;
    }

    public String getDesc() {
        return desc;
    }

    public String getGuidePath() {
        return guidePath;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getHomePath() {
        return homePath;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getModelId() {
        return modelId;
    }

    public int getPluginActive() {
        return pluginActive;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public String getProperties() {
        return properties;
    }

    public String getZipDirectory() {
        return zipDirectory;
    }

    public String getZipMD5() {
        return zipMD5;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGuidePath(String guidePath) {
        this.guidePath = guidePath;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setHomePath(String homePath) {
        this.homePath = homePath;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setPluginActive(int pluginActive) {
        this.pluginActive = pluginActive;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public void setZipDirectory(String zipDirectory) {
        this.zipDirectory = zipDirectory;
    }

    public void setZipMD5(String zipMD5) {
        this.zipMD5 = zipMD5;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, e.g. company='null'.
        return "Plugin{" +
                "company='" + company + '\'' +
                ", desc='" + desc + '\'' +
                ", guidePath='" + guidePath + '\'' +
                ", h5Url='" + h5Url + '\'' +
                ", homePath='" + homePath + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", pluginId='" + pluginId + '\'' +
                ", pluginVersion='" + pluginVersion + '\'' +
                ", properties='" + properties + '\'' +
                ", zipDirectory='" + zipDirectory + '\'' +
                ", zipMD5='" + zipMD5 + '\'' +
                ", zipUrl='" + zipUrl + '\'' +
                ", modelId='" + modelId + '\'' +
                ", pluginActive=" + PluginConstants.describeStatus(pluginActive) +
                "} ";
    }

    /**
     * Unlike the field keys above it is not transient, and its value is the class's simple name.
     */
    public static final String INTENT_KEY = "Plugin";


    // test
    public static void main(String[] args) {
        // Standalone check of the ZIP name rule that PluginHelper.getZipName applies when
        // zipDirectory is empty.
        String zipUrl = "https://files.example/thirdzip/vendor-2020-9-11.zip";
        // Keeps the text after the last slash and removes .zip; a URL ending in /pkg-1.zip yields
        // pkg-1, and with no slash lastIndexOf gives -1, so the whole string is kept.
        String zipName = zipUrl.substring(zipUrl.lastIndexOf("/") + 1).replace(".zip", "");
        System.out.println("lastIndex=-1,zipName=" + zipName);

    }

}
