/*
 * An empty class with no fields or methods of its own.
 */
package com.velravik.setting;

public class VelravikSettingResult {
}
