package com.lib.smartlib.tcp.definition;

/**
 * An error definition: a code and its message.
 */
public interface TcpDefinition {
    int getCode();

    String getMessage();
}
