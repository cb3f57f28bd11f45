/*
 * Public class that declares no fields, constructors or methods.
 */
package com.velravik.sdk.device.upgrade;

public class OnProgressListener {
}
