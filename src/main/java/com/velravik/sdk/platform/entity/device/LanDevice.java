/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.velravik.sdk.platform.entity.device;

public class LanDevice {
}
