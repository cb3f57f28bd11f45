/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package com.fenrofen.sdk;

public interface ControlMarker {
}
