package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.infopush.CommonInfoPushMsg;

/**
 * Energy-saving reminder (info type 22) for the device in the payload.
 */
public class InfoPushEnergySavingRemind extends CommonInfoPushMsg {
}
