/*
 * Runs the automatic Bluetooth device-discovery step of the add-device flow and shows what it
 * finds as a three-column grid. When the view is created it either shows the device list already
 * held by QuicklyConnectBleManager, or plays a scan animation and starts a chain: location
 * permissions, then after 300 ms the full permission set, then a GPS check, then a
 * Bluetooth-enabled check, and finally a scan. The fragment is the scan and Bluetooth on/off
 * callback for the manager, so list updates, scan end and Bluetooth state changes come back here
 * and rewrite the same set of bound views. addAllPressed and pendingPermissionCheck carry state
 * across these callbacks and the lifecycle methods.
 */
package com.zenlavex.homemate.device.manage.add.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.manage.adapter.DeviceAddQuicklyConnectAdapter;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.ConnectDeviceAnimActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.PermissionSettingsUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.view.custom.WrapContentGridLayoutManager;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import app.ble.protocol.BluetoothHelper;

import java.util.List;

public class AutoDiscoverFragment extends BaseFragment implements DeviceAddQuicklyConnectAdapter.DeviceAddActionListener, QuicklyConnectBleManager.ScanCallback2, QuicklyConnectBleManager.OpenCloseCallback {
    /**
     * Prefix added to every debug log line so this screen's messages can be filtered together.
     */
    private final String logTag = "Auto discover, ";
    /**
     * Argument keys read back in onCreate; newInstance writes all three, so a fragment built there
     * always has explicit values.
     */
    public static String KEY_FROM_MAIN_ADD = "from_main_add";
    public static String KEY_SHOW_SCAN_RESULT = "show_scan_result";
    public static String KEY_ADD_DEVICE_NOW = "EXTRA_KEY_ADD_DEVICE_NOW";
    @BindView(R.id.rv_ble_devices)
    RecyclerView rv_ble_devices;
    @BindView(R.id.iv_anim_default)
    ImageView iv_anim_default;
    @BindView(R.id.tv_found_dev_count)
    TextView tv_found_dev_count;
    @BindView(R.id.iv_scan_anim)
    ImageView iv_scan_anim;
    @BindView(R.id.tv_scan_tips)
    TextView tv_scan_tips;
    @BindView(R.id.tv_retry_add)
    TextView tv_retry_add;
    @BindView(R.id.tv_add_all)
    TextView tv_add_all;
    @BindView(R.id.fl_scan_dev)
    FrameLayout fl_scan_dev;

