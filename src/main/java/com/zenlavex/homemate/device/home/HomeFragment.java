/*
 * Shows the current family's rooms as pages in a ViewPager on the home screen, one
 * HomePagerFragment per room, and keeps the title bar in step with the page in view. A
 * HomeRoomPresenter supplies rooms and families and calls back through notifyRoomsChanged,
 * setRefreshing, onFamilyListChanged, showFamily and onRoomUpdated. refreshRooms rebuilds the page
 * list and reuses existing pages whose room id matches. Database table changes arrive as EventBus
 * ViewEvents: they are handled at once while the fragment is resumed, and otherwise queued in
 * pendingTableNames and replayed on the next resume. Scrolling inside a page fades the title bar
 * in through updateDeviceScroll and setTitleAlpha. Switching family runs a login with the new
 * family id, and its result comes back in onStateChanged.
 */
package com.zenlavex.homemate.device.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.main.task.SystemNoticeTask;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.ResultCodes2;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.message.CommonMessageActivity;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.device.DeviceDeletionNotifier;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.model.thirdplatform.ThirdPartyDataRefreshRequest;
import com.zenlavex.homemate.model.thirdplatform.sweeper.QuerySweeperRefreshBean;
import com.zenlavex.homemate.model.thirdplatform.sweeper.SweeperDeviceStatusRefresh;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.roomfloor.room.AddOrModifyRoomActivity;
import com.zenlavex.homemate.roomfloor.select.SelectRoomActivity;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionSheetDialog;
import com.zenlavex.homemate.roomfloor.widget.dialog.OnOperItemClickListener;
import com.zenlavex.homemate.security.SecurityDeviceUtils;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.sharedPreferences.RoomPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.thirdplatform.helper.OnAliLoginListener;
import com.zenlavex.homemate.user.thirdplatform.response.QuerySTSResponse;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DriftCameraView;
import com.zenlavex.homemate.view.custom.InfoPushTopView;
import com.zenlavex.fenrofen.account.LogoutHelper;
import com.zenlavex.homemate.device.fenrofen.FenrofenSyncManager;
import com.zenlavex.homemate.device.property.PropertyManager;

