package com.zenlavex.homemate.base;

/**
 * 基础标识接口
 */

public interface BaseMarker {

}
