/*
 * An empty final class with no members, fields or behaviour.
 */
package com.zenlavex.homemate.device.manage.add.v2;

public final class AddV2Helper {
}
