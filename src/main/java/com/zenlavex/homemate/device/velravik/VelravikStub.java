/*
 * Final class with no members; it holds no state or behavior.
 */
package com.zenlavex.homemate.device.velravik;

public final class VelravikStub {
}
