package com.zenlavex.homemate.sharedPreferences;

/**
 * The account store as the camera (Velravik) screens name it: every member is UserAccountPreferences',
 * so both names read and write the same "ViHome_SPF" store.
 */
public class VelravikSharedPrefs extends UserAccountPreferences {
}
