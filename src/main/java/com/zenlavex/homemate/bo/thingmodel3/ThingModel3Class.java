/*
 * Top-level model of one thing-model class, extending BaseBo. It holds identifiers (pid,
 * categoryId, classId), names and a description, plus the nested Actions, Condition and
 * SettingModel sections. The public string constants name data keys. Some match field names here,
 * such as pid, categoryId, classId and className, while VERSION, DEFAULT_NAME, SERVER_LIST,
 * SYSTEM_SERVERS_VERSION and IMGS have no matching field in this class.
 */
package com.zenlavex.homemate.bo.thingmodel3;

import com.zenlavex.homemate.bo.BaseBo;

public class ThingModel3Class extends BaseBo {
    /**
     * These constants are static final, so they belong to the class rather than to instances.
     * Static fields are not part of an instance's serialized state, so the transient modifier adds
     * nothing further here.
     */
    public static final transient String PID = "pid";
    public static final transient String VERSION = "version";
    public static final transient String DEFAULT_NAME = "defaultName";
    public static final transient String ACTIONS = "actions";
    public static final transient String CATEGORY = "category";
    public static final transient String CATEGORY_ID = "categoryId";
    public static final transient String CLASS_NAME = "className";
    public static final transient String CLASS_ID = "classId";
    public static final transient String CONDITIONS = "conditions";
    public static final transient String SERVER_LIST = "serverList";
    public static final transient String DESCRIPTION = "description";
    public static final transient String SYSTEM_SERVERS_VERSION = "systemServersVersion";
    public static final transient String IMGS = "imgs";
    private String pid;
    /**
     * Primitive ints default to 0 when the data does not set them.
     */
    private int categoryId;
    private int classId;
    private Actions actions;
    private String category;
    private Condition conditions;
    private String className;
    private String description;
    /**
     * There is no key constant for settings, unlike actions and conditions.
     */
    private SettingModel settings;

    public Actions getActions() {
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

    public Condition getConditions() {
        return conditions;
    }

    public String getDescription() {
        return description;
    }

    public String getPid() {
        return pid;
    }

    public SettingModel getSettings() {
        return settings;
    }

    public void setActions(Actions actions) {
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

    public void setConditions(Condition conditions) {
        this.conditions = conditions;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSettings(SettingModel settings) {
        this.settings = settings;
    }
}
