/*
 * Root of the property types. The key returned by each subclass is matched against the property
 * name in device status entries.
 */
package com.zenlavex.homemate.data.om;

import java.io.Serializable;

public abstract class BaseProperty implements Serializable {

    /**
     * 获取设备属性的名称
     *
     * @return 设备属性的名称，设备使用该名称作为设备属性获取和设置的key
     */
    public abstract String getKey();
}
