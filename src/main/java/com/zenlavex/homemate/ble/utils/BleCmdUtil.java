/*
 * Builds lock commands for the Bluetooth link by handing each call's arguments, unchanged, to one
 * BleCommandBuilder factory and returning the LockCommand it makes. The class has no fields and is
 * never instantiated, so the methods share no state and need no call order of their own; any
 * sequencing or encoding happens inside the builder.
 */
package com.zenlavex.homemate.ble.utils;

import com.zenlavex.homemate.bo.lock.LockCommand;

import app.ble.protocol.BleCommandBuilder;

/**
 * 门锁蓝牙命令：按命令字（见BleFrameCmdUtil）组好载荷并编成帧。
 * 帧的编码（序号、加密、CRC）由BleCommandBuilder完成。
 */
public class BleCmdUtil {

    /**
     * 添加用户（cmd 8），门锁分配用户编号
     */
    public static LockCommand getAddUserCmd() {
        // No argument goes in, so everything in this frame is decided by the builder.
        return BleCommandBuilder.queryState();
    }

    /**
     * 删除用户（cmd 9）
     */
    public static LockCommand getDeleteUserCmd(int userId) {
        return BleCommandBuilder.queryUserAuth(userId);
    }

    /**
     * 增加验证信息（cmd 10）：密码项（pwd1/pwd2）带密码值，指纹等只带项
     */
    public static LockCommand getAddIdentifyInfoCmd(int userId, String item, String value) {
        // userId, item and value pass straight through; no check of item or value is done at this
        // layer.
        return BleCommandBuilder.addIdentify(userId, item, value);
    }

    /**
     * 删除验证信息（cmd 11）
     */
    public static LockCommand getDeleteIdentifyInfoCmd(int userId, String item) {
        return BleCommandBuilder.addItem(userId, item);
    }

    /**
     * 取消录入指纹（cmd 12）
     */
    public static LockCommand getCancelFingerInputCmd(int userId) {
        return BleCommandBuilder.queryUserInfo(userId);
    }

    /**
     * 同步门锁时间（cmd 3），取手机当前时间
     */
    public static LockCommand getTimeSyncCmd() {
        return BleCommandBuilder.syncTimestamp();
    }

    /**
     * 手机加入/退出门锁网络（cmd 5）
     */
    public static LockCommand getDeviceJoinCmd(int nwkCmd) {
        return BleCommandBuilder.joinNetwork(nwkCmd);
    }

    /**
     * 查询门锁入网状态（cmd 6）
     */
    public static LockCommand getJoinStatusCmd() {
        return BleCommandBuilder.queryPower();
    }

    /**
     * 发送路由器（cmd 14）
     */
    public static LockCommand getSetSsidCmd(int securityMode, String pwd) {
        return BleCommandBuilder.setSsid(securityMode, pwd);
    }

    /**
     * 获取用户更新（cmd 17）：time之后有变化的用户
     */
    public static LockCommand getUserSyncCmd(long time) {
        // time is a long here, while getReadRecordCmd below takes an int.
        return BleCommandBuilder.syncUsers(time);
    }

    /**
     * 读取time之后的开锁记录（cmd 15）
     */
    public static LockCommand getReadRecordCmd(int time) {
        return BleCommandBuilder.readRecord(time);
    }

    /**
     * 上传一包OTA数据（cmd 242），载荷为原始字节
     */
    public static LockCommand getOTAUploadCmd(byte[] data) {
        // The byte array goes to the builder as given; this method neither checks its length nor
        // splits it into packets.
        return BleCommandBuilder.sendRaw(data);
    }
}
