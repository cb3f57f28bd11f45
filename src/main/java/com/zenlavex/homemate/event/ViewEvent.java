/*
 * Public-field event that tells subscribers which data was loaded: a loadDataType, uid, result
 * code, serial and the names of the tables involved. Constructors chain from the (uid, result)
 * form upward, each adding fields. postViewEvent builds one from table names and posts it on the
 * default EventBus.
 */
package com.zenlavex.homemate.event;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载数据返回事件
 */
public class ViewEvent implements Serializable {
    public long serial;
    public int loadDataType;//加载数据的类型
    public String uid;
    /**
     * 加载数据结果。
     */
    public int result;
    /**
     * Starts as an empty list, so tableNames is non-null unless a constructor or caller assigns
     * null.
     */
    public List<String> tableNames = new ArrayList<>(0);//数据表名

    public boolean isNoticeDataChanged = false;

    public ViewEvent() {
    }

    public ViewEvent(int loadDataType) {
        this.loadDataType = loadDataType;
    }

    public ViewEvent(int loadDataType, String uid, int result) {
        this(uid, result);
        this.loadDataType = loadDataType;
    }

    /**
     * Runs the (loadDataType, uid, result) chain first and then replaces the default list with the
     * given one as is, which may be null.
     */
    public ViewEvent(long serial, String uid, int loadDataType, List<String> tableNames,
                     int result) {
        this(loadDataType, uid, result);
        this.tableNames = tableNames;
        this.serial = serial;
    }

    /**
     * Only when result is 0 is the single table name wrapped in a new list; for any other result
     * tableNames stays the empty default, so for example result 1 leaves it as [].
     */
    public ViewEvent(String uid, int loadDataType, String tableName, int result) {
        this(loadDataType, uid, result);
        if (result == 0) {
            List<String> tableNames = new ArrayList<>();
            tableNames.add(tableName);
            this.tableNames = tableNames;
        }
    }

    public ViewEvent(String uid, int result) {
        this.uid = uid;
        this.result = result;
    }

    /**
     * 通知加载数据
     *
     * @param tableNames
     */
    public static void postViewEvent(String... tableNames) {
        // Does nothing for a null or empty array, so a call with no arguments posts no event; uid
        // stays null and serial and loadDataType stay 0 on the posted event.
        if (tableNames != null && tableNames.length > 0) {
            ViewEvent event = new ViewEvent();
            event.result = 0;
            List<String> tableNameList = new ArrayList<>();
            for (String tableName : tableNames) {
                tableNameList.add(tableName);
            }
            event.tableNames = tableNameList;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public String toString() {
        return "ViewEvent{" +
                "loadDataType=" + loadDataType +
                ", uid='" + uid + '\'' +
                ", result=" + result +
                ", tableNames=" + tableNames +
                '}';
    }
}
