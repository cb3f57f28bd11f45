package com.zenlavex.homemate.flutter.message;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries the arguments map of a Flutter route through an Intent extra ("arguments") to the native
 * page it opens. The values must be Serializable themselves (strings, numbers, nested maps).
 */
public class SerializableMap implements Serializable {

    private Map<String, Object> map;

    public SerializableMap() {
        this(new HashMap<>());
    }

    public SerializableMap(Map<String, Object> map) {
        this.map = map;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
