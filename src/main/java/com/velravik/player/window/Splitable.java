/*
 * Interface with split() and integrate(selectedIndex), which takes the selected index.
 */
package com.velravik.player.window;

public interface Splitable {
    void integrate(int selectedIndex);
    void split();
}
