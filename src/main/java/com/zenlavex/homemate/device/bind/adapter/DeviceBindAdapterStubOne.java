/*
 * Declares an empty final class with no members in the binding adapter package.
 */
package com.zenlavex.homemate.device.bind.adapter;

public final class DeviceBindAdapterStubOne {
}
