package callback;

/**
 * Told what a DFU task (upgrade.BaseDfuUpgrade) is doing: each change of its process state, and the
 * error it ends with. Subclasses override what they need.
 */
public abstract class ThreadCallbackBase {

    public void onProcessStateChanged(int state) {
    }

    public void onError(int errorCode) {
    }
}
