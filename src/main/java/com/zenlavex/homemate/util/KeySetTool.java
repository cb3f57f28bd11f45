/*
 * Maps remote key codes to default button labels and recognises the commands that bind a security
 * mode.
 */
package com.zenlavex.homemate.util;

public class KeySetTool {


    /**
     * 获取MixPad遥控器按键的默认名称
     *
     * @param keyNum
     * @return
     */
    public static String getMixPadKeyText(int keyNum) {
        // Codes 135, 132, 136, 133, 137 and 134 become labels 1 to 6 in that order; any other code
        // is shown as its own number, so 140 gives "140".
        if (keyNum == 135) {
            keyNum = 1;
        } else if (keyNum == 132) {
            keyNum = 2;
        } else if (keyNum == 136) {
            keyNum = 3;
        } else if (keyNum == 133) {
            keyNum = 4;
        } else if (keyNum == 137) {
            keyNum = 5;
        } else if (keyNum == 134) {
            keyNum = 6;
        }
        return "" + keyNum;
    }

    /**
     * 获取JiYue遥控器按键的默认名称
     *
     * @param keyNum
     * @return
     */
    public static String getJiYueKeyText(int keyNum) {
        // Codes 3, 11, 7 and 15 become labels 1 to 4; other codes pass through unchanged.
        if (keyNum == 3) {
            keyNum = 1;
        } else if (keyNum == 11) {
            keyNum = 2;
        } else if (keyNum == 7) {
            keyNum = 3;
        } else if (keyNum == 15) {
            keyNum = 4;
        }
        return "" + keyNum;
    }

    public static boolean isBindSecurityAction(String command) {
        // True only for exact, case-sensitive matches of the four commands; an empty command gives
        // false.
        if (StringUtil.isEmpty(command))
            return false;
        if ("outside security".equals(command) || "inside security".equals(command) || "cancel security".equals(command) || "security card".equals(command)) {
            return true;
        }
        return false;
    }
}
