/*
 * Gives the log directory; getLogDir returns null for any argument.
 */
package com.velravik.libanalytics;

import java.io.File;

public class LogInit {
    public static File getLogDir(Object obj) {
        return null;
    }
}
