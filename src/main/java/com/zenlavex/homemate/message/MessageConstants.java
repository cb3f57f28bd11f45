package com.zenlavex.homemate.message;

/**
 * 消息常量值
 */
public final class MessageConstants {
}
