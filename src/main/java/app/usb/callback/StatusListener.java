/*
 * Abstract listener with two empty hooks, onStatus taking an int and onComplete, for subclasses.
 */
package app.usb.callback;

public abstract class StatusListener {

    public void onStatus(int error) {
    }

    public void onComplete() {

    }
}
