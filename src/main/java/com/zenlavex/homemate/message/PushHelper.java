/*
 * Declares the PushHelper type, which has no fields or methods.
 */
package com.zenlavex.homemate.message;

public class PushHelper {
}
