package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.infopush.CommonInfoPushMsg;

/**
 * Door lock normal record (info types 12 and 13): names the lock, so its state can be checked.
 */
public class InfoPushDoorLockNormal extends CommonInfoPushMsg {
}
