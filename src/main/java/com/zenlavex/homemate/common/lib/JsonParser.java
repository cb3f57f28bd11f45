package com.zenlavex.homemate.common.lib;

/**
 * {@link HMGson} under the name older code uses; {@code JsonParser.getInstance()} is the same
 * object.
 */
public class JsonParser extends HMGson {

    private JsonParser() {
    }
}
