package com.zenlavex.homemate.common.crash;

/**
 * 占位符
 */
public final class CrashPlaceholder {
}
