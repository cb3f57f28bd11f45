package com.zenlavex.homemate.event;

import java.io.Serializable;

/**
 * Serializable type with no fields or methods; only its type carries meaning.
 */
public class LocationAuthorizedEvent implements Serializable {
}
