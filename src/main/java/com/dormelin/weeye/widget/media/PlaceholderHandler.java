/*
 * Final class implementing MediaListener with no members of its own.
 */
package com.dormelin.weeye.widget.media;

public final class PlaceholderHandler implements MediaListener {
}
