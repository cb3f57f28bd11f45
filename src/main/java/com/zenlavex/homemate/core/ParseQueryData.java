/*
 * An empty public class with no fields, methods or behavior.
 */
package com.zenlavex.homemate.core;

public class ParseQueryData {
}
