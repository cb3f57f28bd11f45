/*
 * Reply that lists filter records: namespace, status, the FilterRecordBean list and an error
 * message, read through getters only.
 */
package com.zenlavex.homemate.model.thirdplatform.filter;

import java.util.List;

import java.io.Serializable;

public class FilterRecordResponseBean implements Serializable {
    private String namespace;
    private int status;
    private List<FilterRecordBean> filterRecordList;
    private String errorMsg;

    public String getNamespace() {
        return namespace;
    }

    public int getStatus() {
        return status;
    }

    public List<FilterRecordBean> getFilterRecordList() {
        return filterRecordList;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
