/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenlavex.homemate.user;

public class UserStub {
}
