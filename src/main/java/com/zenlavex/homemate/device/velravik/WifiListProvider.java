/*
 * Supplies an Observable of string lists, the source DataLoaderImpl subscribes to.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;

import java.util.List;

import rx.Observable;

public interface WifiListProvider {
    Observable<List<String>> loadWifiList(Context context);
}
