/*
 * Normalises MAC address strings to upper-case hex pairs. Input already in the standard six-pair
 * form keeps its separators; any other input is stripped to hex digits and rejoined with colons.
 */
package com.zenlavex.homemate.util;

public class MacAddressUtil {
    /**
     * 格式化Mac地址，将非十六进制字符移除并格式化为XX:XX:XX:XX:XX:XX
     *
     * @param macAddressInfo 输入的Mac地址
     * @return 格式化后的Mac地址
     */
    public static String formatMacAddress(String macAddressInfo) {
        if (macAddressInfo == null || macAddressInfo.isEmpty()) {
            return "";
        }

        // 检查是否已经是标准Mac地址格式
        if (isMacAddress(macAddressInfo)) {
            // Only the case changes here, so "aa-bb-cc-dd-ee-ff" comes back as "AA-BB-CC-DD-EE-FF"
            // with its hyphens.
            return macAddressInfo.toUpperCase(); // 保持原标准格式
        }

        // 移除非十六进制字符
        String cleanedMacAddress = macAddressInfo.replaceAll("[^A-Fa-f0-9]", "");

        // 确保长度是偶数，每两个字符一组
        if (cleanedMacAddress.length() % 2 != 0) {
            throw new IllegalArgumentException("MAC地址必须是偶数个十六进制字符");
        }

        // 插入冒号，并确保没有多余的冒号
        StringBuilder formattedMacAddress = new StringBuilder();
        // The length is checked only for evenness, so "a1b2" yields "A1:B2" and input with no hex
        // digits yields an empty string.
        for (int i = 0; i < cleanedMacAddress.length(); i += 2) {
            if (i > 0) {
                formattedMacAddress.append(":"); // 每两个字符前加一个冒号
            }
            formattedMacAddress.append(cleanedMacAddress.substring(i, i + 2));
        }

        // 转换为大写并返回
        return formattedMacAddress.toString().toUpperCase();
    }

    /**
     * 判断输入字符串是否为标准Mac地址格式 (XX:XX:XX:XX:XX:XX 或 XX-XX-XX-XX-XX-XX)
     *
     * @param macAddressInfo 输入的Mac地址字符串
     * @return true 如果输入字符串为标准Mac地址格式，否则false
     */
    private static boolean isMacAddress(String macAddressInfo) {
        // 定义标准Mac地址格式的正则表达式
        // 允许用冒号或连字符分隔两个十六进制字符组成的部分
        String macRegex = "^([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}$";
        // A mixed form such as "aa:bb-cc:dd:ee:ff" also matches, because each separator is matched
        // on its own.
        return macAddressInfo.matches(macRegex);
    }
}
