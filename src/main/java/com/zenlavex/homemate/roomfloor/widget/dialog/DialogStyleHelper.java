/*
 * An empty final class with no members, fields or methods.
 */
package com.zenlavex.homemate.roomfloor.widget.dialog;

public final class DialogStyleHelper {
}
