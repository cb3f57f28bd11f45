/*
 * Binds the activity's navigationBar and rvBgSelectView fields to views found by ID, and clears
 * them again on unbind.
 */
package com.zenlavex.homemate.roomfloor.room;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class FamilyHomeBgSelectActivity_ViewBinding implements Unbinder {
    private FamilyHomeBgSelectActivity target;

    @UiThread
    public FamilyHomeBgSelectActivity_ViewBinding(FamilyHomeBgSelectActivity target) {
        // When no source view is given, the whole window decor view of the activity is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FamilyHomeBgSelectActivity_ViewBinding(FamilyHomeBgSelectActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the view is missing or is not of the
        // given type.
        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        target.rvBgSelectView = Utils.findRequiredViewAsType(source, R.id.rvBgSelectView, "field 'rvBgSelectView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FamilyHomeBgSelectActivity target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navigationBar = null;
        target.rvBgSelectView = null;
    }
}
