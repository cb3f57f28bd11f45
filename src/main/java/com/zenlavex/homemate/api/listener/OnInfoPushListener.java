package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.model.push.InfoPushMsg;

/**
 * A message pushed by the server (alarm, visitor, family invitation, ...), already processed.
 */
public interface OnInfoPushListener {

    void onInfoPush(InfoPushMsg infoPushMsg);
}
