/*
 * Command subclass that overrides nothing; both constructors ignore their arguments.
 */
package com.velravik.sdk.device;

public class CommandImpl extends Command {
    public CommandImpl() { }
    public CommandImpl(DeviceManager deviceManager) { }
}
