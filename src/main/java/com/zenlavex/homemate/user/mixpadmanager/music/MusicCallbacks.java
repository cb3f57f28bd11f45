/*
 * Groups two small nested interfaces: a no-argument completion callback and an empty marker type.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

public interface MusicCallbacks {
    interface Callback2 {

        void onDone();
    }

    interface MusicMarker {
    }
}
