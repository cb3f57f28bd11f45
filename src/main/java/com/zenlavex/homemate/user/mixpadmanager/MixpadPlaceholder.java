/*
 * Declares an empty class with no members.
 */
package com.zenlavex.homemate.user.mixpadmanager;

public class MixpadPlaceholder {
}
