/*
 * Process-wide registry that keeps sent commands by serial number, so that a later reply can look
 * up or remove its command. Every instance shares the static concurrent map, and null commands are
 * skipped when saving.
 */
package com.zenlavex.homemate.model.base;

import com.zenlavex.homemate.bo.Command;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HMCommand {
    private static HMCommand sHMCommand;
    /**
     * Saving a second command under the same serial replaces the first one.
     */
    private static Map<Long,Command> sCommands= new ConcurrentHashMap<>();

    public static HMCommand getInstance(){
        if(sHMCommand ==null){
            sHMCommand = new HMCommand();
        }
        return sHMCommand;
    }

    public void saveCommand(final long serial,final Command command){
        if(command !=null){
            sCommands.put(serial,command);
        }
    }

    public void saveCommand(final Command command){
        if(command !=null){
            sCommands.put(command.getSerial(),command);
        }
    }

    public Command getCommand(final long serial){
        return sCommands.get(serial);
    }

    /**
     * Returns null when nothing is stored under serial.
     */
    public Command removeCommand(final long serial){
        Command command=null;
        try{
            command=sCommands.remove(serial);
        }catch (Exception e){
            e.printStackTrace();
        }
        return command;
    }
}
