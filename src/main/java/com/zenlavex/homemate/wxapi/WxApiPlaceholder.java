/*
 * Empty final class with no members, declared in the wxapi package.
 */
package com.zenlavex.homemate.wxapi;

public final class WxApiPlaceholder {
}
