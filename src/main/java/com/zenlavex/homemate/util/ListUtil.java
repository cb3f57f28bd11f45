package com.zenlavex.homemate.util;

import java.util.Collection;

/**
 * Small list helpers.
 */
public class ListUtil {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * The elements joined with ",", empty for none.
     */
    public static String join(Collection<?> collection) {
        StringBuilder sb = new StringBuilder();
        if (collection != null) {
            for (Object item : collection) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }
}
