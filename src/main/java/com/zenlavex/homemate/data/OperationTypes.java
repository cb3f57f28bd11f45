/*
 * Holds two int type values and four operation strings: add, modify, delete and all.
 */
package com.zenlavex.homemate.data;

/**
 * 描述：操作类型
 */
public class OperationTypes {
    /**
     * Same value as BinaryFlags.zeroValue, and int constants compare by value.
     */
    public static final int typeZero = 0;

    public static final int typeOne = 1;

    /**
     * 添加操作
     */
    public static final String addOperation = "add";

    /**
     * 修改操作
     */
    public static final String modifyOperation = "modify";

    /**
     * 删除操作
     */
    public static final String deleteOperation = "delete";

    /**
     * 所有操作
     */
    public static final String allOperation = "all";

}
