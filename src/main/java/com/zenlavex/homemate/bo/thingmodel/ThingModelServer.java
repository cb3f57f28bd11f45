/*
 * Describes one server of a thing model class: its numeric ID, name, description and version, the
 * properties it exposes as ServerProperties and the commands it accepts as ServerCommands.
 * ThingModelClass keeps a list of these in serverList. It is a Serializable bean with no logic,
 * and both lists stay null unless set.
 */
package com.zenlavex.homemate.bo.thingmodel;

import java.io.Serializable;
import java.util.List;

public class ThingModelServer implements Serializable {

    /**
     * Primitive, so it reads 0 when never set.
     */
    private int serverID;
    private String description;
    private String serverName;
    /**
     * Version of this server alone, apart from the versions kept on ThingModelClass.
     */
    private int version;
    /**
     * Each entry has its name, eid, rw string and PropertiesData.
     */
    private List<ServerProperties> properties;
    /**
     * Each entry has its name, eid and input and output DataType.
     */
    private List<ServerCommands> commands;

    public List<ServerCommands> getCommands() {
        return commands;
    }

    public String getDescription() {
        return description;
    }

    public List<ServerProperties> getProperties() {
        return properties;
    }

    public int getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public int getVersion() {
        return version;
    }


    public void setCommands(List<ServerCommands> commands) {
        this.commands = commands;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProperties(List<ServerProperties> properties) {
        this.properties = properties;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
