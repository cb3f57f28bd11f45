/*
 * A marker interface that declares no methods to implement.
 */
package com.velravik.video.callback;

public interface OnRecordCmdCallback {
}
