/*
 * Connects the fragment's navigation bar and MixPad list fields to the views with ids nar and
 * rcv_mixpad_list under a root view, and clears them on unbind. Each lookup is required, and a
 * mismatch is reported with the named field.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class SelectMixPadListFragment_ViewBinding implements Unbinder {
    private SelectMixPadListFragment target;

    @UiThread
    public SelectMixPadListFragment_ViewBinding(SelectMixPadListFragment target, View source) {
        this.target = target;

        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.nar, "field 'navigationBar'", NavigationBar.class);
        target.rcvMixPadList = Utils.findRequiredViewAsType(source, R.id.rcv_mixpad_list, "field 'rcvMixPadList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectMixPadListFragment target = this.target;
        // target is cleared on the first unbind, so a second call throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navigationBar = null;
        target.rcvMixPadList = null;
    }
}
