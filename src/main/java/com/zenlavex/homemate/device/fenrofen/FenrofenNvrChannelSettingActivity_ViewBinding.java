/*
 * Connects the activity's bound fields and click handlers to its views. The constructor finds each
 * view by id in the source view, stores it into the activity field, and attaches a
 * DebouncingOnClickListener that calls the matching activity method. Views used only for clicks
 * are kept in private fields so that unbind can detach their listeners too. unbind clears
 * everything once; a second call throws.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;

public class FenrofenNvrChannelSettingActivity_ViewBinding implements Unbinder {
  private FenrofenNvrChannelSettingActivity target;

  private View deviceNameLayoutView;

  private View viewInstructionsView;

  private View viewServerView;

  private View deleteBtnView;

  private View normalQaView;

  private View deviceInfoView;

  @UiThread
  public FenrofenNvrChannelSettingActivity_ViewBinding(FenrofenNvrChannelSettingActivity target) {
    // With no explicit source, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FenrofenNvrChannelSettingActivity_ViewBinding(final FenrofenNvrChannelSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the layout lacks the id, so layout
    // and activity must stay in step.
    view = Utils.findRequiredView(source, R.id.deviceNameLayout, "field 'deviceNameLayout' and method 'editNvrChannelCameraName'");
    target.deviceNameLayout = Utils.castView(view, R.id.deviceNameLayout, "field 'deviceNameLayout'", CustomItemView.class);
    deviceNameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editNvrChannelCameraName();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_instructions, "field 'viewInstructions' and method 'toInstructions'");
    target.viewInstructions = Utils.castView(view, R.id.view_instructions, "field 'viewInstructions'", CustomItemView.class);
    viewInstructionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toInstructions(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_server, "field 'viewServer' and method 'toServer'");
    target.viewServer = Utils.castView(view, R.id.view_server, "field 'viewServer'", CustomItemView.class);
    viewServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toServer(p0);
      }
    });
    // fragmentContent gets no listener; it only hosts the settings fragment.
    target.fragmentContent = Utils.findRequiredViewAsType(source, R.id.fragmentContent, "field 'fragmentContent'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn' and method 'deleteNvrChannelCamera'");
    target.deleteBtn = Utils.castView(view, R.id.deleteBtn, "field 'deleteBtn'", Button.class);
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteNvrChannelCamera();
      }
    });
    // These two views have no activity field. Their only reference is kept here so their listeners
    // can be removed.
    view = Utils.findRequiredView(source, R.id.view_normal_qa, "method 'normalQA'");
    normalQaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.normalQA(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_device_info, "method 'showDeviceInfo'");
    deviceInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDeviceInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FenrofenNvrChannelSettingActivity target = this.target;
    // A cleared target marks the bindings as released, which makes a repeated unbind an error
    // rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceNameLayout = null;
    target.viewInstructions = null;
    target.viewServer = null;
    target.fragmentContent = null;
    target.deleteBtn = null;

    // Listeners are cleared before the references are dropped, so the views stop calling into the
    // activity.
    deviceNameLayoutView.setOnClickListener(null);
    deviceNameLayoutView = null;
    viewInstructionsView.setOnClickListener(null);
    viewInstructionsView = null;
    viewServerView.setOnClickListener(null);
    viewServerView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
    normalQaView.setOnClickListener(null);
    normalQaView = null;
    deviceInfoView.setOnClickListener(null);
    deviceInfoView = null;
  }
}
