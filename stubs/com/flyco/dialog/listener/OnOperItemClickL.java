// Stand-in for FlycoDialog (not served): com.flyco.dialog.listener.OnOperItemClickL, an action sheet item's click callback.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
