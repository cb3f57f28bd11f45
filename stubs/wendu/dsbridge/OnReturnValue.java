// Stand-in for DSBridge (wendu.dsbridge, jitpack only, not served): the answer of a JS handler called from native code.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
