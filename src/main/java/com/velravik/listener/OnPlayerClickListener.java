/*
 * A single click passes the player's url; a double click passes nothing.
 */
package com.velravik.listener;

public interface OnPlayerClickListener {
    void onSingleClick(String url);

    void onDoubleClick();
}
