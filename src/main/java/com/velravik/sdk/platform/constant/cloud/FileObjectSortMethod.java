/*
 * Maps sort-order codes 0 to 4 to enum constants and back via getNum and getMethod. The orders are
 * system order, time descending and ascending, and character A-Z and Z-A.
 */
package com.velravik.sdk.platform.constant.cloud;

/**
 * 排序方法
 */
public enum FileObjectSortMethod {
    /**
     * Code 0, which is also the fallback used by getMethod.
     */
    SORT_BY_SYS(0),
    /**降序*/
    SORT_BY_TIME_DSCE(1),
    /**升序排列*/
    SORT_BY_TIME_ASCE(2),
    /** 按字符 A-Z*/
    SORT_BY_CHARACTER_ASCE(3),
    /** 按字符 Z-A*/
    SORT_BY_CHARACTER_DSCE(4),
    ;
    private int num;

    FileObjectSortMethod(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Codes outside 0 to 4 return SORT_BY_SYS, so getMethod(9) gives the same constant as
     * getMethod(0).
     */
    public static FileObjectSortMethod getMethod(int num) {
        if (num == SORT_BY_SYS.num) {
            return SORT_BY_SYS;
        } else if (num == SORT_BY_TIME_DSCE.num) {
            return SORT_BY_TIME_DSCE;
        } else if (num == SORT_BY_TIME_ASCE.num) {
            return SORT_BY_TIME_ASCE;
        } else if (num == SORT_BY_CHARACTER_ASCE.num) {
            return SORT_BY_CHARACTER_ASCE;
        } else if (num == SORT_BY_CHARACTER_DSCE.num) {
            return SORT_BY_CHARACTER_DSCE;
        } else {
            return SORT_BY_SYS;
        }
    }
}
