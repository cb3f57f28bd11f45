package com.zenlavex.homemate.util;

import com.zenlavex.homemate.data.CommandNames;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

/**
 * Classifies command strings against the names declared in CommandNames.
 */
public class CommandUtil {
    private static Set<String> knownCommands;

    /**
     * True when the command is one of the String constants of CommandNames.
     */
    public static synchronized boolean isKnownCommand(String command) {
        if (knownCommands == null) {
            knownCommands = new HashSet<>();
            for (Field field : CommandNames.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    try {
                        knownCommands.add((String) field.get(null));
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }
        }
        return knownCommands.contains(command);
    }

    /**
     * True for the security commands (outside, inside and cancel).
     */
    public static boolean isExtendedCommand(String command) {
        return CommandNames.isSecurityCommand(command);
    }
}
