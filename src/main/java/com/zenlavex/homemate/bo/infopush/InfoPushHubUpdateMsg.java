package com.zenlavex.homemate.bo.infopush;

/**
 * Hub upgrade notice (info type 16): routed like other device messages, with the hub taken from
 * the payload.
 */
public class InfoPushHubUpdateMsg extends CommonInfoPushMsg {
}
