/*
 * Fills a new row's empty SwipeMenu with the buttons it shows.
 */
package com.zenlavex.homemate.view.custom.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
