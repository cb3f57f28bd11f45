/*
 * Groups ActionInfo lists in three string-keyed maps (category, class and product) and inherits
 * description and valueMethod from MethodSelect. hasActions checks only the category and class
 * maps and does not consult product.
 */
package com.zenlavex.homemate.bo.thingmodel3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Actions extends MethodSelect implements Serializable {
    private Map<String, List<ActionInfo>> category;
    /**
     * Gson reads and writes this field under the JSON key "class", because class is a Java keyword
     * and cannot be a field name.
     */
    @SerializedName(value = "class")
    private Map<String, List<ActionInfo>> clazz;
    private Map<String, List<ActionInfo>> product;

    public Map<String, List<ActionInfo>> getCategory() {
        return category;
    }

    public Map<String, List<ActionInfo>> getClazz() {
        return clazz;
    }

    public Map<String, List<ActionInfo>> getProduct() {
        return product;
    }

    /**
     * 判断是否支持指定品类或指定类别
     * @param category 品类id
     * @param clazz 类别id
     * @return true:支持 false:不支持
     */
    public boolean hasActions(int category, int clazz){
        // Integer ids become string keys by concatenation, so category 5 looks up "5". A key that
        // is present but maps to a null list counts as unsupported. A hit in category returns true
        // before clazz is looked at.
        if (this.category!=null && this.category.get(""+category)!=null){
            return true;
        }
        if (this.clazz!=null && this.clazz.get(""+clazz)!=null){
            return true;
        }
        return false;
    }

    public void setCategory(Map<String, List<ActionInfo>> category) {
        this.category = category;
    }

    public void setClazz(Map<String, List<ActionInfo>> clazz) {
        this.clazz = clazz;
    }

    public void setProduct(Map<String, List<ActionInfo>> product) {
        this.product = product;
    }
}
