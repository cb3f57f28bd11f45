/*
 * Declares an empty final class with no declared fields or methods.
 */
package com.zenlavex.homemate.user.family.join;

public final class FamilyJoinReservedB {
}
