/*
 * Lists the remote-control devices related to a cube device under a MixPad, or shows an
 * empty-state panel with an add prompt when there are none. createContentView inflates and binds
 * once, then reads the cube device, the MixPad device and the from marker from the arguments.
 * initView then sets the MixPad image, the title, the tip text and the item click routing.
 * onResume reloads the list from the device database each time the page returns to the foreground,
 * so devices added through MpGglAddIrDeviceGuideActivity appear on return. Both add controls open
 * that guide with the same two devices.
 */
package com.zenlavex.homemate.device.magiccube;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.idlefish.flutterboost.FlutterBoost;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixPadGGLMagicCubeFragment extends NewBaseFragment {

    /**
     * These fields are non-private because the generated binding assigns them directly.
     */
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.empty_layout)
    ConstraintLayout emptyLayout;
    @BindView(R.id.layout_device_list)
    ConstraintLayout layoutDeviceList;
    @BindView(R.id.btn_add_device)
    Button addDevice;
    @BindView(R.id.lv_devices)
    ListView lvDevice;
    @BindView(R.id.tv_empty_tips)
    TextView tv_empty_tips;
    @BindView(R.id.tv_add_device)
    TextView tvAddDevice;
    @BindView(R.id.iv_empty_img)
    ImageView ivEmptyImg;

    private Device mixpadDevice;
    /**
     * Holds the latest query result, replaced on every refresh and handed to the adapter.
     */
    private List<Device> devices;
    /**
     * The value "MixpadManagerPage_Flutter" makes item clicks send a Flutter message instead of
     * opening native screens.
     */
    private String from;

    private DeviceInfoAdapter adapter;

    @Override
    protected View createContentView() {
        // The inflated root is reused when present, so binding, argument parsing and initView run
        // only on the first call.
        View view = rootView;
        if (view == null) {
            view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_mixpadggl_magic_cube, null);
            ButterKnife.bind(this, view);
            Bundle bundle = getArguments();
            setData(bundle);
            mixpadDevice = (Device) bundle.getSerializable("mixpad_device");
            from = bundle.getString("from");
            // device is checked right after setData(bundle). Without it, the host activity
            // finishes, null is returned instead of a view, and initView is skipped.
            if (device == null) {
                MyLogger.wlog().e("device is null");
                getActivity().finish();
                return null;
            } else {
                initView();
            }
        }
        return view;
    }

    private void refreshDeviceList() {
        // Queries devices related by model to the cube device. When isNotEmptyCollection fails,
        // the empty panel is shown and the adapter keeps its previous list.
        devices = DeviceDao2.getInstance().queryRelatedByModel(device);
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            emptyLayout.setVisibility(View.GONE);
            layoutDeviceList.setVisibility(View.VISIBLE);
            // The adapter is created once and later updated in place, so the ListView keeps a
            // single adapter across refreshes.
            if (adapter == null) {
                adapter = new DeviceInfoAdapter(devices);
                lvDevice.setAdapter(adapter);
            } else {
                adapter.setDevices(devices);
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            layoutDeviceList.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Only the three listed MixPad models change the empty-state image; other models keep the
        // image from the layout.
        if (ProductManager.getInstance().isMixPad7(mixpadDevice)) {
            ivEmptyImg.setImageResource(R.drawable.device_mixpad7_500);
        } else if (ProductManager.getInstance().isMixPad7Ultra(mixpadDevice)) {
            ivEmptyImg.setImageResource(R.drawable.device_mixpad7_ultra_500);
        } else if (ProductManager.getInstance().isMixPadDefy(mixpadDevice)) {
            ivEmptyImg.setImageResource(R.drawable.device_mixpad_defy_500);
        }
        navigationBar.setCenterTitleText(getString(R.string.device_add_remote_control));
        DeviceDescDao deviceDescDao = new DeviceDescDao();
        // The MixPad's localized product name comes from its description plus the language table
        // for the app's language code. If either lookup finds nothing, the name stays empty and
        // the tip is formatted with an empty string.
        DeviceDesc deviceDesc = deviceDescDao.getDeviceDescByDevice(mixpadDevice, mixpadDevice.getModel());
        String name = "";
        if (deviceDesc != null) {
            DeviceLanguageDao deviceLanguageDao = new DeviceLanguageDao();
            DeviceLanguage deviceLanguage = deviceLanguageDao.findByDataAndLanguage(deviceDesc.getDeviceDescId(), CommonUtil2.getLanguageCode(mAppContext));
            if (deviceLanguage != null)
                name = deviceLanguage.getProductName();
        }
        tv_empty_tips.setText(String.format(getString(R.string.add_remote_device_tips), name));
        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked device is taken from the row view's tag under tag_device, not from
                // the list position.
                Device device = (Device) view.getTag(R.id.tag_device);
                // For the Flutter caller, a deviceId of "abc" is sent as the message
                // {"deviceId":"abc"} under namespace pushToDeviceDetailPage, and native navigation
                // is skipped.
                if (StringUtil2.isNotEmpty(from) && from.equals("MixpadManagerPage_Flutter")) {
                    Map params = new HashMap();
                    params.put("deviceId", device.getDeviceId());
                    Map<String, Object> args = new HashMap<>();
                    args.put("namespace", "pushToDeviceDetailPage");
                    args.put("message", new Gson().toJson(params));
                    FlutterMessage.getInstance().sendToHost(args);
                    return;
                }
                // Supported devices open either the generic detail screen for type 518, or the
                // activity class named by the device description, tagged as coming from
                // AllDeviceForFamilyActivity.
                if (ProductManager.isSupportedDevice(device)) {
                    if (ProductManager.isType518Device(device)) {
                        ActivityTool.openDeviceDetail(getActivity(), device);
                    } else {
                        String activityName = DeviceDescUtils.getDeviceActivityName(device);
                        Intent intent = new Intent();
                        intent.setClassName(getActivity(), activityName);
                        intent.putExtra("device", device);
                        intent.putExtra("from", "AllDeviceForFamilyActivity");
                        startActivity(intent);
                    }
                } else if (ProductManager.isType506Sub1020(device)) {
                    // This branch opens the detail from FlutterBoost's current top activity rather
                    // than from this fragment's activity.
                    Activity topActivity = FlutterBoost.instance().currentActivity();
                    ActivityTool.openDeviceDetailWithFlag(topActivity, device, false);
                } else {
                    // Any other device falls back to the base settings screen, with is_goto_main
                    // set to false.
                    Intent intent = new Intent(getActivity(), BaseDeviceSettingActivity.class);
                    intent.putExtra("is_goto_main", false);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
            }
        });
    }

    @OnClick({R.id.btn_add_device})
    public void addDevice() {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.putExtra("mixpad_device", mixpadDevice);
        intent.setClass(getActivity(), MpGglAddIrDeviceGuideActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than in createContentView picks up devices added or removed while
        // the page was hidden.
        refreshDeviceList();
    }

    @OnClick(R.id.tv_add_device)
    public void tvAddDevice() {
        // The text link shares the button's navigation to the add guide.
        addDevice();
    }
}
