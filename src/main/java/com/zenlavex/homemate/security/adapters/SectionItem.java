/*
 * Final class with no fields or methods.
 */
package com.zenlavex.homemate.security.adapters;

public final class SectionItem {
}
