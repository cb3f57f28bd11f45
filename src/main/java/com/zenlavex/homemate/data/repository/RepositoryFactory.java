/*
 * Chooses the repository for a device setting. For devices that pass
 * ProductManager.isType502Sub1061, it returns one backed by the object-model property map, read
 * and written as device properties. For all other devices, it returns one backed by a
 * DeviceSetting stored under paramId. TimingEventMap.getObjectValue uses the same check to decide
 * whether DAO timings are read.
 */
package com.zenlavex.homemate.data.repository;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.om.set.EnumPropertyMap;
import com.zenlavex.homemate.data.om.set.IntRangePropertyMap;
import com.zenlavex.homemate.data.repository.base.Repository;

/**
 * 用于创建各仓库对象
 */
public class RepositoryFactory {

    /**
     * paramId is used only for the setting-backed repository, and enumPropertyMap only for the
     * property-backed one.
     */
    public static Repository<String> createEnumRepository(Device deivce, String paramId,
            EnumPropertyMap enumPropertyMap) {
        if (ProductManager.isType502Sub1061(deivce)) {
            return new EnumRepository(deivce, enumPropertyMap);
        }
        return new StringSettingRepository(deivce, paramId);
    }

    /**
     * Same split as createEnumRepository, returning integer repositories.
     */
    public static Repository<Integer> createIntRangeRepository(Device deivce, String paramId, IntRangePropertyMap rangePropertyMap) {
        if (ProductManager.isType502Sub1061(deivce)) {
            return new IntRangeRepository(deivce, rangePropertyMap);
        }
        return new IntSettingRepository(deivce, paramId);
    }
}
