/*
 * Pair of element and server strings that ActionOption and ThingModelAction use to record where an
 * option or action comes from; it has getters and setters only.
 */
package com.zenlavex.homemate.bo.thingmodel;

import java.io.Serializable;

public class Source implements Serializable {

    private String element;
    private String server;

    public String getElement() {
        return element;
    }

    public String getServer() {
        return server;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public void setServer(String server) {
        this.server = server;
    }
}
