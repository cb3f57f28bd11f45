/*
 * Holds one shared FrameCmd instance per lock operation and hands it out through static getters,
 * so each getter returns the same object on every call, not a new one. All instances are built at
 * class load with a first constructor argument between 1 and 243 and zeros in the last two
 * arguments. The second argument is 1 for each instance except the property report one, which
 * starts with 161 and 0. The property report instance is also the only one whose command is
 * rewritten after load, on each request for it. The fields are static, non-final and
 * package-visible, so code in this package can read or replace them directly.
 */
package com.zenlavex.homemate.ble.core;

/**
 * <p>Description  : 蓝牙帧动作工具类.</p>
 */
public class BleFrameCmdUtil {
    //请求公钥动作帧命令
    static FrameCmd requestKeyFrameCmd = new FrameCmd(1, 1, 0, 0);
    //用户身份认证帧命令
    static FrameCmd userIdentifyFrameCmd = new FrameCmd(2, 1, 0, 0);
    //同步锁的时间帧命令
    static FrameCmd timeSyncFrameCmd = new FrameCmd(3, 1, 0, 0);
    //获取锁的信息帧命令
    static FrameCmd queryDeviceInfoFrameCmd = new FrameCmd(4, 1, 0, 0);
    //手机加入门锁帧命令
    static FrameCmd deviceJoinFrameCmd = new FrameCmd(5, 1, 0, 0);
    //查询锁是否已加入帧命令
    static FrameCmd queryJoinStatusFrameCmd = new FrameCmd(6, 1, 0, 0);
    //查询用户信息帧命令
    static FrameCmd queryUserInfoFrameCmd = new FrameCmd(7, 1, 0, 0);
    //添加用户帧命令
    static FrameCmd addUserFrameCmd = new FrameCmd(8, 1, 0, 0);
    //删除用户帧命令
    static FrameCmd deleteUserFrameCmd = new FrameCmd(9, 1, 0, 0);
    //增加信息(密码、指纹)帧命令
    static FrameCmd addIdentifyInfoFrameCmd = new FrameCmd(10, 1, 0, 0);
    //删除信息(密码、指纹)帧命令
    static FrameCmd deleteIdentifyInfoFrameCmd = new FrameCmd(11, 1, 0, 0);
    //取消录入指纹帧命令
    static FrameCmd cancelFingerInputFrameCmd = new FrameCmd(12, 1, 0, 0);
    //属性上报帧命令，命令字由调用方设置
    static FrameCmd addFingerReportFrameCmd = new FrameCmd(161, 0, 0, 0);
    //握手帧命令
    static FrameCmd handShakeFrameCmd = new FrameCmd(170, 1, 0, 0);
    //开始OTA帧命令
    static FrameCmd startOTAFrameCmd = new FrameCmd(241, 1, 0, 0);
    //上传OTA数据帧命令
    static FrameCmd uploadOTAFrameCmd = new FrameCmd(242, 1, 0, 0);
    //停止OTA帧命令
    static FrameCmd stopOTAFrameCmd = new FrameCmd(243, 1, 0, 0);
    //查询可用路由器帧命令
    static FrameCmd scanSsidFrameCmd = new FrameCmd(13, 1, 0, 0);
    //发送路由器帧命令
    static FrameCmd setSsidFrameCmd = new FrameCmd(14, 1, 0, 0);
    //清除密钥帧命令
    static FrameCmd clearKeyFrameCmd = new FrameCmd(90, 1, 0, 0);
    //读取记录帧命令
    static FrameCmd readRecordFrameCmd = new FrameCmd(15, 1, 0, 0);
    //获取用户更新帧命令
    static FrameCmd userSyncFrameCmd = new FrameCmd(17, 1, 0, 0);

    /**
     * 获取密钥动作帧
     *
     * @return
     */
    public static FrameCmd getKeyFrameCmd() {
        // Returns the shared instance itself; a change made to it by one caller is seen by every
        // later caller.
        return requestKeyFrameCmd;
    }

    /**
     * 获取用户身份认证动作帧
     *
     * @return
     */
    public static FrameCmd getUserIdentifyFrameCmd() {
        return userIdentifyFrameCmd;
    }

    /**
     * 获取同步锁时间动作帧
     *
     * @return
     */
    public static FrameCmd getTimeSyncFrameCmd() {
        return timeSyncFrameCmd;
    }

    /**
     * 获取锁的信息动作帧
     *
     * @return
     */
    public static FrameCmd getQueryDeviceInfoFrameCmd() {
        return queryDeviceInfoFrameCmd;
    }

