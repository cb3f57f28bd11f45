/*
 * Binds the channel message list and the empty layout of FenrofenNvrHouseKeepingListFragment, and
 * clears them on unbind.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class FenrofenNvrHouseKeepingListFragment_ViewBinding implements Unbinder {
    private FenrofenNvrHouseKeepingListFragment fragment;

    /**
     * Both lookups throw if the id is missing from the layout.
     */
    @UiThread
    public FenrofenNvrHouseKeepingListFragment_ViewBinding(FenrofenNvrHouseKeepingListFragment target, View source) {
        this.fragment = target;
        target.rcv_channel_msg_list = Utils.findRequiredViewAsType(source, R.id.rcv_channel_msg_list, "field "
                        + "'rcv_channel_msg_list'", RecyclerView.class);
        target.layout_empty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layout_empty'", RelativeLayout.class);
    }

    /**
     * A second call throws, because the fragment reference is cleared on the first.
     */
    @Override
    @CallSuper
    public void unbind() {
        FenrofenNvrHouseKeepingListFragment target = this.fragment;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;

        target.rcv_channel_msg_list = null;
        target.layout_empty = null;
    }
}
