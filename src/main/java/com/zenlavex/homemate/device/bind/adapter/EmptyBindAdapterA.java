/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenlavex.homemate.device.bind.adapter;

public final class EmptyBindAdapterA {
}
