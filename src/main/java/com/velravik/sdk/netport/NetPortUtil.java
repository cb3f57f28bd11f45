package com.velravik.sdk.netport;

import java.util.List;

public class NetPortUtil {
    public boolean isListEmpty(List list) {
        return false;
    }
    public boolean isListEmpty(List<Integer> list) {
        return false;
    }
}
