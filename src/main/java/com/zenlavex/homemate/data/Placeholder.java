/*
 * Declares an empty class with no fields or methods.
 */
package com.zenlavex.homemate.data;

public class Placeholder {
}
