/*
 * Integer codes for a registration's state: none, pending, done.
 */
package com.zenlavex.homemate.model.account;

public class RegisterState {
    public static final int STATE_NONE = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_DONE = 2;
}
