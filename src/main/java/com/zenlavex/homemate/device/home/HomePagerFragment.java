/*
 * Shows one room's page on the home screen: a room background image, a header with scene
 * shortcuts, an energy reminder and a system notice, a two-column device grid below it, and an
 * optional floating camera view. Data comes in through two presenters: RoomDevicePresenter calls
 * back onDevicesLoaded, onCountChanged and the other DeviceListCallback methods, and
 * RoomScenePresenter calls showScenes. EventBus events and lists of changed table names also
 * trigger reloads. The root view is inflated once and reused until onDestroy, and onCreateView
 * sets isFirstCreated so onActivityCreated can choose between first-time setup and a plain reload.
 * Camera drift state controls paddings, where the energy count and notice appear, and whether
 * scroll offsets are reported.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.task.SystemNoticeTask;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.controlbox.ModBusAcFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.AcPanelFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.ClotheShorseFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.FastControlCallback;
import com.zenlavex.homemate.device.home.fastcontrol.VrvFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.curtain.PercentCurtainFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.floorheat.FloorHeatFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.hopemusic.HopeMusicFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeAcFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeFanFastControlFragment;
import com.zenlavex.homemate.device.humidistat.HumidistatFragment;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.device.midea.MideaAcFragment;
import com.zenlavex.homemate.device.music.MusicFastControlFragment;
import com.zenlavex.homemate.device.xinfeng.FreshAirFastCtrlFragment;
import com.zenlavex.homemate.device.xinfeng.XinFengPanelFragment;
import com.zenlavex.homemate.device.xinfeng.hitachi.FreshAirHitachiFastCtrlFragment;
import com.zenlavex.homemate.event.SentinelEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.WidgetSingleDeviceClickEvent;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import unbind.LanUnbindDeviceCache;
import com.zenlavex.homemate.model.message.SystemNoticeMessage;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.scenelinkage.recyclerview.DragSwipeCallback;
import com.zenlavex.homemate.scenelinkage.recyclerview.RecyclerTouchListener;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.sharedPreferences.CameraHomeDriftPrefs;
import com.zenlavex.homemate.util.VibrationUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.CustomRoundAngleImageView;
import com.zenlavex.homemate.view.banner.HomeRecycleView;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.DriftCameraView;
import com.zenlavex.homemate.view.custom.WrapContentGridLayoutManager;
import com.zenlavex.homemate.view.custom.decoration.DividerGridItemDecoration;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 首页-设备页面
 */

