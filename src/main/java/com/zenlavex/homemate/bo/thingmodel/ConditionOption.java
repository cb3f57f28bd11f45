/*
 * Read-only pair of a Source and a string value, each exposed by a getter.
 */
package com.zenlavex.homemate.bo.thingmodel;

import java.io.Serializable;

public class ConditionOption implements Serializable {
    private Source source;
    private String value;

    public Source getSource() {
        return source;
    }

    public String getValue() {
        return value;
    }
}
