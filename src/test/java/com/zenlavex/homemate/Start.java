package com.zenlavex.homemate;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The start command (`mvn -B -q test-compile exec:java`): runs the app under Robolectric outside Surefire. */
public final class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        result.getFailures().forEach(f -> System.err.println(f.toString() + "\n" + f.getTrace()));
        System.out.println(result.wasSuccessful() ? "App started OK" : "App failed to start");
        // Robolectric leaves non-daemon threads behind: exec:java would wait for them forever.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
