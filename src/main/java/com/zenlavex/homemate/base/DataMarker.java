package com.zenlavex.homemate.base;

/**
 * 对于 T 数据结构体的标识
 */
public interface DataMarker<T> {
}
