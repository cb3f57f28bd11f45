/*
 * isListEmpty gives true both for a null list and for a list of size zero.
 */
package com.velravik.sdk.netport;

import java.util.List;

public class NetPortUtil {
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
