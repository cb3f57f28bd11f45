/*
 * Base event holding one int code, fixed at construction.
 */
package app.events;

public class CodedEvent {

    private int code;

    public CodedEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
