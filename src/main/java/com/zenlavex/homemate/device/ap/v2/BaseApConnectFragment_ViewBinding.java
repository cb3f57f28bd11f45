/*
 * Connects BaseApConnectFragment's annotated view fields to views in an inflated layout, and
 * clears them again. The constructor looks up each id in the source view and assigns the result to
 * the matching field. A missing view, or one of the wrong type, fails at once and names the field.
 * ButterKnife.bind in the fragment's createContentView leads to this constructor. unbind may run
 * only once, and it resets every field it assigned.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class BaseApConnectFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live. unbind sets it to null, which marks them as cleared.
   */
  private BaseApConnectFragment target;

  /**
   * Must run on the main thread because it reads the view hierarchy.
   */
  @UiThread
  public BaseApConnectFragment_ViewBinding(BaseApConnectFragment target, View source) {
    this.target = target;

    // The quoted field description is used only in the error raised when the id is missing or the
    // view has the wrong type.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    // The layout panels are bound as plain View, so no type check is made on them.
    target.layoutProgress = Utils.findRequiredView(source, R.id.layoutProgress, "field 'layoutProgress'");
    target.layoutSearch = Utils.findRequiredView(source, R.id.layoutSearch, "field 'layoutSearch'");
    target.layoutError = Utils.findRequiredView(source, R.id.layoutError, "field 'layoutError'");
    target.layoutInput = Utils.findRequiredView(source, R.id.layoutInput, "field 'layoutInput'");
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", TextView.class);
    target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", TextView.class);
    target.tvLargeNotFound = Utils.findRequiredViewAsType(source, R.id.tvLargeNotFound, "field 'tvLargeNotFound'", TextView.class);
    target.layoutIvWifiInput = Utils.findRequiredViewAsType(source, R.id.layoutIvWifiInput, "field 'layoutIvWifiInput'", ConstraintLayout.class);
    target.ivRadarConnectBg = Utils.findRequiredViewAsType(source, R.id.ivRadarConnectBg, "field 'ivRadarConnectBg'", ImageView.class);
    target.ivRadarConnectScanner = Utils.findRequiredViewAsType(source, R.id.ivRadarConnectScanner, "field 'ivRadarConnectScanner'", ImageView.class);
    target.editInputWifiPwd = Utils.findRequiredViewAsType(source, R.id.editInputWifiPwd, "field 'editInputWifiPwd'", EditTextWithCompound.class);
    target.cbPwdVisibility = Utils.findRequiredViewAsType(source, R.id.cbPwdVisibility, "field 'cbPwdVisibility'", CheckBox.class);
    target.tvWifiSelected = Utils.findRequiredViewAsType(source, R.id.tvWifiSelected, "field 'tvWifiSelected'", TextView.class);
    target.tvToSelectWifi = Utils.findRequiredViewAsType(source, R.id.tvToSelectWifi, "field 'tvToSelectWifi'", TextView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", TextView.class);
    target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btnFinish, "field 'btnFinish'", TextView.class);
    target.tvWifiPwdLengthTips = Utils.findRequiredViewAsType(source, R.id.tvWifiPwdLengthTips, "field 'tvWifiPwdLengthTips'", TextView.class);
    target.tvNoIdeas = Utils.findRequiredViewAsType(source, R.id.tvNoIdeas, "field 'tvNoIdeas'", TextView.class);
    target.tvConnectCountdown = Utils.findRequiredViewAsType(source, R.id.tvConnectCountdown, "field 'tvConnectCountdown'", TextView.class);
    target.rvSteps = Utils.findRequiredViewAsType(source, R.id.rvSteps, "field 'rvSteps'", RecyclerView.class);
    target.rvErrorSteps = Utils.findRequiredViewAsType(source, R.id.rvErrorSteps, "field 'rvErrorSteps'", RecyclerView.class);
    target.tvDeviceConnectFailTips = Utils.findRequiredViewAsType(source, R.id.tvDeviceConnectFailTips, "field 'tvDeviceConnectFailTips'", TextView.class);
    target.tvDeviceConnectFailTitle = Utils.findRequiredViewAsType(source, R.id.tvDeviceConnectFailTitle, "field 'tvDeviceConnectFailTitle'", TextView.class);
    target.addDeviceNum = Utils.findRequiredViewAsType(source, R.id.addDeviceNum, "field 'addDeviceNum'", TextView.class);
    target.btnPrevious = Utils.findRequiredViewAsType(source, R.id.btnPrevious, "field 'btnPrevious'", TextView.class);
    target.tvInputWifiTips = Utils.findRequiredViewAsType(source, R.id.tvInputWifiTips, "field 'tvInputWifiTips'", TextView.class);
    target.pbAddDevicesProgress = Utils.findRequiredViewAsType(source, R.id.pbAddDevicesProgress, "field 'pbAddDevicesProgress'", ProgressBar.class);
    // This is the last of the 29 lookups, one for each annotated field in the fragment.
    target.llScrollContent = Utils.findRequiredViewAsType(source, R.id.llScrollContent, "field 'llScrollContent'", LinearLayoutCompat.class);
  }

  @Override
  @androidx.annotation.CallSuper
  public void unbind() {
    // The target is read into a local first, so a second call fails on the null check instead of
    // touching fields.
    BaseApConnectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so a later unbind always sees the cleared state.
    this.target = null;

    // Resets the same 29 fields assigned in the constructor. After this, the fragment's radar
    // methods find null and do nothing.
    target.navigationBar = null;
    target.layoutProgress = null;
    target.layoutSearch = null;
    target.layoutError = null;
    target.layoutInput = null;
    target.btnCancel = null;
    target.btnRetry = null;
    target.tvLargeNotFound = null;
    target.layoutIvWifiInput = null;
    target.ivRadarConnectBg = null;
    target.ivRadarConnectScanner = null;
    target.editInputWifiPwd = null;
    target.cbPwdVisibility = null;
    target.tvWifiSelected = null;
    target.tvToSelectWifi = null;
    target.btnNext = null;
    target.btnFinish = null;
    target.tvWifiPwdLengthTips = null;
    target.tvNoIdeas = null;
    target.tvConnectCountdown = null;
    target.rvSteps = null;
    target.rvErrorSteps = null;
    target.tvDeviceConnectFailTips = null;
    target.tvDeviceConnectFailTitle = null;
    target.addDeviceNum = null;
    target.btnPrevious = null;
    target.tvInputWifiTips = null;
    target.pbAddDevicesProgress = null;
    target.llScrollContent = null;
  }
}
