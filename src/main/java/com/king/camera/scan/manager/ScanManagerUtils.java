/*
 * Declares a final class that has no members.
 */
package com.king.camera.scan.manager;

public final class ScanManagerUtils {

}
