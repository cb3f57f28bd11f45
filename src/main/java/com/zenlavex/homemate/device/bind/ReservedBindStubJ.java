/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenlavex.homemate.device.bind;

public final class ReservedBindStubJ {
}
