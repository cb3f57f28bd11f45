/*
 * Shared string constants naming the value types that a table column may hold.
 */
package com.zenlavex.homemate.data;

/**
 * 表内类型
 */

public class ColumnType {
    public static final String typeText = "text";
    public static final String typeInteger = "integer";
    public static final String typeLong = "long";
}
