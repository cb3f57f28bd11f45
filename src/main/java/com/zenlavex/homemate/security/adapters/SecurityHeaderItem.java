package com.zenlavex.homemate.security.adapters;

/**
 * Placeholder row of the security list: shown where the list would be empty, it makes the adapter
 * show the "add device" view.
 */
public class SecurityHeaderItem {
}
