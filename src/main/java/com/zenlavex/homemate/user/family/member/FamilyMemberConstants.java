/*
 * Empty final class with no members; it declares nothing to use.
 */
package com.zenlavex.homemate.user.family.member;

public final class FamilyMemberConstants {
}
