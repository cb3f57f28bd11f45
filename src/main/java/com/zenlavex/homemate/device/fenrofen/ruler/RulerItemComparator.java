package com.zenlavex.homemate.device.fenrofen.ruler;

import java.util.Comparator;

public class RulerItemComparator implements Comparator<RulerItem> {
    @Override
    public int compare(RulerItem o1, RulerItem o2) {
        // Never returns 0. Equal sort keys compare as -1, and the order is ascending.
        return o2.getSortKey() >= o1.getSortKey() ? -1 : 1; // 升序
    }

}
