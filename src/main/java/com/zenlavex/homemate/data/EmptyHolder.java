package com.zenlavex.homemate.data;

/**
 * 空类
 */
public class EmptyHolder {
}
