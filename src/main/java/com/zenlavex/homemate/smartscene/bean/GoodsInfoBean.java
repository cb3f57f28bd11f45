package com.zenlavex.homemate.smartscene.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Goods the mall suggests for a scene (the goods query answer): a status and the goods, each with
 * its name, price (in fen), picture and buy link.
 */
public class GoodsInfoBean implements Serializable {
    private int status;
    private String message;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String goodsId;
        private String name;
        private float price;
        private String picUrl;
        private String buyUrl;

        public String getGoodsId() {
            return goodsId;
        }

        public String getName() {
            return name;
        }

        /**
         * Price in fen (1/100 yuan).
         */
        public float getPrice() {
            return price;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getBuyUrl() {
            return buyUrl;
        }
    }
}
