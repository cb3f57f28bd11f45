/*
 * Final class implementing TokenCallback; it declares no members of its own.
 */
package com.dormelin.weeye.widget.media;

public final class PlaceholderToken implements TokenCallback {
}
