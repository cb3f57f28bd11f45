package com.zenlavex.homemate.bo.ep;

import java.io.Serializable;

/**
 * A car registered with the parking service, known by its plate.
 */
public class Car implements Serializable {
    private String plate;

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    @Override
    public String toString() {
        return "Car{plate='" + plate + "'}";
    }
}
