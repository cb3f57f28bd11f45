/*
 * Empty marker interface with no methods, so implementing it adds no behaviour.
 */
package com.fenrofen.sdk;

public interface DeviceMarker {
}
