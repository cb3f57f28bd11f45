// Stand-in for SwipeRecyclerView (yanzhenjie), whose served build is on android.support: click on a swipe menu button.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {

    void onItemClick(SwipeMenuBridge menuBridge);
}
