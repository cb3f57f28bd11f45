/*
 * Holds shared string constants: an ask action, an acknowledge action, and the reply value for
 * each, grouped in nested classes.
 */
package com.zenlavex.homemate.service;

/**
 * @Description 服务模块常量及KEY
 */
public class ServiceKeys {

    //询问
    public static final String ASK_ACTION = "homemate_ask";
    //回复
    public static final String ACK_ACTION = "homemate_ack";

    //回复询问键值
    public static class AskReply {

        //允许
        public static final String YES_VALUE = "yes";
    }

    //回复确认键值
    public static class AckReply {
        public static final String EXIST_VALUE = "exist";
    }
}
