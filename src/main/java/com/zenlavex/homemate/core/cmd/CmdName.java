/*
 * Maps command numbers to display names in a static table filled once when the class loads;
 * getCmdName returns null for any number not in the table.
 */
package com.zenlavex.homemate.core.cmd;

import java.util.concurrent.ConcurrentHashMap;

public class CmdName {

    private static ConcurrentHashMap<Integer, String> mCmdNames;

    static {
        mCmdNames = new ConcurrentHashMap<>(300);
        mCmdNames.put(0x0115, "查询用户终端信息");
        mCmdNames.put(0x0116, "进/出围栏事件上报");
        mCmdNames.put(0x0117, "查询用户家庭围栏信息");
        mCmdNames.put(0x011d, "查询设备状态");
        mCmdNames.put(0x011e, "设备属性状态上报");
        mCmdNames.put(0x0107, "查询家庭下设备绑定关系接口");
    }

    public static String getCmdName(int cmd) {
        return mCmdNames.get(cmd);
    }
}
