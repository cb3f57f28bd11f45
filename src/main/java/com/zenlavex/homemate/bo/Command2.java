package com.zenlavex.homemate.bo;

/**
 * The request builders' name for a Command; everything is in Command.
 */
public class Command2 extends Command {
}
