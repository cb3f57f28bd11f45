/*
 * Class with one public method, parseBytesToTask, which takes a raw byte array.
 */
package com.velravik.sdk.iotdevice.func.entity;

public class TemperatureTimeTask {
    public void parseBytesToTask(byte[] bytes) {
    }
}