public class HomePagerFragment extends BaseFragment implements
        DeviceListContract.DeviceListCallback, RoomSceneView, FastControlCallback, DragSwipeCallback.ItemActionListener, DragSwipeCallback.ClearCallback {

    /**
     * Raw pixel top padding for the camera view, used only when StatusBarHelper reports no
     * support. Otherwise the margin_14dp dimension is used.
     */
    private static final int DEFAULT_TOP_PADDING = 9;
    /**
     * Raw pixels added to bar_height to form the header's top padding when StatusBarHelper reports
     * no support.
     */
    private static final int DEFAULT_BOTTOM_PADDING = 10;

    private String roomName;
    private Room room;
    private RoomScenePresenter roomScenePresenter;
    private BaseDeviceController homeListener;

    /**
     * Set by showScenes from whether the last scene list was non-empty. updateCameraDriftLayout
     * reads it to decide whether the scene grid gets a top margin under the camera view.
     */
    private boolean hasScene = true;

    private CustomRoundAngleImageView roomBackground;

    private AddDeviceVisibilityListener mAddDeviceVisibilityListener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private DriftCameraView cameraView;
    /**
     * Starts as true, so the energy reminder goes to the camera view and scroll offsets are not
     * reported until updateCameraDriftLayout recomputes it from the current camera device and its
     * drift preference.
     */
    private boolean isCameraDrift = true;
    private Device cameraDevice;

    /**
     * True only after an onCreateView call that inflated a new root view. onActivityCreated uses
     * it to build the presenters once and to only reload on later passes.
     */
    private boolean isFirstCreated = false;

    private View systemMsgView;
    private TextView systemMsgTextView;
    private ImageView systemMsgCloseBtn;

    private View.OnLongClickListener longClickListener;
    private ProgressCounter progressCounter;
    private SpaceItemDecoration spaceItemDecoration;
    private RecyclerView.OnScrollListener scrollListener;
    private RecyclerTouchListener deviceGridTouchListener;
    private RecyclerTouchListener commonSceneTouchListener;
    /**
     * Table names from ViewEvents that arrived while the page was not visible. onResume replays
     * them through refreshByTables and then clears the list.
     */
    private List<String> tableNames = new ArrayList<>();

    /**
     * Kept by setControlInfo and handed to the device presenter only during the first
     * onActivityCreated pass, so setControlInfo must be called before that to have any effect.
     */
    private DeviceControlCommands deviceControlCommands;
    private Set<String> filterDeviceIds;
    private CameraDriftListener cameraDriftListener;
    private DeviceScrollListener deviceScrollListener;

    /**
     * 公共场景
     */
    private RecyclerView gv_common_scene;

    private RecyclerView deviceGridView;
    private SceneListAdapter commonSceneAdapter;
    /**
     * Created on the first onDevicesLoaded call. It wraps HomeDeviceAdapter with headerView as a
     * header, so grid adapter positions are shifted by getHeaderCount() relative to the
     * presenter's device list.
     */
    private com.zenlavex.homemate.device.home.recyclerview.HeaderFooterAdapter headerAndFooterAdapter;
    private RoomDevicePresenter homeDevicePresenter;
    private TextView tv_energy_remind;

    private View scanQRCodeAddDevice;
    private TextView scanQRCodeAddDeviceText;

    /**
     * The DragSwipeCallback attached to the device grid. It also stores the start and end adapter
     * positions, set in onDevicesLoaded, between which a long press may start a drag.
     */
    private DragSwipeCallback sceneRange;
    private ItemTouchHelper commonSceneDragHelper;
    private ItemTouchHelper deviceGridDragHelper;

    /**
     * The quick-control dialog currently shown. onDeviceAdded will not open another while this one
     * is visible or added.
     */
    private BaseFastControlFragment fastControlFragment;
    private View rootView;

    /**
     * 情景联动头部
     */
    private View headerView;
    /**
     * Set once the header has been added to the grid wrapper. onErrorCode shows the energy
     * reminder text only after that, because the text view lives inside the header.
     */
    private boolean headerAdded = false;

    /**
     * Reloads scenes first, then asks the presenter to reload this room's devices with the flag
     * true. The results come back asynchronously through showScenes and onDevicesLoaded. The
     * fragmentWork value is only logged here and gates nothing.
     */
    public void reloadDevices() {
        boolean fragmentWork = isFragmentWork();
        MyLogger.kDebugLog().i("mRoomName:" + roomName + ",this:" + this
                        + ",isFragmentWork=" + fragmentWork);
        reloadScenes();
        if (homeDevicePresenter != null) {
            homeDevicePresenter.loadRoomDevices(true);
        }
    }

    //刷新情景联动列表
    public void reloadScenes() {
        // Both the scene presenter and the room are set up in onActivityCreated. Calls made before
        // that, or for a page without a room, only log a warning.
        if (roomScenePresenter == null || room == null) {
            MyLogger.kLog().w("mRoomScenePresenter is null.or room is null.room=" + room);
            return;
        }
        // Scenes are loaded by room id, so a room replaced through setRoom is queried by its new
        // id on the next reload.
        roomScenePresenter.loadScenesForRoom(room.getRoomId());

    }

    /**
     * Moves the room background horizontally to the given pixel x and leaves y at 0. Nothing
     * happens while the page is not visible.
     */
    public void scrollSceneTo(int centerX) {
        if (isFragmentVisible()) {
            roomBackground.scrollTo(centerX, 0);
        }
    }

    /**
     * Only stores the values. They reach the presenter in onActivityCreated, so later calls do not
     * change a presenter that already exists.
     */
    public void setControlInfo(DeviceControlCommands deviceControlCommands, Set<String> filterDeviceIds) {
        this.deviceControlCommands = deviceControlCommands;
        this.filterDeviceIds = filterDeviceIds;
    }


    /**
     * The first non-empty list builds the scene adapter, decorations and drag helper, and later
     * lists reuse them. An empty or null list marks hasScene false and passes the list to an
     * existing adapter. When no adapter exists yet, the method returns without building anything.
     */
    @Override
    public void showScenes(List<SceneItemInfo> sceneItemInfoList) {
        MyLogger.kLog().d("mRoomName:" + roomName + ",sceneItemInfos:" + sceneItemInfoList);
        boolean empty = sceneItemInfoList == null || sceneItemInfoList.isEmpty();
        if (empty) {
            if (commonSceneAdapter != null) {
                hasScene = false;
                commonSceneAdapter.updateItems(sceneItemInfoList);
            } else {
                hasScene = false;
                return;
            }
        } else {
            hasScene = true;
            if (commonSceneAdapter == null) {
                commonSceneAdapter = new SceneListAdapter(sceneItemInfoList, roomScenePresenter);
                gv_common_scene.setHasFixedSize(true);
                // The decorations are added only in this branch, which runs once per adapter, so
                // repeated scene loads do not stack extra spacing.
                int space = getResources().getDimensionPixelSize(R.dimen.margin_x6);
                gv_common_scene.addItemDecoration(new DividerGridItemDecoration(1, space, getResources().getColor(R.color.transparent)));
                gv_common_scene.addItemDecoration(new DividerGridItemDecoration(0, 8, getResources().getColor(R.color.transparent)));
                // The helper is created here but attached to the scene grid in initCommonScene.
                // Its clear callback is this fragment, whose onClear does nothing.
                commonSceneDragHelper = new ItemTouchHelper(new DragSwipeCallback(commonSceneAdapter).setClearCallback(this));
                commonSceneAdapter.subscribeProgress();
                initCommonScene();
            } else {
                // The scene grid can have lost its adapter while commonSceneAdapter still exists.
                // In that case initCommonScene reattaches it before the items are updated.
                RecyclerView.Adapter adapter = gv_common_scene.getAdapter();
                if (null == adapter) {
                    initCommonScene();
                }
                commonSceneAdapter.updateItems(sceneItemInfoList);
            }
        }
    }

    /**
     * 初始化场景和设备
     */
    @Override
    public void onDevicesLoaded(List<Device> devices, List<Device> otherDeviceList, Map<String, DeviceStatus> statusMap, boolean isRefresh) {
        boolean fragmentWork = isFragmentWork();
        MyLogger.kLog().d("devices:" + devices);
        MyLogger.kLog().d("otherDevices:" + otherDeviceList);
        MyLogger.kLog().d("isRefresh:" + isRefresh + ",isFragmentWork=" + fragmentWork + ",this=" + this);
        MyLogger.kLog().d("headerAndFooterWrapper:" + headerAndFooterAdapter);
        MyLogger.kLog().d("homeDevicePresenter:" + homeDevicePresenter);
        DeviceDao2 deviceDao2 = DeviceDao2.getInstance();

        if (!fragmentWork) {
            MyLogger.kLog().w("fragment is not working,don't refresh device list.fragment=" + this);
            return;
        }

        if (headerAndFooterAdapter == null) {
            HomeDeviceAdapter adapter = new HomeDeviceAdapter(context, homeDevicePresenter);
            headerAndFooterAdapter = new com.zenlavex.homemate.device.home.recyclerview.HeaderFooterAdapter<>(adapter);
            // The header is wrapped in match-parent width params so it spans the grid's full
            // width. headerAdded then lets onErrorCode write into its energy reminder.
            headerAndFooterAdapter.addHeaderView(headerView);
            RecyclerView.LayoutParams emptyTopViewLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(emptyTopViewLayoutParams);
            headerAdded = true;
            if (deviceGridView != null) {
                deviceGridView.setAdapter(headerAndFooterAdapter);
            }
        }

        // The guide appears only when this room has no devices and the whole family has none. An
        // empty room in a family that owns devices takes the else branch.
        if (CollectionUtils.isEmptyCollection(devices) && deviceDao2.isNoDevicesInFamily(familyId)) {
            //全屋无设备，显示引导界面
            boolean admin = FamilyHelper.isCurrentUserAdmin();
            if (admin) {
                scanQRCodeAddDevice.setVisibility(View.VISIBLE);
                // A missing app setting counts as enabled, and getScanBarEnable() of 0 disables
                // scanning. scanQRCodeAdd repeats the same test, so the label always matches the
                // screen that a tap opens.
                boolean scanEnable = ViHomeApplication.sAppSetting == null ? true : (ViHomeApplication.sAppSetting.getScanBarEnable() == 0 ? false : true);
                if (CommonUtil2.isChinese() && scanEnable) {
                    scanQRCodeAddDeviceText.setText(R.string.qr_scanning_device);
                    MyLogger.sLog().d("mRoomName:" + roomName + ",qr_scanning_device");
                } else {
                    scanQRCodeAddDeviceText.setText(R.string.device_add);
                    MyLogger.sLog().d("mRoomName:" + roomName + ",device_add");
                }
            } else {
                scanQRCodeAddDevice.setVisibility(View.GONE);
                MyLogger.sLog().d("mRoomName:" + roomName + ",不是家庭管理员，不能添加设备");
            }
            // The grid stays visible in both branches because it carries the header with scenes
            // and notices, even when there are no devices.
            if (deviceGridView != null) {
                deviceGridView.setVisibility(View.VISIBLE);
            }
            if (mAddDeviceVisibilityListener != null) {
                //此时显示无设备View
                mAddDeviceVisibilityListener.setAddDeviceVisible(true);
            }
        } else {
            scanQRCodeAddDevice.setVisibility(View.GONE);
            if (deviceGridView != null) {
                deviceGridView.setVisibility(View.VISIBLE);
            }
            if (mAddDeviceVisibilityListener != null) {
                //此时设备列表已显示，不是无设备状态
                mAddDeviceVisibilityListener.setAddDeviceVisible(false);
            }
        }

        // Layout can change after a load, so the scroll offset is reported again with the current
        // position rather than 0.
        updateSceneScroll(false);

        if (headerAndFooterAdapter != null) {
            // The draggable range starts after the header and ends before the footers and the
            // trailing non-draggable items. It excludes one trailing position, or two when the
            // presenter's other-device list is non-empty. For example, 1 header, an item count of
            // 8, 0 footers and a non-empty other list give the range 1 to 6.
            int sceneStartPosition = headerAndFooterAdapter.getHeaderCount();
            int sceneEndPosition = headerAndFooterAdapter.getItemCount() - headerAndFooterAdapter.getFooterCount();
            List<Device> emptyDevice = homeDevicePresenter.getOtherDeviceList();
            if (!emptyDevice.isEmpty()) {
                sceneEndPosition -= 2;
            } else {
                sceneEndPosition--;
            }
            sceneRange.setRange(sceneStartPosition, sceneEndPosition);
            headerAndFooterAdapter.notifyDataSetChanged();
        } else {
            MyLogger.kLog().w("headerAndFooterWrapper is null.");
        }
        MyLogger.kLog().d("Inited " + roomName + " room devices");
    }

    /**
     * 刷新能量提醒
     */
    @Override
    public void onErrorCode(int remindCount) {
        try {
            if (remindCount < 0) {
                //重新查询开着没关的灯的数量
                remindCount = DeviceDao2.getInstance().countPushDevices(familyId);
            } else {
                MyLogger.kLog().d("使用已查询的灯未关数量，避免重复查询,count=" + remindCount);
            }
            MyLogger.kLog().d("mRoomName:" + roomName + ",remidCount:" + remindCount + ",isCameraDrift:" + isCameraDrift + ",headerIsAdd:" + headerAdded);
            if (isCameraDrift) {
                tv_energy_remind.setVisibility(View.GONE);
                cameraView.refreshEnergyLight(remindCount);
            } else if (tv_energy_remind != null && headerAdded){
                if (remindCount > 0) {
                    tv_energy_remind.setText(String.format(getString(R.string.energy_remind_tips4), remindCount));
                    tv_energy_remind.setVisibility(View.VISIBLE);
                    // The device presenter is the reminder's click listener, so what a tap does is
                    // decided there.
                    tv_energy_remind.setOnClickListener(homeDevicePresenter);
                } else {
                    tv_energy_remind.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
    }



    @Override
    public void onCountChanged(int deviceSize) {
        // Forwards the count to the page callback when one has been set through setPageCallback.
        if (progressCounter != null) {
            progressCounter.changeProgress(deviceSize);
        }
    }

    @Override
    public void onRefresh3() {
        if (headerAndFooterAdapter != null) {
            headerAndFooterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListRefreshed() {
        reloadDevices();
    }

    @Override
    public void onDeviceRemoved(Device device) {
        // Removing a device only reports a count of 0 to the progress callback. The list itself is
        // not reloaded here.
        onCountChanged(0);
    }

    /**
     * Returns 0 when views are missing or the add-device guide is showing. It returns
     * Integer.MAX_VALUE once the first visible position is past 0, meaning the header has scrolled
     * out. Otherwise it returns the grid's vertical scroll offset in pixels. The cast relies on
     * the layout manager set in onCreateView being a LinearLayoutManager.
     */
    private int getScrollOffset() {
        if (deviceGridView == null || deviceGridView.getLayoutManager() == null || scanQRCodeAddDevice == null) {
            return 0;
        }
        if (scanQRCodeAddDevice.getVisibility() == View.VISIBLE) {
            return 0;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) deviceGridView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition > 0) {
            return Integer.MAX_VALUE;
        }
        return deviceGridView.computeVerticalScrollOffset();
    }

    /**
     * Reports the offset only when the camera view is not drifting and both listener and presenter
     * exist. With isTop true it reports 0 without measuring, for callers that have just scrolled
     * to position 0.
     */
    public void updateSceneScroll(boolean isTop) {
        if (deviceScrollListener != null && homeDevicePresenter != null && !isCameraDrift) {
            if (isTop) {
                deviceScrollListener.updateDeviceScroll(homeDevicePresenter.getRoom(), 0);
            } else {
                deviceScrollListener.updateDeviceScroll(homeDevicePresenter.getRoom(), getScrollOffset());
            }
        }
    }

    public void setPageCallback(ProgressCounter progressCounter) {
        this.progressCounter = progressCounter;
    }

    public void setHomeListener(BaseDeviceController homeListener) {
        this.homeListener = homeListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setCameraDriftListener(CameraDriftListener cameraDriftListener) {
        this.cameraDriftListener = cameraDriftListener;
    }

    /**
     * The +1 turns a device list index into an adapter position by skipping exactly one header.
     * The "refresh" payload lets the adapter rebind that item partly instead of fully.
     */
    @Override
    public void onModeChanged(int changedPosition) {
        if (headerAndFooterAdapter != null && changedPosition != RecyclerView.NO_POSITION) {
            headerAndFooterAdapter.notifyItemChanged(changedPosition + 1, "refresh");
        }
    }

    /**
     * Must run after headerView and cameraView are found, as onCreateView does. Both the header
     * notice views and the camera view's notice callbacks lead to the same two actions: show the
     * text in a dialog, or dismiss the notice by id.
     */
    private void initSystemNotice() {
        systemMsgView = headerView.findViewById(R.id.fragment_home_pager_msg_view);
        systemMsgTextView = (TextView) headerView.findViewById(R.id.fragment_home_pager_system_msg_textview);
        systemMsgTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipsDialog(systemMsgTextView.getText().toString());
            }
        });
        systemMsgCloseBtn = (ImageView) headerView.findViewById(R.id.fragment_home_pager_system_msg_close_btn);
        systemMsgCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text view's tag holds the notice id set by updateSystemNotice. Without a
                // tag, an empty id is recorded.
                closeCameraNotice(systemMsgTextView.getTag() == null ? "" : systemMsgTextView.getTag().toString());
            }
        });
        cameraView.setCameraViewCallBack(new DriftCameraView.DriftCameraViewCallBack() {
            @Override
            public void closeSystemNotice(String tag) {
                closeCameraNotice(tag);
            }

            @Override
            public void showSystemNoticeDialog(String content) {
                showTipsDialog(content);
            }
        });
    }

    /**
     * Stores the dismissed id as the last one, turns the stored notice status off, and then posts
     * a notice event with showing set to false.
     */
    private void closeCameraNotice(String tag) {
        AppPreferences.setSystemNoticeLastId(tag);
        AppPreferences.setSystemNoticeStatus(getActivity(), false);
        SystemNoticeTask.postNoticeEvent(false, tag, "");
    }

    /**
     * Only the right button gets a label. The dialog is shown with an empty tag on the fragment
     * manager.
     */
    private void showTipsDialog(String noticeMessage) {
        DialogFragmentTwoButton dialog = new DialogFragmentTwoButton();
        dialog.setTitle(getString(R.string.tips));
        dialog.setContent(noticeMessage);
        dialog.setRightButtonText(getString(R.string.know));
        dialog.show(getFragmentManager(), "");
    }

    public void setDeviceListListener(AddDeviceVisibilityListener addDeviceVisibilityListener) {
        mAddDeviceVisibilityListener = addDeviceVisibilityListener;
    }

    @Override
    public void onStatusLoaded(String deviceSerial, String recordId, List<DevicePropertyStatus> statusList) {

    }

    public void setDeviceScrollListener(DeviceScrollListener deviceScrollListeners) {
        deviceScrollListener = deviceScrollListeners;
    }


    /**
     * Only the stored room and its background change. Scenes and devices reload on the next
     * reloadDevices or reloadScenes call.
     */
    public void setRoom(Room room) {
        this.room = room;
        updateRoomBackground(room);
    }

    /**
     * Looks the background view up again if the field was cleared but the root view exists. When
     * the image file for the room type and URL exists, it is loaded from a file URI at low
     * quality. Otherwise a bitmap is built directly and shown, and if that fails the old image
     * stays.
     */
    public void updateRoomBackground(Room room) {
        if (roomBackground == null && rootView != null) {
            MyLogger.wulog().i("重新获取背景控件");
            roomBackground = (CustomRoundAngleImageView) rootView.findViewById(R.id.roomBackground);
        }
        if (roomBackground != null && room != null) {
            String path = RoomImageUtil.getRoomImagePath
                    (ViHomeApplication.getContext(), room.getRoomType(), room.getImgUrl(), RoomImageUtil.ImageType.ROOM_BG);
            File file = new File(path);
            MyLogger.kLog().d("Set room image " + file);
            if (!file.exists()) {
                Bitmap bmp = RoomImageUtil.loadRoomBackground(room.getRoomType(), room.getImgUrl());
                if(bmp != null){
                    MyLogger.kLog().d("房间图片文件不存在，直接裁剪并显示图片");
                    roomBackground.setImageBitmap(bmp);
                    return;
                }else{
                    MyLogger.kLog().w("房间图片文件不存在，获取不到房间图片");
                    return;
                }
            }

            ImageManager.getInstance().displayWithLowQuality("file://" + path, roomBackground);
        } else {
            MyLogger.kLog().w("roomBackground is null." + "room:" + room);
        }
    }

    /**
     * Does a fresh lookup on each call, returning null before the view is inflated or after
     * onDestroy cleared rootView.
     */
    public HomeRecycleView findDeviceGridView() {
        if (null == rootView) {
            return null;
        }
        try {
            return (HomeRecycleView) rootView.findViewById(R.id.deviceGridView);
        } catch (NullPointerException e) {
            MyLogger.wulog().e(e);
            return null;
        }
    }

    /**
     * Has no rootView check, so a null root view reaches the catch and comes back as null.
     */
    public CustomRoundAngleImageView findRoomBackground() {
        try {
            return (CustomRoundAngleImageView) rootView.findViewById(R.id.roomBackground);
        } catch (NullPointerException e) {
            MyLogger.wulog().e(e);
            return null;
        }
    }

    public Room getRoom() {
        return room;
    }

    @Override
    public void onClear() {

    }

    @Override
    public void onItemDismissed(int position) {
        MyLogger.kLog().d("position:" + position);
    }


    /**
     * Turns adapter positions into list indices by subtracting the header count, then moves the
     * item with adjacent swaps. For example, header count 1 and a move from 3 to 1 gives indices 2
     * to 0, and [a,b,c] becomes [c,a,b]. Each call then renumbers the whole list from 1 and saves
     * it. Group-type entries are saved as their DeviceGroup records, looked up by device id. The
     * presenter gets the new id order and widgets are told to update.
     */
    @Override
    public void onMove(int fromPosition, int toPosition) {
        MyLogger.kLog().i("fromPosition:" + fromPosition + ",toPosition:" + toPosition);
        if (headerAndFooterAdapter == null) {
            MyLogger.kLog().e("headerAndFooterWrapper is null.");
            return;
        }
        List<Device> deviceList = homeDevicePresenter.getDeviceList();
        int from = fromPosition - headerAndFooterAdapter.getHeaderCount();
        int to = toPosition - headerAndFooterAdapter.getHeaderCount();
        Device fromDevice = deviceList.get(from);
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(deviceList, i, i + 1);
            }
        } else if (from > to) {
            for (int i = from; i > to; i--) {
                Collections.swap(deviceList, i, i - 1);
            }
        }
        deviceList.set(to, fromDevice);
        MyLogger.kLog().d("devices:" + deviceList);
        headerAndFooterAdapter.notifyItemMoved(fromPosition, toPosition);
        List<String> uids = new ArrayList<>();
        List<Device> devices = new ArrayList<>();
        List<DeviceGroup> deviceGroups = new ArrayList<>();
        for (int i = 0; i < deviceList.size(); i++) {
            Device device = deviceList.get(i);
            // Sequences start at 1 and follow list order, so the saved order matches what the grid
            // shows after the move.
            device.setSequence(i + 1);
            uids.add(device.getDeviceId());
            if (ProductManager.getInstance().isSub4(device) || ProductManager.getInstance().isSub3(device)) {
                DeviceGroup group = DeviceGroupDao.getInstance().getGroupById(device.getDeviceId());
                group.setSequence(device.getSequence());
                deviceGroups.add(group);
            } else {
                devices.add(device);
            }
        }
        DeviceDao2.getInstance().insertBoList(devices);
        DeviceGroupDao.getInstance().insertBoList(deviceGroups);
        homeDevicePresenter.setRoomDeviceIds(uids);
        EventBus.getDefault().post(new WidgetUpdateEvent(0));
    }

    /**
     * On the first pass it reads the "room" argument, reloads the room from RoomDao by id, and
     * builds the device presenter with the control info and operator set earlier. It also builds
     * the scene presenter and loads the background and scenes. On later passes it only reloads.
     * Listeners are registered on every pass.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLogger.kLog().d("mRoomName:" + roomName + ",this:" + this);
        if (isFirstCreated) {
            //初始化配置UI
            scanQRCodeAddDeviceText.setOnClickListener(this);
            room = (Room) getArguments().getSerializable("room");
            if (room != null) {
                room = RoomDao.getInstance().getRoom(room.getRoomId());
            }
            homeDevicePresenter = new RoomDevicePresenter(this, getActivity(), room, familyId, userId);
            homeDevicePresenter.setControlManager(deviceControlCommands, filterDeviceIds);
            homeDevicePresenter.setDeviceOperator(homeListener);
            homeDevicePresenter.refreshView();
            roomScenePresenter = new RoomScenePresenter(mAppContext, this, getFragmentManager());
            updateRoomBackground(room);
            if (room != null) {
                roomName = room.getRoomName();
                reloadScenes();
            } else {
                // Without a room, the fragment's own string is used as the name so log lines can
                // still tell pages apart.
                roomName = toString();
            }
        } else {
            if (homeDevicePresenter != null) {
                reloadDevices();
            }
        }
        if (homeDevicePresenter != null) {
            homeDevicePresenter.registerListeners();
        }

    }

    /**
     * Any SentinelEvent triggers a full reload of scenes and devices.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SentinelEvent timeAxisEvent) {
        reloadDevices();
    }

    /**
     * BaseFragment handles the click first. Here only the add-device label is handled.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.scanQRCodeAddDeviceText:
                scanQRCodeAdd();
                break;
        }
    }

    /**
     * Clears LanUnbindDeviceCache before opening either screen. The scanner opens only for a
     * Chinese locale with scanning enabled, and the add-device list opens otherwise, the same rule
     * that chose the label text.
     */
    private void scanQRCodeAdd() {
        LanUnbindDeviceCache.clearCache();
        boolean enableScanning = ViHomeApplication.sAppSetting == null ? true : (ViHomeApplication.sAppSetting.getScanBarEnable() == 0 ? false : true);
        Intent intent = null;
        if (CommonUtil2.isChinese() && enableScanning) {
            intent = new Intent(context, CaptureActivity.class);
        } else {
            intent = new Intent(context, DeviceAddListActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Registering here makes the onEventMainThread methods receive EventBus events on the main
     * thread until onDestroy unregisters. A failure is logged and the fragment runs without
     * events.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Builds the view tree only when no root view is kept. Later calls return the same tree and
     * set isFirstCreated false so onActivityCreated only reloads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            isFirstCreated = true;
            rootView = inflater.inflate(R.layout.fragment_home_pager, container, false);
            roomBackground = (CustomRoundAngleImageView) rootView.findViewById(R.id.roomBackground);
            headerView = View.inflate(context, R.layout.fragment_home_pager_header, null);
            // The long-click listener is read at this moment, so setLongClickListener must be
            // called before the first onCreateView for the header, grid and root view to use it.
            headerView.setOnLongClickListener(longClickListener);

            tv_energy_remind = (TextView) headerView.findViewById(R.id.energyRemindTextView);
            gv_common_scene = (RecyclerView) headerView.findViewById(R.id.gv_common_scene);

            cameraView = (DriftCameraView) rootView.findViewById(R.id.view_home_camera);
            initSystemNotice();
            // Runs when the camera view asks to hide itself. It stores "not shown" for the current
            // camera, reloads, scrolls the grid to the top with a reported offset of 0, and moves
            // the system notice back into the header.
            cameraView.setHideCameraDriftView(new DriftCameraView.HideCameraDriftView() {
                @Override
                public void hideDriftView() {
                    MyLogger.kLog().d();
                    if (cameraDevice != null) {
                        MyLogger.kLog().d(cameraDevice.getDeviceName() + " drift false");
                        CameraHomeDriftPrefs.setCameraHomeDriftShown(cameraDevice.getDeviceId(), false);
                        reloadDevices();
                        if (deviceGridView != null) {
                            deviceGridView.scrollToPosition(0);
                            updateSceneScroll(true);
                        }
                        updateSystemNotice(AppPreferences.isSystemNoticeStatus(), AppPreferences.getSystemNoticeContent(), AppPreferences.getSystemNoticeId());
                    }
                }
            });
            deviceGridView = (RecyclerView) rootView
                    .findViewById(R.id.deviceGridView);
            // Long press on an item starts a drag only inside the range set in onDevicesLoaded, so
            // the header and the trailing items cannot be dragged. Long press on empty space calls
            // the page long-click listener with a null view.
            deviceGridTouchListener = new RecyclerTouchListener(deviceGridView) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder vh) {
                }

                @Override
                public void onItemLongPress(RecyclerView.ViewHolder vh, View v) {
                    int position = vh.getAdapterPosition();
                    // NO_POSITION is -1, so holders that are not bound to an adapter position are
                    // skipped.
                    if (position > RecyclerView.NO_POSITION &&
                            position >= sceneRange.getStartPosition() &&
                            position <= sceneRange.getEndPosition()) {
                        deviceGridDragHelper.startDrag(vh);
                        VibrationUtils.vibrateTap(mAppContext);
                    }
                }

                @Override
                public void onEmptyLongPress() {
                    if (longClickListener != null) {
                        longClickListener.onLongClick(null);
                    }
                }
            };
            scanQRCodeAddDevice = rootView.findViewById(R.id.scanQRCodeAddDevice);
            scanQRCodeAddDeviceText = (TextView) rootView.findViewById(R.id.scanQRCodeAddDeviceText);
            // Every scroll reports the new offset to the scroll listener through
            // updateSceneScroll.
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    updateSceneScroll(false);
                    super.onScrolled(recyclerView, dx, dy);
                }
            };
            int space = getResources().getDimensionPixelSize(R.dimen.margin_9dp);
            spaceItemDecoration = new SpaceItemDecoration(space);
            deviceGridView.addItemDecoration(spaceItemDecoration);
            deviceGridView.setOnLongClickListener(longClickListener);
            deviceGridView.setLayoutManager(new WrapContentGridLayoutManager(context, 2));
            deviceGridView.addOnScrollListener(scrollListener);
            // This fragment is the action listener, so drags end up in onMove. The helper is
            // attached now, but the range is valid only after the first device load.
            sceneRange = new DragSwipeCallback(this);
            deviceGridDragHelper = new ItemTouchHelper(sceneRange);
            deviceGridDragHelper.attachToRecyclerView(deviceGridView);
            deviceGridView.addOnItemTouchListener(deviceGridTouchListener);
            rootView.setOnLongClickListener(longClickListener);
            // With isCameraDrift still at its initial true, the padding is chosen from whether the
            // camera view is visible at this point.
            updatePadding(isCameraDrift);
        } else {
            isFirstCreated = false;
            MyLogger.kLog().w("Don't refresh again.");
        }
        removeRootView(rootView);
        return rootView;
    }

    /**
     * The kept root view is dropped only here, not in onDestroyView, so the next onCreateView
     * after destruction inflates a fresh tree. Presenters are released before their references are
     * cleared. Grid listeners and decorations are removed, background drawables are cleared, and
     * the fragment unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        MyLogger.wulog().i("HomePagerFragment onDestroy");

        if (homeDevicePresenter != null) {
            homeDevicePresenter.release();
            homeDevicePresenter = null;
        }

        if (roomScenePresenter != null) {
            roomScenePresenter.release();
            roomScenePresenter = null;
        }

        if (commonSceneAdapter != null) {
            commonSceneAdapter = null;
        }
        if (sceneRange != null) {
            sceneRange = null;
        }
        if (headerAndFooterAdapter != null) {
            headerAndFooterAdapter = null;
        }

        if (cameraView != null) {
            cameraView = null;
        }
        if (deviceGridView != null) {
            deviceGridView.removeOnScrollListener(scrollListener);
            deviceGridView.removeOnItemTouchListener(deviceGridTouchListener);
            deviceGridView.removeItemDecoration(spaceItemDecoration);
        }
        scanQRCodeAddDeviceText.setOnClickListener(null);
        tv_energy_remind.setOnClickListener(null);
        scrollListener = null;
        deviceGridTouchListener = null;
        spaceItemDecoration = null;
        deviceGridView = null;
        if (roomBackground != null) {
            roomBackground.setImageDrawable(null);
            roomBackground.setBackgroundDrawable(null);
        }
        rootView = null;
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        super.onDestroy();
    }

    /**
     * Leaves rootView intact so the same tree can be returned by the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The given device becomes the floating camera. A previous camera's drift preference is turned
     * off when a non-null device replaces it, and the new one is marked shown. A null device
     * clears the camera and leaves the old preference as it is. An arrow click scrolls the grid to
     * the top first. The layout and energy count are then recomputed.
     */
    @Override
    public void onDeviceStateChanged(Device device, boolean isClickArrow) {
        MyLogger.kLog().d("mRoomName:" + roomName + ",device:" + device + ",mCameraDevice:" + cameraDevice + ",isClickArrow:" + isClickArrow);
        if (isFragmentWork()) {
            if (cameraDevice != null && device != null) {
                MyLogger.kLog().d(cameraDevice.getDeviceName() + " drift false");
                CameraHomeDriftPrefs.setCameraHomeDriftShown(cameraDevice.getDeviceId(), false);
            }
            cameraDevice = device;
            if (cameraDevice != null) {
                CameraHomeDriftPrefs.setCameraHomeDriftShown(cameraDevice.getDeviceId(), true);
            }
            if (isClickArrow && deviceGridView != null) {
                deviceGridView.scrollToPosition(0);
                updateSceneScroll(true);
            }
            cameraView.setHomeMateDevice(cameraDevice, isClickArrow);
            updateCameraDriftLayout();
            onErrorCode(-1);
        } else {
            MyLogger.kLog().w("fragment is no working.fragment=" + this);
        }
    }

    /**
     * Drift is on only when a camera device exists and its stored preference says shown. The scene
     * grid gets a 20dp top margin only in drift mode with scenes present. The drift listener is
     * called only when the state actually flips. The notice and paddings are then recomputed for
     * the new layout.
     */
    private void updateCameraDriftLayout() {
        boolean oldDriftStatus = isCameraDrift;
        isCameraDrift = cameraDevice != null && CameraHomeDriftPrefs.isCameraHomeDriftShown(cameraDevice.getDeviceId());
        MyLogger.kLog().d("roomName:" + roomName + "，isCameraDrift:" + isCameraDrift + ",mHasScene:" + hasScene + ",mCameraDevice:" + cameraDevice);
        if (cameraView != null) {
            cameraView.setVisibility(isCameraDrift ? View.VISIBLE : View.GONE);
        }
        tv_energy_remind.setVisibility(isCameraDrift ? View.GONE : View.VISIBLE);
        ViewGroup.MarginLayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, 0, 0, 0);
        if (isCameraDrift && hasScene) {
            p.setMargins(0, DisplayUtil.dipToPx(context, 20), 0, 0);
        }
        gv_common_scene.setLayoutParams(p);
        if (oldDriftStatus != isCameraDrift && cameraDriftListener != null) {
            cameraDriftListener.onCameraDriftChanged(room, cameraDevice);
        }
        showNotice(AppPreferences.isSystemNoticeStatus(), AppPreferences.getSystemNoticeContent(), AppPreferences.getSystemNoticeId());
        updatePadding(isCameraDrift);

    }

    @Override
    public void onFailed(String msg) {
        ToastUtil.showMessage(msg);
    }

    /**
     * After the base refresh, the energy count is queried again from the database.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        onErrorCode(-1);
    }

    /**
     * Despite the callback's name, this opens the quick-control dialog for the device. It does
     * nothing for null devices, and does nothing while a previous dialog is still visible or
     * added. The switch maps device type codes to dialog classes. Type 36 and type 153 also check
     * ProductManager flags, and unlisted types get no dialog.
     */
    @Override
    public void onDeviceAdded(Device device) {
        MyLogger.kLog().d(device);
        if (device == null) {
            return;
        }

        if (fastControlFragment != null && (fastControlFragment.isVisible() || fastControlFragment.isAdded())) {
            MyLogger.kLog().w("dialogfragment is showing");
            return;
        }
        // Cleared before the switch so a type with no match leaves it null and no dialog is shown.
        fastControlFragment = null;
        switch (device.getDeviceType()) {
            case 3:
            case 4:
            case 8:
            case 34:
            case 35:
            case 37:
            case 39:
            case 42:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 105:
            case 106:
            case 109:
            case 110:
            case 111:
            case 118:
            case 126:
            case 127:
                fastControlFragment = new PercentCurtainFastControlFragment();
                break;
            case 5:
                fastControlFragment = new MagicCubeAcFastControlFragment();
                break;
            case 36:
                // Type 36 opens the Vrv dialog when the flag check matches and the AC panel dialog
                // otherwise.
                if ((ProductManager.isFlagMatch(device))) {
                    fastControlFragment = new VrvFastControlFragment();
                } else {
                    fastControlFragment = new AcPanelFastControlFragment();
                }
                break;
            case 52:
                fastControlFragment = new ClotheShorseFastControlFragment();
                break;
            case 57:
                fastControlFragment = new HopeMusicFastControlFragment();
                break;
            case 58:
                fastControlFragment = new MagicCubeFanFastControlFragment();
                break;
            case 108:
            case 141:
                fastControlFragment = new XinFengPanelFragment();
                break;
            case 112:
                fastControlFragment = new FloorHeatFastControlFragment();
                break;
            case 120:
            case 128:
                fastControlFragment = new MusicFastControlFragment();
                break;
            case 142:
                fastControlFragment = new VrvFastControlFragment();
                break;
            case 144:
                fastControlFragment = new HumidistatFragment();
                break;
            case 153:
                // For type 153 the Modbus check comes first. A device passing neither check is
                // left without a dialog unless the fresh-air test below matches.
                if (ProductManager.isModbusAc(device)) {
                    fastControlFragment = new ModBusAcFastControlFragment();
                } else if (ProductManager.isType153Sub112(device)) {
                    fastControlFragment = new FloorHeatFastControlFragment();
                }
                break;
            case 19999002:
                fastControlFragment = new MideaAcFragment();
                break;
        }
        // This test runs after the switch for every device type. When it matches, its choice of
        // fresh-air dialog replaces whatever the switch picked.
        if (ProductManager.isType153Sub108(device)) {
            if(ProductManager.isHitachiFreshAir(device)){
                fastControlFragment = new FreshAirHitachiFastCtrlFragment();
            }else if (ProductManager.isNatherFreshAir(device)
                    || ProductManager.isOldFreshAir(device)) {
                fastControlFragment = new XinFengPanelFragment();
            } else {
                fastControlFragment = new FreshAirFastCtrlFragment();
            }
        }
        // The dialog gets this fragment as its callback and the device under the "device" argument
        // key. If showing fails, the exception is printed and otherwise ignored.
        if (fastControlFragment != null) {
            fastControlFragment.setListener(this);
            Bundle args = new Bundle();
            args.putSerializable("device", device);
            fastControlFragment.setArguments(args);
            try {
                fastControlFragment.show(getFragmentManager(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Refreshes the camera view, replays the table changes queued while the page was hidden, and
     * shows the notice from stored preferences.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (cameraView != null) {
            cameraView.refreshView();
        }
        refreshByTables(tableNames);
        tableNames.clear();
        showNotice(AppPreferences.isSystemNoticeStatus(), AppPreferences.getSystemNoticeContent(), AppPreferences
                .getSystemNoticeId());
    }

    /**
     * Stops camera playback whenever the fragment stops, so it does not keep playing off screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (cameraView != null) {
            cameraView.stopPlay(false, false);
        }
    }


    /**
     * A widget tap opens the device through the presenter. Null devices, taps that ClickUtil
     * counts as too fast, and calls made before a presenter exists are ignored.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(WidgetSingleDeviceClickEvent e) {
        Device device = e.getDevice();
        MyLogger.sLog().d("widget click single device:" + device + "HomePageFragment:" + this);
        if (device != null) {
            if (!ClickUtil.isFastClick()) {
                if (homeDevicePresenter != null) {
                    homeDevicePresenter.showDevice(device);
                }
            }
        }
    }

    /**
     * A loadDataType of 11 only redraws the grid from current data. Otherwise a non-empty table
     * list is applied now if the page is visible, or queued for onResume.
     */
    @SuppressWarnings("unused")
    public final void onEventMainThread(ViewEvent viewEvent) {
        MyLogger.jLog().d("mRoomName:" + roomName + ",pagerViewEvent=" + viewEvent);
        if (viewEvent.loadDataType == 11) {
            if (headerAndFooterAdapter != null) {
                headerAndFooterAdapter.notifyDataSetChanged();
            }
        } else if (CollectionUtils.isNotEmptyCollection(viewEvent.tableNames)) {
            if (isFragmentVisible()) {
                refreshByTables(viewEvent.tableNames);
            } else {
                MyLogger.kLog().d("首页-设备页面不在前台，不刷新页面，记录变化的表");
                tableNames.addAll(viewEvent.tableNames);
            }
        }
    }

    /**
     * Only the first matching branch runs, in this order: device tables, scene, messagePush,
     * doorUserBind. For example, ["scene","device"] only calls reloadDevices, which also reloads
     * scenes but skips the drift layout and energy refresh. Other table names cause no refresh.
     */
    private void refreshByTables(List<String> tableNames) {
        MyLogger.kLog().d("tableNames:" + tableNames);
        if (tableNames.contains("device") || tableNames.contains("deviceStatus") || tableNames.contains("deviceGroup")) {
            reloadDevices();
        } else if (tableNames.contains("scene")) {
            reloadScenes();
            updateCameraDriftLayout();
            onErrorCode(-1);
        } else if (tableNames.contains("messagePush")) {
            reloadDevices();
        } else if (tableNames.contains("doorUserBind")) {
            reloadDevices();
        }
    }

    /**
     * Acts only while the fragment is added and the event content equals "SystemNoticEvent"
     * ignoring case. The event's URL is shown as the message and its title is used as the notice
     * id.
     */
    public void onEventMainThread(SystemNoticeMessage event) {
        if (isAdded()) {
            if (event.getContent().equalsIgnoreCase("SystemNoticEvent")) {
                showNotice(event.isRead(), event.getUrl(), event.getTitle());
            }
        }

    }

    /**
     * While the camera view is visible, the notice goes to the camera and the header notice is
     * hidden. Its text is still set so the header's click handler has it later. Otherwise the
     * header notice is updated.
     */
    private void showNotice(boolean isShowing, String noticeMessage, String noticeId) {

        if (cameraView != null && cameraView.getVisibility() == View.VISIBLE) {
            cameraView.setSystemNoticeStatus(noticeId, noticeMessage, isShowing);
            systemMsgTextView.setText(noticeMessage);
            systemMsgView.setVisibility(View.GONE);
        } else {
            updateSystemNotice(isShowing, noticeMessage, noticeId);
        }
    }

    /**
     * The id goes into the text view's tag so the close button can record which notice was
     * dismissed. Paddings are recalculated because showing or hiding the notice changes the
     * header's height.
     */
    private void updateSystemNotice(boolean isShowing, String noticeMessage, String noticeId) {

        systemMsgTextView.setTag(noticeId);
        if (isShowing) {
            systemMsgTextView.setText(noticeMessage);
            systemMsgView.setVisibility(View.VISIBLE);
        } else {
            systemMsgTextView.setText("");
            systemMsgView.setVisibility(View.GONE);
        }
        updatePadding(isCameraDrift);
    }

    /**
     * Told whether the no-device guide is showing: true when the whole family has no devices,
     * false once a list is shown.
     */
    interface AddDeviceVisibilityListener {
        void setAddDeviceVisible(boolean setShow);
    }

    /**
     * Receives the grid's scroll offset for a room: 0 at the top, the pixel offset while the
     * header is partly visible, and Integer.MAX_VALUE once it has scrolled out.
     */
    interface DeviceScrollListener {
        void updateDeviceScroll(Room room, int top);
    }

    /**
     * Called only when the drift state changes, with the room and the current camera device, which
     * may be null.
     */
    interface CameraDriftListener {
        void onCameraDriftChanged(Room room, Device camera);
    }

    public RecyclerTouchListener getDeviceGridTouchListener() {
        return deviceGridTouchListener;
    }

    public RecyclerTouchListener getCommonSceneTouchListener() {
        return commonSceneTouchListener;
    }

    /**
     * Adapter position 0, the header, gets no offsets. Every other position gets the full spacing
     * below it. Even positions get half spacing on the left and full on the right, and odd
     * positions the reverse. For example, spacing 18 gives position 1 left 18 and right 9, and
     * position 2 left 9 and right 18.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;// pixel

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int adapterPosition = parent.getChildAdapterPosition(view);
            if (parent.getChildAdapterPosition(view) != 0) {
                // 不是第一个的格子都设左右和底部的间距
                outRect.bottom = spacing;
                outRect.left = adapterPosition % 2 == 0 ? spacing / 2 : spacing;
                outRect.right = adapterPosition % 2 != 0 ? spacing / 2 : spacing;
            }
        }
    }

    /**
     * Needs the application context. It sets the scene adapter with a four-column layout, attaches
     * the drag helper created in showScenes, and installs a touch listener. Without a context it
     * only logs.
     */
    private void initCommonScene() {
        Context context = ViHomeApplication.getContext();
        if (context != null) {
            gv_common_scene.setAdapter(commonSceneAdapter);
            gv_common_scene.setLayoutManager(new WrapContentGridLayoutManager(context, 4));

            if (commonSceneDragHelper != null) {
                commonSceneDragHelper.attachToRecyclerView(gv_common_scene);
            }
            commonSceneTouchListener = new RecyclerTouchListener(gv_common_scene) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder vh) {
                }

                @Override
                public void onItemLongPress(RecyclerView.ViewHolder vh, View v) {
                    if (commonSceneDragHelper != null) {
                        commonSceneDragHelper.startDrag(vh);
                    }
                    VibrationUtils.vibrateTap(mAppContext);
                }

                @Override
                public void onEmptyLongPress() {
                    MyLogger.jLog().d("mRoomName:" + roomName + ",gv_common_scene onItemEmptySpaceClick=" + room.getRoomName());
                    if (longClickListener != null) {
                        longClickListener.onLongClick(null);
                    }
                }
            };
            gv_common_scene.addOnItemTouchListener(commonSceneTouchListener);
        } else {
            MyLogger.kLog().w("activity is null.");
        }
    }

    /**
     * 更新padding
     */
    private void updatePadding(boolean isCameraDrift) {
        // The choice rests on whether the camera view is visible, not on the parameter. With the
        // camera shown, the camera gets a small top padding and the header gets margin_10dp.
        // Without it, the header's top padding is bar_height plus the status bar height, or plus
        // 10 pixels when unsupported. With no scenes the header also gets bottom padding of a
        // quarter of the display height, 500 pixels on a 2000-pixel display. The grid's bottom
        // padding is main_tag_height in both cases.
        if (cameraView.getVisibility() == View.VISIBLE) {
            int cameraTopPadding = DEFAULT_TOP_PADDING;
            if (StatusBarHelper.isSupported()) {
                cameraTopPadding = (int) getActivity().getResources().getDimension(R.dimen.margin_14dp);
            }
            cameraView.setPaddingRelative(0, cameraTopPadding, 0, 0);
            headerView.setPaddingRelative(0, (int) (getActivity().getResources().getDimension(R.dimen.margin_10dp)), 0, 0);
            if (deviceGridView != null) {
                deviceGridView.setPaddingRelative(0, 0, 0, (int) (context.getResources().getDimension(R.dimen.main_tag_height)));

            }
        } else {
            int titleHeight = 0;
            if (StatusBarHelper.isSupported()) {
                titleHeight = (int) getResources().getDimension(R.dimen.bar_height) + StatusBarHelper.getStatusBarHeight(getActivity());
            } else {
                titleHeight = (int) getResources().getDimension(R.dimen.bar_height) + DEFAULT_BOTTOM_PADDING;
            }
            if (commonSceneAdapter != null && commonSceneAdapter.getItemCount() > 0) {
                headerView.setPaddingRelative(0, titleHeight, 0, 0);
            } else {
                headerView.setPaddingRelative(0, titleHeight, 0, DisplayUtil.getDisplayHeight(getActivity()) / 4);

            }
            if (deviceGridView != null) {
                deviceGridView.setPaddingRelative(0, 0, 0, (int) (context.getResources().getDimension(R.dimen.main_tag_height)));
            }
        }
    }
}
