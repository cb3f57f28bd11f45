package com.zenlavex.homemate.common;

/**
 * Gets the new name confirmed in {@link ModifyNameDialog}.
 */
public interface RenameListener extends StringCallback {
}
