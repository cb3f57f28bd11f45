/*
 * Edits an on/off action for a switch-like device in a timing. A SwitchButtonR placed by
 * setContainer toggles the action. When the device supports brightness, a brightness row opening a
 * dimming popup is added to the header layout. setContainer, setHeaderLayout and setDevice must
 * all come before setAction, which reads the switch, the layout and the device. Each change to the
 * action's value1, value2, command or pulse data is reported to the listener, and on type-67 hubs
 * the on/off state is held as category codes instead of 0 and 1.
 */
package com.zenlavex.homemate.device.timing.strategy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.ThingModelActionUtil;
import com.zenlavex.homemate.view.captcha.Utils;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButtonR;
import com.zenlavex.homemate.view.popup.DimmingBarPopup;

import org.json.JSONObject;

public class SwitchActionStrategy implements TimingStrategy, SwitchButtonR.OnSwitchButtonOnOffListener, View.OnClickListener {
  private Context context;
  /**
   * Header layout from setHeaderLayout. It holds the divider and brightness row while on, and is
   * emptied and hidden when off.
   */
  private LinearLayout container;
  private OnActionChangedListener listener;
  private Action action;
  private Device device;
  private SwitchButtonR switchButton;
  private DimmingBarPopup dimmingPopup;
  /**
   * brightnessItem and divider are created once and re-added on each showBrightnessItem call.
   */
  private CustomItemView brightnessItem;
  private View divider;

  public SwitchActionStrategy(Context context) {
    this.context = context;
  }

  @Override
  public void setListener(OnActionChangedListener listener) {
    this.listener = listener;
  }

  @Override
  public void setTiming(Timing timing) {
  }

  @Override
  public void setAction(Action action) {
    this.action = action;
    // The listener hears the incoming action first. When the action is on it hears it again after
    // the command has been rewritten.
    notifyListener(this.action);
    int curValue = action.getValue1();
    // value1 == 0 (or the other category code on type-67 hubs) means the switch is on
    boolean isOn = ProductManager.isHubOfType67(device) ? curValue == DeviceTypeUtil.getOtherCategoryCode(device) : curValue == 0;
    switchButton.setIsOn(isOn);
    if (isOn) {
      if (ProductManager.isVirtualLightType(device)) {
        showBrightnessItem();
        // Only the command is rewritten here. value1 is left as received, whereas
        // onSwitchButtonOnOff also sets it.
        this.action.setCommand("move to level");
      } else if (ProductManager.isBrightnessOn(device)) {
        showBrightnessItem();
        this.action.setCommand("set property");
      }else {
        this.action.setCommand("on");
      }
      notifyListener(this.action);
    } else {
      // In this branch the listener hears the action only once, from the call above.
      container.removeAllViews();
      container.setVisibility(View.GONE);
    }
  }

  @Override
  public void setContainer(ViewGroup container) {
    // A new switch is built on each call, and setAction updates whichever one was built last.
    switchButton = new SwitchButtonR(context);
    switchButton.setOnSwitchButtonOnOffListener(this);
    container.removeAllViews();
    container.addView(switchButton);
  }

  @Override
  public void setFooterLayout(LinearLayout LinearLayout) {

  }

  @Override
  public void setDevice(Device device) {
    this.device = device;
  }

  @Override
  public void setHeaderLayout(LinearLayout LinearLayout) {
    this.container = LinearLayout;
  }

  @Override
  public void setMode(int mode) {

  }

  @Override
  public void onClick(View v) {
    showDimmingPopup();
  }

  private void notifyListener(Action action) {
    if (listener != null) {
      listener.onActionChanged(action);
    }
  }

  /**
   * Builds the pulse data JSON from value1 and from value2 converted by getRangeBrightnessValue.
   * Every caller guards it with isSubDeviceRangeDevice, and it must follow any change to value1 or
   * value2.
   */
  private void rebuildRangePulseData() {
    JSONObject pluseJsonData = ThingModelActionUtil.buildPowerStatus(action.getValue1(), DeviceIconUtil.getRangeBrightnessValue(action.getValue2()));
    action.setPluseData(pluseJsonData.toString());
  }

