package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class PirAirBean {
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    private List<ArnItem> arn;

    public List<ArnItem> getArn() {
        return arn;
    }

    public void setArn(List<ArnItem> arn) {
        this.arn = arn;
    }

    /** One PIR area of the device: its id and name number. */
    public static class ArnItem {
        private int v_id;
        private int name;

        public int getV_id() {
            return v_id;
        }

        public void setV_id(int v_id) {
            this.v_id = v_id;
        }

        public int getName() {
            return name;
        }

        public void setName(int name) {
            this.name = name;
        }
    }
}
