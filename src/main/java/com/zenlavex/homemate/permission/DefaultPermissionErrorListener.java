package com.zenlavex.homemate.permission;

/**
 * Logs Dexter permission-request errors, as {@link SampleErrorListener} does.
 */
public class DefaultPermissionErrorListener extends SampleErrorListener {
}
