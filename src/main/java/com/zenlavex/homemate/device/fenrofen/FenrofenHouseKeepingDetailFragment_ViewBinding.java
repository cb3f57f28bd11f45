/*
 * Wires the detail fragment's views to its fields and its click handlers, then undoes that wiring
 * in unbind. The constructor looks up each view by id in the given root, casts it to the field's
 * type and assigns it straight into the fragment, so those fields cannot be private. The three
 * clickable views are also kept here, because unbind must detach their listeners after the
 * fragment's own references are cleared. A binding can be unbound only once.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class FenrofenHouseKeepingDetailFragment_ViewBinding implements Unbinder {
    private FenrofenHouseKeepingDetailFragment target;

    private View checkVideoView;
    private View shareView;
    private View backView;

    @UiThread
    public FenrofenHouseKeepingDetailFragment_ViewBinding(FenrofenHouseKeepingDetailFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws when the id is absent from the layout, and the quoted
        // description goes into that message, so a removed or retyped view fails at bind time
        // instead of leaving a null field.
        target.date = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'date'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.tv_file_time, "field 'time'", TextView.class);
        target.vp_image = Utils.findRequiredViewAsType(source, R.id.vp_image, "field 'vp_image'", ViewPager.class);
        // The check-video button is both a field and a click target, so it is fetched once as a
        // plain View, cast for the field and kept for unbind.
        view = Utils.findRequiredView(source, R.id.btn_check_video, "field 'btn_check_video' and method 'checkVideoDetail'");
        target.btn_check_video = Utils.castView(view, R.id.btn_check_video, "field 'btn_check_video'", Button.class);
        checkVideoView = view;
        // The debouncing listener drops a further tap that arrives before the main thread has run
        // again after the first, so one quick burst of taps starts the action once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkVideoDetail();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'share'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.share();
            }
        });
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        // The back view has no field in the fragment; it is looked up only to attach backClick, so
        // no cast is needed.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'backClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FenrofenHouseKeepingDetailFragment target = this.target;
        // Reading and clearing target first makes a second call fail at once instead of clearing
        // the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.date = null;
        target.time = null;
        target.vp_image = null;
        target.btn_check_video = null;
        target.ivShare = null;
        target.ivDelete = null;

        // Each anonymous listener holds the fragment, so removing them from the saved views keeps
        // the view tree from keeping the fragment reachable.
        checkVideoView.setOnClickListener(null);
        checkVideoView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
