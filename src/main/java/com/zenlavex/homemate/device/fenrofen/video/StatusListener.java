/*
 * Two callbacks: one signals ready, one carries an error message.
 */
package com.zenlavex.homemate.device.fenrofen.video;

public interface StatusListener {

    void onReady();

    void onError4(String err);
}
