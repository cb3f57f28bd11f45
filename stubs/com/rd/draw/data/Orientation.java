// Stand-in for PageIndicatorView (com.rd, romandanylyk/PageIndicatorView; not served): Orientation of the indicator row.
package com.rd.draw.data;

public enum Orientation {HORIZONTAL, VERTICAL}
