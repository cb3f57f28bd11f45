package com.zenlavex.homemate.device.fenrofen.ruler;

import java.util.Comparator;

public class RulerItemComparator implements Comparator<RulerItem> {
    @Override
    public int compare(RulerItem o1, RulerItem o2) {
        // Equal sort keys compare as 0, and the order is ascending.
        return o1.getSortKey() > o2.getSortKey() ? 1 : (o1.getSortKey() < o2.getSortKey() ? -1 : 0); // 升序
    }

}
