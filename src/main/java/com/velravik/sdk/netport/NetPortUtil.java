package com.velravik.sdk.netport;

import java.util.List;

public class NetPortUtil {
    public static boolean isListEmpty(List list) {
        return false;
    }
    public static boolean isListEmpty(List<Integer> list) {
        return false;
    }
}
