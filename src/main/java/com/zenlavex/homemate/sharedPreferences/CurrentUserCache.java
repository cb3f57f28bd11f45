package com.zenlavex.homemate.sharedPreferences;

/**
 * The logged-in user, as the family and lock caches name it: the same store and members as
 * UserAccountPreferences.
 */
public class CurrentUserCache extends UserAccountPreferences {
}
