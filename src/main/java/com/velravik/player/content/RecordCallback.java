/*
 * Record callback type with no fields or methods.
 */
package com.velravik.player.content;

public class RecordCallback {
}
