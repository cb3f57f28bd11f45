/*
 * Declares an empty final class with no members in this package.
 */
package com.zenlavex.homemate.user.family.authority.room;

public final class RoomAuthorityUtils {

}
