package com.zenlavex.homemate.event.bindaction.remote;

/**
 * What a remote-bind event reports: bindings added, modified or deleted.
 */
public enum RemoteBindEventAction {
    ADD, MODIFY, DELETE
}
