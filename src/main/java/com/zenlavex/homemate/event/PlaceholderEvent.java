/*
 * Event class with no fields; an instance carries only its type.
 */
package com.zenlavex.homemate.event;

public class PlaceholderEvent {
}
