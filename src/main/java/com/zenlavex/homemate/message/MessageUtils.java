/*
 * Declares a final class that has no fields or methods.
 */
package com.zenlavex.homemate.message;

public final class MessageUtils {
}
