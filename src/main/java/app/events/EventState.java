/*
 * Three int state constants, 1 to 3, with no behavior.
 */
package app.events;

public class EventState {

    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
}
