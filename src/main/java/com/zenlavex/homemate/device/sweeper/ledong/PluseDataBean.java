package com.zenlavex.homemate.device.sweeper.ledong;

import java.io.Serializable;
import java.util.List;

/**
 * The pulse data (pluseData JSON) of a Ledong sweeper's area action: type 1 sweeps the chosen
 * areas, type 2 the chosen subareas; data holds the chosen areas by id and name.
 */
public class PluseDataBean implements Serializable {
    private int type;
    private List<DataBean> data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "PluseDataBean{type=" + type + ", data=" + data + '}';
    }

    /**
     * One chosen area or subarea.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String name;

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

        @Override
        public String toString() {
            return "DataBean{id='" + id + "', name='" + name + "'}";
        }
    }
}
