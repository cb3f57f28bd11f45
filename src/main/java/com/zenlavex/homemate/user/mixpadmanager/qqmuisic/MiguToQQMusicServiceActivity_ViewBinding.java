/*
 * Binds the QQ music service activity's views for ButterKnife. The two-argument constructor looks
 * up each required view by id under the given root and stores it in the activity's fields. btnPay
 * and btnKeepOld both send clicks to the activity's onClick through debouncing listeners. unbind
 * reverses all of this once; the binding keeps its own references to the two clickable views so
 * their listeners can be detached after the activity's fields are cleared.
 */
package com.zenlavex.homemate.user.mixpadmanager.qqmuisic;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

import sl.view.elasticviewlibrary.ElasticLayout;

public class MiguToQQMusicServiceActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as already cleared.
     */
    private MiguToQQMusicServiceActivity target;

    /**
     * Kept apart from the activity field so unbind can still remove the click listener after
     * nulling that field.
     */
    private View btnKeepOldView;

    private View btnPayView;

    @UiThread
    public MiguToQQMusicServiceActivity_ViewBinding(MiguToQQMusicServiceActivity target) {
        // Uses the window's decor view as the root, so every id below is searched across the whole
        // activity window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MiguToQQMusicServiceActivity_ViewBinding(final MiguToQQMusicServiceActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws an IllegalStateException naming the field if the id is
        // absent or the view has the wrong type. Binding therefore fails as soon as the layout
        // lacks any of these views.
        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        target.rvPackages = Utils.findRequiredViewAsType(source, R.id.rvPackages, "field 'rvPackages'", RecyclerView.class);
        target.glEquities = Utils.findRequiredViewAsType(source, R.id.glEquities, "field 'glEquities'", GridLayout.class);
        target.ivMusic = Utils.findRequiredViewAsType(source, R.id.ivMusic, "field 'ivMusic'", ImageView.class);
        target.tvServiceState = Utils.findRequiredViewAsType(source, R.id.tvServiceState, "field 'tvServiceState'", TextView.class);
        target.tvServiceStateTips = Utils.findRequiredViewAsType(source, R.id.tvServiceStateTips, "field 'tvServiceStateTips'", TextView.class);
        target.tvServiceStateExpired = Utils.findRequiredViewAsType(source, R.id.tvServiceStateExpired, "field 'tvServiceStateExpired'", TextView.class);
        // The view is fetched once, then used for both the typed field and the click listener, so
        // both refer to the same instance.
        view = Utils.findRequiredView(source, R.id.btnPay, "field 'btnPay' and method 'onClick'");
        target.btnPay = Utils.castView(view, R.id.btnPay, "field 'btnPay'", TextView.class);
        btnPayView = view;
        // ButterKnife's debouncing listener drops a click that arrives right after another handled
        // click, so a quick double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tvAgreement, "field 'tvAgreement'", TextView.class);
        target.elasticLayout = Utils.findRequiredViewAsType(source, R.id.elasticLayout, "field 'elasticLayout'", ElasticLayout.class);
        // Bound as a plain View with no cast, so any view type with this id is accepted.
        target.mask1 = Utils.findRequiredView(source, R.id.mask1, "field 'mask1'");
        target.tvDiscountRule = Utils.findRequiredViewAsType(source, R.id.tvDiscountRule, "field 'tvDiscountRule'", TextView.class);
        target.tvDiscountDayTip = Utils.findRequiredViewAsType(source, R.id.tvDiscountDayTip, "field 'tvDiscountDayTip'", TextView.class);
        target.tvQQMusicTip = Utils.findRequiredViewAsType(source, R.id.tvQQMusicTip, "field 'tvQQMusicTip'", TextView.class);
        target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ConstraintLayout.class);
        target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ConstraintLayout.class);
        target.fillView = Utils.findRequiredView(source, R.id.fillView, "field 'fillView'");
        target.tvDiscountFloatTip = Utils.findRequiredViewAsType(source, R.id.tvDiscountFloatTip, "field 'tvDiscountFloatTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnKeepOld, "field 'btnKeepOld' and method 'onClick'");
        target.btnKeepOld = Utils.castView(view, R.id.btnKeepOld, "field 'btnKeepOld'", TextView.class);
        btnKeepOldView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rlLoading = Utils.findRequiredViewAsType(source, R.id.rlLoading, "field 'rlLoading'", RelativeLayout.class);
        target.barBg = Utils.findRequiredView(source, R.id.barBg, "field 'barBg'");
        target.llAuthDesc = Utils.findRequiredViewAsType(source, R.id.llAuthDesc, "field 'llAuthDesc'", LinearLayoutCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MiguToQQMusicServiceActivity target = this.target;
        // A second unbind call fails here instead of silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navigationBar = null;
        target.rvPackages = null;
        target.glEquities = null;
        target.ivMusic = null;
        target.tvServiceState = null;
        target.tvServiceStateTips = null;
        target.tvServiceStateExpired = null;
        target.btnPay = null;
        target.tvAgreement = null;
        target.elasticLayout = null;
        target.mask1 = null;
        target.tvDiscountRule = null;
        target.tvDiscountDayTip = null;
        target.tvQQMusicTip = null;
        target.bg = null;
        target.head = null;
        target.fillView = null;
        target.tvDiscountFloatTip = null;
        target.btnKeepOld = null;
        target.rlLoading = null;
        target.barBg = null;
        target.llAuthDesc = null;

        // Removing the listeners stops the buttons from keeping the activity reachable through the
        // anonymous listeners after unbinding.
        btnPayView.setOnClickListener(null);
        btnPayView = null;
        btnKeepOldView.setOnClickListener(null);
        btnKeepOldView = null;
    }
}
