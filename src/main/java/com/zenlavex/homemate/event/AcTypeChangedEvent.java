/*
 * Carries no fields; posting an instance signals by its type alone.
 */
package com.zenlavex.homemate.event;

import java.io.Serializable;

public class AcTypeChangedEvent implements Serializable {
}
