package com.zenlavex.homemate.bo.thingmodel;

import com.zenlavex.homemate.bo.BaseBo;

import java.util.List;

/**
 * Stores one thing model class as a BaseBo: two version numbers, category ID and name, a default
 * name, pid, an image string, class ID and name, plus the lists of servers, conditions and actions
 * that make up the model. The public constants give the key names of the scalar fields and of
 * serverList. Being static, they are not part of any instance's serialized state. serverListValue
 * keeps the server list as one string beside the parsed serverList. Nothing here converts one into
 * the other, so code that sets one must keep the other in step.
 */
public class ThingModelClass extends BaseBo {
    /**
     * Each key matches its field name exactly, e.g. SERVER_LIST is "serverList"; there is no key
     * for serverListValue, conditions or actions.
     */
    public static final transient String VERSION = "version";
    public static final transient String CATEGORY_ID = "categoryId";
    public static final transient String CATEGORY = "category";
    public static final transient String DEFAULT_NAME = "defaultName";
    public static final transient String PID = "pid";
    public static final transient String IMGS = "imgs";
    public static final transient String SERVER_LIST = "serverList";
    public static final transient String SYSTEM_SERVERS_VERSION = "systemServersVersion";
    public static final transient String CLASS_ID = "classId";
    public static final transient String CLASS_NAME = "className";

    /**
     * Version of the class model itself, apart from systemServersVersion.
     */
    private int version;
    private int categoryId;
    private String category;
    private String defaultName;
    private String pid;
    private String imgs;

    /**
     * Returns the string form of the server list, separate from the parsed getServerList result.
     */
    public String getServerListValue() {
        return serverListValue;
    }

    public void setServerListValue(String serverListValue) {
        this.serverListValue = serverListValue;
    }

    /**
     * Not filled from serverList here; set it through setServerListValue.
     */
    private String serverListValue;
    /**
     * A separate counter from version, for the system servers.
     */
    private int systemServersVersion;
    private int classId;
    private String className;
    /**
     * Parsed servers, each with its properties and commands; null until set.
     */
    private List<ThingModelServer> serverList;
    /**
     * Conditions this class offers, each with its ConditionOption list.
     */
    private List<ThingModelConditions> conditions;
    /**
     * Actions this class offers, each with its options and enable setting.
     */
    private List<ThingModelAction> actions;

    public List<ThingModelAction> getActions() {
        return actions;
    }

    public String getCategory() {
        return category;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public List<ThingModelConditions> getConditions() {
        return conditions;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public String getImgs() {
        return imgs;
    }

    public String getPid() {
        return pid;
    }

    public List<ThingModelServer> getServerList() {
        return serverList;
    }

    public int getSystemServersVersion() {
        return systemServersVersion;
    }

    public int getVersion() {
        return version;
    }

    public void setActions(List<ThingModelAction> actions) {
        this.actions = actions;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setConditions(List<ThingModelConditions> conditions) {
        this.conditions = conditions;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setServerList(List<ThingModelServer> serverList) {
        this.serverList = serverList;
    }

    public void setSystemServersVersion(int systemServersVersion) {
        this.systemServersVersion = systemServersVersion;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
