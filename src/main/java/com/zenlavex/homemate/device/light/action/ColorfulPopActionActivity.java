/*
 * Shows a bottom menu for choosing what a light does in an action: on, off, toggle or a color
 * setting. The chosen Action goes back to the caller under the "action" extra. onCreate reads the
 * device, action, bind type and remote device extras. initView then wires the menu, and initData
 * loads the device status, builds a default action if none was passed and highlights the current
 * choice. Picking on, off or toggle edits the action in sendCommand and finishes. Picking color
 * control opens a child page, and onActivityResult returns that page's action.
 */
package com.zenlavex.homemate.device.light.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.ActionTypes;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ThingModelActionUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调光，调色界面入口
 * <p>
 * 底部菜单
 */
public class ColorfulPopActionActivity extends BaseActivity {

	private LinearLayout onLayout;
	private LinearLayout offLayout;
	private LinearLayout flipLayout;
	private LinearLayout dimLayout;
	private TextView openText;
	private TextView closeText;
	private TextView toggleText;
	private TextView openColorControlText;
	private TextView dismissText;
	private View emptyView;

	/**
	 * Colors for unselected and selected items; highlightColor is the app's topic color when one
	 * is set, else the green resource.
	 */
	private int normalColor;
	private int highlightColor;

	private Device device;

	private Action action;
	private DeviceStatus deviceStatus;


