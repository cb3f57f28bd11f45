package com.zenlavex.homemate.data;

/**
 * 晾衣架类型，由 DeviceDesc 的 deviceFlag 决定：flag 1，flag 3 或 4，其他为默认（上下位置相反）
 */
public class ClotheShorseType {

    public static final int DEFAULT = 0;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_THREE_OR_FOUR = 3;
}
