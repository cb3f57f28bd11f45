package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.infopush.CommonInfoPushMsg;

/**
 * Drink-water reminder (info type 44) from the water purifier in the payload.
 */
public class InfoPushDrinkWaterRemind extends CommonInfoPushMsg {
}
