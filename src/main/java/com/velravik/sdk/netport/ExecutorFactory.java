/*
 * Static accessor taskExecutor, whose declared result is an ExecutorService of the kind
 * NetPortTask's constructor takes.
 */
package com.velravik.sdk.netport;

import java.util.concurrent.ExecutorService;

public class ExecutorFactory {
    public static ExecutorService taskExecutor() {
        return null;
    }
}
