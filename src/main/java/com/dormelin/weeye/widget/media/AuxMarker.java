/*
 * Empty marker interface with no methods, so implementing it adds no behaviour.
 */
package com.dormelin.weeye.widget.media;

public interface AuxMarker {
}
