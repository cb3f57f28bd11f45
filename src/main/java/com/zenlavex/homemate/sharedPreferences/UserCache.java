package com.zenlavex.homemate.sharedPreferences;

/**
 * The logged-in user's account data (current user, passwords, login states, gateways). Another name
 * for UserAccountPreferences: every member is that class's, so both names read and write the same
 * "ViHome_SPF" store.
 */
public class UserCache extends UserAccountPreferences {
}
