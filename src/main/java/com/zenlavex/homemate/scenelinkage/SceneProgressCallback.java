/*
 * Receives notice when a scene run starts, progresses and finishes.
 */
package com.zenlavex.homemate.scenelinkage;

public interface SceneProgressCallback {

    void onStart();

    void onProgress(int progress);

    void onFinish();
}
