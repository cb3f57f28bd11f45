package com.zenlavex.homemate.device.waterdispenser;

/**
 * @Description 饮水机--辅助工具类
 */
public final class WaterDispenserHelper {
}
