package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.infopush.CommonInfoPushMsg;

/**
 * Security arm/disarm timing notice (info type 24) for the device in the payload.
 */
public class InfoPushSecurityTiming extends CommonInfoPushMsg {
}
