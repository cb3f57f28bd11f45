/*
 * Maps curtain actions and devices to small integer codes and back. resolveActionType looks up the
 * action's device through DeviceDao2 and, depending on which ProductManager check the device
 * passes, reads the action's value fields and command to pick a code. getCommandFromAction turns a
 * stored action type back into a command word, and getActionTypeFromCommand turns a command word
 * plus a value into a code. getDeviceCategory sorts a device into a category, and
 * isSupportedDevice treats every category other than 3 as supported. Codes 1, 2 and 3 are the
 * named TYPE constants, while 4 to 8 appear as bare numbers in both directions of the mapping.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;

/**
 * @Description: 窗帘动作转换
 */
public class CurtainActionUtil {

    /**
     * Action type codes returned by resolveActionType and getActionTypeFromCommand and read back
     * by getCommandFromAction; 0 means no curtain action was recognised.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_OPEN = 1;
    public static final int TYPE_CLOSE = 2;
    public static final int TYPE_PAUSE = 3;

    public static final int VALUE_FULL = 100;

    public static final int MODE_NONE = 0;

    /**
     * The device branches are tried in order: first a device passing isType4Flag1, then one
     * passing isFlag1Type35 or isSub408. Any other device, a null action, or a branch where no
     * condition matches gives TYPE_NONE.
     */
    public static int resolveActionType(Action action) {
        if (action == null) {
            return TYPE_NONE;
        }
        String deviceId = action.getDeviceId();
        DeviceDao2 deviceDao = DeviceDao2.getInstance();
        Device device = deviceDao.findByDeviceId(deviceId);
        if (ProductManager.getInstance().isType4Flag1(device)) {
            // With value3 equal to 1, a value1 of 254 takes precedence over value4, so value1 254
            // with value4 1 gives 4, not TYPE_OPEN. A value4 outside 0 to 2 falls through to
            // TYPE_NONE.
            if (action.getValue3() == 1) {
                if (action.getValue1() == 254) {
                    return 4;
                } else if (action.getValue4() == 1) {
                    return TYPE_OPEN;
                } else if (action.getValue4() == 2) {
                    return TYPE_CLOSE;
                }

                else if (action.getValue4() == 0) {
                    // A value4 of 0 falls back to a check on value1: 100 gives 5, 0 gives 6, and
                    // anything else, such as 50, gives 7.
                    switch (action.getValue1()) {
                        case 100: return 5;
                        case 0: return 6;
                        default: return 7;

                    }
                }
            } else {
                // Here value4 or value2 decides the direction before any stop check, so value2 1
                // with the command "stop" still gives TYPE_OPEN. Only after that do a "stop"
                // command or value1 254 give TYPE_PAUSE, and the value1 checks end in 7, so this
                // branch never returns TYPE_NONE.
                if (action.getValue4() == 1 || action.getValue2() == 1) {
                    return TYPE_OPEN;
                } else if (action.getValue4() == 2 || action.getValue2() == 2) {
                    return TYPE_CLOSE;
                }else if ("stop".equals(action.getCommand())|| action.getValue1() == 254){
                    return TYPE_PAUSE;
                } else if (action.getValue1() == 100) {
                    return 5;
                } else if (action.getValue1() == 0) {
                    return 6;
                }
                return 7;
            }
        } else if (ProductManager.getInstance().isFlag1Type35(device)||ProductManager.isSub408(device)) {
            // mixctrl2
            if ("mixctrl2 curtain".equals(action.getCommand())){
                return 8;
            }
            // In this branch value1 254 is checked first and gives 4. "stop" only counts when
            // value2 or value4 is 0, and it is checked before the value1 position switch.
            if (action.getValue1() == 254) {
                return 4;
            } else if (action.getValue2() == 1||action.getValue4() == 1) {
                return TYPE_OPEN;
            } else if (action.getValue2() == 2||action.getValue4() == 2) {
                return TYPE_CLOSE;
            }

            else if (action.getValue2() == 0||action.getValue4() == 0) {
                if ("stop".equals(action.getCommand())) {
                    return TYPE_PAUSE;
                }
                switch (action.getValue1()) {
                    case 100: return 5;
                    case 0: return 6;
                    default: return 7;
                }
            }
        }

        return TYPE_NONE;
    }


    /**
     * 获取设备类别
     */
    public static int getDeviceCategory(Device device) {
        // A null device gives 3. So do devices passing isType118 or isHubOrH5, and any type not
        // listed. Types 34, 109, 35 and 111 give 0, 2, 1 and 1, and type 4 gives 1 only when
        // isType4Flag1 also holds. The ProductManager checks run before the type checks, so a hub
        // of type 34 still gets 3.
        if (device == null) {
            return 3;
        }
        int deviceType = device.getDeviceType();
        boolean isHub = ProductManager.isHubOrH5(device);
        if (ProductManager.getInstance().isType118(device)) {
            return 3;
        } else if (isHub) {
            return 3;
        } else if (34 == deviceType) {
            return 0;
        }else if (3 == deviceType) {
            return 3;
        }else if (109 == deviceType) {
            return 2;
        }else if (37 == deviceType) {
            return 3;
        } else if (deviceType == 42) {
            return 3;
        } else if (deviceType == 4) {
            if (ProductManager.getInstance().isType4Flag1(device)) {
                return 1;
            } else {
                return 3;
            }
        } else if (deviceType == 35) {
            return 1;
        } else if (deviceType == 39) {
            return 3;
        } else if (deviceType == 8) {
            return 3;
        }else if (111 == deviceType) {
            return 1;
        }
        return 3;
    }

    /**
     * Only "open", "close" or "pause" paired with a value of -1 map to a direction code. Any other
     * value, as in ("open", 40), or any other word gives 7, the code resolveActionType returns
     * when value1 is neither 100 nor 0.
     */
    public static int getActionTypeFromCommand(String act, int value) {
        MyLogger.hzqLog().d("dream curtain action type, act: " + act + ", percent: "+ value);
        if (value == -1  && "open".equals(act)) {return TYPE_OPEN;} // 开
        if (value == -1&& "close".equals(act)) {return TYPE_CLOSE;} // 关
        if (value == -1 && "pause".equals(act)) {return TYPE_PAUSE;} // 停
        return 7;
    }

    /**
     * Reads the type already stored on the action rather than calling resolveActionType. 1 and 5
     * give "open", 2 and 6 give "close", 3 and 4 give "pause", 7 gives an empty string and 8 gives
     * the mixctrl2 command. Any other value, TYPE_NONE included, falls back to "close".
     */
    public static String getCommandFromAction(Action action) {
        int actionType = action.getActionType();
        MyLogger.hzqLog().d("dream curtain action: "+ actionType);
        switch (actionType) {
            case CurtainActionUtil.TYPE_OPEN:
            case 5:
                return "open"; // 开
            case CurtainActionUtil.TYPE_CLOSE:
            case 6:
                return "close"; // 关
            case CurtainActionUtil.TYPE_PAUSE:
            case 4:
                return "pause";
            case 7:
                return "";
            case 8:
                return "mixctrl2 curtain";
            default:
                return "close";
        }
    }

    /**
     * Exactly the ten listed codes give true; every other int gives false.
     */
    public static boolean isSupportedCode(int code) {
        return code == 2 || code == 6 || code == 8 || code == 15 || code == 17 || code == 18
        || code == 19|| code == 20 || code == 16|| code == 21;
    }


    /**
     * A null device counts as unsupported, because getDeviceCategory returns 3 for it.
     */
    public static boolean isSupportedDevice(Device device) {
        return getDeviceCategory(device)!=3;
    }
}
