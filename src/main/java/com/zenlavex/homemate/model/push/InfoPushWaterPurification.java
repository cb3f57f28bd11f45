package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.infopush.CommonInfoPushMsg;

/**
 * Water purifier filter life and efficiency notice (info types 42 and 43) for the device in the payload.
 */
public class InfoPushWaterPurification extends CommonInfoPushMsg {
}
