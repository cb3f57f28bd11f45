package com.zenlavex.homemate.data;

/**
 * 类说明：定义第二类指令码
 */
public class CommandCodes2 {

    /**
     * 获得控制组, 扫描绑定组灯
     */
    public static final int CODE_108 = 108;

    /**
     * 使设备当前用户无效
     */
    public static final int CODE_112 = 112;

    /**
     * 设置设备特定信息. 如：空调类型
     */
    public static final int CODE_140 = 140;

    /**
     * 获取设备特定信息
     */
    public static final int CODE_142 = 142;

    /**
     * 获取设备当前的状态
     */
    public static final int CODE_147 = 147;

}
