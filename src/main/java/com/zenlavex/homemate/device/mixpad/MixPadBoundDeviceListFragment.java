/*
 * Shows the devices bound to one device passed in the arguments, in one of two modes. In
 * management mode each row has swipe actions to rename or remove the device, and the navigation
 * bar's right button opens MixPadSelectDeviceListFragment to add more. In selection mode, tapping
 * a row sends the chosen device back to the host activity as its result. On the first
 * createContentView call, the fragment reads its arguments, sets up the menus and limits, and
 * creates a MixpadPresenter that loads devices and hands them back through showDevices. Reloads
 * happen on resume and on refresh events. The limitCount and objectLimits fields are filled once
 * and later used to block adding past the limit.
 */
package com.zenlavex.homemate.device.mixpad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.ObjectLimit;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.common.ModifyNameDialog;
import com.zenlavex.homemate.common.NameType;
import com.zenlavex.homemate.common.StringCallback;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.data.om.set.event.ObjectLimitListMap;
import com.zenlavex.homemate.device.mixpad.selectdevice.MixPadDeviceSelector;
import com.zenlavex.homemate.device.mixpad.selectdevice.MixPadSelectDeviceListFragment;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.device.QueryAppConfigsRequest;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenu;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuCreator;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuItem;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import app.theme.ThemeDrawables;

