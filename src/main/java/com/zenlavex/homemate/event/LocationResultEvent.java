/*
 * Result of a location lookup: country, state, city, latitude, longitude and a result code.
 */
package com.zenlavex.homemate.event;

public class LocationResultEvent extends BaseEvent {
    private String country;
    private String state;
    private String city;
    private double latitude;
    private double longitude;
    /**
     * This private field hides the inherited result of the same name, so the constructor and
     * getResult below read and write this field, not the BaseEvent one.
     */
    private int result;

    public LocationResultEvent() {
    }

    /**
     * The province argument is stored as state; cmd, serial and uid are left unset.
     */
    public LocationResultEvent(String country, String province, String city, double latitude, double longitude, int result) {
        this.country = country;
        this.state = province;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
        this.result = result;
    }
    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getResult() {
        return result;
    }
}
