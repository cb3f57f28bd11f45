package com.zenlavex.homemate.model.base;

import com.zenlavex.homemate.bo.Command2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Command对象缓存类
 * @see com.zenlavex.homemate.bo.Command2
 */
public class RequestCache {

    /**
     * Static, so every instance shares one map. ConcurrentHashMap rejects null values, which is
     * why the put methods skip a null command.
     */
    private static Map<Long, Command2> commandMap = new ConcurrentHashMap<>();
    private static RequestCache instance;

    public static RequestCache getInstance() {
        if (instance == null) {
            instance = new RequestCache();
        }
        return instance;
    }

    public Command2 getCommand(long serial) {
        return commandMap.get(serial);
    }

    /**
     * Returns null when no command is stored for the serial.
     */
    public Command2 removeCommand(long serial) {
        try {
            return commandMap.remove(serial);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void putCommand(long serial, Command2 command) {
        if (command != null) {
            commandMap.put(serial, command);
        }
    }

    public void putCommandBySerial(Command2 command) {
        if (command != null) {
            commandMap.put(command.getSerial(), command);
        }
    }
}
