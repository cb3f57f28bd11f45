/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

public final class MagicCubeConstants {
}
