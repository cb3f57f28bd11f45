/*
 * Mirrors Actions for conditions, with three string-keyed maps of ConditionInfo lists for
 * category, class and product plus the inherited description and valueMethod. It has no lookup
 * helper like hasActions, so callers read the maps directly.
 */
package com.zenlavex.homemate.bo.thingmodel3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Condition extends MethodSelect implements Serializable {
    private Map<String, List<ConditionInfo>> category;
    /**
     * Gson binds the JSON key "class" to this field, so the Java name can differ without affecting
     * parsing, while a change to the annotation value would break it.
     */
    @SerializedName(value = "class")
    private Map<String, List<ConditionInfo>> classProduct;
    private Map<String, List<ConditionInfo>> product;

    public Map<String, List<ConditionInfo>> getCategory() {
        return category;
    }

    public Map<String, List<ConditionInfo>> getClassProduct() {
        return classProduct;
    }

    public Map<String, List<ConditionInfo>> getProduct() {
        return product;
    }

    public void setCategory(Map<String, List<ConditionInfo>> category) {
        this.category = category;
    }

    public void setClassProduct(Map<String, List<ConditionInfo>> classProduct) {
        this.classProduct = classProduct;
    }

    public void setProduct(Map<String, List<ConditionInfo>> product) {
        this.product = product;
    }
}
