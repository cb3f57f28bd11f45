package com.zenlavex.homemate.bo.thingmodel;

/**
 * Data description of a thing-model server command's input or output; it has the same shape as a
 * property's data (type, unit, allowed values).
 */
public class DataType extends PropertiesData {
}
