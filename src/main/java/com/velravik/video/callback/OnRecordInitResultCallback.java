/*
 * Tells whoever started a recording whether its setup failed or succeeded.
 */
package com.velravik.video.callback;

public interface OnRecordInitResultCallback {
    void onRecordInitFailure();
    void onRecordInitSucess();
}
