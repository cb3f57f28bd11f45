/*
 * Receives a player view's single clicks, with a url, and double clicks.
 */
package com.velravik.control;

public interface IPlayerGestureView {
    void onSingleClick(String url);

    void onDoubleClick();
}
