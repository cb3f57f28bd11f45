package com.velravik.sdk.netport;

import java.util.concurrent.ExecutorService;
import okhttp3.Request;

public class NetPortTask {
    public NetPortTask() { }
    public NetPortTask(Request p0, String p1, NetPortCache p2, ExecutorService p3) { }
}