    /**
     * 获取锁加入动作帧
     *
     * @return
     */
    public static FrameCmd getDeviceJoinFrameCmd() {
        // Join instance, first argument 5; its join status query counterpart below uses 6.
        return deviceJoinFrameCmd;
    }

    /**
     * 获取加入状态动作帧
     *
     * @return
     */
    public static FrameCmd getQueryJoinStatusFrameCmd() {
        return queryJoinStatusFrameCmd;
    }

    /**
     * 获取查询用户信息动作帧
     *
     * @return
     */
    public static FrameCmd getQueryUserInfoFrameCmd() {
        // User query, add and delete use first arguments 7, 8 and 9 in that order.
        return queryUserInfoFrameCmd;
    }

    /**
     * 获取添加用户动作帧
     *
     * @return
     */
    public static FrameCmd getAddUserFrameCmd() {
        return addUserFrameCmd;
    }

    /**
     * 获取删除用户动作帧
     *
     * @return
     */
    public static FrameCmd getDeleteUserFrameCmd() {
        return deleteUserFrameCmd;
    }

    /**
     * 获取添加身份验证信息如密码、指纹等动作帧
     *
     * @return
     */
    public static FrameCmd getAddIdentifyInfoFrameCmd() {
        // Adding and deleting identify info (password, fingerprint) use 10 and 11.
        return addIdentifyInfoFrameCmd;
    }

    /**
     * 获取删除身份验证信息如密码、指纹等动作帧
     *
     * @return
     */
    public static FrameCmd getDeleteIdentifyInfoFrameCmd() {
        return deleteIdentifyInfoFrameCmd;
    }

    /**
     * 获取取消录入指纹动作帧
     *
     * @return
     */
    public static FrameCmd getCancelFingerInputFrameCmd() {
        return cancelFingerInputFrameCmd;
    }

    /**
     * 获取读取用户记录动作帧
     *
     * @return
     */
    public static FrameCmd getReadRecordFrameCmd() {
        // Read record uses 15, between the SSID pair (13, 14) and user sync (17).
        return readRecordFrameCmd;
    }

    /**
     * 获取同步用户更新动作帧
     *
     * @return
     */
    public static FrameCmd getUserFrameCmd() {
        // Returns the instance stored as userSyncFrameCmd, first argument 17, although the getter
        // name drops the word sync.
        return userSyncFrameCmd;
    }

    /**
     * 获取属性上报动作帧
     *
     * @return
     */
    public static FrameCmd getPropertyReportFrameCmd(int cmd) {
        // The command is written into the single shared report instance before it is returned. Two
        // callers therefore hold the same object, and the earlier caller's reference now carries
        // the later command. Example: calling with 5 and then with 7 leaves both references with
        // command 7.
        addFingerReportFrameCmd.setCmd(cmd);
        return addFingerReportFrameCmd;
    }

    /**
     * 获取握手动作帧
     *
     * @return
     */
    public static FrameCmd getHandShakeFrameCmd() {
        // Handshake uses 170, outside the 1 to 17 range used by most other instances.
        return handShakeFrameCmd;
    }

    /**
     * 获取开始ota动作帧
     *
     * @return
     */
    public static FrameCmd getStartOTAFrameCmd() {
        // The three OTA instances use consecutive first arguments 241, 242 and 243 for start,
        // upload and stop.
        return startOTAFrameCmd;
    }

    /**
     * 获取ota更新动作帧
     *
     * @return
     */
    public static FrameCmd getUploadOTAFrameCmd() {
        return uploadOTAFrameCmd;
    }

    /**
     * 获取结束ota动作帧
     *
     * @return
     */
    public static FrameCmd getStopOTAFrameCmd() {
        return stopOTAFrameCmd;
    }

    /**
     * 获取扫描可用路由器动作帧
     *
     * @return
     */
    public static FrameCmd getScanSsidFrameCmd() {
        return scanSsidFrameCmd;
    }

    /**
     * 给门锁设备发送用户路由器相关的数据
     *
     * @return SetSsidFrameCmd
     */
    public static FrameCmd getSetSsidFrameCmd() {
        // Pairs with the scan instance: scan uses 13, and sending the chosen router uses 14.
        return setSsidFrameCmd;
    }

    /**
     * 清除密钥
     *
     * @return
     */
    public static FrameCmd getClearKeyFrameCmd() {
        // Clear key uses 90, the only first argument between 17 and 161.
        return clearKeyFrameCmd;
    }

}
