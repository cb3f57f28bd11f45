package com.zenlavex.homemate.message;

/**
 * 消息设置
 */
public class MessageSettings {
}
