/*
 * Describes a device category by three lists of type codes, sub-type codes and model strings, plus
 * a description and a uuid. checkDevice tests whether a Device belongs to the category. A device
 * matches when any one list holds its value, checked in the order type, sub-type, model, and the
 * first hit returns true.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class ExtraInfo implements Serializable {

    public static final transient String CURTAIN = "curtain";
    public static final transient String LIGHT = "light";
    public static final transient String PERCENTAGE_CURTAIN = "percentage curtain";


    /**
     * categoryId is checked against Device.getDeviceType, classId against getSubDeviceType, and
     * pid against getModel.
     */
    private List<Integer> categoryId;
    private List<Integer> classId;
    private List<String> pid;
    private String categoryDesc;
    private String uuid;

    /**
     * Returns false for a null device before any list is read. Example: with categoryId holding 1
     * and 3, a device of type 3 returns true at the first check, without looking at classId or
     * pid.
     */
    public boolean checkDevice(Device device) {
        if (device == null) return false;
        if (CollectionUtils.containsItem(categoryId, device.getDeviceType())) {
            return true;
        }
        if (CollectionUtils.containsItem(classId, device.getSubDeviceType())) {
            return true;
        }
        if (CollectionUtils.containsItem(pid, device.getModel())) {
            return true;
        }
        // Reached only when none of the three lists matched.
        return false;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public List<Integer> getCategoryId() {
        return categoryId;
    }

    public List<Integer> getClassId() {
        return classId;
    }

    public List<String> getPid() {
        return pid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCategoryDesc(String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }

    public void setCategoryId(List<Integer> categoryId) {
        this.categoryId = categoryId;
    }

    public void setClassId(List<Integer> classId) {
        this.classId = classId;
    }

    public void setPid(List<String> pid) {
        this.pid = pid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Prints the description and uuid first, then the three lists, with "null" for any list never
     * set.
     */
    @Override
    public String toString() {
        return "ExtraInfo{" +
                "categoryDesc='" + categoryDesc + '\'' +
                ", uuid='" + uuid + '\'' +
                ", categoryId=" + categoryId +
                ", classId=" + classId +
                ", pid=" + pid +
                '}';
    }
}
