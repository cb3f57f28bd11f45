package com.zenlavex.homemate.device.timing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Android's own TabHost for every run (registered in robolectric.properties): Robolectric's default
 * TabHost shadow calls the tab listener again when the current tab is set again, where Android's
 * TabHost returns at once, so a listener that selects its own tab (the timing list) recursed. With
 * this shadow, which implements nothing, every call runs Android's code.
 */
@Implements(TabHost.class)
public class ShadowPlatformTabHost extends ShadowViewGroup {

    /** The tab specs of Android's own TabHost, whose fields its addTab reads. */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowPlatformTabSpec {
    }
}
