/*
 * Declares an empty final class that has no fields or methods.
 */
package com.zenlavex.homemate.roomfloor.other;

public final class EmptyRoomMarker {
}
