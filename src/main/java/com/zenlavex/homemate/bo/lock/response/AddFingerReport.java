/*
 * A PropertyReport with cur_sum_nbr as text and cur_valid_nbr as an int, both read-only here.
 */
package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

public class AddFingerReport extends PropertyReport {
    private String cur_sum_nbr;
    private int cur_valid_nbr;

    public String getCur_sum_nbr() {
        return cur_sum_nbr;
    }

    public int getCur_valid_nbr() {
        return cur_valid_nbr;
    }
}
