/*
 * Final class with no members, so it holds no Mixpad constants.
 */
package com.zenlavex.homemate.device.bind.adapter;

public final class MixpadConstants {
}
