package com.zenlavex.homemate.sharedPreferences;

/**
 * The device model ids as the table parser names them: the same store as DeviceModelIdCache.
 */
public class DatabaseHolder extends DeviceModelIdCache {
}
