// Stand-in for DSBridge (wendu.dsbridge, jitpack only, not served): the answer handle of a JS call to a native method.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
