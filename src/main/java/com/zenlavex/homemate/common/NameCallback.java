package com.zenlavex.homemate.common;

/**
 * Gets the name confirmed in {@link ModifyNameDialog}.
 */
public interface NameCallback extends StringCallback {
}
