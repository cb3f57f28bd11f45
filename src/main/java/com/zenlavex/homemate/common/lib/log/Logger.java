/*
 * Prefixes each message with a subject tag and passes it to MyLogger.commLog() at the matching
 * level. Each subject has one lazily created instance, built by a synchronized static accessor.
 * Several method pairs are aliases: debug and log call d, and error sends a Throwable to exception
 * so that its stack trace is logged too.
 */
package com.zenlavex.homemate.common.lib.log;

/**
 * Logger by subject (common, user, family, location, push, message, notification) over
 * {@link MyLogger}.
 */
public class Logger {

    /**
     * Each of these is created on the first call of its accessor and reused afterwards; the
     * synchronized accessors share the class lock.
     */
    private static Logger defaultLogger;
    private static Logger commonLogger;
    private static Logger userLogger;
    private static Logger familyLogger;
    private static Logger locationLogger;
    private static Logger pushLogger;
    private static Logger messageLogger;
    private static Logger notificationLogger;

    /**
     * The only per-instance state; it tells the subjects apart in the combined log.
     */
    private final String subject;

    private Logger(String subject) {
        this.subject = subject;
    }

    public static synchronized Logger getInstance() {
        if (defaultLogger == null) {
            defaultLogger = new Logger("default");
        }
        return defaultLogger;
    }

    /**
     * Returns the same object as getInstance().
     */
    public static Logger defaultLog() {
        return getInstance();
    }

    public static synchronized Logger common() {
        if (commonLogger == null) {
            commonLogger = new Logger("common");
        }
        return commonLogger;
    }

    public static synchronized Logger user() {
        if (userLogger == null) {
            userLogger = new Logger("user");
        }
        return userLogger;
    }

    public static synchronized Logger family() {
        if (familyLogger == null) {
            familyLogger = new Logger("family");
        }
        return familyLogger;
    }

    public static synchronized Logger location() {
        if (locationLogger == null) {
            locationLogger = new Logger("location");
        }
        return locationLogger;
    }

    public static synchronized Logger pushLog() {
        if (pushLogger == null) {
            pushLogger = new Logger("push");
        }
        return pushLogger;
    }

    public static synchronized Logger messageLog() {
        if (messageLogger == null) {
            messageLogger = new Logger("message");
        }
        return messageLogger;
    }

    public static synchronized Logger notificationLog() {
        if (notificationLogger == null) {
            notificationLogger = new Logger("notification");
        }
        return notificationLogger;
    }

    /**
     * Example: with subject "push" and object "hi" the text is "[push] hi"; a null object gives
     * "[push] null" through string concatenation.
     */
    private String text(Object object) {
        return "[" + subject + "] " + object;
    }

    /**
     * Every level writes to the same commLog logger, so only the prefix separates the subjects.
     */
    public void d(Object object) {
        MyLogger.commLog().d(text(object));
    }

    public void debug(Object object) {
        d(object);
    }

    public void log(Object object) {
        d(object);
    }

    public void info(Object object) {
        MyLogger.commLog().i(text(object));
    }

    public void warn(Object object) {
        MyLogger.commLog().w(text(object));
    }

    public void e(Object object) {
        MyLogger.commLog().e(text(object));
    }

    /**
     * Routing a Throwable to exception keeps its stack trace, which e would reduce to its text.
     */
    public void error(Object object) {
        if (object instanceof Throwable) {
            exception((Throwable) object);
        } else {
            e(object);
        }
    }

    public void exception(Throwable throwable) {
        MyLogger.commLog().e(text(throwable), throwable);
    }

    /**
     * Logs where it was called from.
     */
    public void trace() {
        // Frame 0 is trace() itself and frame 1 is its caller; when there is only one frame, an
        // empty string is logged.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        d(stack.length > 1 ? stack[1].toString() : "");
    }
}
