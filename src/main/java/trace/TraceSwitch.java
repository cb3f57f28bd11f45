package trace;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Which commands are traced when AppConfig2.traceEnabled is on: every command but the
 * heartbeat (cmd 32), which would fill the trace.
 */
public class TraceSwitch {

    private static final Set<Integer> UNTRACED_CMDS = Collections.unmodifiableSet(new HashSet<Integer>(Collections.singletonList(32)));

    public static boolean isEnabled(int cmd) {
        return !UNTRACED_CMDS.contains(cmd);
    }
}
