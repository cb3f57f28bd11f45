package com.zenlavex.homemate.ble.constant;

/**
 * <p>Description  : 蓝牙错误码.</p>
 */
public class BleErrorCode {
    /**
     * 成功
     */
    public static final int SUCCESS = 0;
    /**
     * 失败
     */
    public static final int FAIL = 1;
    /**
     * key类型错误
     */
    public static final int KEY_TYPE_ERROR = 2;
    /**
     * key值错误
     */
    public static final int KEY_VALUE_ERROR = 3;
    /**
     * 数据错误
     */
    public static final int DATA_ERROR = 4;
    /**
     * 操作超时
     */
    public static final int OPERATE_TIMEOUT = 5;
    /**
     * 设备ready
     */
    public static final int DEVICE_READY = 6;
    /**
     * 终止设备加入
     */
    public static final int STOP_DEVICE_JOIN = 16;
    /**
     * 设备加入超时
     */
    public static final int DEVICE_JOIN_TIMEOUT = 17;
    /**
     * 清除设备加入
     */
    public static final int CLEAR_DEVICE_JOIN = 18;
    /**
     * 服务器在线
     */
    public static final int IS_SERVER_ONLINE = 19;
    /**
     * 已与本地蓝牙在线
     */
    public static final int IS_LOCAL_ONLINE = 20;
    /**
     * 本地蓝牙离线
     */
    public static final int IS_LOCAL_OFFLINE = 21;
    /**
     * 正在加入
     */
    public static final int IS_LOCAL_DEVICE_JOIN = 22;
    /**
     * 当前没有网关
     */
    public static final int NO_HUB = 23;
    /**
     * 蓝牙未连接
     */
    public static final int BLE_NOT_CONNECTED = 201;
    /**
     * 蓝牙未开启
     */
    public static final int BLE_NOT_OPEN = 202;
    /**
     * 应该要重置
     */
    public static final int BLE_SHOULD_RESET = 207;
    /**
     * 动作事件为空
     */
    public static final int COMMAND_EMPTY = 206;
    /**
     * 设备已绑定
     */
    public static final int BLE_BINDED = 208;

    /**
     * 用户不存在
     */
    public static final int USER_NOT_EXIST = 32;
    /**
     * 用户ID超出范围.(指非临时用户)
     */
    public static final int USER_ID_OUT_OF_BAND = 33;
    /**
     * 临时用户ID超出范围
     */
    public static final int TEMP_USER_ID_OUT_OF_BAND = 34;
    /**
     * 指纹ID超出范围
     */
    public static final int FINGER_INDEX_OUT_OF_BAND = 35;
    /**
     * 密码ID超出范围
     */
    public static final int PWD_INDEX_OUT_OF_BAND = 36;
    /**
     * 当前指纹输入存在
     */
    public static final int CUR_FINGER_INPUT_EXIST = 37;
    /**
     * 当前指纹输入成功
     */
    public static final int CUR_FINGER_INPUT_SUCCESS = 48;
    /**
     * 当前指纹输入失败
     */
    public static final int CUR_FINGER_INPUT_FAIL = 49;
    /**
     * 指纹输入超时
     */
    public static final int FINGER_INPUT_TIME_OUT = 50;

    /**
     * 擦除rom失败
     */
    public static final int EARSE_ROM_ERROR = 224;
    /**
     * 写入rom失败
     */
    public static final int WRITE_EEPROM_ERROR = EARSE_ROM_ERROR;
    /**
     * 写flash失败
     */
    public static final int WRITE_FLASH_ERROR = 225;
    /**
     * 写rom失败
     */
    public static final int WRITE_ROM_FAIL = 226;
    /**
     * 参数不正确
     */
    public static final int PARAMETER_ERROR = 227;
    /**
     * 写rom异常
     */
    public static final int WRITE_ROM_UNNORAML = PARAMETER_ERROR;
    /**
     * 没有操作权限
     */
    public static final int PERMISSION_ERROR = 228;
    /**
     * flash异常
     */
    public static final int FLASH_ERROR = 229;
    /**
     * OTA包超时
     */
    public static final int OTA_PACKET_TIMEOUT = 230;
    /**
     * 蓝牙数据请求超时
     */
    public static final int RECEIVE_DATA_ORVETIME = 226;
    /**
     * 数据校验错误
     */
    public static final int DATA_CHECK_ERROR = 225;
    /**
     * 超时
     */
    public static final int TIMEOUT = 322;
}
