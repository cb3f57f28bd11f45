/*
 * Shares Command objects by serial across the app through a static ConcurrentHashMap. The put
 * methods ignore null commands, and removeCommand returns the removed command or null.
 */
package com.zenlavex.homemate.model.base;

import com.zenlavex.homemate.bo.Command;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Command对象缓存类
 * @see com.zenlavex.homemate.bo.Command
 */
public class RequestCache {

    /**
     * Static, so every RequestCache instance sees the same entries, even if getInstance were to
     * create more than one.
     */
    private static Map<Long, Command> commandMap = new ConcurrentHashMap<>();
    private static RequestCache instance;

    public static RequestCache getInstance() {
        if (instance == null) {
            instance = new RequestCache();
        }
        return instance;
    }

    public Command getCommand(long serial) {
        return commandMap.get(serial);
    }

    public Command removeCommand(long serial) {
        try {
            return commandMap.remove(serial);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void putCommand(long serial, Command command) {
        if (command != null) {
            commandMap.put(serial, command);
        }
    }

    public void putCommandBySerial(Command command) {
        if (command != null) {
            commandMap.put(command.getSerial(), command);
        }
    }
}
