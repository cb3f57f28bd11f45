// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.sdk;

import android.app.Application;

import com.rich.czlylibary.manager.CzlyInit;

/**
 * Entry of the SDK: the user, the device and the channel key, then init, which hands them to
 * CzlyInit and sets up its HTTP client.
 */
public class MiguCzlySDK {
    private static final MiguCzlySDK INSTANCE = new MiguCzlySDK();

    private String uid;
    private String smartDeviceId;
    private String key;

    public static MiguCzlySDK getInstance() {
        return INSTANCE;
    }

    public MiguCzlySDK setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public MiguCzlySDK setSmartDeviceId(String smartDeviceId) {
        this.smartDeviceId = smartDeviceId;
        return this;
    }

    /** The channel key; it also encrypts the request bodies. */
    public MiguCzlySDK setKey(String key) {
        this.key = key;
        return this;
    }

    public void init(Application application) {
        CzlyInit czly = CzlyInit.getInstance();
        czly.setUserId(uid);
        czly.setSmartDeviceId(smartDeviceId);
        czly.setChCode(key);
        czly.init(application);
    }
}
