package com.zenlavex.homemate.device.velravik.msg;

/**
 * Why a message list is loading: SET_DATA replaces the list (first load or pull to refresh),
 * LOAD_MORE appends older messages to it.
 */
public enum RefreshType {
    SET_DATA,
    LOAD_MORE
}
