/*
 * Binds the cloud playback fragment's own views on top of the record-fragment binding. The parent
 * constructor runs first and binds all the shared date, filter, list and ruler views. This
 * constructor then adds the video view, the cloud-not-active panel, its tips text and the receive
 * button, whose debounced click calls `receiveCloudServerClick`. `unbind` clears these fields and
 * the button listener, then calls the parent's `unbind`.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.dormelin.weeye.widget.media.IjkVideoView;

public class FenrofenCloudRecordVideoPlayBackFragment_ViewBinding extends BaseFenrofenVideoRecordFragment_ViewBinding {
  /**
   * This binding keeps its own target typed as the cloud fragment, separate from the parent's
   * field, so it can assign the subclass-only fields and guard its own repeated `unbind`.
   */
  private FenrofenCloudRecordVideoPlayBackFragment target;

  private View tvCloudReceiveView;

  @UiThread
  public FenrofenCloudRecordVideoPlayBackFragment_ViewBinding(
      final FenrofenCloudRecordVideoPlayBackFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", IjkVideoView.class);
    target.layoutCloudNotActive = Utils.findRequiredViewAsType(source, R.id.layout_cloud_not_active, "field 'layoutCloudNotActive'", LinearLayout.class);
    target.tvCloudStateTips = Utils.findRequiredViewAsType(source, R.id.tv_cloud_state_tips, "field 'tvCloudStateTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cloud_receive, "field 'tvCloudReceive' and method 'receiveCloudServerClick'");
    target.tvCloudReceive = Utils.castView(view, R.id.tv_cloud_receive, "field 'tvCloudReceive'", TextView.class);
    // Only the receive button has a listener here, so it is the only view kept for detaching in
    // `unbind`.
    tvCloudReceiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.receiveCloudServerClick();
      }
    });
  }

  @Override
  public void unbind() {
    FenrofenCloudRecordVideoPlayBackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.layoutCloudNotActive = null;
    target.tvCloudStateTips = null;
    target.tvCloudReceive = null;

    tvCloudReceiveView.setOnClickListener(null);
    tvCloudReceiveView = null;

    // The parent's `unbind` runs after this class's cleanup and clears the shared record views and
    // their listeners.
    super.unbind();
  }
}
