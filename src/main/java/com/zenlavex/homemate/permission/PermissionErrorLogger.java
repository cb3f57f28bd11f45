package com.zenlavex.homemate.permission;

/**
 * The error listener the screens give to Dexter: logs permission-request errors, as
 * {@link SampleErrorListener} does. Screens override onError for their own handling.
 */
public class PermissionErrorLogger extends SampleErrorListener {
}
