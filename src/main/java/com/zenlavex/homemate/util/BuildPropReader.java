package com.zenlavex.homemate.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BuildPropReader {

    private final Properties properties;

    /**
     * The file is read on every construction. A missing or unreadable file throws IOException to
     * the caller.
     */
    private BuildPropReader() throws IOException {
        this.properties = new Properties();
        // 打开 build.prop 文件
        try (FileInputStream fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            properties.load(fis);
        }
    }

    /**
     * Each call returns a new reader and reads the file again; nothing is cached.
     */
    public static BuildPropReader getInstance() throws IOException {
        return new BuildPropReader();
    }

    /**
     * 检查properties中的属性是否包括指定的key
     *
     * @param key key
     * @return boolean
     */
    public boolean hasKey(Object key) {
        // Properties is a Hashtable, so a null key throws NullPointerException.
        return properties.containsKey(key);
    }

    /**
     * 检查properties中的属性是否包括指定的value
     *
     * @param value value
     * @return boolean
     */
    public boolean hasValue(Object value) {
        return properties.containsValue(value);
    }

    /**
     * 获取properties中的所有键值对
     *
     * @return Set
     */
    public Set<Map.Entry<Object, Object>> entries() {
        // The returned set is a live view backed by the loaded properties. Changes through it
        // alter this reader.
        return properties.entrySet();
    }

    /**
     * 获取properties中的指定属性的值
     *
     * @param key key
     * @return String value
     */
    public String getProperty(String key) {
        // Returns null when the key is absent.
        return properties.getProperty(key);
    }

    /**
     * 获取properties中的指定属性的值,如果没有则返回defaultValue
     *
     * @param key          key
     * @param defaultValue defaultValue
     * @return String value
     */
    public String getPropertyOrDefault(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /**
     * 判断是否为空
     *
     * @return boolean
     */
    public boolean isEmpty() {
        return properties.isEmpty();
    }

    /**
     * 返回属性键的集合
     *
     * @return Set Keys
     */
    public Set<Object> keys() {
        // This is a live key view, like entries().
        return properties.keySet();
    }

    /**
     * 返回属性键的枚举
     *
     * @return Enumeration
     */
    public Enumeration<Object> keyEnumeration() {
        return properties.keys();
    }

    /**
     * 返回实体的数量
     *
     * @return properties中的所有键(和值)数
     */
    public int size() {
        return properties.size();
    }

    /**
     * 返回properties中所有value的集合
     *
     * @return Collection
     */
    public Collection<Object> values() {
        return properties.values();
    }

}
