/*
 * Serializable holder of one phone's name and identifier, set and read through plain accessors
 * with no checks, so either value may stay null.
 */
package com.zenlavex.homemate.model.user;

import java.io.Serializable;

public class TerminalInfo implements Serializable {
    private String phoneName;
    private String identifier;

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
