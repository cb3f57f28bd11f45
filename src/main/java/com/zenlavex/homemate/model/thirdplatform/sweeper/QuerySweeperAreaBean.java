/*
 * Reply of the sweeper area query: namespace, status, and two lists holding the areas and the
 * subareas of the map. The two nested classes have the same id and name shape but are separate
 * types, so the two lists cannot be mixed. Every member is read-only.
 */
package com.zenlavex.homemate.model.thirdplatform.sweeper;

import java.util.List;

import java.io.Serializable;

public class QuerySweeperAreaBean implements Serializable {
    private String namespace;
    private int status;
    private List<AreaListBean> areaList;
    private List<SubareaListBean> subareaList;

    public String getNamespace() {
        return namespace;
    }

    public int getStatus() {
        return status;
    }

    public List<AreaListBean> getAreaList() {
        return areaList;
    }

    public List<SubareaListBean> getSubareaList() {
        return subareaList;
    }

    /**
     * One area of the sweeper's map.
     */
    public static class AreaListBean implements Serializable {
        /**
         * Both id and name are strings with getters only, filled in from outside this class.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * One subarea (room partition) of the sweeper's map.
     */
    public static class SubareaListBean implements Serializable {
        /**
         * Same shape as AreaListBean, kept as its own type for the subarea list.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
