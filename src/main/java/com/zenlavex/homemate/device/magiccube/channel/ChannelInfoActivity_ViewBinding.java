/*
 * Binds the views of the channel info screen to the fields of a ChannelInfoActivity and routes
 * clicks on its save and delete buttons to the activity's onViewClicked. The constructor finds
 * each required view in the given root, keeps the two clickable views, and attaches debouncing
 * click listeners to them. unbind reverses this: it nulls the activity's view fields and detaches
 * the listeners. It may be called only once per binding.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * Holds the activity being bound plus the two clickable views, so unbind can later detach their
 * listeners without searching the hierarchy again.
 */
public class ChannelInfoActivity_ViewBinding implements Unbinder {
  private ChannelInfoActivity target;

  private View saveView;

  private View deleteView;

  @UiThread
  public ChannelInfoActivity_ViewBinding(ChannelInfoActivity target) {
    // Uses the window's decor view as the search root, so every bound id must exist somewhere in
    // the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChannelInfoActivity_ViewBinding(final ChannelInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // change fails here rather than later as a null field.
    target.nar = Utils.findRequiredViewAsType(source, R.id.nar, "field 'nar'", NavigationBar.class);
    target.civ_channel_name = Utils.findRequiredViewAsType(source, R.id.civ_channel_name, "field 'civ_channel_name'", CustomItemView.class);
    target.et_channel_number = Utils.findRequiredViewAsType(source, R.id.et_channel_number, "field 'et_channel_number'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'onViewClicked'");
    target.btn_save = Utils.castView(view, R.id.btn_save, "field 'btn_save'", Button.class);
    // Kept so unbind can remove the listener; the activity field btn_save is nulled separately.
    saveView = view;
    // The debouncing listener ignores further clicks until its posted reset runs, so a fast double
    // tap triggers only one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Save and delete both call the same method, which has to tell them apart by the clicked
        // view's id.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btn_delete' and method 'onViewClicked'");
    target.btn_delete = Utils.castView(view, R.id.btn_delete, "field 'btn_delete'", Button.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etChannelName = Utils.findRequiredViewAsType(source, R.id.et_channel_name, "field 'etChannelName'", EditText.class);
    target.rlChannelName = Utils.findRequiredViewAsType(source, R.id.rl_channel_name, "field 'rlChannelName'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelInfoActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call hits the check above.
    this.target = null;

    target.nar = null;
    target.civ_channel_name = null;
    target.et_channel_number = null;
    target.btn_save = null;
    target.btn_delete = null;
    target.etChannelName = null;
    target.rlChannelName = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so the views
    // no longer reference it.
    saveView.setOnClickListener(null);
    saveView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
