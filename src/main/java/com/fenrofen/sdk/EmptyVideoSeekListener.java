/*
 * Ignores video seek notifications, since onVideoSeek has an empty body.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceVideoSeekListener;

public final class EmptyVideoSeekListener implements FenrofenDeviceVideoSeekListener {
    @Override
    public final void onVideoSeek() {
    }
}
