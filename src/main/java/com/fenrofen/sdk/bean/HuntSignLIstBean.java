/*
 * Holds a list of sign points, each with an id, name, date and time, longitude and latitude, type,
 * color and remark. All point fields are Strings, so the list carries the server's text without
 * conversion and leaves any parsing to whoever uses the points.
 */
package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class HuntSignLIstBean {
    /**
     * The list is null rather than empty when the JSON has no list key.
     */
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    /** One hunting sign point (a marked place on the map). */
    public static class ListDTO {
        private String id;
        private String name;
        /**
         * date and time are kept as two separate strings with no format checked here, so combining
         * them into one point in time is left to the caller.
         */
        private String date;
        private String time;
        /**
         * lon and lat are text, so a caller must parse them to numbers before any distance or map
         * calculation and must handle null or unparsable values.
         */
        private String lon;
        private String lat;
        private String type;
        private String color;
        private String remark;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
