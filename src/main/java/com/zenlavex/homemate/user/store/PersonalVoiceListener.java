/*
 * Callbacks that StoreJsBridge invokes when the store page asks for the personal voice screen.
 */
package com.zenlavex.homemate.user.store;

public interface PersonalVoiceListener {

    void onPersonalVoiceRequested();

    void onStoreEvent(String eventKey, String eventData);
}
