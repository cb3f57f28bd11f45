/*
 * Declares no fields or methods, so instances carry only Object's behaviour.
 */
package com.velravik.sdk.device;

public class NativeOnUpgradeStatusCallback {
}
