/*
 * Empty final class that declares no constants or members.
 */
package com.zenlavex.homemate.user.store;

public final class StoreConstants {
}
