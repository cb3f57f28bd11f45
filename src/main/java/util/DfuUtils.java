package util;

import java.util.Locale;

/**
 * Text of DFU values for logs.
 */
public final class DfuUtils {

    private DfuUtils() {
    }

    /**
     * A DFU process state, e.g. "state 0x020D".
     */
    public static String stateToString(int state) {
        return String.format(Locale.US, "state 0x%04X", state);
    }

    /**
     * Work mode 0 is the normal (one command per packet) mode; any other sends in bulk.
     */
    public static String workModeToString(int workMode) {
        return workMode == 0 ? "NORMAL" : String.format(Locale.US, "BULK(0x%02X)", workMode);
    }

    public static String icTypeToString(int icType) {
        return String.format(Locale.US, "IC 0x%02X", icType);
    }
}
