// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.manager;

/**
 * The SDK's switch for HTTP body logging, read when its HTTP client is built.
 */
public class DeviceSelectContract {
    public static volatile boolean debugEnabled;
}
