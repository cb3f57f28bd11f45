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
            boolean first = true;
            for (Object item : collection) {
                if (!first) {
                    sb.append(",");
                }
                first = false;
                sb.append(item);
            }
        }
        return sb.toString();
    }
}
