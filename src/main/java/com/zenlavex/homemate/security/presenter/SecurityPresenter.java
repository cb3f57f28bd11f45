/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenlavex.homemate.security.presenter;

public final class SecurityPresenter{
}
