/*
 * Declares an empty final class with no members.
 */
package com.zenlavex.homemate.smartscene.adapter;

public final class SceneAdapterHelper {
}
