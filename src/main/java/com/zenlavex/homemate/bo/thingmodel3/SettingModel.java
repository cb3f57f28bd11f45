/*
 * Holds setting choices as three string-keyed maps of CategoryInfo lists for category, class and
 * product, with description and valueMethod inherited from MethodSelect.
 */
package com.zenlavex.homemate.bo.thingmodel3;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SettingModel extends MethodSelect implements Serializable {
    private Map<String,List<CategoryInfo>> category;
    /**
     * Unlike Actions and Condition, this field has no SerializedName annotation, so Gson binds it
     * to the JSON key "classInfo" rather than "class".
     */
    private Map<String,List<CategoryInfo>> classInfo;
    private Map<String,List<CategoryInfo>> product;

    public Map<String, List<CategoryInfo>> getCategory() {
        return category;
    }

    public Map<String, List<CategoryInfo>> getClassInfo() {
        return classInfo;
    }

    public Map<String, List<CategoryInfo>> getProduct() {
        return product;
    }

    public void setCategory(Map<String, List<CategoryInfo>> category) {
        this.category = category;
    }

    public void setClassInfo(Map<String, List<CategoryInfo>> classInfo) {
        this.classInfo = classInfo;
    }

    public void setProduct(Map<String, List<CategoryInfo>> product) {
        this.product = product;
    }
}
