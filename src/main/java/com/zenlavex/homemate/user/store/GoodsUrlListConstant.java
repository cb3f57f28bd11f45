/*
 * Holds fixed product-page URLs as public string constants, one per listed product, for code that
 * opens a product detail page; the class itself has no behaviour.
 */
package com.zenlavex.homemate.user.store;

/**
 * 商品链接集合类
 */

public class GoodsUrlListConstant {
    /**
     * Each value is a complete URL with its query parameters, used as written, so changing a
     * product means replacing the whole string.
     */
    public static final String TAOBAO_URL_WIFI_SLIDE_BAND = "https://detail.tmall.com/item.htm?spm=a1z10.3-b-s.w4011-18100727258.93.75505094apRJAw&id=575279727060";
    public static final String TAOBAO_URL_CHOCOLATE_CURTAIN = "https://detail.tmall.com/item.htm?spm=a1z10.3-b-s.w4011-18100727258.78.75505094apRJAw&id=564882102305";
    public static final String TAOBAO_URL_S20C = "https://detail.tmall.com/item.htm?spm=a1z10.3-b-s.w4011-18100727258.48.75505094apRJAw&id=43185821657&skuId=3219265532015";
    public static final String TAOBAO_URL_S30C = "https://detail.tmall.com/item.htm?spm=a1z10.3-b-s.w4011-18100727258.78.75505094apRJAw&id=573707615807&skuId=3742396608497";
    public static final String TAOBAO_URL_ALLONE = "https://detail.tmall.com/item.htm?spm=a1z10.3-b-s.w4011-18100727258.63.75505094apRJAw&id=549235407034&skuId=3423686361308";
    public static final String TAOBAO_URL_MUTE_CURTAIN = "https://detail.tmall.com/item.htm?spm=a1z10.3-b-s.w4011-18100727258.96.4ef75094NdZmDo&id=570496151060&skuId=3843657475507";
    public static final String TAOBAO_URL_XF = "https://detail.tmall.com/item.htm?spm=a1z10.5-b-s.w4011-18100723277.48.7f561b5fRz0B5Q&id=38735622810&skuId=3197442394459";
}
