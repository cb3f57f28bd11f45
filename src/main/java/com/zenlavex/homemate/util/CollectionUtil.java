package com.zenlavex.homemate.util;

/**
 * The name most callers use for {@link CollectionUtils}: the same null-tolerant checks, inherited
 * from there.
 */
public class CollectionUtil extends CollectionUtils {
}
