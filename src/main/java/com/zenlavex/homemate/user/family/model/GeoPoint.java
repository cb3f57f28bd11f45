/*
 * Holds a fixed latitude and longitude pair; being Serializable, it can be written with Java
 * serialization, for example into an Intent extra.
 */
package com.zenlavex.homemate.user.family.model;

import java.io.Serializable;

/**
 * A point on the map in degrees (latitude, longitude).
 */
public class GeoPoint implements Serializable {
    public final double latitude;
    public final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        // Prints both coordinates, e.g. latitude 31.2 and longitude 121.5 give
        // GeoPoint{31.2,121.5}.
        return "GeoPoint{" + latitude + "," + longitude + '}';
    }
}