public class MixPadBoundDeviceListFragment extends NewBaseFragment implements MixpadContract.MixpadView {
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.swipeListView)
    SwipeMenuListView swipeListView;
    private Device device;
    private MixpadPresenter presenter;
    private SwipeMenuCreator swipeMenuCreator;
    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener;
    private DeviceItemAdapter adapter;
    /**
     * True when the fragment was opened to pick a single device ("mixpad_key_set_device"); it
     * switches off the swipe menu and add button and turns on row taps.
     */
    private boolean setDeviceMode = false;
    /**
     * Device highlighted in selection mode; it starts from the "mixpad_key_select_device" argument
     * and becomes the activity result once a row is tapped.
     */
    private Device selectedDevice;
    private static final int DEFAULT_VALUE = 1;
    private QueryAppConfigsRequest appConfigsRequest;
    /**
     * Sum of the counts of every object limit that covers devices or groups; it stays 0 when no
     * such limits were loaded.
     */
    private int limitCount;
    /**
     * Stays null unless loadObjectLimits finds matching limits; the add button checks limits and
     * forwards them only when this holds at least one entry.
     */
    private List<ObjectLimit> objectLimits;
    private boolean firstAdd = false;
    /**
     * Makes sure the automatic jump to the add screen happens at most once per fragment instance,
     * even though onViewCreated runs again whenever the view is recreated.
     */
    private boolean firstAddPending = true;

    /**
     * Opens the rename dialog for one row. Confirming calls presenter.addDeviceToRoom with the
     * typed name and starts the navigation-bar spinner. For controller-type devices it also
     * gathers the names of other groups in the same family and room, so the dialog knows which
     * names are taken.
     */
    private void showRenameDialog(final DeviceItem deviceItem) {
        if (deviceItem == null) {
            return;
        }
        // The name length limit is 10 when CommonUtil2.isChinese() is true and 32 otherwise. The
        // hint text depends on whether the device is a controller type.
        ModifyNameDialog modifyNameDialog =
                new ModifyNameDialog(
                        requireContext(),
                        NameType.device,
                        CommonUtil2.isChinese() ? 10 : 32,
                        getString(ProductManager.isControllerType(deviceItem.getDevice()) ? R.string.set_device_group_name : R.string.device_setting_name_hint)
                        , deviceItem.getName()
                        , new StringCallback() {
                    @Override
                    public void onResult(String param) {
                        presenter.addDeviceToRoom(deviceItem.getDevice(), param);
                        showLoading(true);
                    }
                });
        // The dialog is shown right away and does not wait for this query. The group names are
        // read on the io scheduler and passed to setExistingNames on the main thread when they
        // arrive. If no group matches the device id, the stream completes without emitting, so no
        // names are set.
        if (ProductManager.isControllerType(deviceItem.getDevice())) {
            Observable
                    .create((Action1<Emitter<List<String>>>) objectEmitter -> {
                        DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroupById(deviceItem.getDevice().getDeviceId());
                        if (deviceGroup == null) {
                            objectEmitter.onCompleted();
                            return;
                        }
                        List<DeviceGroup> deviceGroups = DeviceGroupDao.getInstance().getGroupsByRoom(deviceGroup.getFamilyId(), deviceGroup.getRoomId());
                        List<String> result = new ArrayList<>();
                        for (int i = 0; i < deviceGroups.size(); i++) {
                            DeviceGroup deviceGroup1 = deviceGroups.get(i);
                            // Groups whose getGroupType() is 8 are left out of the taken-names
                            // list.
                            if (deviceGroup1.getGroupType() == 8) {
                                continue;
                            }
                            result.add(deviceGroup1.getGroupName());
                        }
                        objectEmitter.onNext(result);
                        objectEmitter.onCompleted();
                    }, Emitter.BackpressureMode.NONE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<String>>() {
                        @Override
                        public void call(List<String> strings) {
                            modifyNameDialog.setExistingNames(strings);
                        }
                    });
        }
        modifyNameDialog.show(getParentFragmentManager(), "modifyFamilyName");
    }


    /**
     * Builds the empty view from views that already exist in the inflated layout, and shows it
     * when the adapter has no rows. In selection mode it prompts the user to add devices first and
     * shows a themed button that opens MixPadBindActivity. In management mode it hides the button
     * and picks the text and image from the device's product type.
     */
    private View createEmptyView() {
        View emptyView = rootView.findViewById(R.id.emptyView);
        TextView tvEmptyViewTip = rootView.findViewById(R.id.tv_empty_view_tip);
        Button btnToSetting = rootView.findViewById(R.id.btn_to_setting);
        if (setDeviceMode) {
            tvEmptyViewTip.setText(R.string.mixpad_add_device_first);
            tvEmptyViewTip.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_mixpad_device_empty, 0, 0);
            btnToSetting.setVisibility(View.VISIBLE);

            // The button's background and text colours come from the app-wide font colour setting,
            // so the button follows the current theme.
            int fontColor = Color.parseColor(AppSettingUtil.getFontColor());
            btnToSetting.setBackgroundDrawable(ThemeDrawables.getInstance().getCircleBackgroundWithColor(ViHomeApplication.getContext(), fontColor));
            int textColorNormal = ContextCompat.getColor(ViHomeApplication.getContext(), R.color.white);
            btnToSetting.setTextColor(ThemeDrawables.getInstance().createColorStateList(fontColor
                    , textColorNormal
                    , fontColor
                    , fontColor));

            btnToSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLogger.hlog().e("go to set device");
                    Intent intent = new Intent();
                    // MixPadBindActivity is told to open in its authority-device flow for this
                    // same device.
                    intent.putExtra("mixpadAuthorityDevice", true);
                    intent.putExtra("device", device);
                    intent.setClass(mAppContext, MixPadBindActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        } else {
            btnToSetting.setVisibility(View.GONE);
            // The product checks run in order and the first match wins; any other type falls back
            // to the generic empty tip.
            if (ProductManager.getInstance().isType114V2(device)) {
                tvEmptyViewTip.setText(R.string.MixDimmer_mixpad_add_device_first);
                tvEmptyViewTip.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.pic_mixpad_d_empty, 0, 0);
            } else if (ProductManager.getInstance().isType518Sub1040(device)) {
                tvEmptyViewTip.setText(R.string.elvesswitch_touch_add_device_tips);
                tvEmptyViewTip.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.pic_mixpad_d_empty, 0, 0);
            } else if (ProductManager.getInstance().isType518Sub1018(device)) {
                tvEmptyViewTip.setText(R.string.elvesswitch_touch_add_device_tips);
                tvEmptyViewTip.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_mixpad_device_empty, 0, 0);
            } else {
                tvEmptyViewTip.setText(R.string.mixpad_add_device_emtpy_tip);
                tvEmptyViewTip.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_mixpad_device_empty, 0, 0);
            }
        }
        return emptyView;
    }

    /**
     * Only selection mode handles row taps. A tap on a row that carries a device stores that
     * device, updates the adapter's highlight, and returns the device at once. A row whose device
     * is null is ignored.
     */
    private void bindItemClick() {
        if (setDeviceMode) {
            swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    DeviceItem deviceItem = (DeviceItem) adapter.getItem(i);
                    Device deviceItemDevice = deviceItem.getDevice();
                    if (deviceItemDevice != null) {
                        selectedDevice = deviceItemDevice;
                        adapter.updateSelectedDevice(selectedDevice);
                        returnSelectedDevice();
                    }
                }
            });
        }
    }

    /**
     * Sends a config query keyed "mixpadSupportLightCount" and keeps the request object in a
     * field.
     */
    private void requestAppConfigs() {
        appConfigsRequest = new QueryAppConfigsRequest("mixpadSupportLightCount");
        appConfigsRequest.request();
    }

    /**
     * Builds a two-entry swipe menu, with rename at index 0 and remove at index 1, plus the click
     * handler that matches those indexes. The menu is attached only in management mode. In
     * selection mode the right navigation button is hidden instead, which removes the add entry.
     */
    private void initSwipeMenu() {
        swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(mAppContext);
                openItem.setTitle(R.string.rename);
                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.gray_AAAAAA)));
                int defValueSize = getResources().getDimensionPixelSize(R.dimen.text_normal);
                // Dividing the pixel size by scaledDensity turns it back into sp for setTitleSize.
                // For example, 48 px at a scaledDensity of 3 gives 16.
                openItem.setTitleSize((int) (defValueSize / getResources().getDisplayMetrics().scaledDensity));
                openItem.setTitleColor(getResources().getColor(R.color.white));
                int defValueWidth = getResources().getDimensionPixelSize(R.dimen.swipe_button_width);
                openItem.setWidth(defValueWidth);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                // set item width
                deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.swipe_button_width));
                deleteItem.setTitle(getString(R.string.remove));

                deleteItem.setTitleSize((int) (getResources().getDimensionPixelSize(R.dimen.text_normal) / getResources().getDisplayMetrics().scaledDensity));
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The index follows the order the items were added in create(): 0 is rename and 1
                // is remove.
                if (index == 0) {
                    Object obj = adapter.getItem(position);
                    if (obj != null && obj instanceof DeviceItem) {
                        DeviceItem deviceItem = (DeviceItem) obj;
                        showRenameDialog(deviceItem);
                    }
                } else if (index == 1) {
                    Object obj = adapter.getItem(position);
                    if (obj != null && obj instanceof DeviceItem) {
                        DeviceItem deviceItem = (DeviceItem) obj;
                        // Removing a device goes through presenter.authorizeDevice, and the
                        // spinner shows while that request runs.
                        presenter.authorizeDevice(deviceItem.getDevice());
                        showLoading(true);
                    }
                }
                // false : close the menu; true : not close the menu
                return true;
            }
        };

        if (!setDeviceMode) {
            swipeListView.setMenuCreator(swipeMenuCreator);
            swipeListView.setOnMenuItemClickListener(menuItemClickListener);
        } else {
            navigationBar.setRightBarLayoutVisibility(View.GONE);
        }
    }

    /**
     * Runs only for the two 518 subtypes. It reads the stored object limits for this device and
     * keeps those whose type list contains "device" or "group", adding each one's count to
     * limitCount. For example, limits with counts 4 and 6 give limitCount 10. Nothing is reset
     * first, so it is meant to run once, during the first createContentView.
     */
    private void loadObjectLimits() {
        if (ProductManager.getInstance().isType518Sub1018(device) || ProductManager.getInstance().isType518Sub1040(device)) {
            List<ObjectLimit> objectLimitList = new ObjectLimitListMap().getObjectValue(device.getDeviceId());
            // A null or empty list leaves objectLimits null, so the add button then skips the
            // limit check.
            if (!CollectionUtils.isNotEmptyCollection(objectLimitList)) {
                MyLogger.wlog().i("objectLimitList 为空");
                return;
            }
            for (ObjectLimit objectLimit : objectLimitList) {
                List<String> types = objectLimit.getType();
                if (CollectionUtils.isNotEmptyCollection(types)) {
                    if (types.contains("device") || types.contains("group")) {
                        limitCount += objectLimit.getCount();
                        if (objectLimits == null) {
                            objectLimits = new ArrayList<>();
                        }
                        objectLimits.add(objectLimit);
                    }
                }
            }
        }
    }

    /**
     * Filters the presenter's list before showing it. For Q1NonSpecial devices every item is kept.
     * Otherwise, items without a device are kept, type-503 sub-1069 devices are dropped, and
     * devices whose non-empty extAddr matches a type-150 device are dropped. If an exception is
     * thrown during filtering, the items gathered so far are still shown. The first call creates
     * the adapter and empty view; later calls only replace the items.
     */
    private void showDevices2(List<DeviceItem> devices) {
        List<DeviceItem> deviceItems = new ArrayList<>();
        try {
            if (ProductManager.getInstance().isQ1NonSpecial(device)) {
                deviceItems.addAll(devices);
            } else {
                for (DeviceItem deviceItem : devices) {
                    // This local variable hides the device field, so the checks in this loop apply
                    // to each row's device and not to the device the fragment was opened for.
                    Device device = deviceItem.getDevice();
                    if (device == null) {
                        deviceItems.add(deviceItem);
                        continue;
                    }
                    if (ProductManager.isType503Sub1069(device)) {
                        continue;
                    }
                    String extAddr = device.getExtAddr();
                    // skip devices that share their address with a type 150 device
                    Device hub = DeviceDao2.getInstance().findByExtAddrAndType(extAddr, 150);
                    // An empty extAddr keeps the item even if the lookup returned a device.
                    if (!TextUtils.isEmpty(extAddr) && hub != null) {
                        continue;
                    }
                    deviceItems.add(deviceItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stops before touching the adapter once the fragment has no host activity, because
        // creating the adapter needs getActivity().
        if (getHostActivity() == null) {
            return;
        }
        if (adapter == null) {
            adapter = new DeviceItemAdapter(getActivity(), deviceItems);
            adapter.setSelectedDevice(selectedDevice);
            swipeListView.setAdapter(adapter);
            swipeListView.setEmptyView(createEmptyView());
        } else {
            adapter.setItems(deviceItems);
        }
    }

    /**
     * Puts the chosen device under "device" with RESULT_OK on the host activity, then pops this
     * fragment. The caller reads the selection from that result.
     */
    private void returnSelectedDevice() {
        Intent intent = new Intent();
        intent.putExtra("device", selectedDevice);
        MyLogger.commLog().d("returnData() - checkedDevices" + selectedDevice);
        getActivity().setResult(Activity.RESULT_OK, intent);
        popBack();
    }

    @Override
    protected View createContentView() {
        if (rootView == null) {
            View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_mixpad_bind_scene, null);
            ButterKnife.bind(this, view);
            // "firstAdd" is true when the add screen should open automatically; onViewCreated acts
            // on it.
            firstAdd = getArguments().getBoolean("firstAdd");
            Serializable serializableExtra = getArguments().getSerializable("device");
            setDeviceMode = getArguments().getBoolean("mixpad_key_set_device");
            selectedDevice = (Device) getArguments().getSerializable("mixpad_key_select_device");
            if (serializableExtra != null) {
                device = (Device) serializableExtra;
            }
            if (device == null) {
                MyLogger.kLog().e("device is null");
                popBack();
            }
            if (setDeviceMode) {
                navigationBar.setCenterTitleText(getString(R.string.key_select_device));
            } else {
                navigationBar.setCenterTitleText(getResources().getString(R.string.show_device));
            }
            navigationBar.setBarRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add button checks capacity before opening the select screen. For 114V2
                    // and 114K1 devices, presenter.countDevices is compared with
                    // MixPadDeviceSelector.getMaxDeviceCount: a count equal to the max shows the
                    // max-count toast, and a larger count shows the out-of-range toast. Other
                    // devices with object limits are blocked once the count reaches limitCount.
                    // For example, with limitCount 10 and 10 counted devices, a toast shows and
                    // nothing opens.
                    if (ProductManager.getInstance().isType114V2(device) || ProductManager.getInstance().isType114K1(device)) {
                        List<DeviceItem> devices;
                        devices = adapter.getItems();
                        if (CollectionUtils.isNotEmptyCollection(devices)) {
                            int deviceCount = presenter.countDevices(devices);
                            if (deviceCount > MixPadDeviceSelector.getMaxDeviceCount(device)) {
                                ToastUtil.showMessage(getString(R.string.error_code_out_max_number));
                                return;
                            } else if (deviceCount == MixPadDeviceSelector.getMaxDeviceCount(device)) {
                                ToastUtil.showMessage(String.format(getString(R.string.add_device_max_count), MixPadDeviceSelector.getMaxDeviceCount(device)));
                                return;
                            }
                        }
                    } else if (CollectionUtils.isNotEmptyCollection(objectLimits)) {
                        List<DeviceItem> devices = adapter.getItems();
                        int deviceCount = presenter.countDevices(devices);
                        if (deviceCount >= limitCount) {
                            ToastUtil.showMessage(String.format(getString(R.string.add_device_max_count), limitCount));
                            return;
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    // The limits are passed on only when some were loaded, so the select screen
                    // receives no "object_limint" entry otherwise.
                    if (CollectionUtils.isNotEmptyCollection(objectLimits)) {
                        bundle.putSerializable("object_limint", (Serializable) objectLimits);
                    }
                    MixPadSelectDeviceListFragment mixPadSelectDeviceListFragment = new MixPadSelectDeviceListFragment();
                    mixPadSelectDeviceListFragment.setArguments(bundle);
                    startFragment(mixPadSelectDeviceListFragment);
                }
            });
            initSwipeMenu();
            bindItemClick();
            requestAppConfigs();
            loadObjectLimits();
            presenter = new MixpadPresenter(getHostActivity(), this, device);
            presenter.reloadDevices();
            return view;
        } else {
            if (presenter != null) {
                presenter.reloadDevices();
            }
        }
        return rootView;
    }

    @Override
    public void showDevices(List<DeviceItem> devices) {
        showDevices2(devices);
    }

    @Override
    public void showLoading(boolean show) {
        MyLogger.kLog().d("show:" + show);
        if (navigationBar != null) {
            if (show) {
                navigationBar.showLoadProgressBar();
            } else {
                navigationBar.cancelLoadProgressBar();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the devices again on each resume, so changes made on the select or bind screens
        // appear when the user returns.
        presenter.loadDevices();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When opened with firstAdd, the select screen starts as soon as the view exists. The flag
        // is then cleared so that coming back from that screen does not open it again.
        if (firstAdd && firstAddPending) {
            firstAddPending = false;
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", device);
            // The receiving fragment gets firstAdd as a Serializable Boolean under the same key.
            bundle.putSerializable("firstAdd", true);
            MixPadSelectDeviceListFragment mixPadSelectDeviceListFragment = new MixPadSelectDeviceListFragment();
            mixPadSelectDeviceListFragment.setArguments(bundle);
            startFragment(mixPadSelectDeviceListFragment);
        }
    }

    @Override
    public void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        MyLogger.ylog().i("onRefresh: " + event);
        // 不要在添加或者移除设备的时候刷新
        if (presenter != null && !navigationBar.isLoadProgressBarShowing()) {
            presenter.loadDevices();
        }
    }
}
