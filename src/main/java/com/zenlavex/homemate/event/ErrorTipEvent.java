/*
 * Serializable event with no fields; subscribers act on its type alone.
 */
package com.zenlavex.homemate.event;

import java.io.Serializable;

public class ErrorTipEvent implements Serializable {
}
