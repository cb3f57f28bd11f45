/*
 * Static checks that sort an integer push type code, each returning true only when the code is in
 * a fixed list; the two constants hold the ASCII and full-width exclamation marks.
 */
package com.zenlavex.homemate.model.push;

public class InfoPushUtil {
    public static final String EXCLAMATORY_MARK = "!";
    public static final String EXCLAMATORY_MARK_ZH = "！";

    /**
     * 判断是否需要刷新UserMessage的消息类型
     */
    public static boolean isNeedQueryUserMessageType(int infoPushType) {
        boolean result = false;
        // The order of the codes does not matter; any code outside this list, including negative
        // ones, leaves result false.
        if (infoPushType == 0
                || infoPushType == 1
                || infoPushType == 11
                || infoPushType == 12
                || infoPushType == 13
                || infoPushType == 14
                || infoPushType == 15
                || infoPushType == 17
                || infoPushType == 18
                || infoPushType == 19
                || infoPushType == 22
                || infoPushType == 25
                || infoPushType == 20
                || infoPushType == 30
                || infoPushType == 39
                || infoPushType == 42
                || infoPushType == 43
                || infoPushType == 52
        ) {
            result = true;
        }
        return result;
    }

    /**
     * Codes 1, 12, 13 and 39 are all in the isNeedQueryUserMessageType list too, so a true result
     * here implies a true result there.
     */
    public static boolean isNeedQueryLastMessageType(int infoPushType) {
        boolean result = false;
        if (infoPushType == 1
                || infoPushType == 12
                || infoPushType == 39
                || infoPushType == 13
        ) {
            result = true;
        }
        return result;
    }
}
