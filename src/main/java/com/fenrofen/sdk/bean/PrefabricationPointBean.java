package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class PrefabricationPointBean {
    private List<PtzDTO> ptz;

    public List<PtzDTO> getPtz() {
        return ptz;
    }

    public void setPtz(List<PtzDTO> ptz) {
        this.ptz = ptz;
    }

    /** One preset position of a PTZ camera: its index, name and picture. */
    public static class PtzDTO {
        private int index;
        private String name;
        private String url;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
