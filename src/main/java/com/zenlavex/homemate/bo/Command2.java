package com.zenlavex.homemate.bo;

/**
 * The request builders' name for a Command; everything is in Command.
 */
public class Command2 extends Command {

    /**
     * The given command as a Command2, for the places typed with this name (the reconnect
     * counter and action): the same object when it already is one, else a copy of its fields.
     */
    public static Command2 of(Command command) {
        if (command == null || command instanceof Command2) {
            return (Command2) command;
        }
        Command2 copy = new Command2();
        copy.setUid(command.getUid());
        copy.setSerial(command.getSerial());
        copy.setCmd(command.getCmd());
        copy.setCrc(command.getCrc());
        copy.setJsonObject(command.getJsonObject());
        copy.setCmdType(command.getCmdType());
        copy.setRequestConfig(command.getRequestConfig());
        copy.setBytes(command.getBytes());
        copy.setTimeStamp(command.getTimeStamp());
        copy.setLocal(command.isLocal());
        copy.setIsBroadcast(command.isBroadcast());
        copy.setIsNoProcessResult(command.isNoProcessResult());
        copy.setRequestType(command.getRequestType());
        copy.setBaseRequest(command.getBaseRequest());
        copy.setBaseUdpRequest(command.getBaseUdpRequest());
        return copy;
    }
}
