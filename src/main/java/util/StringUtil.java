package util;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * @return true for null or ""
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
