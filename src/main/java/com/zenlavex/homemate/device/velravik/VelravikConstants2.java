/*
 * Final class with no members, so it declares nothing to use.
 */
package com.zenlavex.homemate.device.velravik;

public final class VelravikConstants2 {
}
