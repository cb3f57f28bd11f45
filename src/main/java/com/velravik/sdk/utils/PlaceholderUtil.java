/*
 * Declares a final class with no fields or methods.
 */
package com.velravik.sdk.utils;

public final class PlaceholderUtil {

}