  private void showDimmingPopup() {
    // Any popup still showing is dismissed first, so at most one is open. The new popup starts
    // from the current value2.
    if (dimmingPopup != null && dimmingPopup.isShowing()) {
      dimmingPopup.dismiss();
      dimmingPopup = null;
    }
    dimmingPopup = new DimmingBarPopup(context, new DimmingBarPopup.SaveListener() {
      @Override
      public void onSaveDimmer(int dimmer, int percent) {
        // The popup returns the raw dimmer value, which is stored in value2, and a percent, which
        // is shown in the row.
        brightnessItem.setRightText(percent + "%");
        action.setValue2(dimmer);
        if (ProductManager.isSubDeviceRangeDevice(device)) {
          rebuildRangePulseData();
        }
        notifyListener(action);
      }

      @Override
      public void onCancle() {

      }
    }, device);
    dimmingPopup.showView(action.getValue2());
  }

  private void showBrightnessItem() {
    if (brightnessItem == null) {
      brightnessItem = new CustomItemView(context);
      brightnessItem.setLeftText(context.getString(R.string.magic_light_brightness));
      brightnessItem.setRightTextColor(context.getResources().getColor(R.color.color_000000));
      brightnessItem.setRightArrowVisibility(View.VISIBLE);
      brightnessItem.setBottomLine(false);
      brightnessItem.setRootBackgroudRes(R.color.transparent);
      brightnessItem.setOnClickListener(this);
    }
    if (divider == null) {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
      params.setMarginEnd(Utils.dp2px(context, 16.0F));
      params.setMarginStart(Utils.dp2px(context, 16.0F));
      divider = new View(context);
      divider.setLayoutParams(params);
      divider.setBackgroundResource(R.color.color_3B979797);
    }
    // Range devices and virtual MixpadD devices read value2 through the range percent conversion;
    // all other devices use the plain one.
    int progress = ProductManager.isSubDeviceRangeDevice(device) || ProductManager.isVirtualMixpadD(device)
            ? DeviceIconUtil.getRangeBrightnessPercent(action.getValue2())
            : DeviceIconUtil.getBrightnessPercent(action.getValue2());
    brightnessItem.setRightText(progress + "%");
    container.removeAllViews();
    container.setVisibility(View.VISIBLE);
    container.addView(divider);
    container.addView(brightnessItem);
  }

  @Override
  public void onSwitchButtonOnOff(SwitchButtonR switchView, View switchBgView, boolean isOn) {
    // Unlike setAction, the toggle sets value1 itself and rebuilds range pulse data, and the
    // listener hears the action once per branch.
    if (isOn) {
      if (ProductManager.isVirtualLightType(device)) {
        showBrightnessItem();
        action.setCommand("move to level");
      } else if (ProductManager.isBrightnessOn(device)) {
        showBrightnessItem();
        action.setCommand("set property");
      } else {
        action.setCommand("on");
      }
      // On is 0, or the other category code on type-67 hubs, which matches the test in setAction.
      action.setValue1(ProductManager.isHubOfType67(device) ? DeviceTypeUtil.getOtherCategoryCode(device) : 0);
      if (ProductManager.isSubDeviceRangeDevice(device)) {
        rebuildRangePulseData();
      }
      notifyListener(action);
    } else {
      container.removeAllViews();
      container.setVisibility(View.GONE);
      // Off is 1, or the bulb category code on type-67 hubs.
      action.setValue1(ProductManager.isHubOfType67(device) ? DeviceTypeUtil.getBulbCategoryCode(device) : 1);
      if (ProductManager.isSubDeviceRangeDevice(device)) {
        // Range devices send off as a set-property command carrying the rebuilt pulse data.
        // Type-67 hubs use rf control, and the rest use off.
        action.setCommand("set property");
        rebuildRangePulseData();
      } else {
        action.setCommand(ProductManager.isHubOfType67(device) ? "rf control" : "off");
      }
      notifyListener(action);
    }
  }
}
