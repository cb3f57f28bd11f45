package com.zenlavex.homemate.event;

/**
 * 哨兵事件
 */

public class SentinelEvent {
}
