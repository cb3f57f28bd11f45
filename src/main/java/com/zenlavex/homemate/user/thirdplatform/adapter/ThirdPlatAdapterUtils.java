/*
 * Declares a final class in the adapter package with no members.
 */
package com.zenlavex.homemate.user.thirdplatform.adapter;

public final class ThirdPlatAdapterUtils {

}
