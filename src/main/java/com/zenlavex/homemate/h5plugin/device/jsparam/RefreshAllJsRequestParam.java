/*
 * Holds an H5 request to refresh data for a user and a family. It names the tables to refresh in a
 * list.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import java.io.Serializable;
import java.util.List;

public class RefreshAllJsRequestParam implements Serializable {
    private String userId;
    private String familyId;
    /**
     * Unlike the collections in the other request classes, this list has no initial value. It
     * stays null until it is set, so a reader must check for null before using it.
     */
    private List<String> tableNames;

    public String getFamilyId() {
        return familyId;
    }

    public List<String> getTableNames() {
        return tableNames;
    }

    public String getUserId() {
        return userId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setTableNames(List<String> tableNames) {
        this.tableNames = tableNames;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Lists the user id, the family id and the table names. A table list that was never set
        // prints as null.
        return "RefreshAllJsRequestParam{" +
                "userId='" + userId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", tableNames=" + tableNames +
                '}';
    }
}
