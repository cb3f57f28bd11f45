/*
 * An empty final class that declares no fields or methods.
 */
package com.zenlavex.homemate.scenelinkage.recyclerview;

public final class RecyclerViewUtils {
}
