package com.zenlavex.homemate.bo.ep;

import java.io.Serializable;

/**
 * A residential community (car park) of the parking service: its uuid and name.
 */
public class Community implements Serializable {
    private String uuid;
    private String name;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Community{uuid='" + uuid + "', name='" + name + "'}";
    }
}
