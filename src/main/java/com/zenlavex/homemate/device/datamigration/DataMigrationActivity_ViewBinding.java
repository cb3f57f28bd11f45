/*
 * Binds DataMigrationActivity's view fields and finish-button click to the layout. The constructor
 * looks up each id in the source view, checks its type and assigns it into the activity. unbind
 * nulls those fields and removes the click listener. unbind may run once; a second call throws
 * IllegalStateException.
 */
package com.zenlavex.homemate.device.datamigration;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class DataMigrationActivity_ViewBinding implements Unbinder {
    private DataMigrationActivity target;

    private View finishButtonView;


    @UiThread
    public DataMigrationActivity_ViewBinding(DataMigrationActivity target) {
        // With no source given, ids are searched under the window's decor view, so the activity's
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }


    @UiThread
    public DataMigrationActivity_ViewBinding(final DataMigrationActivity target, View source) {
        this.target = target;


        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        target.ivSuccess = Utils.findRequiredViewAsType(source, R.id.iv_success, "field 'ivSuccess'", ImageView.class);
        target.ivProgress = Utils.findRequiredViewAsType(source, R.id.iv_progress, "field 'ivProgress'", ImageView.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        target.tvTimeTips = Utils.findRequiredViewAsType(source, R.id.tv_time_tips, "field 'tvTimeTips'", TextView.class);
        // The finish button is found once as a plain View, cast to Button for the field, and kept
        // so unbind can remove its listener.
        View view = Utils.findRequiredView(source, R.id.finishButton, "field 'finishButton' and method 'onViewClicked'");
        target.finishButton = Utils.castView(view, R.id.finishButton, "field 'finishButton'", Button.class);
        finishButtonView = view;
        // DebouncingOnClickListener forwards a click to onViewClicked and drops clicks that follow
        // in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
        target.ivProgressAnim = Utils.findRequiredViewAsType(source, R.id.iv_progress_anim, "field 'ivProgressAnim'", ImageView.class);
        target.tvWarnTips = Utils.findRequiredViewAsType(source, R.id.tv_warn_tips, "field 'tvWarnTips'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DataMigrationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields is what makes a repeated unbind hit the exception
        // above.
        this.target = null;


        target.navigationBar = null;
        target.ivSuccess = null;
        target.ivProgress = null;
        target.tvTips = null;
        target.tvTimeTips = null;
        target.finishButton = null;
        target.ivProgressAnim = null;
        target.tvWarnTips = null;

        finishButtonView.setOnClickListener(null);
        finishButtonView = null;
    }
}
