package com.zenlavex.homemate.bo.thingmodel;

import android.text.TextUtils;

import com.zenlavex.homemate.dao.thingmodel.ThingModelClassDao;

/**
 * Finds the thing-model class of a device in the local class table (loaded from the server).
 * The class id of a thing-model device is its sub device type; a product (pid = model) may
 * carry its own class with that id.
 */
public class ThingModelManager {

    private static volatile ThingModelManager sInstance;

    private final ThingModelClassDao classDao = new ThingModelClassDao();

    public static ThingModelManager getInstance() {
        if (sInstance == null) {
            synchronized (ThingModelManager.class) {
                if (sInstance == null) {
                    sInstance = new ThingModelManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The product's own class (pid = model) first, then the common class of that sub type.
     */
    public ThingModelClass getClassByModel(String model, int subDeviceType) {
        if (!TextUtils.isEmpty(model)) {
            ThingModelClass clazz = classDao.findByPidAndClassId(model, subDeviceType);
            if (clazz != null) {
                return clazz;
            }
        }
        return getClassBySubDeviceType(subDeviceType);
    }

    public ThingModelClass getClassBySubDeviceType(int subDeviceType) {
        return classDao.queryBo("classId=? and delFlag=?", new String[]{subDeviceType + "", "0"});
    }

    /**
     * Classes are keyed by class id only, so a device type is looked up as a class id.
     */
    public ThingModelClass getClassByDeviceType(int deviceType) {
        return getClassBySubDeviceType(deviceType);
    }
}
