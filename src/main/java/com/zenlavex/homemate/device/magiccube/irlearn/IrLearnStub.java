/*
 * Declares an empty final class with no members.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

public final class IrLearnStub {
}
