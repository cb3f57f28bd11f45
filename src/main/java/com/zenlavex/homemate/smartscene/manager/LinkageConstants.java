/*
 * Final class with no members.
 */
package com.zenlavex.homemate.smartscene.manager;

public final class LinkageConstants {}
