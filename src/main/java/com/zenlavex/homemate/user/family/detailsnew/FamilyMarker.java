/*
 * An empty final class with no members.
 */
package com.zenlavex.homemate.user.family.detailsnew;

public final class FamilyMarker {
}
