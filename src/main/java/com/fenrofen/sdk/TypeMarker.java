/*
 * Declares an empty interface with no methods for types to implement.
 */
package com.fenrofen.sdk;

public interface TypeMarker {
}
