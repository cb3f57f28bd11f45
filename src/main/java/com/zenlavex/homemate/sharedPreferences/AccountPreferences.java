package com.zenlavex.homemate.sharedPreferences;

/**
 * The account store under another name: every member is UserAccountPreferences', so both names read
 * and write the same "ViHome_SPF" store.
 */
public class AccountPreferences extends UserAccountPreferences {
}
