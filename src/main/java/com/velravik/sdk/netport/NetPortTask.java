/*
 * Two constructors; the second takes an OkHttp Request, an SSID, a NetPortCache and an
 * ExecutorService.
 */
package com.velravik.sdk.netport;

import java.util.concurrent.ExecutorService;
import okhttp3.Request;

public class NetPortTask {
    public NetPortTask() { }
    public NetPortTask(Request request, String ssid, NetPortCache cache, ExecutorService executor) { }
}
