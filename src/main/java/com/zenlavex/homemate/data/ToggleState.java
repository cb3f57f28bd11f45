/*
 * Two int constants: 0 for disabled and 1 for enabled.
 */
package com.zenlavex.homemate.data;

/**
 * 可能是开关状态，也可能是其他类似状态
 */
public class ToggleState {
    public static final int DISABLED = 0;
    public static final int ENABLED = 1;
}
