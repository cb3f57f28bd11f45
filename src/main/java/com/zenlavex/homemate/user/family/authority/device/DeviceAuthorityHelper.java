/*
 * Declares a final, memberless class in this package.
 */
package com.zenlavex.homemate.user.family.authority.device;

public final class DeviceAuthorityHelper {
}
