// Stand-in for SwipeRecyclerView (yanzhenjie), whose served build is on android.support: click on a row.
package com.yanzhenjie.recyclerview.swipe;

import android.view.View;

public interface SwipeItemClickListener {

    /**
     * @param itemView the row's own view (not the swipe layout around it).
     * @param position the row's adapter position, headers not counted.
     */
    void onItemClick(View itemView, int position);
}
