// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan / com.ali.auth, vendor repo, not served): the user's Taobao cart.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage extends AlibcBasePage {
    public static final String CARTS_URL = "https://h5.m.taobao.com/mlapp/cart.html";

    @Override
    public String genOpenUrl() {
        return CARTS_URL;
    }
}
