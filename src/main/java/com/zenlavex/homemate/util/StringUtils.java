package com.zenlavex.homemate.util;

/**
 * Another name the callers use for {@link StringUtil2}: the same text rules, inherited.
 */
public class StringUtils extends StringUtil2 {
}
