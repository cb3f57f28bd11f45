/*
 * Declares an empty class with no fields or methods.
 */
package com.zenlavex.homemate.sharedPreferences;

public class EmptyPrefs {
}
