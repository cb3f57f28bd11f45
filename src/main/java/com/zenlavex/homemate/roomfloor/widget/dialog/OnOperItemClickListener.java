/*
 * Callback for a tapped dialog item, with the same arguments as AdapterView item clicks.
 */
package com.zenlavex.homemate.roomfloor.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickListener {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id); //每个dialog item的回调函数
}
