package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.bo.infopush.CommonInfoPushMsg;

/**
 * Family invitation detail of a stored push message; routed like other family messages.
 */
public class InfoPushInviteFamilyInfo extends CommonInfoPushMsg {
}
