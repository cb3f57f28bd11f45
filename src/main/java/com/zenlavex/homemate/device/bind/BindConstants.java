/*
 * Final class with no members, so it holds no bind constants.
 */
package com.zenlavex.homemate.device.bind;

public final class BindConstants {
}
