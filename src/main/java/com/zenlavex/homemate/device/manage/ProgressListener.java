/*
 * Callback interface receiving a single integer progress value.
 */
package com.zenlavex.homemate.device.manage;

public interface ProgressListener {
    void onProgress(int progress);
}
