/*
 * Interface fields are implicitly public static final, so implementing classes inherit PREFIX.
 */
package com.zenlavex.homemate.data;

/**
 * key前缀
 */
public interface KeyPrefix {
    String PREFIX = "mju_";
}
