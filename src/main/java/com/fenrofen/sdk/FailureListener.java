package com.fenrofen.sdk;

/**
 * Result callback of the SDK request of the same name.
 */
public interface FailureListener extends StringErrorCallback {
}
