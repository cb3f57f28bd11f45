/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.zenlavex.homemate.scenelinkage;

public final class SceneLinkageUtil {
}