import app.callback.StringPairListener;
import executor2.ThreadPoolManager;
import pager.RoomPagerAdapter;
import unbind.LanUnbindDeviceCache;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One fragment implements the pager, page, login and presenter-view callbacks, so every room page,
 * the ViewPager, the LoginManager and the presenter report back to this single object and share
 * its fields.
 */
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, HomePagerFragment.DeviceScrollListener
        , HomePagerFragment.CameraDriftListener, HomePagerFragment.AddDeviceVisibilityListener, LoginStateListener
        , View.OnLongClickListener, HomeContract.View2, StringPairListener, OnAliLoginListener {

    public static final String HOME_REFRESH_ACTION = "HomeRefresh";
    private static final String ROOM_PROFILE_KEY = "roomProfile";
    private static final String STATISTICS_KEY = "statistics";
    private static final int ROOM_REFRESH_TYPE = 1;
    private static final int SCAN_DELAY_MS = 3000;
    /**
     * Delay in milliseconds between the end of the family-switch tip's slide-in animation and the
     * start of its slide-out.
     */
    private static final int POST_DELAY_MS = 500;
    /**
     * A title background alpha strictly above this value switches the title bar and the status bar
     * to dark icons and text. At exactly 0.5 the light style stays.
     */
    private static final float HALF_ALPHA_THRESHOLD = 0.5f;
    private static final float TITLE_ALPHA_RATIO = 0.1538f;
    /**
     * Request codes that onActivityResult matches to route room-picker and room-edit results.
     */
    private static final int REQUEST_SELECT_ROOM = 1;
    private static final int REQUEST_MODIFY_ROOM = 2;
    private static final int FAMILY_REFRESH_TYPE = 2;
    private static final int SINGLE_FAMILY_COUNT = 1;
    /**
     * One DAO instance, used for unread message counts of both the current family and the other
     * families.
     */
    private final MessageCommonDao messageDao = MessageCommonDao.getInstance();
    private View rootView;
    /**
     * True only when this call of onCreateView inflated a new root view. False when the cached
     * rootView is returned again. onActivityCreated and the page-reuse check in refreshRooms
     * branch on it.
     */
    private boolean viewCreated = false;
    /**
     * Stops onResume from replaying queued table changes on the very first resume, when nothing
     * has been queued yet.
     */
    private boolean firstResume = true;
    /**
     * Last flag passed to setRefreshing. checkDefaultRoomChange compares it with the presenter's
     * current new-family-mode value to decide whether a reload is due.
     */
    private boolean showDefaultRoom = false;
    /**
     * Tracks the status bar icon style already applied, so setTitleAlpha only calls the helper
     * when the style actually flips.
     */
    private boolean statusBarDark = false;
    /**
     * When true, the next onPageSelected is swallowed once, so a position the pager reports on its
     * own is not written back to the presenter. onActivityCreated sets it, and onRoomSelected and
     * onPageSelected clear it.
     */
    private boolean ignoreRoomPositionChanged = false;
    /**
     * Pixel value of 0 dp, which is 0. It serves as the title top padding when the status bar
     * helper is not supported.
     */
    private int statusBarHeight;
    private int titleTopPadding;
    /**
     * Table names collected from ViewEvents while the fragment is not resumed. Duplicates can
     * build up, but they are only read through contains checks, and onResume clears the list after
     * replaying it.
     */
    private List<String> pendingTableNames = new ArrayList<>();

    //rl main view(ll)
    private RelativeLayout mainView;
    //ll title view
    private View titleView;
    //middle
    private View selectRoomLayout;
    private TextView roomNameText;
    private ImageView roomArrowImage;
    /**
     * Pixel widths of the arrow and loading drawables, decoded once in onCreateView and subtracted
     * in setRoomNameText when sizing the room name.
     */
    private int arrowWidth;
    private int navLoadWidth;
    private ImageView extraBgImage;

    private ImageView defaultBackground;
    private View familyTipsView;
    private RelativeLayout familyImageLayout;
    private LinearLayout titleRightLayout;
    private LinearLayout titleCenterLayout;
    private TextView familyTipsText;
    private ImageView familyTipsIcon;
    private ImageView familyIcon;
    private ImageView familyMessageImage;
    private Animation rotateAnim;
    private Animation rotateBackAnim;
    /**
     * Wraps the title progress bar. It is handed to every page through setPageCallback, so pages
     * and this fragment drive the same indicator.
     */
    private ProgressCounter homeControlProgressBar;
    private InfoPushTopView messageView;
    private ImageView addDeviceImage;

    private ViewPager devicesPager;
    private RoomPagerAdapter roomPagerAdapter;
    /**
     * Kept index-aligned with homePresenter.getRooms(): entry i is the page for room i. Callers
     * cast entries to HomePagerFragment without checking.
     */
    private List<Fragment> roomFragments;

    /**
     * Control objects shared by every page through setControlInfo and setHomeListener.
     * controllingDevices holds the ids of devices that have a command in flight, and each result
     * callback removes its id again.
     */
    private BaseDeviceController controlCallback;
    private DeviceControlCommands controlDevice;
    private Set<String> controllingDevices;
    private LoginManager loginManager;
    private LoginParam loginParam;

    private SelectFamilyPopup familyDialog;
    private ActionSheetDialog menuDialog;
    private HomeRoomPresenter homePresenter;
    /**
     * Background timer and task that query sweeper status. onCreate schedules them and onDestroy
     * cancels them.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    private boolean refreshPending;
    private View scanQRCodeLayout;
    private TextView scanQRCodeText;

    /**
     * Switches the title widgets between black and white drawables and colours. It returns early
     * without an activity because resources are read through it. The progress bar drawable is only
     * swapped once the bar exists.
     */
    private void applyTitleStyle(boolean dark) {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        roomNameText.setTextColor(context.getResources().getColor(dark ? R.color.black : R.color.white));
        roomArrowImage.setImageResource(dark ? R.drawable.nav_down_black : R.drawable.nav_down_white);
        messageView.setImageViewRes(dark ? R.drawable.nav_message : R.drawable.nav_message_w);
        addDeviceImage.setImageResource(dark ? R.drawable.nav_add : R.drawable.nav_add_w);
        Drawable drawableTmp = context.getResources().getDrawable(dark ? R.drawable.my_progressbar : R.drawable.my_progressbar_white);
        ProgressBar refreshProgressBar = homeControlProgressBar.progressBar;
        if (refreshProgressBar != null) {
            drawableTmp.setBounds(0, 0, refreshProgressBar.getWidth(), refreshProgressBar.getHeight());//必须设置图片大小，否则不显示
            refreshProgressBar.setIndeterminateDrawable(drawableTmp);
        }
    }

    /**
     * Maps alpha from 0 to 1 onto background alpha 0 to 255 with truncation. For example 0.5 gives
     * 127, since 127.5 is cut down, and it stays light because 0.5 is not above the threshold. 0.8
     * gives 204 and dark icons.
     */
    private void setTitleAlpha(float alpha) {
        titleView.getBackground().setAlpha((int) (255.0f * alpha));
        boolean dark = alpha > HALF_ALPHA_THRESHOLD;
        if (dark) {
            // The helper is only called on a light-to-dark or dark-to-light change. The flag is
            // still written on every call.
            if (!this.statusBarDark) {
                StatusBarHelper.setStatusBarDarkIcons(this.getActivity(), true);
            }
            this.statusBarDark = true;
        } else {
            if (this.statusBarDark) {
                StatusBarHelper.setStatusBarDarkIcons(this.getActivity(), false);
            }
            this.statusBarDark = false;
        }
        // Style first, then item alpha, so the faded items already show the right colour variant.
        applyTitleStyle(dark);
        setTitleItemsAlpha(dark, alpha);
    }

    /**
     * Items fade out toward the midpoint and back in after the switch to dark drawables. Alpha 0.3
     * gives items 0.7 in the white style, 0.5 gives 0.5 white, and 0.8 gives 0.8 in the dark
     * style.
     */
    private void setTitleItemsAlpha(boolean dark, float alpha) {
        roomNameText.setAlpha(dark ? alpha : 1.0f - alpha);
        messageView.setAlpha(dark ? alpha : 1.0f - alpha);
        addDeviceImage.setAlpha(!dark ? 1.0f - alpha : alpha);
    }

    private void setFamilyImageVisible(boolean visible) {
        if (familyImageLayout != null) {
            familyImageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The DAO query runs on pool thread 4 to keep it off the main thread. A mismatch posts
     * HomeViewRefreshEvent(1), which the EventBus main-thread handler turns into reloadHomeData.
     * showDefaultRoom is read from that background thread.
     */
    private void checkDefaultRoomChange() {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                long t = System.currentTimeMillis();

                boolean isShow = RoomManagerDao.getInstance().isNewFamilyMode(FamilyHelper.getCurrentFamilyId());
                MyLogger.kLog().d("isShowDefaultRoom:" + showDefaultRoom + ",isShow:" + isShow + ",cost:" + (System.currentTimeMillis() - t) + " ms");
                if (showDefaultRoom != isShow) {
                    EventBus.getDefault().post(new HomeViewRefreshEvent(1));
                }
            }
        });
    }

    /**
     * Rebuilds the pager pages from the presenter's room list, or switches to the empty-home
     * layout when there are no rooms. It also sets the title name, the arrow visibility and the
     * default background. It needs an attached activity and returns without changes otherwise.
     */
    private void refreshRooms() {
        if (getActivity() == null) {
            MyLogger.kLog().w("activity is destroyed.");
            return;
        }
        long t = System.currentTimeMillis();
        List<Room> rooms = homePresenter.getRooms();
        MyLogger.kLog().d("HomeRefresh-do refresh" + rooms);
        int selectRoomPosition = homePresenter.getCurrentRoomPosition();
        // File URI of the default room background. With rooms, its memory-cache entry is dropped.
        // Without rooms, it is displayed bypassing the cache so a replaced file shows up.
        String roomImagePath = "file://" + RoomImageUtil.getDefaultImagePath(RoomImageUtil.ImageType.ROOM_BG);
        if (!CollectionUtils.isEmptyCollection(rooms)) {
            if (this.scanQRCodeLayout != null) {
                this.scanQRCodeLayout.setVisibility(View.GONE);
            }
            devicesPager.setVisibility(View.VISIBLE);
            int curItem = devicesPager.getCurrentItem();
            MyLogger.kLog().d(String.format(Locale.ENGLISH, "curItem:%d,selectRoomPosition:%d", curItem, selectRoomPosition));
            updateRoomName(selectRoomPosition);
            List<Fragment> newFragments = new ArrayList<>();
            // On the first build there is nothing to reuse, so every room gets a new page.
            boolean isEmptyFragments = CollectionUtils.isEmptyCollection(roomFragments);
            for (int i = 0; i < rooms.size(); i++) {
                Room room = rooms.get(i);
                HomePagerFragment fragment = null;
                if (isEmptyFragments) {
                    fragment = null;
                } else {
                    // Reusing pages by room id keeps their state across refreshes even when rooms
                    // are reordered.
                    fragment = findRoomFragment(room);
                    // 复用的第一个页面在房间不可见时重新创建
                    if (!viewCreated && fragment != null && i == 0 && curItem == selectRoomPosition) {
                        if (i != curItem || RoomUtil.isRoomVisible(room, familyId)) {
                        } else {
                            fragment = null;
                        }
                    }
                }
                if (fragment == null) {
                    MyLogger.kDebugLog().w("fragment is null.room:" + room);
                    // A new page gets the same listeners, control objects and progress counter as
                    // every other page. The room goes both into the argument bundle and into
                    // setRoom below.
                    fragment = new HomePagerFragment();
                    fragment.setDeviceScrollListener(this);
                    fragment.setCameraDriftListener(this);
                    fragment.setDeviceListListener(this);
                    fragment.setLongClickListener(this);
                    fragment.setPageCallback(HomeFragment.this.homeControlProgressBar);
                    fragment.setControlInfo(this.controlDevice, this.controllingDevices);
                    fragment.setHomeListener(controlCallback);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("room", room);
                    fragment.setArguments(bundle);
                }
                // Reused pages also get setRoom, so they pick up changed room data such as the
                // name or image.
                fragment.setRoom(room);
                newFragments.add(fragment);
                MyLogger.kDebugLog().i("fragment:" + fragment + ",room:" + room);
            }
            // The list is replaced before the adapter sees it, so later pager callbacks index into
            // the new list.
            this.roomFragments = newFragments;
            if (getActivity() != null) {
                if (roomPagerAdapter == null) {
                    // The adapter is created only once. Later refreshes only swap its fragment
                    // list.
                    roomPagerAdapter = new RoomPagerAdapter(getFragmentManager(), newFragments);
                    devicesPager.setAdapter(roomPagerAdapter);
                } else {
                    roomPagerAdapter.setFragments(newFragments);
                }

                // Once rooms are shown, the default background is cleared and its cached bitmap is
                // released.
                if (defaultBackground != null) {
                    defaultBackground.setImageDrawable(null);
                    defaultBackground.setImageBitmap(null);
                    defaultBackground.destroyDrawingCache();
                }
                ImageManager.getInstance().removeMemoryCache(roomImagePath);
            }
        } else {
            // No rooms: blank name, default background, a fully transparent title and light status
            // bar icons. Only an admin sees the add-device entry.
            MyLogger.kLog().w("Room is empty.");
            setRoomNameText("");
            MyLogger.kLog().w("没有房间，显示默认房间图片.roomImagePath:" + roomImagePath);
            ImageManager.getInstance().displayWithoutCache(roomImagePath, defaultBackground);
            if (titleView != null) {
                titleView.getBackground().setAlpha(0);
            }
            StatusBarHelper.setStatusBarDarkIcons(getActivity(), false);
            if (FamilyHelper.isCurrentUserAdmin()) {
                this.scanQRCodeLayout.setVisibility(View.VISIBLE);
                AppSetting appSetting = ViHomeApplication.sAppSetting;
                // Scanning is allowed unless an app setting exists with getScanBarEnable() equal
                // to 0. A null setting counts as allowed.
                boolean diyScanEnable = appSetting != null && appSetting.getScanBarEnable() == 0 ? false : true;
                // The same test in onClick decides whether this text opens the QR scanner or the
                // device-add list, so the label matches the action.
                if (CommonUtil2.isChinese() && diyScanEnable) {
                    this.scanQRCodeText.setText(R.string.qr_scanning_device);
                    MyLogger.sLog().d("qr_scanning_device");
                } else {
                    this.scanQRCodeText.setText(R.string.device_add);
                    MyLogger.sLog().d("device_add");
                }
            } else {
                this.scanQRCodeLayout.setVisibility(View.GONE);
            }
            devicesPager.setVisibility(View.GONE);
        }
        // The arrow shows only when there are several rooms and a name is shown. The empty-room
        // branch clears the name, so the arrow is hidden there too.
        if (homePresenter.hasMultipleRooms() && !TextUtils.isEmpty(roomNameText.getText())) {
            this.roomArrowImage.setVisibility(View.VISIBLE);
        } else {
            this.roomArrowImage.setVisibility(View.GONE);
        }
        long t2 = System.currentTimeMillis() - t;
        MyLogger.kLog().i("Finish refresh rooms.cost time is " + t2 + " ms");
        MyLogger.zlog().i("刷新房间完成----");
        SystemNoticeTask.postNoticeEvent(AppPreferences.isSystemNoticeStatus(), AppPreferences.getSystemNoticeId(), AppPreferences.getSystemNoticeContent());
    }

    /**
     * Linear search by room id. It returns null when room is null or no page matches. Called once
     * per room from refreshRooms, so the cost grows with the square of the room count.
     */
    private HomePagerFragment findRoomFragment(Room room) {
        for (Fragment f : roomFragments) {
            if (f != null && f instanceof HomePagerFragment) {
                HomePagerFragment fragment = (HomePagerFragment) f;
                Room roomOfPage = fragment.getRoom();
                if (roomOfPage != null && room != null &&
                        StringUtil2.isSameId(roomOfPage.getRoomId(), room.getRoomId())) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Looks only at families other than the current one, whose count refreshMessageHint handles.
     * It returns true at the first family with an unread common message, an unread security
     * message or an alarm countdown flagged isMustShow.
     */
    private boolean existsFamilyUnread() {
        List<Family> families = homePresenter.fetchFamilies();
        MessageSecurityDao messageSecurityDao = new MessageSecurityDao();
        for (Family family : families) {
            String familyId = family.getFamilyId();
            if (!familyId.equals(this.familyId)) {
                if (messageDao.countUnread(userId, familyId) > 0
                        || messageSecurityDao.existsUnread(familyId)) {
                    return true;
                }
                HashMap<String, Object> alarmInfos = SecurityDeviceUtils.getAlarmCountdownInfo(familyId);
                boolean isMustShow = (boolean) alarmInfos.get("isMustShow");
                alarmInfos.clear();
                if (isMustShow) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates each control object only if missing, so calling it again keeps the existing objects.
     * Both result callbacks hide the progress bar, drop the device id from controllingDevices and
     * show an error toast when the code is non-zero.
     */
    private void initControllers() {
        if (controlDevice == null) {
            controlDevice = new DeviceControlCommands(mAppContext) {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                    showControlProgress(false, false);
                    if (controllingDevices != null) {
                        MyLogger.jLog().d("controllingDevices size=" + controllingDevices.size());
                        controllingDevices.remove(controlResult.deviceId);
                    }
                    if (controlResult.errorCode != 0) {
                        ToastUtil.showErrorToast(controlResult.errorCode);
                    }
                }
            };
            controlDevice.setForAllDevice(true);
        }
        if (controlCallback == null) {
            controlCallback = new BaseDeviceController(mAppContext) {
                @Override
                public void onControlResult(String deviceId, int errorType, String cmd) {
                    showControlProgress(false, false);
                    if (controllingDevices != null) {
                        MyLogger.jLog().d("controllingDevices size=" + controllingDevices.size());
                        controllingDevices.remove(deviceId);
                    }
                    if (errorType != 0) {
                        ToastUtil.showErrorToast(errorType);
                    }
                }
            };
        }
        if (controllingDevices == null) {
            controllingDevices = new HashSet<>();
        }
    }

    /**
     * Only builds the timer and task, and onCreate schedules them. Each call makes a new Timer, so
     * it belongs once per onCreate. The task runs on the Timer's own thread, and its sweeper
     * result is only logged.
     */
    private void startRefreshTimer() {
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                //定时刷新扫地机状态
                new SweeperDeviceStatusRefresh() {

                    @Override
                    public void onRefreshResult(QuerySweeperRefreshBean qusetResponse) {
                        MyLogger.kLog().i("=========Skill.DeviceStatusListRefresh");
                    }

                }.queryAllDeviceStatus();
            }
        };
    }


    /**
     * Creates the presenter on first use and asks it to initialise again. It does nothing while
     * getFragmentManager() returns null, which is the case when the fragment is not attached.
     */
    private void reloadHomeData() {
        MyLogger.kLog().d();
        if (getFragmentManager() != null) {
            if (homePresenter == null) {
                homePresenter = new HomeRoomPresenter(this, mAppContext);
            }
            homePresenter.init();
        }
    }

    /**
     * Only the first matching case applies, in this order: family, then floor or room, then
     * device. A family change therefore also covers room or device changes in the same batch.
     */
    private void handleTableChanges(List<String> tableNames) {
        if (tableNames.contains("family")) {
            reloadHomeData();
        } else if (tableNames.contains("floor")
                || tableNames.contains("room")) {
            List<Room> rooms = homePresenter.getRooms();
            ArrayList<Room> changedRoom = new ArrayList<>();
            RoomChangeDetector detector = RoomChangeDetector.getInstance();
            // The detector fills changedRoom and returns a flag. 2 means a full reload, 1 means
            // patch only the changed rooms in place, and any other value triggers the cache check
            // below.
            int flag = detector.detectRoomChange(rooms, changedRoom);
            if (flag == 2) {
                reloadHomeData();
            } else if (flag == 1) {
                refreshChangedRooms(rooms, changedRoom);
            } else {
                // Reads the HomePagerFragment at the pager's current index, if there is one.
                int curItem = devicesPager.getCurrentItem();
                // An index past the list yields null, for example curItem 3 with 3 pages, and the
                // cache check is then skipped.
                HomePagerFragment current = curItem < roomFragments.size() ? (HomePagerFragment) roomFragments.get(curItem) : null;
                Room room = current != null ? current.getRoom() : null;
                if (room != null) {
                    String roomIdInCache = RoomPrefs.getRoomId(mAppContext, UserAccountPreferences.getCurrentUserId(mAppContext), FamilyHelper.getCurrentFamilyId());
                    // An empty cached id never triggers a reload. Only a cached room that differs
                    // from the visible one does.
                    if (!TextUtils.isEmpty(roomIdInCache) && !StringUtil2.isSameText(room.getRoomId(), roomIdInCache)) {
                        MyLogger.kLog().d("当前显示的房间跟缓存的房间不一样，刷新楼层房间");
                        reloadHomeData();
                        return;
                    }
                }
                MyLogger.kLog().d("楼层房间数据没有变化，不刷新页面");
            }
        } else if (tableNames.contains("device")) {
            // Device changes can alter whether a default room is shown, so that is rechecked off
            // the main thread.
            checkDefaultRoomChange();
        }
    }

    /**
     * Runs the unread queries for every other family on the calling thread and logs how long that
     * took. The red dot on the family icon follows the result.
     */
    private void refreshFamilyMessage() {
        long t = System.currentTimeMillis();

        final boolean unread = existsFamilyUnread();
        if (familyMessageImage != null) {
            if (unread) {
                familyMessageImage.setVisibility(View.VISIBLE);
            } else {
                familyMessageImage.setVisibility(View.GONE);
            }
        }

        MyLogger.kLog().d("Refresh family message cost " + (System.currentTimeMillis() - t) + " ms");
    }

    /**
     * Hint dot for the current family: it is shown when the unread count is above zero and hidden
     * otherwise.
     */
    private void refreshMessageHint() {
        int count = messageDao.countUnread(userId, familyId);
        if (messageView != null) {
            MyLogger.kLog().d("messageCount:" + count);
            if (count > 0) {
                messageView.setHintViewVisible(true);
            } else {
                messageView.setHintViewVisible(false);
            }
        }
    }

    /**
     * Patches changed rooms into their existing pages. The title is updated when a changed room is
     * the one at the pager's position. Rooms that have no page yet stay without one until the next
     * full refresh.
     */
    private void refreshChangedRooms(List<Room> rooms, List<Room> changedRoom) {
        if (CollectionUtils.isNotEmptyCollection(changedRoom)) {
            int curItem = devicesPager.getCurrentItem();
            String currentRoomId = null;
            if (rooms.size() > curItem) {
                Room room = rooms.get(curItem);
                if (room != null) {
                    currentRoomId = room.getRoomId();
                }
            }
            for (Room room : changedRoom) {
                if (room != null) {
                    HomePagerFragment fragment = findRoomFragment(room);
                    if (fragment != null) {
                        fragment.setRoom(room);
                    }
                    if (StringUtil2.isSameText(room.getRoomId(), currentRoomId)) {
                        MyLogger.aLog().d("刷新当前房间名称" + room);
                        setRoomNameText(FloorRoomUtil.getRoomNameOrDefault(FamilyHelper.getCurrentFamilyId(), currentRoomId, room.getRoomName()));
                    }
                }
            }
        }
    }

    /**
     * Moves the pager to the presenter's position through onRoomSelected, and only when it differs
     * from the current item.
     */
    private void syncRoomPosition() {
        int newPosition = homePresenter.getCurrentRoomPosition();
        if (devicesPager != null) {
            int curItem = devicesPager.getCurrentItem();
            if (curItem != newPosition) {
                MyLogger.kLog().i("Set room index.curItem:" + curItem + ",selectRoomPosition:" + newPosition);
                onRoomSelected(newPosition);
            } else {
                MyLogger.kLog().w("Same room position,don't do switch room");
            }
        }
    }

    /**
     * Keeps background images only for the selected room and its two neighbours. For example,
     * index 3 of 6 rooms releases rooms 0, 1 and 5. Nothing is released when index is at or beyond
     * the room count.
     */
    private void releaseDistantRoomImages(int index) {
        List<Room> rooms = homePresenter.getRooms();
        MyLogger.kLog().d("Release room image memory---------------------------Start.selectedPosition:" + index);
        if (rooms.size() > index) {
            int size = rooms.size();
            for (int i = 0; i < size; i++) {
                if (i < index - 1 || i > index + 1) {
                    Room room = rooms.get(i);
                    String imgUrl = RoomImageUtil.getRoomImagePath(ViHomeApplication.getContext(), room.getRoomType(),
                            room.getImgUrl(), RoomImageUtil.ImageType.ROOM_BG);
                    ImageManager.getInstance().removeMemoryCache(imgUrl);
                    MyLogger.kLog().d("Release imgUrl:" + imgUrl);
                }
            }
        }
        MyLogger.kLog().d("Release room image memory---------------------------End");
    }

    /**
     * 刷新添加设备按钮的可见性
     */
    private void refreshAddDeviceVisibility() {
        boolean isAdmin = FamilyHelper.isCurrentUserAdmin();
        if (addDeviceImage != null) {
            addDeviceImage.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 当房间列表改变或从缓存读到房间索引时重新更新房间名称
     */
    private void updateRoomName(int selectRoomPosition) {
        // Reads the room list under the presenter's lock. A missing or null room gives an empty
        // name, and refreshRooms then hides the arrow.
        String showRoomName = "";
        synchronized (homePresenter) {
            List<Room> rooms = homePresenter.getRooms();
            if (rooms != null && selectRoomPosition < rooms.size() && rooms.get(selectRoomPosition) != null) {
                Room room = rooms.get(selectRoomPosition);
                showRoomName = FloorRoomUtil.getRoomNameOrDefault(FamilyHelper.getCurrentFamilyId(), room.getRoomId(), room.getRoomName());
                MyLogger.kLog().i("showRoomName:" + showRoomName + ",selectRoomPosition:" + selectRoomPosition + "\nrooms:" + rooms);
            } else {
                MyLogger.kLog().w("selectRoomPosition:" + selectRoomPosition + ",rooms:" + rooms);
            }
        }
        setRoomNameText(showRoomName);
    }

    /**
     * The title centre area gets 64% of the screen width, or 46% for admins, who also see the add
     * button. For example, on a 1080 px screen an admin gets 496 px. The name width is its text
     * width plus padding, capped at the centre width minus the arrow and loading icon widths.
     */
    private void setRoomNameText(String showRoomName) {
        if (roomNameText != null) {
            int stringWidth = (int) (roomNameText.getPaint().measureText(showRoomName) + getResources().getDimension(R.dimen.padding_x4));
            int screenWidth = CommonUtil2.getScreenSizePixels(getActivity())[0];
            roomArrowImage.measure(0, 0);
            // This local shadows the field and adds the arrow's margin to the decoded bitmap
            // width.
            int arrowWidth = (int) (this.arrowWidth + getResources().getDimension(R.dimen.margin_x2));
            float scaleRatio = 0.64f;
            if (FamilyHelper.isCurrentUserAdmin()) {
                scaleRatio = 0.45999998f;
            }
            int centerWidth = (int) (screenWidth * scaleRatio);
            RelativeLayout.LayoutParams centerLayoutParams = (RelativeLayout.LayoutParams) titleCenterLayout.getLayoutParams();
            centerLayoutParams.width = centerWidth;
            centerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleCenterLayout.setLayoutParams(centerLayoutParams);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) roomNameText.getLayoutParams();
            // 房间名称宽度不超过标题中间区域减去两个图标的宽度
            if (centerWidth - arrowWidth - navLoadWidth >= stringWidth) {
                layoutParams.width = stringWidth;
            } else {
                layoutParams.width = centerWidth - arrowWidth - navLoadWidth;
            }
            roomNameText.setLayoutParams(layoutParams);
            roomNameText.setText(showRoomName);
        }
    }

    /**
     * Without bound ids only the background-change item is offered. Otherwise a scene-edit item is
     * added when any navigation tab for this brand and app version has the view id
     * id|scene_default.
     */
    private void showMenuDialog() {
        MyLogger.kLog().d();
        if (CollectionUtils.isEmptyCollection(FamilyHelper.getCurrentFamilyBindIds())) {
            menuDialog = new ActionSheetDialog(getActivity(), new String[]{getString(R.string.home_menu_item1_change_bg_img)}, null);
        } else {
            boolean hasSceneItem = false;
            AppNaviTabDao appNaviTabDao = new AppNaviTabDao();
            String branchName = AppConstants.brandNameMutable;
            List<AppNaviTab> appNaviTabList = appNaviTabDao.getTabsByFactoryIdAndVerCode(branchName, AppUtils.getVersionCode(mAppContext));
            if (!CollectionUtils.isEmptyCollection(appNaviTabList)) {
                for (int i = 0; i < appNaviTabList.size(); i++) {
                    AppNaviTab bean = appNaviTabList.get(i);
                    if (StringUtil2.isSameText(bean.getViewId(), "id|scene_default")) {
                        // 场景默认有无两种配置，只要有一个为有，hasSceneItem为true
                        hasSceneItem = true;
                    }
                }
            }
            if (hasSceneItem) {
                menuDialog = new ActionSheetDialog(getActivity(), new String[]{getString(R.string.home_menu_item1_change_bg_img),
                        getString(R.string.home_menu_item2_edit_common_scene)}, null);
            } else {
                menuDialog = new ActionSheetDialog(getActivity(), new String[]{getString(R.string.home_menu_item1_change_bg_img)}, null);
            }
        }
        menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        menuDialog.setOnOperItemClickListener(new OnOperItemClickListener() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 edits the current room's background for result, and position 1 opens
                // common-scene editing for the current room. Both do nothing when the pager index
                // is outside the room list. Any other position dismisses the dialog.
                switch (position) {
                    case 0:
                        menuDialog.focusContent();
                        List<Room> rooms = homePresenter.getRooms();
                        int selectRoomPosition = devicesPager.getCurrentItem();
                        if (rooms != null && rooms.size() > selectRoomPosition) {
                            Intent intent = new Intent(context, AddOrModifyRoomActivity.class);
                            // The room edited here comes back through REQUEST_MODIFY_ROOM in
                            // onActivityResult.
                            intent.putExtra("it_edit_type", 11);
                            intent.putExtra("family_id_key", FamilyHelper.getCurrentFamilyId());
                            intent.putExtra("modify_room_from_home", true);
                            intent.putExtra("it_room", rooms.get(selectRoomPosition));
                            startActivityForResult(intent, REQUEST_MODIFY_ROOM);
                        }

                        break;
                    case 1:
                        menuDialog.focusContent();
                        rooms = homePresenter.getRooms();
                        selectRoomPosition = devicesPager.getCurrentItem();
                        if (rooms != null && rooms.size() > selectRoomPosition) {
                            Room room = rooms.get(selectRoomPosition);
                            List<Scene> commonRoomScenes = new RoomScenePresenter(getActivity()).getRoomScenes(room.getRoomId());
                            Intent intent = new Intent(getActivity(), EditCommonSceneActivity.class);
                            intent.putExtra("room_common_scene_list", (Serializable) commonRoomScenes);
                            intent.putExtra("room", room);
                            startActivity(intent);
                        }
                        break;
                    default:
                        menuDialog.dismiss();
                        break;
                }
            }
        });
        // Not cancelable, so back presses and outside touches leave it open.
        menuDialog.setCancelable(false);
        menuDialog.setTitleText(null).show();
    }

    /**
     * The popup is built once and refreshed on later calls. A pick resolves the family from the
     * view tag, or by position if the tag is missing or not a Family. Choosing the current family
     * only logs, and any other family starts switchFamily with the progress bar shown.
     */
    private void showFamilyDialog() {
        if (familyDialog == null) {
            familyDialog = new SelectFamilyPopup(getActivity(), homePresenter.fetchFamilies(), homePresenter.getSelectedFamilyPosition());
            familyDialog.setOnItemClickListener(new SelectFamilyPopup.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int positionToSelect) {
                    MyLogger.hzqLog().d("family change before, current family id is:" + FamilyHelper.getCurrentFamilyId());
                    int selectFamilyPosition = positionToSelect;
                    Family selectedFamily;
                    Object object = view.getTag(R.id.tag_family);
                    if (object == null || !(object instanceof Family)) {
                        MyLogger.kLog().w("Could not get family object from tag");
                        selectedFamily = familyDialog.getFamilyByPosition(selectFamilyPosition);
                    } else {
                        selectedFamily = (Family) object;
                    }
                    if (selectedFamily != null) {
                        String curFamilyId = FamilyHelper.getCurrentFamilyId();
                        if (StringUtil2.isSameText(selectedFamily.getFamilyId(), curFamilyId)) {
                            MyLogger.kLog().e("position:" + positionToSelect
                                    + ",selectPosition:" + homePresenter.getSelectedFamilyPosition()
                                    + ",selectedFamily:" + selectedFamily);
                        } else {
                            showControlProgress(true, false);
                            MyLogger.kLog().d("Switch family to " + selectedFamily);
                            switchFamily(selectedFamily.getFamilyId());
                        }
                    } else {
                        MyLogger.kLog().w("Selected family is null.position:" + selectFamilyPosition);
                    }
                }
            });
        } else {
            familyDialog.refresh(homePresenter.fetchFamilies(), homePresenter.getSelectedFamilyPosition());
        }
        String familyId = FamilyHelper.getCurrentFamilyId();
        Family family = FamilyDao.getInstance().getByFamilyId(familyId);
        // The popup also gets whether the other-family red dot is currently shown.
        familyDialog.show(family, familyMessageImage != null && familyMessageImage.getVisibility() == View.VISIBLE);
    }

    private void toMainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * Opens device settings for the device with this id. It falls back to MainActivity when the
     * device is not in the database, and does nothing for an empty id.
     */
    private void toMatchWifiSuccessPage2(final String deviceId) {
        MyLogger.kLog().w("toMatchWifiSuccessPage(), deviceId = " + deviceId);
        if (!TextUtils.isEmpty(deviceId)) {
            Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (device != null) {
                Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
                intent.putExtra("add_device_scheme", "robot/sweepingRobot");
                intent.putExtra("device", device);
                startActivity(intent);
            } else {
                MyLogger.kLog().w("toMatchWifiSuccessPage(), device not found");
                toMainActivity();
            }
        }
    }

    private void toMatchWifiSuccessPageWithIotId2(final String iotId) {
        MyLogger.kLog().w("toMatchWifiSuccessPageWithIotId(), iotId = " + iotId);
        if (!TextUtils.isEmpty(iotId)) {
            String curFamilyId = FamilyHelper.getCurrentFamilyId();
            // Picks the first device of this type in the current family whose id contains iotId as
            // a substring.
            List<Device> deviceList = DeviceDao2.getInstance().queryByUidTypes(curFamilyId, 19999012);
            Device device = null;
            if (deviceList != null) {
                for (int i = 0; i < deviceList.size(); i++) {
                    if (!TextUtils.isEmpty(deviceList.get(i).getDeviceId())
                            && deviceList.get(i).getDeviceId().contains(iotId)) {
                        device = deviceList.get(i);
                        break;
                    }
                }
            }
            if (device != null) {
                Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
                intent.putExtra("add_device_scheme", "robot/sweepingRobot");
                intent.putExtra("device", device);
                startActivity(intent);
            } else {
                MyLogger.kLog().w("toMatchWifiSuccessPageWithIotId(), device not found");
                toMainActivity();
            }
        }
    }

    /**
     * Progress is hidden even when the fragment is detached. When it is attached, familyId is
     * updated. The tip and icon animations run only while visible, but the message hint, add
     * button and camera sync run whenever the fragment is added.
     */
    @Override
    public void showFamily(Family family) {
        showControlProgress(false, false);
        if (!isAdded()) {
            return;
        }
        this.familyId = family.getFamilyId();
        MyLogger.aLog().d("onSwitchFamily family:" + family);
        if (isVisible()) {
            ImageManager.getInstance().displayWithLoadingResource(family
                    .getPic(), familyIcon, R.drawable.icon_house_smal);
            ImageManager.getInstance().displayWithLoadingResource(family.
                    getPic(), familyTipsIcon, R.drawable.icon_house_smal);
            familyTipsText.setText(String.format(getString(R.string.family_switch_result), family.getFamilyName()));

            familyTipsView.setVisibility(View.VISIBLE);
            if (StatusBarHelper.isSupported()) {
                familyTipsView.setPaddingRelative(0, titleTopPadding, 0, 0);
            }

            // The tip slides in, then POST_DELAY_MS after the slide-in ends it is hidden and
            // slides out.
            Animation animation2bottom = AnimationUtils.loadAnimation(mAppContext, R.anim.top_2_bottom_in);
            familyTipsView.startAnimation(animation2bottom);

            animation2bottom.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The hide is skipped if the tip was already hidden meanwhile, for example by
                    // onStop.
                    if (familyTipsView.getVisibility() == View.VISIBLE) {
                        familyTipsView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                familyTipsView.setVisibility(View.GONE);
                                Animation animationOut = AnimationUtils.loadAnimation(mAppContext, R.anim.top_2_bottom_out);
                                familyTipsView.startAnimation(animationOut);
                            }
                        }, POST_DELAY_MS);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            refreshFamilyMessage();
        }
        refreshMessageHint();
        refreshAddDeviceVisibility();
        new FenrofenSyncManager().syncCameras(familyId);
    }

    /**
     * Result of the login started by switchFamily. The listener is removed first, so later logins
     * do not reach this method. Success needs result 0 and a stored family for the new current id.
     */
    @Override
    public void onStateChanged(int result) {
        MyLogger.kLog().d("登录 result:" + result);
        loginManager.removeLoginFinishListener(this);
        showControlProgress(false, true);
        boolean success;
        Family family = null;
        if (result == 0) {
            String curFamilyId = FamilyHelper.getCurrentFamilyId();
            family = FamilyDao.getInstance().getByFamilyId(curFamilyId);
            if (family != null) {
                success = true;
            } else {
                success = false;
                MyLogger.kLog().w("登录成功，但查询不到当前家庭信息.curFamilyId:" + curFamilyId);
            }
        } else {
            success = false;
        }
        if (success) {
            // On success, messages for the new family are queried, the family is shown, and, when
            // hosted by MainActivity, hub upgrade, scenes and the security tab are refreshed.
            BroadcastNotifier.queryUserMessages(0, FamilyHelper.getCurrentFamilyId());
            showFamily(family);
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.checkHubUpgrade(true);
                mainActivity.refreshSmartScene();
                mainActivity.refreshSecurityTab();
            }
            //同步第三方平台数据
            new ThirdPartyDataRefreshRequest().refreshThirdPartyData();
        } else {
            // Special result codes get their own error toast. All other failures show the generic
            // family-switch failure message.
            if (ResultCodes2.isSpecialCode(result)) {
                ToastUtil.showErrorToast(result);
            } else {
                ToastUtil.showToast(R.string.family_switch_failure);
            }
        }
    }

    /**
     * Only a report for the room at the current pager index counts. A non-null device resets the
     * title to fully transparent.
     */
    @Override
    public void onCameraDriftChanged(Room room, Device device) {
        List<Room> rooms = homePresenter.getRooms();
        int curIndex = devicesPager.getCurrentItem();
        if (rooms != null && rooms.size() > curIndex && rooms.get(curIndex).getRoomId().equals(room.getRoomId())) {
            MyLogger.kDebugLog().d(device);
            if (device != null) {
                setTitleAlpha(0f);
            }
        }
    }

    /**
     * Needs at least one pager child, otherwise it returns without changes. It updates the name
     * and moves the pager with animation. It resets the selected page's scene scroll and offsets
     * the neighbours by half the screen width, for example ±540 px on a 1080 px screen.
     */
    @Override
    public void onRoomSelected(int selectRoomPosition) {
        if (!isAdded()) {
            MyLogger.kLog().w("Fragment is not added.");
        }
        try {
            int childCount = devicesPager.getChildCount();
            if (childCount <= 0) {
                MyLogger.kLog().w("No child pager,don't set room position");
                return;
            }
            List<Room> rooms = homePresenter.getRooms();
            if (CollectionUtils.isNotEmptyCollection(rooms) && rooms.size() > selectRoomPosition) {
                Room room = rooms.get(selectRoomPosition);
                MyLogger.aLog().d("Switch room to position " + selectRoomPosition + ",childCount:" + childCount + ",room:" + room);
                setRoomNameText(FloorRoomUtil.getRoomNameOrDefault(FamilyHelper.getCurrentFamilyId(), room.getRoomId(), room.getRoomName()));
                if (devicesPager.getCurrentItem() != selectRoomPosition) {
                    devicesPager.setCurrentItem(selectRoomPosition, true);
                } else {
                    MyLogger.kLog().d("Same room position,don't set viewpager position");
                }
                if (selectRoomPosition < roomFragments.size()) {
                    ((HomePagerFragment) roomFragments.get(selectRoomPosition)).updateSceneScroll(false);
                }
                if (selectRoomPosition + 1 < roomFragments.size()) {
                    ((HomePagerFragment) roomFragments.get(selectRoomPosition + 1)).scrollSceneTo(getResources().getDisplayMetrics().widthPixels / 2);
                }
                if (selectRoomPosition > 0 && selectRoomPosition - 1 < roomFragments.size()) {
                    ((HomePagerFragment) roomFragments.get(selectRoomPosition - 1)).scrollSceneTo(-getResources().getDisplayMetrics().widthPixels / 2);
                }
            } else {
                MyLogger.kLog().w("房间数量与要切换到的房间下标不符，不做任何处理");
            }
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        } catch (Error e) {
            MyLogger.kLog().e(e);
        }
        this.ignoreRoomPositionChanged = false;
    }


    /**
     * Changes no visibility itself. When a page reports no devices, it only resets the title bar
     * to fully transparent.
     */
    @Override
    public void setAddDeviceVisible(boolean isEmptyDevice) {
        MyLogger.kLog().d("isEmptyDevice:" + isEmptyDevice);
        if (isEmptyDevice) {
            setTitleAlpha(0);
        }
    }

    /**
     * Any key and value pair triggers the default-room check, which runs on a background thread.
     */
    @Override
    public void onStringResult(String key, String value) {
        checkDefaultRoomChange();
    }

    /**
     * Uses the default image file when it exists. Otherwise it falls back to the bitmap from
     * RoomImageUtil. Exceptions are printed and swallowed.
     */
    public void loadDefaultBackground() {
        try {
            if (defaultBackground == null) {
                MyLogger.kLog().w("roomBackground is null.");
                return;
            }
            String defaultImagePath = RoomImageUtil.getDefaultImagePath(RoomImageUtil.ImageType.ROOM_BG);
            File file = new File(defaultImagePath);
            MyLogger.kLog().d("Set default room image." + file);
            if (file.exists()) {
                ImageManager.getInstance().displayWithLowQuality("file://" + defaultImagePath, defaultBackground);
            } else {
                MyLogger.kLog().w("没有" + file + "文件");
                Bitmap defaultImage = RoomImageUtil.getDefaultBackground();
                if (defaultImage != null) {
                    defaultBackground.setImageBitmap(defaultImage);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show resets the counter through changeProgress(0). Hiding passes View.GONE, with immediately
     * choosing whether the hide happens at once. Exceptions and Errors are caught so a progress
     * failure does not break the caller.
     */
    public void showControlProgress(boolean show, boolean immediately) {
        if (homeControlProgressBar != null) {
            try {
                if (show) {
                    homeControlProgressBar.changeProgress(0);
                } else {
                    homeControlProgressBar.updateProgress(View.GONE, immediately);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } catch (Error e) {
                e.printStackTrace();
            }
        } else {
            MyLogger.kLog().w("homeControlProgressBar is null");
        }
    }


    @Override
    public void notifyRoomsChanged() {
        refreshRooms();
    }

    /**
     * Order matters: the family list first, then refreshRooms builds the pages, and only then
     * syncRoomPosition, because onRoomSelected needs pager children to move.
     */
    @Override
    public void setRefreshing(boolean loadingUpdate) {
        MyLogger.kLog().d("HomeRefresh");
        showDefaultRoom = loadingUpdate;
        onFamilyListChanged();
        notifyRoomsChanged();
        syncRoomPosition();
    }

    /**
     * A freshly inflated view gets a full reload. A reused view whose pager has no children yet
     * marks the next page selection as ignored, shows the cached room name and lets the presenter
     * schedule the selection.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLogger.kLog().d(this + ",isInit:" + viewCreated);
        if (viewCreated) {
            ignoreRoomPositionChanged = false;
            MyLogger.kLog().d("HomeRefresh");
            reloadHomeData();
        } else {
            if (devicesPager.getChildCount() <= 0) {
                ignoreRoomPositionChanged = true;
                updateRoomName(homePresenter.getCurrentRoomPosition());
                homePresenter.scheduleSelect();
            } else {
                ignoreRoomPositionChanged = false;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The arrow is rotated back whenever any result returns, matching the rotation started
        // when the room picker opened.
        if (roomArrowImage.getVisibility() == View.VISIBLE) {
            roomArrowImage.startAnimation(rotateBackAnim);
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_ROOM:
                    if (data != null) {
                        @SuppressWarnings("unchecked") List<Room> rooms = (List<Room>) data.getSerializableExtra("it_rooms");
                        int selectedPosition = data.getIntExtra("it_selected_index", 0);
                        MyLogger.kLog().d("Select room.rooms:" + rooms + ",position:" + selectedPosition);
                        // The picker returns the full room list and the chosen index. The index
                        // defaults to 0 when missing.
                        homePresenter.onRoomsLoaded(rooms, selectedPosition);
                    }
                    break;
                case REQUEST_MODIFY_ROOM:

                    if (data != null) {
                        Room resultRoom = (Room) data.getSerializableExtra("it_room");
                        int selectRoomPosition = devicesPager.getCurrentItem();
                        // The edited room is written back at the pager's current index, the same
                        // index the menu used to pick it.
                        homePresenter.updateRoom(resultRoom, selectRoomPosition);
                    }
                    break;
            }
        }
    }

    /**
     * Fast repeated clicks are dropped. The room picker opens only when there are several rooms,
     * and it may receive a null room if the pager index is out of range.
     */
    @Override
    public void onClick(View view) {
        if (ClickUtil.isFastClick()) {return;}
        switch (view.getId()) {
            case R.id.selectRoomLayout:
                if (homePresenter.hasMultipleRooms()) {
                    int selectRoomPosition = devicesPager.getCurrentItem();
                    List<Room> rooms = homePresenter.getRooms();
                    if (rooms == null || rooms.isEmpty()) {
                        MyLogger.kLog().e("没有房间");
                    }
                    Room room = null;
                    if (rooms != null && selectRoomPosition < rooms.size()) {
                        room = rooms.get(selectRoomPosition);
                    } else {
                        MyLogger.kLog().e("房间数量跟viewpager对应的position不匹配");
                    }
                    Intent intent = new Intent(context, SelectRoomActivity.class);
                    intent.putExtra("it_room", room);
                    startActivityForResult(intent, REQUEST_SELECT_ROOM);
                    getActivity().overridePendingTransition(R.anim.top_2_bottom_in, 0);
                    if (roomArrowImage.getVisibility() == View.VISIBLE) {
                        roomArrowImage.startAnimation(rotateAnim);
                    }
                }
                break;
            case R.id.familyIcon:
                showFamilyDialog();
                break;

            case R.id.messageImageView:
                messageView.setHintViewVisible(false);
                Intent intent = new Intent(context, CommonMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.addDeviceImageView:
                LanUnbindDeviceCache.clearCache();
                startActivity(new Intent(context, DeviceAddListActivity.class));
                break;
            case R.id.scanQRCodeAddDeviceText:
                LanUnbindDeviceCache.clearCache();
                // Outside Chinese locale, or with scanning turned off, this falls to the
                // device-add list, matching the label chosen in refreshRooms.
                if (!CommonUtil2.isChinese() || (ViHomeApplication.sAppSetting != null
                        && ViHomeApplication.sAppSetting.getScanBarEnable() == 0)) {
                    startActivity(new Intent(context, DeviceAddListActivity.class));
                    return;
                }
                Intent it = new Intent(getActivity(), CaptureActivity.class);
                // Started on the activity with request code 30, so the scan result goes to the
                // activity, not to this fragment's onActivityResult.
                getActivity().startActivityForResult(it, 30);
                break;
        }
    }

    /**
     * Registration failures are logged, so a second register does not crash. The sweeper refresh
     * first runs five minutes after creation and then every 300000 ms.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLogger.kLog().d();
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        statusBarHeight = CommonUtil2.dpToPxRounded(context, 0);
        if (StatusBarHelper.isSupported()) {
            // The title is pushed below the status bar when the helper supports a transparent bar.
            // Otherwise it uses the 0 px fallback.
            titleTopPadding = StatusBarHelper.getStatusBarHeight(getActivity());
        } else {
            titleTopPadding = statusBarHeight;
        }
        DeviceDeletionNotifier.getInstance().addListener(this);

        // Timing feature query request every five minutes
        startRefreshTimer();
        refreshTimer.schedule(refreshTask, 5 * 60 * 1000, 5 * 60 * 1000);
    }

    /**
     * Inflates and wires the view only once. Later calls reuse rootView and set viewCreated to
     * false, which onActivityCreated and refreshRooms use to tell a reused view from a new one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            viewCreated = true;
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            mainView = (RelativeLayout) rootView.findViewById(R.id.rlMainView);
            selectRoomLayout = rootView.findViewById(R.id.selectRoomLayout);
            selectRoomLayout.setOnClickListener(this);
            extraBgImage = (ImageView) rootView.findViewById(R.id.ivExtraBg);
            extraBgImage.setAlpha(0);
            titleView = rootView.findViewById(R.id.titleView);
            // The title background starts fully transparent. setTitleAlpha fades it in as the page
            // scrolls.
            titleView.getBackground().setAlpha(0);
            if (StatusBarHelper.isSupported()) {
                int statusBarHeight = StatusBarHelper.getStatusBarHeight(getActivity());
                titleView.setPaddingRelative(0, statusBarHeight, 0, 0);
            } else {
                titleView.setPaddingRelative(0, titleTopPadding, 0, 0);
            }
            defaultBackground = (ImageView) rootView.findViewById(R.id.defaultBackground);
            loadDefaultBackground();
            familyTipsView = rootView.findViewById(R.id.familyTips);
            familyTipsText = (TextView) rootView.findViewById(R.id.familyTipsText);
            familyTipsIcon = (ImageView) rootView.findViewById(R.id.familyTipsIcon);
            familyMessageImage = (ImageView) rootView.findViewById(R.id.familyMessage);
            familyImageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_family_img);
            titleRightLayout = (LinearLayout) rootView.findViewById(R.id.ll_title_right);
            titleCenterLayout = (LinearLayout) rootView.findViewById(R.id.ll_title_center);
            familyIcon = (ImageView) rootView.findViewById(R.id.familyIcon);
            familyIcon.setOnClickListener(this);

            roomNameText = (TextView) rootView.findViewById(R.id.roomTextView);
            roomArrowImage = (ImageView) rootView.findViewById(R.id.roomArrow);
            if (context == null) {
                ToastUtil.showMessage("context is null");
                context = getActivity();
            }
            rotateAnim = AnimationUtils.loadAnimation(mAppContext, R.anim.rotate180_anim);
            rotateBackAnim = AnimationUtils.loadAnimation(mAppContext, R.anim.rotate_back_180_anim);
            ProgressBar homeControlProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            this.homeControlProgressBar = new ProgressCounter(homeControlProgressBar);
            messageView = (InfoPushTopView) rootView.findViewById(R.id.messageImageView);
            addDeviceImage = (ImageView) rootView.findViewById(R.id.addDeviceImageView);
            devicesPager = (ViewPager) rootView.findViewById(R.id.devicesViewPager);
            scanQRCodeLayout = rootView.findViewById(R.id.scanQRCodeAddDevice);
            scanQRCodeText = (TextView) rootView.findViewById(R.id.scanQRCodeAddDeviceText);


            devicesPager.addOnPageChangeListener(this);

            //扫一扫添加设备文字
            scanQRCodeText.setOnClickListener(this);
            messageView.setOnClickListener(this);
            addDeviceImage.setOnClickListener(this);
            // An empty list makes the first refreshRooms create a page for every room.
            roomFragments = new ArrayList<>();

            initControllers();

            loginManager = LoginManager.getInstance(mAppContext);
            // The login parameters are built once from the stored user name and its stored MD5
            // password. switchFamily later reuses them with only familyId changed.
            String username = UserAccountPreferences.getLastLoginUserName(mAppContext);
            String password = UserAccountPreferences.getMd5Password(mAppContext, username);
            loginParam = LoginParam.getLoginServerParam(username, password, "");

            // The white arrow bitmap is measured once. Its width is assumed to hold for the black
            // variant too when sizing the room name.
            Bitmap arrowBmp = BitmapFactory.decodeResource(getResources(), R.drawable.nav_down_white);
            arrowWidth = arrowBmp.getWidth();
            Bitmap navLoad = BitmapFactory.decodeResource(getResources(), R.drawable.nav_load);
            navLoadWidth = navLoad.getWidth();
        } else {
            viewCreated = false;
            MyLogger.kLog().w("Don't refresh again.");
        }
        removeRootView(rootView);
        return rootView;
    }

    /**
     * Tears down in this order: timer, EventBus, pager listener, login listener, control objects,
     * progress and presenter. devicesPager, roomFragments and homePresenter are null afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLogger.wulog().i("HomeFragment destory");
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        if (devicesPager != null) {
            devicesPager.removeOnPageChangeListener(this);
            devicesPager = null;
        }
        if (loginManager != null) {
            loginManager.removeLoginFinishListener(this);
        }
        if (controlDevice != null) {
            controlDevice.stopProcessResult();
        }
        if (controlCallback != null) {
            controlCallback.release();
        }
        showControlProgress(false, true);
        if (roomFragments != null) {
            roomFragments.clear();
            roomFragments = null;
        }
        if (homePresenter != null) {
            homePresenter.release();
            homePresenter = null;
        }
        DeviceDeletionNotifier.getInstance().removeListener(this);
    }

    /**
     * Clears Fragment's private mFragmentManager field through reflection. If the field or access
     * is missing, the wrapped RuntimeException is thrown out of onDetach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field fragmentManagerField = Fragment.class.getDeclaredField("mFragmentManager");
            fragmentManagerField.setAccessible(true);
            fragmentManagerField.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * EventBus delivers this on the main thread. While the fragment is not resumed, the names are
     * only queued for onResume.
     */
    public final void onEventMainThread(ViewEvent viewEvent) {
        List<String> list = viewEvent.tableNames;
        if (list != null) {
            if (isResumed()) {
                MyLogger.jLog().d(list);
                handleTableChanges(list);
            } else {
                MyLogger.kLog().d("首页-设备页面不在前台，不刷新页面，记录变化的表");
                pendingTableNames.addAll(list);
            }
        }
    }

    /**
     * Always consumes the long click. The menu opens only while the fragment is added and not
     * detached.
     */
    @Override
    public boolean onLongClick(View view) {
        if (isAdded() && !isDetached()) {
            showMenuDialog();
        }
        return true;
    }

    /**
     * Parallax for the scene rows. With a 1080 px screen and a 300 px offset, the current page's
     * scenes move to -150 and the next page's scenes to 390.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (isAdded()) {
            ((HomePagerFragment) roomFragments.get(position)).scrollSceneTo(-positionOffsetPixels / 2);
            if (position + 1 < roomFragments.size()) {
                ((HomePagerFragment) roomFragments.get(position + 1)).scrollSceneTo((getResources().getDisplayMetrics().widthPixels - positionOffsetPixels) / 2);
            }
        }
    }

    @Override
    public void onPageSelected(final int selectRoomPosition) {
        MyLogger.kLog().d("position:" + selectRoomPosition + ",isIgnoreRoomPositionChanged:" + ignoreRoomPositionChanged);
        // Consumes one pending ignore and skips the presenter update and image release for this
        // selection.
        if (ignoreRoomPositionChanged) {
            ignoreRoomPositionChanged = false;
            return;
        }
        homePresenter.selectRoomPosition(selectRoomPosition);
        try {
            // The existing comment limits video stopping to exactly two pages; failures are only
            // logged.
            if (roomFragments != null && roomFragments.size() == 2) {//只有双房间才执行stopOtherVideo
                DriftCameraView.stopOtherVideo();
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        releaseDistantRoomImages(selectRoomPosition);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    /**
     * Resets the status bar to transparent, then restores the icon style from the title's current
     * alpha. Queued table changes are replayed on every resume except the first.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatusBarHelper.setStatusBarColorAndDark(getActivity(), getActivity().getResources().getColor(R.color.tran), false);
        if (titleView != null && StatusBarHelper.isSupported()) {
            float alpha = titleView.getBackground().getAlpha() / 255f;
            boolean dark = alpha > HALF_ALPHA_THRESHOLD;
            StatusBarHelper.setStatusBarDarkIcons(getActivity(), dark);
        }
        if (!firstResume) {
            handleTableChanges(pendingTableNames);
            // A queued device change was already handled by handleTableChanges, so the check is
            // not run a second time. Note that it is also skipped when a family change took
            // precedence.
            if (pendingTableNames == null || !pendingTableNames.contains("device")) {
                checkDefaultRoomChange();
            }
            pendingTableNames.clear();
        } else {
            MyLogger.kLog().d("第一次进入此页面，不检查是否需要根据表来刷新数据");
        }
        // A menu left open while paused gets focus and is shown again.
        if (menuDialog != null && menuDialog.isShowing()) {
            MyLogger.kLog().d("Menu dialog is showing,request focus.");
            menuDialog.focusContent();
            menuDialog.show();
        }
        firstResume = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        //家庭切换提示取消闪动的动画
        familyTipsView.setVisibility(View.GONE);
        familyTipsView.clearAnimation();
    }

    /**
     * Refreshes only that page's background. The presenter's room list must have an entry at the
     * same index.
     */
    @Override
    public void onRoomUpdated(int position) {
        if (position < roomFragments.size()) {
            Room room = homePresenter.getRooms().get(position);
            ((HomePagerFragment) roomFragments.get(position)).updateRoomBackground(room);
        }
    }

    /**
     * Only scrolls of the current page count. The alpha is top divided by bar_height, capped at 1.
     * For example, with bar_height 150, top 75 gives 0.5 and keeps the light style, and any top of
     * 150 or more gives a solid title.
     */
    @Override
    public void updateDeviceScroll(Room room, int top) {
        List<Room> rooms = homePresenter.getRooms();
        int curIndex = devicesPager.getCurrentItem();
        if (rooms != null && rooms.size() > curIndex && rooms.get(curIndex).getRoomId().equals(room.getRoomId())) {
            if (getActivity() != null) {
                int offset = getResources().getDimensionPixelSize(R.dimen.bar_height);
                setTitleAlpha(top <= offset ? 1f * top / offset : 1f);
                roomArrowImage.clearAnimation();
            } else {
                MyLogger.kLog().e("activity is not attached");
            }
        } else {
            MyLogger.kLog().w("Don't scroll room to " + top);
        }
    }

    /**
     * Exactly one family hides the family icon and closes the popup. Any other count, including
     * zero, shows it. The icon, familyId and message hints are updated only when the selected
     * index is inside the list.
     */
    @Override
    public void onFamilyListChanged() {
        List<Family> families = homePresenter.fetchFamilies();
        if (families.size() == 1) {
            setFamilyImageVisible(false);
            if (familyDialog != null) {
                familyDialog.dismiss();
            }
        } else {
            setFamilyImageVisible(true);
            int selectFamilyPosition = homePresenter.getSelectedFamilyPosition();
            MyLogger.aLog().d("families:" + families + " selectFamilyPosition:" + selectFamilyPosition);
            if (!families.isEmpty() && families.size() > selectFamilyPosition) {
                Family familyFiltered = families.get(selectFamilyPosition);
                familyId = familyFiltered.getFamilyId();
                ImageManager.getInstance().displayWithLoadingResource(familyFiltered
                        .getPic(), familyIcon, R.drawable.icon_house_smal);
            }
            refreshMessageHint();
            refreshFamilyMessage();
            if (familyDialog != null) {
                familyDialog.refresh(families, selectFamilyPosition);
            }
        }
        refreshAddDeviceVisibility();
    }

    /**
     * Types 1 and 2 reload, 3 only refreshes the message hints, and 4 stores the default room
     * first so the reload opens on it. Any other type reloads.
     */
    public final void onEventMainThread(HomeViewRefreshEvent event) {
        if (event != null) {
            MyLogger.jLog().d(event);
            switch (event.getChangeType()) {
                case 1:
                case 2:
                    reloadHomeData();
                    MyLogger.hzqLog().d("family change after, current family id is:" + FamilyHelper.getCurrentFamilyId());
                    break;
                case 3:
                    refreshMessageHint();
                    refreshFamilyMessage();
                    break;
                case 4:
                    saveCurrentRoomId();
                    reloadHomeData();
                    break;
                default:
                    reloadHomeData();
                    break;
            }
        }
    }

    /**
     * Saves the current family's default room as the cached room, the same entry
     * handleTableChanges compares against.
     */
    public void saveCurrentRoomId() {
        Room currentRoom = RoomDao.getInstance().getDefaultRoom(familyId);
        if (currentRoom != null) {
            RoomPrefs.saveRoom(mAppContext, userId, familyId, currentRoom.getRoomId());
        }
    }

    /**
     * Reuses the shared login parameters with the new family id. onStateChanged receives the
     * result. The logout and property clearing run right after the login starts, without waiting
     * for its result.
     */
    public void switchFamily(String familyId) {
        MyLogger.kLog().d("Switch familyId to " + familyId);
        this.loginParam.familyId = familyId;
        loginManager.addLoginFinishListener(this);
        loginManager.login(loginParam);
        new LogoutHelper().logout();
        PropertyManager.getInstance().clear();
    }

    @Override
    public void loginFail() {
        MyLogger.commLog().d("ali loginFail()");
    }

    @Override
    public void loginSuccess() {
        MyLogger.commLog().d("ali loginSuccess()");
    }

    @Override
    public void logoutSuccess() {

    }

    @Override
    public void logoutFail() {

    }

    @Override
    public void onGetStsInfo(QuerySTSResponse.SecurityBean bean, Device device) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
