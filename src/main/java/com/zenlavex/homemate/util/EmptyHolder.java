package com.zenlavex.homemate.util;

/**
 * 占位对象
 */
public final class EmptyHolder {
}