	/**
	 * Defaults to 0 when the intent has none; it decides whether toggle shows and is passed to
	 * child pages.
	 */
	private int bindActionType; // 绑定动作类型
	/**
	 * Optional; when bindActionType is 4, its uid is used to look up a related device.
	 */
	private Device remoteDevice;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_colorful_pop_action);
		StatusBarHelper.setStatusBarColorAndDark(this,getResources().getColor(R.color.tran),true);
		String topicColor = AppSettingUtil.getTopicColor();
		if(!StringUtil2.isEmpty(topicColor)) {
			highlightColor = Color.parseColor(topicColor);
		} else {
			highlightColor = ContextCompat.getColor(mContext,R.color.green);
		}
		normalColor = ContextCompat.getColor(mContext,R.color.black);
		device = (Device) getIntent().getSerializableExtra("device");
		action = (Action) getIntent().getSerializableExtra("action");
		bindActionType = getIntent().getIntExtra("bindActionType", 0);
		remoteDevice = (Device) getIntent().getSerializableExtra("remote_device");
		initView();
		initData();
	}

	@Override
	protected boolean userDefaultStatusBar() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		overridePendingTransition(0,0);
	}

	/**
	 * finish comes first, then the slide and drop animations replace the default transition for
	 * that finish.
	 */
	private void finishWithAnimation() {
		finish();
		// 启动入场及出场Activity动画
		overridePendingTransition(R.anim.slide_left_in, R.anim.top_to_bottom_out2);
	}

	private void saveAndFinish() {
		setResultAction();
		finishWithAnimation();
	}

	/**
	 * With no action nothing is set, so the caller gets the default canceled result; otherwise the
	 * key name is filled from DeviceIconUtil first.
	 */
	private void setResultAction() {
		if(action != null) {
			String  desc=DeviceIconUtil.getActionName(mContext, action);
			action.setKeyName(desc);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("action", action);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
		}
	}

	/**
	 * Edits the current action in place, then saves it. Range sub-devices get the JSON payload and
	 * the command "set property"; other devices get only the plain command, and their payload is
	 * not stored. A value1 of -1 leaves value1 as it was: on passes 0, off passes 1 and toggle
	 * passes -1.
	 */
	private void sendCommand(String commandExt, String command, int value1, String pluseData) {
		if(device != null && ProductManager.isSubDeviceRangeDevice(device)) {
			action.setPluseData(pluseData);
			action.setCommand("set property");
		} else {
			action.setCommand(command);
		}
		if(value1 != -1 ) {
			action.setValue1(value1);
		}
		String desc = DeviceIconUtil.getActionName(ViHomeProApp.getAppContext(), action);
		action.setActionName(desc);
		saveAndFinish();
	}

	/**
	 * Highlights one item and paints the other three normal. "off", "on" and "toggle" pick their
	 * own items; any other string, including empty or null, picks color control, so a JSON payload
	 * also lands there.
	 */
	private void updateTextColors(String command) {

		if(!StringUtil2.isEmpty(command)) {
			if(command.equals("off")) {
				openText.setTextColor(normalColor);
				toggleText.setTextColor(normalColor);
				openColorControlText.setTextColor(normalColor);
				closeText.setTextColor(highlightColor);
			} else if(command.equals("on")) {
				closeText.setTextColor(normalColor);
				toggleText.setTextColor(normalColor);
				openColorControlText.setTextColor(normalColor);
				openText.setTextColor(highlightColor);
			} else if(command.equals("toggle")) {
				closeText.setTextColor(normalColor);
				openText.setTextColor(normalColor);
				openColorControlText.setTextColor(normalColor);
				toggleText.setTextColor(highlightColor);
			} else {
				closeText.setTextColor(normalColor);
				openText.setTextColor(normalColor);
				toggleText.setTextColor(normalColor);
				openColorControlText.setTextColor(highlightColor);
			}
		} else {
			closeText.setTextColor(normalColor);
			openText.setTextColor(normalColor);
			toggleText.setTextColor(normalColor);
			openColorControlText.setTextColor(highlightColor);
		}
	}

	private void openColorControl() {
			Intent intent = new Intent();
			// isType116 devices use the color light page and all others the single light page;
			// request code 1 brings the result to onActivityResult.
			if (ProductManager.getInstance().isType116(device)) {
				intent.setClass(mContext, ColorfulLightActionActivity.class);
			} else {

				intent.setClass(mContext, SingleActionLightActivity.class);
			}
			intent.putExtra("device", device);
			intent.putExtra("action", action);
			intent.putExtra("is_action", true);
			intent.putExtra("bindActionType", bindActionType);
			startActivityForResult(intent, 1);

	}

	private void hideFlipLayout() {
		if(device != null) {
			// The flip layout is hidden only for device type -2 with sub type 9 or 10.
			if(device.getDeviceType() == -2) {
				if(device.getSubDeviceType() == 9 || device.getSubDeviceType() == 10) {
					flipLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	private void initView() {

		onLayout = (LinearLayout) findViewById(R.id.ll_on_layout);
		offLayout = (LinearLayout) findViewById(R.id.ll_off_layout);
		flipLayout = (LinearLayout) findViewById(R.id.ll_flip_layout);
		dimLayout = (LinearLayout) findViewById(R.id.ll_dim_layout);
		openText = (TextView) findViewById(R.id.tv_open);
		closeText = (TextView) findViewById(R.id.tv_close);
		toggleText = (TextView) findViewById(R.id.tv_toggle);
		openColorControlText = (TextView) findViewById(R.id.tv_open_color_control);
		dismissText = (TextView) findViewById(R.id.tv_dismiss);

		emptyView = findViewById(R.id.emptyView);

		// All clicks go to onClick, including a tap on the empty area, which closes the menu.
		emptyView.setOnClickListener(this);
		dismissText.setOnClickListener(this);
		openText.setOnClickListener(this);
		closeText.setOnClickListener(this);
		toggleText.setOnClickListener(this);
		openColorControlText.setOnClickListener(this);

		// Toggle is offered only for toggle-type bind actions.
		if(ActionTypes.isToggleType(bindActionType)) {
			toggleText.setVisibility(View.VISIBLE);
			if(remoteDevice != null) {
				if(bindActionType == 4) {
					// This local device shadows the field: it only decides whether hideFlipLayout
					// runs, and hideFlipLayout itself checks the field device.
					Device device = DeviceDao2.getInstance().findLatestSpecialDevice(remoteDevice.getUid());
					if(!ProductManager.getInstance().isQ1NonSpecial(device)) {
						hideFlipLayout();
					}
				}
			}
		} else {
			toggleText.setVisibility(View.GONE);
		}
	}

	public void initData() {
		if (device != null) {
			deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
		}

		if(action == null) {
			// No action was passed, so a default is built from the device, its stored status, the
			// bind type and the remote device.
			action = ThingModelActionUtil.buildAction( device,  deviceStatus,  bindActionType, remoteDevice);
		}

		if (action != null) {
			action.setUid(device.getUid());

			// isType405Sub devices read their current choice from the JSON payload when the
			// command is "exec cmd" or "set property".
			if (ProductManager.isType405Sub(device)) {
				if ("exec cmd".equals(action.getCommand()) ||
						"set property".equals(action.getCommand())) {
					String pluseData = action.getPluseData();
					if (TextUtils.isEmpty(pluseData) == false) {
						try {
							// Unquotes the first embedded object so it parses as nested JSON:
							// {"a":"{"b":1}"} becomes {"a":{"b":1}}. Only the first opening and
							// the first closing match are changed.
							pluseData = pluseData.replaceFirst("\"\\{", "\\{").
									replaceFirst("\\}\"", "\\}");
							MyLogger.hzqLog().d("sound strip, action: " + pluseData);
							JSONObject jsonObject = new JSONObject(pluseData);
							// Presence is checked under the onoff property key, then the nested
							// object under OBJ_KEY_ONOFF and its OBJ_KEY_STATUS string are read.
							if (jsonObject.has(ObjectModelPropertyMap.onoffStatus.getKey())) {
								JSONObject temp = jsonObject.getJSONObject(
										FlutterSelectActionEvent.OBJ_KEY_ONOFF);
								String OnOffValue = temp.getString(
										FlutterSelectActionEvent.OBJ_KEY_STATUS);
								// An "on" payload that also carries the screen color key passes
								// the whole payload, which updateTextColors treats as color
								// control; otherwise the on/off value is shown.
								if (OnOffValue.equals("on")
										&& jsonObject.has(ObjectModelPropertyMap.screenColorTopic.getKey())) {
									// 只有开灯的时候才记录颜色动作等信息
									// 有多 JSON 参数
									updateTextColors(pluseData);
								} else {
									updateTextColors(OnOffValue);
								}
							} else {
								// 默认非 on / off / toggle, 均使用 toggle 这个命令
								updateTextColors("toggle");
							}
						} catch (JSONException e) {
							// On a parse error this pass changes no colors.
							e.printStackTrace();
						}

					}
				}
			} else if(ProductManager.isType300Sub403(device) ||
					ProductManager.isType502Sub1061(device)) {
				// For isType300Sub403 and isType502Sub1061 devices, the on/off status in the
				// payload wins. A "server" entry means toggle, and otherwise the command decides.
				if ("exec cmd".equals(action.getCommand()) ||
						"set property".equals(action.getCommand())) {
					String pluseData = action.getPluseData();
					if (TextUtils.isEmpty(pluseData) == false) {
						try {
							pluseData = pluseData.replaceFirst("\"\\{", "\\{").
									replaceFirst("\\}\"", "\\}");
							MyLogger.hzqLog().d("sound strip, action: " + pluseData);
							JSONObject jsonObject = new JSONObject(pluseData);
							if (jsonObject.has(ObjectModelPropertyMap.onoffStatus.getKey())) {
								JSONObject temp = jsonObject.getJSONObject(
										FlutterSelectActionEvent.OBJ_KEY_ONOFF);
								String OnOffValue = temp.getString(
										FlutterSelectActionEvent.OBJ_KEY_STATUS);
								updateTextColors(OnOffValue);
							} else {
								// A "server" entry is what the toggle click writes for range
								// devices, so it maps back to toggle.
								if(jsonObject.has("server")) {
									// 默认非 on / off / toggle, 均使用 toggle 这个命令
									updateTextColors("toggle");
								} else {
									updateTextColors(action.getCommand());
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						updateTextColors(action.getCommand());
					}
				} else  {
					updateTextColors(action.getCommand());
				}
			} else {
				updateTextColors(action.getCommand());
			}
		}
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		String pluseData = "";
		switch (id) {
			case R.id.tv_open:
				if(action != null) {
					try {
						// These devices get a payload mapping the onoff key to the generated "on"
						// value; sendCommand stores it only for range devices.
						if(ProductManager.isSubDeviceRangeDevice(device) ||
								ProductManager.isType300Sub403(device)) {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put(ObjectModelPropertyMap.onoffStatus.getKey(),
									ObjectModelPropertyMap.onoffStatus.generatePropertyValue("on"));
							pluseData = jsonObject.toString();
						}
						sendCommand( "open", "on", 0,pluseData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.tv_toggle:
				if(action != null) {
					try {
						// The toggle payload looks like {"server":<onoff key>,"name":"toggle"}.
						if(ProductManager.isSubDeviceRangeDevice(device)) {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("server",
									ObjectModelPropertyMap.onoffStatus.getKey());
							jsonObject.put("name", "toggle");
							pluseData = jsonObject.toString();
						}
						sendCommand( "toggle", "toggle", -1,pluseData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.tv_close:
				if(action != null) {
					try {
						if(ProductManager.isSubDeviceRangeDevice(device) ||
								ProductManager.isType300Sub403(device)) {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put(ObjectModelPropertyMap.onoffStatus.getKey(),
									ObjectModelPropertyMap.onoffStatus.generatePropertyValue("off"));
							pluseData = jsonObject.toString();
						}
						sendCommand( "close", "off", 1, pluseData);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.tv_open_color_control:
				// isType405Sub devices open a Flutter page, passing 2 with the bind type, device,
				// action and remote device. This menu then closes at once, so no result comes back
				// here. Other devices highlight color control and open a native child page.
				if (ProductManager.isType405Sub(device)) {
					ActivityTool.openFlutterPage(this, 2, bindActionType,
							device, action, remoteDevice);

					finishWithAnimation();

					MyLogger.hzqLog().d("go flutter setup page.");
				} else {
					updateTextColors("");
					openColorControl();
				}
				break;
			case R.id.tv_dismiss:
			case R.id.emptyView:
				finishWithAnimation();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result from the light action page
		if(Activity.RESULT_OK == resultCode) {
			if(data != null) {
				action = (Action) data.getSerializableExtra("action");
				if(ProductManager.isType300Sub403(device) ||
						ProductManager.isType502Sub1061(device)) {
					// Brightness from value2 becomes a percent wrapped as {brightness key: {value
					// name: percent}}, replacing any earlier payload.
					JSONObject jsonBrightness = new JSONObject();
					try {
						JSONObject tempJson = new JSONObject();
						tempJson.put(ObjectModelPropertyMap.brightnessPercent.getValueName(),
								DeviceDescUtils.toPercentValue(action.getValue2()));
						jsonBrightness.put(ObjectModelPropertyMap.brightnessPercent.getKey(),
								tempJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String orderJsonContent = jsonBrightness.toString();
					action.setPluseData(orderJsonContent);
					// Bind types 0 and 1 keep the child's command; any other type switches it to
					// "set property".
					if(bindActionType == 0 ||
							bindActionType == 1) {
						// 不需要修改 command
					} else {
						action.setCommand("set property");
					}
				}
			}
		}
		// The result is set and the menu closes without the slide animation used elsewhere.
		setResultAction();
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finishWithAnimation applies the slide-out transition after the default back handling.
		finishWithAnimation();
	}
}
