// Stand-in for the Qiyu (NetEase) customer service SDK (com.qiyukf.unicorn, not served): a product shown in a service chat.
package com.qiyukf.unicorn.api;

public class ProductDetail {
    private String title;
    private String desc;
    private String picture;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPicture() {
        return picture;
    }

    public String getUrl() {
        return url;
    }
}
