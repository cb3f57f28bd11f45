// Stand-in for PageIndicatorView (com.rd, romandanylyk/PageIndicatorView; not served): AnimationType, the kind of
// animation between selected indicators.
package com.rd.animation.type;

public enum AnimationType {NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN}
