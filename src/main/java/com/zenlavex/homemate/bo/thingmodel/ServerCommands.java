/*
 * Describes one command that a ThingModelServer accepts: its name, description, an eid number and
 * the DataType shapes of its input and its output. It is a Serializable bean with getters and
 * setters only.
 */
package com.zenlavex.homemate.bo.thingmodel;

import java.io.Serializable;

public class ServerCommands implements Serializable {

    private String description;
    /**
     * A primitive, so it reads 0 when never set.
     */
    private int eid;
    /**
     * Shape of the arguments sent with the command.
     */
    private DataType inputData;
    private String name;
    /**
     * Shape of what the command returns.
     */
    private DataType outputData;

    public String getDescription() {
        return description;
    }

    public int getEid() {
        return eid;
    }

    public DataType getInputData() {
        return inputData;
    }

    public String getName() {
        return name;
    }

    public DataType getOutputData() {
        return outputData;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public void setInputData(DataType inputData) {
        this.inputData = inputData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOutputData(DataType outputData) {
        this.outputData = outputData;
    }
}