    private Unbinder unbinder;
    private com.zenlavex.homemate.view.custom.dialog.CustomizeDialog permissionDialog;
    /**
     * Set by addAll to keep the add-all button hidden while the connect screen is being launched;
     * onPause and hiding the fragment reset it to false.
     */
    private Boolean addAllPressed = false;
    private CustomizeDialog bleDialog;
    private BluetoothHelper bluetoothEnabler;
    /**
     * Set when the user is sent to the system location settings; onResume sees it on return and
     * runs the permission chain again.
     */
    private boolean pendingPermissionCheck = false;
    private DeviceAddQuicklyConnectAdapter deviceAdapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        MyLogger.hzqLog().d(logTag + "onAttach ");
    }

    @BindView(R.id.cl_container)
    ConstraintLayout cl_container;
    /**
     * Created once in loadScanAnimation and reused for every later load of the scan animation.
     */
    private Transformation<Bitmap> bitmapTransform;
    /**
     * When either of these is true, onViewCreated shows the manager's current device list instead
     * of scanning; showScanResult also stops onResume from starting Bluetooth and sets the toMain
     * extra in addAll.
     */
    private boolean showScanResult = false;
    private boolean addDeviceNow = false;

    public static AutoDiscoverFragment newInstance(boolean fromAdd, boolean showScanResult, boolean addDeviceNow) {
        AutoDiscoverFragment fragment = new AutoDiscoverFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FROM_MAIN_ADD, fromAdd);
        bundle.putBoolean(KEY_SHOW_SCAN_RESULT, showScanResult);
        bundle.putBoolean(KEY_ADD_DEVICE_NOW, addDeviceNow);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a NewDeviceAddActivity, since the title colour call casts getActivity()
        // to it.
        BarUtils.setStatusBarColor(requireActivity(), ColorUtils.getColor(R.color.common_background));
        ((NewDeviceAddActivity) getActivity()).setTitleColor(ColorUtils.getColor(R.color.common_background));
        if (getArguments() != null) {
            showScanResult = getArguments().getBoolean(KEY_SHOW_SCAN_RESULT);
            addDeviceNow = getArguments().getBoolean(KEY_ADD_DEVICE_NOW);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyLogger.hzqLog().d(logTag + "onCreateView ");
        View view = inflater.inflate(R.layout.fragment_auto_discover, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * 处理权限请求的结果
     */
    private void handlePermissionReport(MultiplePermissionsReport report) {
        // The permission callback can arrive after the fragment has been detached, so it stops
        // here with nothing to show.
        if (getContext() == null || getActivity() == null) {
            MyLogger.wlog().e("context 为空");
            return;
        }
        MyLogger.hzqLog().d(logTag + "onPermissionsChecked-> 权限授予情况检测.");
        // Each denied entry is checked again with PermissionUtil because the report can list a
        // permission that is granted by the time the callback runs; if every listed entry passes
        // that recheck, the loop ends and nothing further happens in this call.
        if (report.getDeniedPermissionResponses().size() > 0) {
            // 蓝牙类权限未授予时停止检查，定位权限未授予时直接返回
            deniedLoop:
            for (PermissionDeniedResponse permissionDeniedResponse : report.getDeniedPermissionResponses()) {
                // The permission name is first mapped to a small index and then dispatched; any
                // name not listed above gets -1 and falls into the location check.
                int enumConst = -1;
                switch (permissionDeniedResponse.getPermissionName()) {
                    case "android.permission.BLUETOOTH_SCAN":
                        enumConst = 0;
                        break;
                    case "android.permission.BLUETOOTH_ADVERTISE":
                        enumConst = 1;
                        break;
                    case "android.permission.BLUETOOTH_CONNECT":
                        enumConst = 2;
                        break;
                    case "android.permission.BLUETOOTH":
                        enumConst = 3;
                        break;
                    case "android.permission.BLUETOOTH_ADMIN":
                        enumConst = 4;
                        break;
                    case "android.permission.NEARBY_WIFI_DEVICES":
                        enumConst = 5;
                        break;
                    case "android.permission.ACCESS_COARSE_LOCATION":
                        enumConst = 6;
                        break;
                    case "android.permission.ACCESS_FINE_LOCATION":
                        enumConst = 7;
                        break;
                }
                switch (enumConst) {
                    // The first Bluetooth-type or nearby-devices permission still missing shows
                    // the Bluetooth permission dialog and leaves the loop, so at most one dialog
                    // is requested per report.
                    case 0: {
                        if (!PermissionUtil.isPermissionGranted(permissionDeniedResponse.getPermissionName())) {
                            showPermissionDialog(R.string.quick_connect_open_ble_tips, R.string.bluetooth_permission_title, R.string.permission_bluetooth);
                            break deniedLoop;
                        }
                        break;
                    }
                    case 1:
                    case 2:
                    case 3:
                    case 4: {
                        if (!PermissionUtil.isPermissionGranted(permissionDeniedResponse.getPermissionName())) {
                            showPermissionDialog(R.string.quick_connect_open_ble_tips, R.string.bluetooth_permission_title, R.string.permission_bluetooth);
                            break deniedLoop;
                        }
                        break;
                    }
                    case 5: {
                        if (!PermissionUtil.isPermissionGranted(permissionDeniedResponse.getPermissionName())) {
                            showPermissionDialog(R.string.quick_connect_open_ble_tips, R.string.bluetooth_permission_title, R.string.permission_bluetooth);
                            break deniedLoop;
                        }
                        break;
                    }
                    case 6:
                    case 7:
                    // Location only counts as missing when neither coarse nor fine is granted; for
                    // example a report denying only fine while coarse is held goes on to the next
                    // entry.
                    default: {
                        if (!PermissionUtil.isPermissionGranted("android.permission.ACCESS_COARSE_LOCATION") && !PermissionUtil.isPermissionGranted("android.permission.ACCESS_FINE_LOCATION")) {
                            showPermissionDialog(R.string.location_permission_title, R.string.location_permission_title, R.string.permission_location);
                            return;
                        }
                        break;
                    }
                }

            }

        } else {
            // 所有权限授予，检测定位是否打开
            if (isGpsEnabled(getContext())) {
                // With every permission granted, scanning also needs GPS on; otherwise a tip
                // dialog offers the location settings and marks the check as pending, so onResume
                // repeats it when the user comes back.
                initBluetooth();
            } else {
                PermissionSettingsUtil.buildGpsTipDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PermissionSettingsUtil.openLocationSettings(getActivity());
                        pendingPermissionCheck = true;
                    }
                }, null);
            }
        }
    }

    /**
     * Second stage of the chain, started from requestLocationPermissions once location is granted;
     * it asks for the full permission set and passes the report to handlePermissionReport.
     */
    private void requestBlePermissions() {
        Dexter
                .withActivity(requireActivity())
                .withPermissions(LocationPermissionUtils.getAllPermissions())
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(@NonNull MultiplePermissionsReport report) {
                        handlePermissionReport(report);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(@NonNull List<PermissionRequest> permissions, @NonNull PermissionToken token) {
                        for (PermissionRequest perm : permissions) {
                            // Each rationale request is handled by showPermissionRationale, which
                            // cancels the pending request instead of showing an explanation.
                            showPermissionRationale(perm, token);
                        }
                    }
                })
                .withErrorListener(new PermissionErrorLogger())
                .check();
    }

    /**
     * GPS是否开启
     */
    public static boolean isGpsEnabled(Context context) {
        // A null context counts as GPS off; only the GPS provider is checked, so network-only
        // location also returns false.
        if (context == null) {
            return false;
        }
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void initBluetooth() {
        MyLogger.hzqLog().d(logTag + "初始化蓝牙相关.");
        // Bluetooth already on goes straight to a scan; otherwise the dialog lets the user turn it
        // on, and onBluetoothOpened starts the scan after that.
        if (QuicklyConnectBleManager.getInstance().isBleEnabled()) {
            startScan();
        } else {
            showBleNotOpenDialog();
        }
    }

    /**
     * 更新扫描结果
     */
    private void updateScanResult(int count) {
        // Called once a scan ends: a positive count swaps the scanning area for the grid and the
        // found-count line, and zero shows the not-found tip with the retry button and the still
        // image. For example count 1 sets the button to the single add text and count 4 to the
        // add-all text, unless add-all was already pressed.
        if (count > 0) {
            fl_scan_dev.setVisibility(View.GONE);
            tv_scan_tips.setVisibility(View.GONE);
            rv_ble_devices.setVisibility(View.VISIBLE);
            setupFoundDeviceTip(count);
            if (!addAllPressed) {
                tv_add_all.setVisibility(View.VISIBLE);
                tv_add_all.setText(getString(count == 1 ? R.string.add : R.string.new_add_device_add_all));
            }
        } else {
            tv_scan_tips.setText(getString(R.string.new_add_device_not_find_nearby_device));
            tv_scan_tips.setVisibility(View.VISIBLE);
            tv_retry_add.setVisibility(View.VISIBLE);
            tv_add_all.setVisibility(View.GONE);
            iv_anim_default.setVisibility(View.VISIBLE);
            iv_scan_anim.setVisibility(View.GONE);
        }
    }

    private void enableBluetooth() {
        // The open-Bluetooth dialog is closed first; the helper is created on first use and kept
        // for later calls.
        bleDialog.dismiss();
        if (bluetoothEnabler == null) {
            bluetoothEnabler = new BluetoothHelper();
        }
        bluetoothEnabler.openBluetooth(getActivity());
    }

    private void startScanning() {
        // Only resets the UI to the scanning state and empties the adapter; the actual scan is
        // started separately by startScan.
        if (!isFragmentWork()) {
            return;
        }
        try {
            if (deviceAdapter != null) {
                deviceAdapter.clearDevices();
            }
            iv_scan_anim.setVisibility(View.VISIBLE);
            iv_anim_default.setVisibility(View.GONE);
            tv_retry_add.setVisibility(View.GONE);
            tv_add_all.setVisibility(View.GONE);
            tv_found_dev_count.setVisibility(View.GONE);
            tv_scan_tips.setVisibility(View.VISIBLE);
            fl_scan_dev.setVisibility(View.VISIBLE);
            tv_scan_tips.setText(getString(R.string.new_add_device_scan_nearby_device));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecyclerView() {
        rv_ble_devices.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The grid manager set next replaces the linear one, so the list always uses three
        // columns.
        WrapContentGridLayoutManager layoutManager = new WrapContentGridLayoutManager(getContext(), 3);
        rv_ble_devices.setLayoutManager(layoutManager);
        rv_ble_devices.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Spacing assumes three columns, since the first row is taken as positions 0 to 2
                // and the last column as index 2. Example: position 4 is column 1 of the second
                // row, so it gets a 10 dp top and 6 dp on each side, while position 0 gets a 20 dp
                // top and a 14 dp left margin.
                int spanCount = ((WrapContentGridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                int columnIndex = childAdapterPosition % spanCount;
                int rowIndex = childAdapterPosition / spanCount;
                int topSpace = 10;
                if (childAdapterPosition < 3) {
                    topSpace = 20;
                }
                outRect.top = DensityUtil2.dp2px(topSpace);
                if (columnIndex == 0) {
                    //首个item
                    outRect.left = DensityUtil2.dp2px(14);
                } else if (columnIndex == 2) {
                    //最后一个item
                    outRect.right = DensityUtil2.dp2px(14);
                } else {
                    //左右间距
                    outRect.left = DensityUtil2.dp2px(6);
                    outRect.right = DensityUtil2.dp2px(6);
                }
            }
        });
        // The fragment is the adapter's listener, so delete taps come back to onDeleteClick.
        deviceAdapter = new DeviceAddQuicklyConnectAdapter(getContext());
        deviceAdapter.setListener(this);
        rv_ble_devices.setAdapter(deviceAdapter);
    }

    private void setupFoundDeviceTip(int count) {
        tv_found_dev_count.setVisibility(View.VISIBLE);
        // The count is coloured by finding where %d sits in the template and spanning as many
        // characters as the number has digits. Example: with a template like "Found %d devices"
        // and count 12, countIndex is 6, the text becomes "Found 12 devices" and the span covers
        // indices 6 to 8. The template must contain %d, since a countIndex of -1 gives setSpan an
        // invalid range.
        int countLength = String.valueOf(count).length();
        String descTip = getString(R.string.new_add_device_found_dev_count);
        MyLogger.hzqLog().d(logTag + "setupFoundDeviceDescTip-> descTip: " + descTip);
        int countIndex = descTip.indexOf("%d");
        MyLogger.hzqLog().d(logTag + "setupFoundDeviceDescTip-> countIndex: " + countIndex);
        String newDesTip = descTip.replace("%d", String.valueOf(count));
        MyLogger.hzqLog().d(logTag + "setupFoundDeviceDescTip-> newDesTip: " + newDesTip);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(newDesTip);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_FF9500));
        spannableStringBuilder.setSpan(span, countIndex, countIndex + countLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_found_dev_count.setText(spannableStringBuilder);
    }

    private void showBleNotOpenDialog() {
        try {
            // Calls while another Bluetooth dialog is still showing are ignored; otherwise a new
            // dialog is built each time.
            if (!isFragmentWork() || getContext() == null) {
                return;
            }
            if (bleDialog != null && bleDialog.isShowing()) {
                return;
            }
            bleDialog = new CustomizeDialog(getContext());
            bleDialog.setDialogTitleText(getContext().getString(R.string.ble_not_open));
            bleDialog.showTwoBtnCustomDialog(getContext().getString(R.string.dialog_content_ble_not_open), getContext().getString(R.string.scene_action_on),
                    new OnBtnClickL() {
                        // The first button only dismisses the dialog and leaves a tip asking the
                        // user to turn on Bluetooth; the second calls enableBluetooth.
                        @Override
                        public void onBtnClick() {
                            bleDialog.dismiss();
                            tv_scan_tips.setVisibility(View.VISIBLE);
                            tv_scan_tips.setText(getString(R.string.quick_connect_open_ble_tips));
                        }
                    },
                    this::enableBluetooth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContainerVisibility(int visibility) {
        // The bound view exists only between onCreateView and unbinding, so calls outside that
        // window do nothing.
        if (cl_container != null) {
            cl_container.setVisibility(visibility);
        }
    }

    private void showPermissionDialog(int tipTitleRes, int dialogTitleRes, int descRes) {
        try {
            if (!isFragmentWork() || getContext() == null) {
                return;
            }
            // The dialog is built once per fragment: while it is showing, further calls return;
            // once dismissed, a later call shows the same dialog again with the texts from its
            // first creation, even if different resources are passed.
            if (permissionDialog != null && permissionDialog.isShowing()) {
                MyLogger.hzqLog().d(logTag + "权限提示窗口已经创建并且显示.");
                return;
            }
            if (permissionDialog != null) {
                permissionDialog.show();
                MyLogger.hzqLog().d(logTag + "权限提示窗口已经创建，无需重复创建, 显示提示弹窗.");
                return;
            }
            tv_scan_tips.setVisibility(View.VISIBLE);
            tv_scan_tips.setText(getString(tipTitleRes));
            permissionDialog = new CustomizeDialog(getContext());
            permissionDialog.setDialogTitleText(getString(dialogTitleRes));

            // The dialog has no action on the first button; the go-open button sends the user to
            // this app's system settings page to grant permissions by hand.
            permissionDialog.showTwoBtnCustomDialog(getString(descRes), ButtonTextStyle.GO_OPEN,
                    null,
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            permissionDialog.dismiss();
                            //跳转到当前app的系统设置
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadScanAnimation(ImageView iv) {
        // The same CenterInside transformation is applied to static frames and, through
        // WebpDrawableTransformation, to animated WebP frames, so the animated scan image is
        // scaled the same way as a still image.
        if (bitmapTransform == null) {
            bitmapTransform = new CenterInside();
        }

        iv.setVisibility(View.VISIBLE);
        iv_anim_default.setVisibility(View.GONE);
        RequestBuilder<Drawable> builder = Glide.with(iv)
                .load(R.drawable.quick_connect_scan_anim_webp)
                .optionalTransform(bitmapTransform)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(bitmapTransform));
        builder.into(iv);
    }

    private void startScan() {
        // Resets the UI before asking the manager to scan and passes this fragment as the
        // callback, so results arrive in onDeviceListChanged and onScanStopped.
        startScanning();
        QuicklyConnectBleManager.getInstance().startScanBleDevice(5000, 2, this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyLogger.hzqLog().d(logTag + "onViewCreated ");
        // Registered before any scan so that Bluetooth being turned on or off at any point reaches
        // onBluetoothOpened and onBluetoothClosed.
        QuicklyConnectBleManager.getInstance().registerOpenCloseListener(this);
        initView();
        // The result path does not scan: it shows the manager's stored list with its count in the
        // title, and with addDeviceNow it goes straight on to addAll.
        if (showScanResult || addDeviceNow) {
            List<DeviceQuicklyInfo> deviceQuicklyInfoList = QuicklyConnectBleManager.getInstance().getConnectedDeviceList();
            int deviceCount = deviceQuicklyInfoList.size();
            fl_scan_dev.setVisibility(View.GONE);
            tv_scan_tips.setVisibility(View.GONE);
            rv_ble_devices.setVisibility(View.VISIBLE);
            setupFoundDeviceTip(deviceCount);
            if (!addAllPressed) {
                tv_add_all.setVisibility(View.VISIBLE);
                tv_add_all.setText(getString(deviceCount == 1 ? R.string.add : R.string.new_add_device_add_all));
            }
            FragmentActivity fragmentActivity = requireActivity();
            if (fragmentActivity != null && fragmentActivity instanceof NewDeviceAddActivity) {
                ((NewDeviceAddActivity) fragmentActivity).setTitle(StringUtils.getString(R.string.device_manage_find_some_device, deviceCount));
            }
            deviceAdapter.setDevices(deviceQuicklyInfoList);
            if (addDeviceNow) {
                addAll();
            }
        } else {
            // Normal path: start the animation and begin the permission chain, which ends in a
            // scan if every check passes.
            loadScanAnimation(iv_scan_anim);
            requestLocationPermissions();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        MyLogger.hzqLog().d(logTag + "onSaveInstanceState ");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MyLogger.hzqLog().d(logTag + "onHiddenChanged-> 设备扫描页面是否隐藏: " + hidden);
        // Hiding stops the manager's search and resets addAllPressed; showing again restores the
        // bar colours, resets the scanning UI and reruns the whole permission chain.
        if (hidden) {
            stopScanAnim();
            addAllPressed = false;
            QuicklyConnectBleManager.getInstance().stopSearch();
        } else {
            BarUtils.setStatusBarColor(requireActivity(), ColorUtils.getColor(R.color.common_background));
            ((NewDeviceAddActivity) getActivity()).setTitleColor(ColorUtils.getColor(R.color.common_background));
            startScanning();
            requestLocationPermissions();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MyLogger.hzqLog().d(logTag + "当前的模式: " + QuicklyConnectBleManager.getInstance().getCurrentMode());
        // The flag is cleared after the request is started, so returning from settings triggers
        // one new check.
        if (pendingPermissionCheck) {
            requestLocationPermissions();
            pendingPermissionCheck = false;
        }
        String[] perms = LocationPermissionUtils.getAllPermissions();
        // With all permissions already held and no stored result to show, each resume checks
        // Bluetooth and scans again.
        if (PermissionUtil.hasPermissions(getContext(), perms) && !showScanResult) {
            initBluetooth();
        }
    }

    @OnClick(R.id.tv_add_all)
    public void addAll() {
        // The mode is set on the shared manager before the connect screen starts; toMain is true
        // only for the normal scanning path.
        addAllPressed = true;
        QuicklyConnectBleManager.getInstance().setCurrentMode(QuicklyConnectBleManager.MODE_ADD_ALL);
        Intent intent = new Intent();
        intent.putExtra("toMain", !showScanResult);
        ActivityNavigator.startActivityWithIntent(getActivity(), ConnectDeviceAnimActivity.class, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the add-all button show again after the user comes back from the connect screen.
        addAllPressed = false;
        MyLogger.hzqLog().d(logTag + "onPause-> 设备扫描页面暂停: ");
    }

    /**
     * First stage of the permission chain: a denial goes to handlePermissionReport for a dialog,
     * and a full grant posts requestBlePermissions after a 300 ms delay on a Handler created on
     * this thread.
     */
    public void requestLocationPermissions() {
        Dexter.withActivity(requireActivity())
                .withPermissions(LocationPermissionUtils.getLocationPermissions())
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // The report's denied list is checked for null before its size is read.
                        if (report.getDeniedPermissionResponses() != null) {
                            if (report.getDeniedPermissionResponses().size() > 0) {
                                MyLogger.kLog().w("没有允许位置权限");
                                handlePermissionReport(report);
                                return;
                            }
                        }
                        MyLogger.kLog().i("允许定位权限");
                        new Handler().postDelayed(() -> requestBleAfterLocation(), 300);

                    }

                    private void requestBleAfterLocation() {
                        requestBlePermissions();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        for (PermissionRequest perm : permissions) {
                            showPermissionRationale(perm, token);
                        }
                    }

                }).withErrorListener(new PermissionErrorLogger())
                .check();
    }

    /**
     * Cancels the pending request instead of showing a rationale; a null token is only logged.
     */
    public void showPermissionRationale(PermissionRequest permission, PermissionToken token) {
        if (token != null) {
            token.cancelPermissionRequest();
            MyLogger.hzqLog().d(logTag + "showPermissionRationale-> 再次请求权限.");
        } else {
            MyLogger.hzqLog().d(logTag + "showPermissionRationale-> token is null.");
        }
    }

    private void stopScanAnim() {
        // Puts the still image back in place of the animated one; it does not stop the manager's
        // scan.
        iv_anim_default.setVisibility(View.VISIBLE);
        iv_scan_anim.setVisibility(View.GONE);
        MyLogger.hzqLog().d(logTag + "stopAddAnim-> 停止播放视频动画.");
    }

    private void initView() {
        initRecyclerView();
    }

    @Override
    public void onItemSelected(DeviceQuicklyInfo deviceQuicklyInfo) {

    }

    @Override
    public void onStatusClick(DeviceQuicklyInfo deviceQuicklyInfo) {

    }

    @Override
    public void onDeleteClick(DeviceQuicklyInfo deviceQuicklyInfo) {
        // The device is excluded by its MAC, then the count, button text and adapter are all
        // rebuilt from the manager's map. Example: three devices, one deleted, leaves two, so the
        // button keeps the add-all text; with one left it changes to the single add text.
        QuicklyConnectBleManager.getInstance().excludeBleDevice(deviceQuicklyInfo.getBleMac());
        // The count line is rewritten only if it is already on screen.
        if (tv_found_dev_count.getVisibility() == View.VISIBLE) {
            setupFoundDeviceTip(QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size());
        }
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() <= 1) {
            tv_add_all.setText(getString(R.string.add));
        } else {
            tv_add_all.setText(getString(R.string.new_add_device_add_all));
        }
        if (deviceAdapter != null) {
            deviceAdapter.setDevicesFromMap(QuicklyConnectBleManager.getInstance().getConnectedDeviceMap());
        }
    }

    @Override
    public void onScanStarted() {
    }

    @OnClick(R.id.tv_retry_add)
    public void tryScanBleDevice() {
        MyLogger.hzqLog().d(logTag + "tryScanBleDevice-> 重新扫描设备.");
        iv_anim_default.setVisibility(View.GONE);
        iv_scan_anim.setVisibility(View.VISIBLE);
        startScan();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; the bound views must not be used after this.
        if (unbinder != null) {
            unbinder.unbind();
        }
        MyLogger.hzqLog().d(logTag + "onDestroyView ");
    }

    @Override
    public void onScanCanceled() {

    }

    @Override
    public void onScanStopped(int count) {
        MyLogger.hzqLog().e(logTag + "stop scan ble device.");
        // This callback can come off the main thread, so the UI update is posted to the activity's
        // UI thread; with no activity attached it is dropped.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> updateScanResult(count));
    }

    @Override
    public void onBluetoothClosed() {
        MyLogger.hzqLog().d(logTag + "蓝牙已关闭.");
        // Turning Bluetooth off at any time brings back the open-Bluetooth dialog, which is
        // skipped if one is already showing.
        showBleNotOpenDialog();
    }

    @Override
    public void onBluetoothOpened() {
        MyLogger.hzqLog().d(logTag + "蓝牙打开成功， 开始扫描蓝牙设备");
        // Bluetooth turned on, whether from the dialog or elsewhere, starts a new scan.
        startScan();
    }

    @Override
    public void onDeviceListChanged(List<DeviceQuicklyInfo> bleDeviceLists) {
        // Updates that arrive while the fragment is not working are ignored so that no view is
        // touched.
        if (!isFragmentWork()) {
            return;
        }
        MyLogger.hzqLog().d(logTag + " 扫描到设备, bleDevLists: " + bleDeviceLists);
        if (deviceAdapter != null) {
            deviceAdapter.setDevices(bleDeviceLists);
        }
        // The button is shown on the first non-empty list unless add-all was pressed; its text
        // follows the list size, with the single add text for zero or one device and the add-all
        // text for two or more.
        if (bleDeviceLists.size() > 0) {
            if (tv_add_all.getVisibility() == View.GONE && !addAllPressed) {
                tv_add_all.setVisibility(View.VISIBLE);
            }
        }
        if (bleDeviceLists.size() <= 1) {
            tv_add_all.setText(getString(R.string.add));
        } else {
            tv_add_all.setText(getString(R.string.new_add_device_add_all));
        }
    }
}
