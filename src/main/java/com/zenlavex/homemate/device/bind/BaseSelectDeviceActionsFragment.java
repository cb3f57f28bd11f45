/*
 * Base fragment for screens that build a list of actions: device commands, scenes, linkages, app
 * notifications, voice announcements, music and a security target, plus optional delays. Pickers
 * open from the action sheets, the add-action popup or onClick, each with its own request code.
 * onActivityResult turns each returned extra into a call to a protected hook such as
 * onActionSelected, onDevicesSelected or onDelayTimeSelected; the base leaves these hooks empty
 * for subclasses to fill. Delays move between getDelayTime, the pickers and onDelayTimeSelected in
 * tenths of a second. Notification authorities load in two chained requests and end in
 * onNotificationAuthsLoaded. The EventBus registration lasts from onCreate to onDestroy and
 * forwards Flutter events to their hooks.
 */
package com.zenlavex.homemate.device.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.bo.QueryNotificationData;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.WheelViewActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.device.HopeMusic.BindMusicActivity;
import com.zenlavex.homemate.device.home.RoomScenePresenter;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.FlutterCleanActionEvent;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.event.family.QueryNotificationAuthEvent;
import com.zenlavex.homemate.model.family.QueryCustomNotificationAuthority;
import com.zenlavex.homemate.model.family.QueryFamilyUsersRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionSheetDialog;
import com.zenlavex.homemate.roomfloor.widget.dialog.OnOperItemClickListener;
import com.zenlavex.homemate.sharedPreferences.SceneSortPrefs;
import com.zenlavex.homemate.smartscene.adapter.BaseActionAdapter;
import com.zenlavex.homemate.smartscene.manager.AddActionItem;
import com.zenlavex.homemate.smartscene.manager.AddActionPopup;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.smartscene.manager.MixPadExecutiveActionActivity;
import com.zenlavex.homemate.smartscene.manager.MixPadVoiceAnnouncementsFragment;
import com.zenlavex.homemate.smartscene.manager.SelectMixPadListFragment;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.SceneUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceSupportUtil;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.NaviTabUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;
import com.zenlavex.homemate.view.popup.SceneBindActionFailPopup;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseSelectDeviceActionsFragment extends BaseFragment implements AddActionPopup.OnActionItemListener{

    /**
     * 绑定动作类型-选择动作
     */
    public static final int BIND_ACTION_SELECT_ACTION = 9;
    /**
     * 绑定动作类型-歌曲控制
     */
    public static final int BIND_ACTION_SONG_CONTROL = 10;

    /**
     * Each of these request codes is matched in onActivityResult. REQUEST_SMART_TASK is handled
     * differently: its result carries another request code, which is dispatched again.
     */
    public static final int REQUEST_SELECT_AUTOMATIC = 11;
    public static final int REQUEST_SECURITY_DEVICE = 12;
    public static final int REQUEST_SECURITY_ACTION = 13;
    public static final int REQUEST_NOTIFICATION_ACTION = 14;
    public static final int REQUEST_VOICE_ANNOUNCEMENT = 15;
    public static final int REQUEST_PLAY_MUSIC = 16;
    public static final int REQUEST_SELECT_DEVICES = 17;
    public static final int REQUEST_SMART_TASK = 18;
    /**
     * A result re-dispatched with this code matches no case in onActivityResult and is dropped.
     */
    public static final int REQUEST_NONE = -1;

    private static final int MAX_ITEM_TYPE = 4;
    private static final String TAG = "BaseSelectDeviceActionsFragment";
    private static final int ITEM_TYPE_NONE = 0;
    private static final int ITEM_TYPE_DEVICE = 1;
    private static final int ITEM_TYPE_SCENE = 2;
    private static final int ITEM_TYPE_AUTOMATIC = 3;
    private static final int ITEM_TYPE_SPARE = 3;//占位

    public static final int DELAY_UNIT_MINUTE = 1;
    public static final int DELAY_UNIT_SECOND = 2;
    public static final int DELAY_UNIT_HOUR = 3;
    /**
     * 选择延时时间的requestCode
     */
    public static final int REQUEST_TIME_WHEEL = 1;

    /**
     * 选择动作的requestCode
     */
    public static final int REQUEST_ACTION = 2;
    /**
     * 选择设备的requestCode
     */
    public static final int REQUEST_DEVICE_LIST = 3;

    /**
     * 选择消息的requestCode
     */
    public static final int REQUEST_NOTIFICATION_LIST = 5;

    /**
     * 选择延迟时间的requestCode
     */
    public static final int REQUEST_DELAY_TIME = 6;

    /**
     * 选择情景的requestCode
     */
    public static final int REQUEST_SCENE_LIST = 7;
    /**
     * 子场景列表
     */
    public static final int REQUEST_LINKAGE_OUTPUT = 8;
    /**
     * 设备
     */
    protected DeviceDao2 deviceDao;
    /**
     * 秒数字
     */
    protected int[] secondWheelValues;
    /**
     * 分数字
     */
    protected int[] minuteWheelValues;
    //是否有联动
    protected boolean hasLinkage;
    //是否有应用通知
    protected boolean hasAppNotification;
    /**
     * Changes picker extras and click targets. With 3, bind type and size extras are added, the
     * simple delay picker is used and add clicks go to onBindAddClicked. With 2, the room is
     * passed to device selection and add clicks go to onRoomAddClicked. Any other value opens
     * device selection directly on add.
     */
    protected int bindActionType;
    //失败dialog
    protected SceneBindActionFailPopup failPopup;
    //tipsDialog
    protected CustomizeDialog tipsDialog;
    /**
     * When true, the wheel delay picker shows a minute wheel (0 to 9) next to a second wheel
     * rebuilt as 0 to 59. When false, only the second wheel is shown.
     */
    private boolean minuteWheelEnabled;
    //是否使用简洁的延时时间选择页面
    private boolean simpleDelayPicker;
    /**
     * Shared by both action sheets. The plain sheet is built once and then reused. The secure
     * sheet always dismisses and drops the existing one and builds a new sheet.
     */
    private ActionSheetDialog actionSheetDialog;
    /**
     * Dismissed in onActionItemSelected and in openMusicBinding once an item is handled, so it
     * must be assigned before either runs.
     */
    protected AddActionPopup addActionDialog;
    /**
     * Read from the fragment arguments in onCreate.
     */
    protected String notificationText;
    /**
     * Created on first use by loadNotificationAuth and stopped in onDestroy.
     */
    private QueryCustomNotificationAuthority notificationAuthController;
    /**
     * Object id of the latest authority query. A response for any other object is not merged into
     * notificationAuthMap.
     */
    private String notificationAuthObjId;
    //是否是独立化
    protected boolean individuationAutomation;
    /**
     * Created on first use by queryNotificationAuth. Its success callback refreshes the stored
     * family members and then calls onNotificationAuthsLoaded.
     */
    private QueryFamilyUsersRequest familyUsersListener;
    /**
     * Authority lists keyed by item id. The shown code only adds or overwrites entries, so results
     * from earlier queries stay in the map.
     */
    private Map<String, List<NotificationAuth>> notificationAuthMap = new HashMap<>();
    /**
     * 回调房间
     */
    protected Room room;
    /** The task whose action row was tapped last; the action editor's result is its action. */
    protected Action editingAction;

    /**
     * Opens the scene picker and returns through REQUEST_SCENE_LIST to onScenesSelected. Bind type
     * and size are added only for bindActionType 3. The current selection ids are always sent.
     */
    private void startSelectSceneActivity() {
        Intent intent = new Intent(getActivity(), SelectSceneActivity.class);
        if (bindActionType == 3) {
            intent.putExtra("bindActionType", bindActionType);
            intent.putExtra("bind_size", getBindSize());
        }
        intent.putExtra("device", device);
        intent.putStringArrayListExtra("selectBindDeviceIds", getSelectBindDeviceIds());
        startActivityForResult(intent, REQUEST_SCENE_LIST);
    }

    /**
     * Opens the executive-action picker for a placeholder security device, with no preset action.
     * The result goes to onSecurityActionResult through REQUEST_SECURITY_ACTION.
     */
    private void startSecurityDevice() {
        Device device = createSecurityDevice();
        int requestCode = REQUEST_SECURITY_ACTION;
        ActivityTool.openSelectExecutiveActionActivity(getActivity(), this, requestCode, bindActionType, device, null);
    }

    /**
     * The labels are fixed when the sheet is first built. With hasLinkage the list is scene,
     * device and linkage, plus app notification if hasAppNotification is set. Without hasLinkage
     * it is only scene and device. Later calls reuse that sheet even if the flags have changed
     * since.
     */
    private void showActionSheetDialog() {
        MyLogger.kLog().d();
        if (actionSheetDialog == null) {
            String[] items;
            if (hasAppNotification)  {
                items = new String[]{getString(R.string.scene_default_name), getString(R.string.device), getString(R.string.personal_device_linkage), getString(R.string.app_notification)};
            }else {
                items = new String[]{getString(R.string.scene_default_name), getString(R.string.device), getString(R.string.personal_device_linkage)};
            }
            String[] items2 ={getString(R.string.scene_default_name), getString(R.string.device)};
            actionSheetDialog = new ActionSheetDialog(getActivity(), hasLinkage ? items : items2, null);
            actionSheetDialog.setOnOperItemClickListener(new OnOperItemClickListener() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The chosen picker starts 150 ms after the dismiss, so the sheet can close
                    // before a new screen opens.
                    actionSheetDialog.dismiss();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            switch (position) {
                                case 0:
                                    // 选择情景
                                    startSelectSceneActivity();
                                    break;
                                case 1:
                                    // 选择设备动作
                                    startSelectDeviceActivity();
                                    break;
                                case 2:
                                    startSelectAutomaticActivity();
                                    break;
                                // This position exists only when both hasLinkage and
                                // hasAppNotification were true when the sheet was built. It passes
                                // the host's scene name to onSceneNameSelected.
                                case 3:
                                    onSceneNameSelected(getIntelligentSceneId());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, 150);
                }
            });
            actionSheetDialog.setTitleVisible(false).setLayoutAnimation(null).show();
        } else {
            actionSheetDialog.show();
        }
    }

    private void showSecureActionSheet() {
        MyLogger.kLog().d();
        if (actionSheetDialog != null) {
            actionSheetDialog.dismiss();
            actionSheetDialog = null;
        }
        // 选择设备或情景:设备、安防情景、设备联动、APP通知
        String[] items = {getString(R.string.device), getString(R.string.personal_device_linkage), getString(R.string.app_notification)};
        // The security entry is inserted as the second item only when the navigation has the
        // secure_default tab.
        boolean hasSecureTab = NaviTabUtil.hasTab("secure_default");
        if (hasSecureTab) {
            //如果有安防tab,显示安防
            items = new String[]{getString(R.string.device), getString(R.string.main_bottom_tab_security), getString(R.string.personal_device_linkage), getString(R.string.app_notification)};
        }
        // The item count shows which layout is on screen, and positions 1 and 2 depend on it. With
        // 3 items, 1 is linkage and 2 is notification. With 4 items, 1 is security, 2 is linkage
        // and 3 is notification.
        final int itemCount = items.length;
        actionSheetDialog = new ActionSheetDialog(getActivity(), items, null);
        actionSheetDialog.setOnOperItemClickListener(new OnOperItemClickListener() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, final int position, long id) {
                actionSheetDialog.dismiss();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        switch (position) {
                            case 0:
                                // 选择设备动作
                                startSelectDeviceActivity();
                                break;
                            case 1:
                                if (itemCount == 3) {
                                    startSelectAutomaticActivity();
                                } else {
                                    //安防tab
                                    startSecurityDevice();
                                }
                                break;
                            case 2:
                                if (itemCount == 3) {
                                    onSceneNameSelected(getIntelligentSceneId());
                                } else {
                                    startSelectAutomaticActivity();
                                }
                                break;
                            case 3:
                                onSceneNameSelected(getIntelligentSceneId());
                                break;
                            default:
                                break;
                        }
                    }
                }, 150);
            }
        });
        actionSheetDialog.setTitleVisible(false).setLayoutAnimation(null).show();
    }

    private void initFamilyUsersListener() {
        // Failed or null events do nothing, so onNotificationAuthsLoaded is called only after a
        // successful member refresh.
        familyUsersListener = new QueryFamilyUsersRequest() {
            @Override
            public void onQueryFinished(BaseEvent event) {
                if (event != null && event.isSuccess()) {
                    QueryFamilyUsersEvent usersEvent = (QueryFamilyUsersEvent) event;
                    List<FamilyMember> familyUsers = usersEvent.getFamilyUsersList();
                    // The family's cached members are deleted before the returned list is
                    // inserted, so the cache holds exactly the latest server list for this family.
                    FamilyMemberDao.getInstance().deleteByFamilyId(familyId);
                    FamilyMemberDao.getInstance().insertAll(familyUsers);
                    onNotificationAuthsLoaded(notificationAuthMap);
                }
            }
        };
    }

    /**
     * With more than one candidate, a MixPad device list opens. With exactly one,
     * BindMusicActivity opens directly for that device. With an empty or null list, only a toast
     * is shown and the add popup stays open. Both launches return through REQUEST_PLAY_MUSIC to
     * onPlayMusicCreated.
     */
    private void openMusicBinding(List<Device> mixPadList) {
        if (CollectionUtils.isNotEmptyCollection(mixPadList)) {
            addActionDialog.dismiss();
            int deviceSize = mixPadList.size();
            if (deviceSize > 1) {
                Intent intent = new Intent(getActivity(), MixPadExecutiveActionActivity.class);
                //显示支持音乐播放的设备列表
                intent.putExtra("executive_action_CLS_KEY", SelectMixPadListFragment.class.getName());
                intent.putExtra("executive_action_key", 1);
                intent.putExtra("device_list_key", (Serializable) mixPadList);
                startActivityForResult(intent, REQUEST_PLAY_MUSIC);
            } else {
                Device device = mixPadList.get(0);
                Intent intentObj = new Intent();
                intentObj.setClassName(getActivity(), BindMusicActivity.class.getName());
                intentObj.putExtra("device", device);
                intentObj.putExtra("isIndividuationAutomation", individuationAutomation);
                intentObj.putExtra("bindActionType", bindActionType);
                intentObj.putExtra("is_action", true);
                intentObj.putExtra("is_home_click", true);//底部的绑定音乐
                startActivityForResult(intentObj, REQUEST_PLAY_MUSIC);
            }
        } else {
            ToastUtil.showToast(R.string.no_enable_music_server_mixpad);
        }
    }

    private void startMusicBinding() {
        List<BaseBo> deviceList = new ArrayList<>();
        // With individuationAutomation, the only candidate is the host activity's own MixPad
        // device. Otherwise every named room device of the family is a candidate.
        if (individuationAutomation) {
            FragmentActivity activity = getActivity();
            if (null != activity && activity instanceof IntelligentSceneManagerActivity) {
                IntelligentSceneManagerActivity intelligentSceneManagerActivity = (IntelligentSceneManagerActivity) activity;
                BaseBo baseBo = intelligentSceneManagerActivity.getMixPadDevice();
                if (null != baseBo) {
                    deviceList.add(baseBo);
                    baseBo.getUid();
                }
            }
        } else {
            List<Device> tempDeviceList = DeviceDao2.getInstance().queryRoomDevicesWithNames(familyId);
            if (CollectionUtils.isNotEmptyCollection(tempDeviceList)) {
                deviceList.addAll(tempDeviceList);
            }
        }
        // Removes models matched by any of the three ProductManager checks. Each entry is cast to
        // Device, so the list must hold only Device instances.
        final Iterator<BaseBo> iterator = deviceList.iterator();
        Device device;
        while (iterator.hasNext()) {
            device = (Device) iterator.next();
            //过滤不是中控的设备
            if (ProductManager.getInstance().isP2Model(device) || ProductManager.getInstance().isType114Flag8Alt(device) || ProductManager.getInstance().isType114V2(device)) {
                iterator.remove();
            }
        }
        // The double cast reuses the filtered list as a List<Device> without copying it.
        openMusicBinding((List<Device>) (List<?>) deviceList);
    }

    /**
     * Builds the family-user listener on the first call. Each call starts one user query, and its
     * callback ends the authority loading chain.
     */
    private void queryNotificationAuth(String familyId) {
        if (familyUsersListener == null) {
            initFamilyUsersListener();
        }
        familyUsersListener.queryUsersByFamily(userId, familyId);
    }

    /**
     * Edits an existing automation-control action; a null action opens nothing. The result returns
     * through REQUEST_ACTION to onActionSelected.
     */
    private void startSelectActionActivity(Action action) {
        if (null != action) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SelectActionActivity.class);
            intent.putExtra("action", action);
            intent.putExtra("bindActionType", BIND_ACTION_SELECT_ACTION);
            startActivityForResult(intent, REQUEST_ACTION);
        }
    }

    /**
     * Edits a song-control action. It uses REQUEST_ACTION, not REQUEST_PLAY_MUSIC, so the edited
     * action reaches onActionSelected rather than onPlayMusicCreated.
     */
    private void startBindMusicActivity(Device device, Action action, int bindActionType) {
        Intent intentObj = new Intent();
        intentObj.setClassName(getActivity(), BindMusicActivity.class.getName());
        intentObj.putExtra("device", device);
        intentObj.putExtra("isIndividuationAutomation", individuationAutomation);
        intentObj.putExtra("action", action);
        intentObj.putExtra("bindActionType", bindActionType);
        intentObj.putExtra("is_action", true);
        intentObj.putExtra("is_home_click", true);//底部的绑定音乐
        startActivityForResult(intentObj, REQUEST_ACTION);
    }

    /**
     * Opens the linkage picker. As with scenes, bind extras are added only for bindActionType 3.
     * The result arrives under REQUEST_SELECT_AUTOMATIC.
     */
    private void startSelectAutomaticActivity() {
        Intent intent = new Intent(getActivity(), SelectAutomaticActivity.class);
        if (bindActionType == 3) {
            intent.putExtra("bindActionType", bindActionType);
            intent.putExtra("bind_size", getBindSize());
        }
        intent.putStringArrayListExtra("selectBindDeviceIds", getSelectBindDeviceIds());
        startActivityForResult(intent, REQUEST_SELECT_AUTOMATIC);
    }

    /**
     * Taps inside ClickUtil's fast-click window are ignored, so a double tap opens only one music
     * picker.
     */
    private void onMusicPlayClick() {
        if (ClickUtil.isFastClick()) {
            MyLogger.wlog().i("不处理跳转音乐播放的快速点击");
            return;
        }
        startMusicBinding();
    }



    /**
     * A new voice announcement uses REQUEST_VOICE_ANNOUNCEMENT and goes to
     * onVoiceAnnouncementCreated. Editing an existing one uses REQUEST_ACTION and goes to
     * onActionSelected.
     */
    private void startMixPadExecutiveAction(Device device, Action action, boolean isCreate) {
        Intent intent = new Intent(getActivity(), MixPadExecutiveActionActivity.class);
        intent.putExtra("executive_action_key", 0);
        int requestCode;
        if (isCreate) {
            requestCode = REQUEST_VOICE_ANNOUNCEMENT;
        } else {
            requestCode = REQUEST_ACTION;
        }
        //散户首页直接显示语音播报的添加页面,场景的时候需要判断
        if (individuationAutomation || !DeviceSupportUtil.hasMultipleDevices(familyId) || !isCreate) {
            intent.putExtra("executive_action_CLS_KEY", MixPadVoiceAnnouncementsFragment.class.getName());
            // Outside individuationAutomation, a missing device falls back to the first MixPad the
            // DAO returns. If there is none, the intent carries no device extra.
            if (device == null && !individuationAutomation) {
                // 取家庭的中控设备语音播报
                List<Device> mixPadDevices = DeviceDao2.getInstance().queryMixpadDevicesWithNames(familyId, true);
                if (CollectionUtils.isNotEmptyCollection(mixPadDevices)) {
                    device = mixPadDevices.get(0);
                }
            }
        } else {
            //显示支持语音播报的设备列表
            intent.putExtra("executive_action_CLS_KEY", SelectMixPadListFragment.class.getName());
        }

        if (device != null) {
            intent.putExtra("device", device);
        }
        if (action != null) {
            intent.putExtra("action", action);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void setMinuteWheelEnabled(boolean enable) {
        this.minuteWheelEnabled = enable;
    }

    /**
     * 计算子场景的listView的高度
     *
     * @param minItemCount 底部无数据留的白边,主要用于ScrollView中
     */
    public void setListViewHeight(BaseActionAdapter adapter, ListView listView, int minItemCount) {
        // Sizes the list so every row shows without scrolling. Each row view is built and measured
        // without constraints, the heights are summed, and one divider is added between each pair
        // of rows. Example: 3 rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px.
        if (adapter == null) {
            return;
        }
        MyLogger.wlog().i("删除前：" + System.currentTimeMillis());
        int count = adapter.getCount();
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
        }
        MyLogger.wlog().i("删除后：" + System.currentTimeMillis());
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        int dividerHeight = listView.getDividerHeight();
        if (count > 0) {
            totalHeight += dividerHeight * (count - 1);
        }
        layoutParams.height = totalHeight;
        // minItemCount is used as a bottom margin in pixels, and only when the list has rows;
        // otherwise the margin is cleared. The cast requires the list's layout params to be
        // MarginLayoutParams.
        if (count > 0 && minItemCount > 0) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, 0, minItemCount);
        } else {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, 0, 0);
        }
        listView.setLayoutParams(layoutParams);
    }

    protected void setSimpleDelayPicker(boolean simpleDelayPicker) {
        this.simpleDelayPicker = simpleDelayPicker;
    }

    /**
     * Hook for the add button when bindActionType is 3; the base does nothing.
     */
    protected void onBindAddClicked() {

    }

    /**
     * Called through onEventMainThread for each FlutterCleanActionEvent; empty here.
     */
    protected void onFlutterCleanAction(FlutterCleanActionEvent event) {
    }

    /**
     * Hook for the add button when bindActionType is 2; the base does nothing.
     */
    protected void onRoomAddClicked() {
    }

    /**
     * Turns a picked device action into a new linkage output. The action's data and uid are
     * copied, the output id is blank and a fresh item id comes from SceneUtils. Delay, delete flag
     * and output type are set to zero.
     */
    protected LinkageOutput buildLinkageOutputFromAction(Action action) {
        LinkageOutput linkageOutput = new LinkageOutput();
        Action.setData(linkageOutput, action);
        linkageOutput.setUid(action.getUid());
        linkageOutput.setUserName(userName);
        linkageOutput.setLinkageOutputId("");
        linkageOutput.setItemId(SceneUtils.nextItemId());
        linkageOutput.setDelayTime(0);
        linkageOutput.setDelFlag(0);
        linkageOutput.setOutputType(0);
        return linkageOutput;
    }

    /**
     * Only items whose action type is 1 are handled; the others are category headers and are only
     * logged. Content types 0 to 6 open, in order: device, security, scene, linkage, host scene
     * name, voice announcement and music.
     */
    @Override
    public void onActionItemSelected(AddActionItem addActionItem) {
        MyLogger.kLog().d("Select action.addActionItem:" + addActionItem);
        if (addActionItem != null) {
            if (addActionItem.getActionItemType() == 1) {
                int actionItemContentType = addActionItem.getActionItemContentType();
                switch (actionItemContentType) {
                    case 0:
                        // 选择设备动作
                        startSelectDeviceActivity();
                        break;
                    case 1:
                        //安防设备
                        startSecurityDevice();
                        break;
                    case 2:
                        // 选择情景
                        startSelectSceneActivity();
                        break;
                    case 3:
                        //设备联动
                        startSelectAutomaticActivity();
                        break;
                    case 4:
                        // 智能情景
                        onSceneNameSelected(getIntelligentSceneId());
                        break;
                    case 5:
                        //语音播报
                        IntelligentSceneManagerActivity intelligentSceneManagerActivity;
                        // Under individuationAutomation the host activity's MixPad is used.
                        // Otherwise null is passed, and startMixPadExecutiveAction picks or lists
                        // the devices itself.
                        Device mixPadDevice = null;
                        if (individuationAutomation) {
                            FragmentActivity activity = getActivity();
                            if (null != activity && activity instanceof IntelligentSceneManagerActivity) {
                                intelligentSceneManagerActivity = (IntelligentSceneManagerActivity) activity;
                                mixPadDevice = intelligentSceneManagerActivity.getMixPadDevice();
                            }
                        }
                        startMixPadExecutiveAction(mixPadDevice, null, true);
                        break;
                    case 6:
                        //播放音乐
                        onMusicPlayClick();
                        break;
                }
                // The popup is closed here for types 0 to 5. For music (6) it is closed inside
                // openMusicBinding, and only when a device is found. So after a fast click or the
                // no-device toast, the popup stays open.
                if (actionItemContentType == 0 ||
                        actionItemContentType == 2 ||
                        actionItemContentType == 3 ||
                        actionItemContentType == 1 ||
                        actionItemContentType == 4 ||
                        actionItemContentType == 5) {
                    addActionDialog.dismiss();
                }
            } else {
                MyLogger.wlog().i("select addActionItem is ACTION_ITEM_TYPE_CATEGORY");
            }
        } else {
            MyLogger.wlog().e("select addActionItem is null");
        }
    }

    /**
     * Builds a linkage output that runs a scene. deviceId holds the scene number, value1 holds the
     * scene id and the command is scene control. uid and output id are blank, a fresh item id is
     * drawn, and delay, delete flag and output type are zero.
     */
    protected LinkageOutput buildLinkageOutputFromScene(Scene scene) {
        LinkageOutput linkageOutput = new LinkageOutput();
        linkageOutput.setUid("");
        linkageOutput.setUserName(userName);
        linkageOutput.setLinkageOutputId("");
        linkageOutput.setItemId(SceneUtils.nextItemId());
        linkageOutput.setDeviceId(scene.getSceneNo());
        linkageOutput.setDelayTime(0);
        linkageOutput.setDelFlag(0);
        linkageOutput.setOutputType(0);
        linkageOutput.setValue1(scene.getSceneId());
        linkageOutput.setCommand("scene control");
        return linkageOutput;
    }

    /**
     * Receives the action and device from a new music binding (REQUEST_PLAY_MUSIC). Either is null
     * if the result lacks that extra.
     */
    protected void onPlayMusicCreated(Action action, Device device) {

    }

    /**
     * Creates a placeholder Device for the security target. Its deviceId is the current family id,
     * its uid, extAddr and model are empty, and its name is the security tab label.
     */
    protected Device createSecurityDevice() {
        Device device = new Device();
        device.setDeviceId(FamilyHelper.getCurrentFamilyId());
        device.setUid("");
        device.setExtAddr("");
        device.setModel("");
        device.setDeviceName(getString(R.string.main_bottom_tab_security));
        return device;
    }

    /**
     * Receives a newly created voice announcement and its device from REQUEST_VOICE_ANNOUNCEMENT.
     */
    protected void onVoiceAnnouncementCreated(Action action, Device device) {

    }

    /**
     * Adding uses REQUEST_NOTIFICATION_ACTION, so the result reaches onNotificationActionSelected.
     * Editing uses REQUEST_ACTION, so it reaches onActionSelected. objId and the auth list are
     * attached only when they are not empty.
     */
    protected void startSelectNotificationActivity(boolean isAddNotification, String notificationText, String objId, int authorityType, ArrayList<String> authList) {
        Intent intent = new Intent(getActivity(), SelectNotificationActivity.class);
        intent.putExtra("isAddNotification", isAddNotification);
        intent.putExtra("notification_text_key", notificationText);
        intent.putExtra("authorityType", authorityType);
        if (!TextUtils.isEmpty(objId)) {
            intent.putExtra("objId", objId);
        }
        if (CollectionUtils.isNotEmptyCollection(authList)) {
            intent.putStringArrayListExtra("auth_list_key", authList);
        }
        if (isAddNotification) {
            startActivityForResult(intent, REQUEST_NOTIFICATION_ACTION);
        } else {
            startActivityForResult(intent, REQUEST_ACTION);
        }
    }

    /**
     * Hook for editing a notification action. startActionEditor calls it with toAdd false, the
     * action's name and its auth list.
     */
    protected void onNotificationAuthSelected(boolean toAdd, String notificationText, List<NotificationAuth> authList) {
    }


    /**
     * Ids already chosen, sent to the device, scene and linkage pickers; the base returns null.
     */
    protected ArrayList<String> getSelectBindDeviceIds() {
        return null;
    }

    protected ArrayList<Device> getBindDevices() {
        return null;
    }

    /**
     * Current delay in tenths of a second; onClick divides it by 10 to get the seconds shown by
     * the pickers. The base returns 0.
     */
    protected int getDelayTime() {
        return 0;
    }

    protected ArrayList<String> getExtraSelectedIds() {
        return null;
    }

    /**
     * Returns an empty list when the family has no devices. Otherwise, a voice announcement item
     * (content type 5) is added when DeviceSupportUtil reports any mode on. A music item (content
     * type 6) is added when the region is China, ordinary devices exist and hasIntelligentScene is
     * true.
     */
    protected List<AddActionItem> buildAddActionItems(boolean hasIntelligentScene) {
        // 添加选择动作下拉
        List<AddActionItem> addActionItems = new ArrayList<>();
        boolean hasDevicesInFamily = DeviceSupportUtil.hasDevicesInFamily(familyId);
        if (hasDevicesInFamily) {
            if (DeviceSupportUtil.isAnyModeOn()) {
                AddActionItem voiceAnnouncements = new AddActionItem(1, R.drawable.icon_create_voice,
                        getString(R.string.mixpad_voice_announcements_action), true, 5);
                addActionItems.add(voiceAnnouncements);
            }
            if (DeviceSupportUtil.isChinaRegion() && DeviceSupportUtil.hasOrdinaryDevicesInFamily() && hasIntelligentScene) {
                //播放音乐
                AddActionItem voiceAnnouncements = new AddActionItem(1, R.drawable.icon_create_music,
                        getString(R.string.mixpad_action_play_music), false, 6);
                addActionItems.add(voiceAnnouncements);
            }
            AddActionItem addActionItem;
            int actionItemsSize = addActionItems.size();
            // A single item hides its bottom line. With two items, each keeps the line flag it was
            // built with: true for voice, false for music.
            if (actionItemsSize == 1) {
                //只有1个item时不显示下划线
                addActionItem = addActionItems.get(0);
                addActionItem.setShowBottomLine(false);
            }

            if (!individuationAutomation) {
                CollectionUtils.isNotEmptyCollection(addActionItems);
            }
        }
        return addActionItems;
    }

    /**
     * Number of bound items, sent as bind_size to the pickers when bindActionType is 3; the base
     * returns 0.
     */
    protected int getBindSize() {
        return 0;
    }

    /**
     * Returns the scene name text of the host IntelligentSceneManagerActivity. Under any other
     * host, or with no activity, it returns an empty string.
     */
    protected String getIntelligentSceneId() {
        String intelligentSceneName = "";
        FragmentActivity activity = getActivity();
        if (null != activity && activity instanceof IntelligentSceneManagerActivity) {
            IntelligentSceneManagerActivity intelligentSceneManagerActivity = (IntelligentSceneManagerActivity) activity;
            intelligentSceneName = intelligentSceneManagerActivity.getSceneNameText();
        }
        return intelligentSceneName;
    }

    /**
     * Lists the family's scene names in the stored sort order. The default scene is included only
     * when RoomScenePresenter allows it.
     */
    public List<String> getSceneNames() {
        SceneDao sceneDao = new SceneDao();
        boolean containDefaultScene = RoomScenePresenter.canShowDefaultScene(DeviceDao2.getInstance(), familyId);
        MyLogger.hlog().i("isContainDefaultScene:" + containDefaultScene);
        List<Scene> scenes = sceneDao.getSortedScenes(familyId, containDefaultScene, SceneSortPrefs.isSceneSorted());
        List<Scene> tempScenes = new ArrayList<>();
        int size = 0;
        if (scenes != null) {
            size = scenes.size();
        }
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Scenes whose onOffFlag is 3 are skipped, and null entries are skipped below. A
                // null or empty scene list gives an empty result.
                if (scenes.get(i).getOnOffFlag() != 3) {
                    tempScenes.add(scenes.get(i));
                }
            }
        }
        List<String> sceneStr = new ArrayList<>();
        if (!tempScenes.isEmpty()) {
            for (Scene scene : tempScenes) {
                if (scene != null) {
                    sceneStr.add(scene.getSceneName());
                }
            }
        }
        return sceneStr;
    }

    /**
     * Turns each number into a wheel item named by the number plus the suffix, in array order. For
     * 5 with the suffix min, the item name is 5min.
     */
    protected List<WheelBo> buildWheelBos(int[] backIds, String temp) {
        List<WheelBo> topWheelBos = new ArrayList<>();
        for (int id : backIds) {
            WheelBo wheelBo = new WheelBo();
            String name = id + temp;
            wheelBo.setName(name);
            topWheelBos.add(wheelBo);
        }
        MyLogger.commLog().d("getWheelBos()-wheelBos:" + topWheelBos);
        return topWheelBos;
    }

    /**
     * Each dialog is created once, and later calls keep the existing instances. The fail popup
     * forwards cancel and retry to onFailCancel and onFailRetry, and needs the host to be a
     * BaseActivity because of the cast. The tips dialog is made non-cancelable.
     */
    protected void initDialogs() {
        if (this.failPopup == null) {
            this.failPopup = new SceneBindActionFailPopup((BaseActivity) getActivity()) {
                @Override
                protected void onCancel() {
                    onFailCancel();
                }

                @Override
                protected void onRetry() {
                    onFailRetry();
                }
            };
        }

        if (this.tipsDialog == null) {
            this.tipsDialog = new CustomizeDialog(getActivity());
            this.tipsDialog.setDialogTitleText(getString(R.string.tips));
            this.tipsDialog.setCancelable(false);
        }
    }

    protected void onFailCancel() {
    }

    protected void onFailRetry() {
    }

    protected void onFlutterSelectAction(FlutterSelectActionEvent event) {
    }

    protected void onNotificationActionSelected(Action action) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.commLog().d("onActivityResult()-requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Only RESULT_OK results are handled. Each request code becomes one hook call with the
        // extras returned for it.
        if (resultCode == Activity.RESULT_OK) {
            Action action;
            int delaySecond;
            Serializable s;
            List<Scene> scenes;
            List<LinkageOutput> linkageOutputs;
            List<Device> devices;
            switch (requestCode) {
                case REQUEST_TIME_WHEEL:
                    int firstIndex = data.getIntExtra("first_selected_index", 0);
                    int secondIndex = data.getIntExtra("second_selected_index", 0);
                    // An index of 0, or one outside its array, counts as zero. Example with the
                    // minute wheel: indexes 1 and 25 give 1 × 60 + 25 = 85 s. Without the minute
                    // wheel the first index defaults to 0, so only the second wheel counts.
                    int minuteValue = (firstIndex > 0 && firstIndex < minuteWheelValues.length ? minuteWheelValues[firstIndex] : 0);
                    int secondValue = (secondIndex > 0 && secondIndex < secondWheelValues.length ? secondWheelValues[secondIndex] : 0);
                    delaySecond = minuteValue * 60 + secondValue;
                    // Hooks take tenths of a second, so 85 s is reported as 850.
                    onDelayTimeSelected(delaySecond * 10);
                    break;
                case REQUEST_ACTION:
                    action = (Action) data.getSerializableExtra("action");
                    if (action != null) {
                        onActionSelected(action);
                    }
                    break;
                case REQUEST_DEVICE_LIST:
                    // Even when the checkedDevices extra is missing, onDevicesSelected is still
                    // called, with null.
                    s = data.getSerializableExtra("checkedDevices");
                    devices = null;
                    if (null != s) {
                        devices = (ArrayList<Device>) s;
                        MyLogger.commLog().d("onActivityResult() - devices" + devices);
                    }
                    onDevicesSelected(devices);
                    break;
                case REQUEST_DELAY_TIME:
                    //延时
                    delaySecond = data.getIntExtra("delayTime", 0);
                    onDelayTimeSelected(delaySecond * 10);
                    break;
                case REQUEST_SCENE_LIST:
                    // As with devices, a missing selectScenes extra still calls the hook, with
                    // null.
                    s = data.getSerializableExtra("selectScenes");
                    scenes = null;
                    if (null != s) {
                        scenes = (ArrayList<Scene>) s;
                        MyLogger.commLog().d("onActivityResult() - scenes" + scenes);
                    }
                    onScenesSelected(scenes);
                    break;
                case REQUEST_SELECT_AUTOMATIC:
                    // Unlike devices and scenes, linkage outputs reach their hook only when the
                    // extra is present.
                    s = data.getSerializableExtra("selectAutos");
                    linkageOutputs = null;
                    if (null != s) {
                        linkageOutputs = (ArrayList<LinkageOutput>) s;
                        MyLogger.commLog().d("onActivityResult() - linkageOutputs" + linkageOutputs);
                        onLinkageOutputsSelected(linkageOutputs);
                    }
                    break;
                case REQUEST_PLAY_MUSIC:
                    MyLogger.wlog().i("创建播放音乐");
                    action = (Action) data.getSerializableExtra("action");
                    Device device = (Device) data.getSerializableExtra("device");
                    onPlayMusicCreated(action, device);
                    break;
                case REQUEST_VOICE_ANNOUNCEMENT:
                    MyLogger.wlog().i("创建语音播报");
                    action = (Action) data.getSerializableExtra("action");
                    device = (Device) data.getSerializableExtra("device");
                    onVoiceAnnouncementCreated(action, device);
                    break;
                case REQUEST_SECURITY_ACTION:
                    action = (Action) data.getSerializableExtra("action");
                    onSecurityActionResult(action);
                    break;
                case REQUEST_SMART_TASK:
                    // A smart-task result carries the real request code. The method calls itself
                    // with that code so the matching case handles the same data. A missing code
                    // gives -1, which matches no case.
                    requestCode = data.getIntExtra("add_smart_task_request_code", -1);
                    onActivityResult(requestCode, resultCode, data);
                    break;
                case REQUEST_NOTIFICATION_ACTION:
                    action = (Action) data.getSerializableExtra("action");
                    onNotificationActionSelected(action);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Opens a delay picker seeded with getDelayTime() / 10 seconds. With bindActionType 3 or
        // simpleDelayPicker it uses SelectDelayTimeActivity, which returns whole seconds through
        // REQUEST_DELAY_TIME.
        if (id == R.id.tvTime) {
            if (bindActionType == 3) {
                int delaySecond = getDelayTime() / 10;
                Intent intent = new Intent(getActivity(), SelectDelayTimeActivity.class);
                intent.putExtra("delayTime", delaySecond);
                startActivityForResult(intent, REQUEST_DELAY_TIME);
                return;
            }
            int delaySecond = getDelayTime() / 10;
            if (simpleDelayPicker) {
                Intent intent = new Intent(getActivity(), SelectDelayTimeActivity.class);
                intent.putExtra("delayTime", delaySecond);
                startActivityForResult(intent, REQUEST_DELAY_TIME);
                return;
            }
            // The seconds are split for the wheels; for example, 85 s becomes minute index 1 and
            // second index 25.
            int minutes = delaySecond / 60;
            int seconds = delaySecond % 60;
            Intent intent = new Intent(getActivity(), WheelViewActivity.class);
            //是否显示分钟滚轮
            if (minuteWheelEnabled) {
                // With the minute wheel on, the second wheel is rebuilt as 0 to 59 in place of the
                // 0 to 65 range from onCreate. The result is then read against the same array.
                secondWheelValues = new int[60];
                for (int i = 0; i < secondWheelValues.length; i++) {
                    secondWheelValues[i] = i;
                }
                intent.putExtra("first_wheel_bos", (Serializable) buildWheelBos(minuteWheelValues, getString(R.string.time_minute_mini)));
                intent.putExtra("first_selected_index", minutes);
                intent.putExtra("second_selected_index", seconds);
            } else {
                // Without the minute wheel, the single second wheel is indexed by total seconds,
                // so 45 s selects index 45.
                int totalSeconds = minutes * 60 + seconds;
                intent.putExtra("second_selected_index", totalSeconds);
            }
            intent.putExtra("second_wheel_bos", (Serializable) buildWheelBos(secondWheelValues, getString(R.string.time_second_mini)));
            startActivityForResult(intent, REQUEST_TIME_WHEEL);
        } else if (id == R.id.btnAddAction || id == R.id.addBindTextView) {
            if (bindActionType == 3) {
                hideKeyBoard();
                onBindAddClicked();
            } else if (bindActionType == 2) {
                hideKeyBoard();
                onRoomAddClicked();
            } else {
                startSelectDeviceActivity();
            }
        } else if (id == R.id.ivDelete) {// 删除按钮
            // The item to delete comes from the view tag; subclasses decide what the tag means.
            onDeleteClicked(v.getTag());
        } else if (id == R.id.linearAction) {
            // a task's action row: its device's action editor, whose result (onActionSelected) is
            // that task's action
            editingAction = (Action) v.getTag();
            startActionEditor(deviceDao.getDeviceById(editingAction.getDeviceId()), editingAction, bindActionType);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy. Minute values are 0 to 9
        // and second values 0 to 65, each equal to its index, so a wheel index reads directly as a
        // number.
        EventBus.getDefault().register(this);
        minuteWheelValues = new int[10];
        for (int i = 0; i < minuteWheelValues.length; i++) {
            minuteWheelValues[i] = i;
        }
        secondWheelValues = new int[66];
        for (int i = 0; i < secondWheelValues.length; i++) {
            secondWheelValues[i] = i;
        }
        deviceDao = DeviceDao2.getInstance();
        Bundle bundle = getArguments();
        if (null != bundle) {
            notificationText = bundle.getString("notification_text_key");
        }
    }

    /**
     * Unregisters from EventBus and stops any authority query started by loadNotificationAuth.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (notificationAuthController != null) {
            notificationAuthController.stopRequest();
        }
    }

    /**
     * EventBus calls this on the main thread for each FlutterSelectActionEvent; it forwards the
     * event to onFlutterSelectAction.
     */
    public void onEventMainThread(FlutterSelectActionEvent event) {
        MyLogger.ylog().i("onEventMainThread: onSelectPluseDate" + event);
        onFlutterSelectAction(event);
    }

    /**
     * Receives the merged authority map after the family members are refreshed. The same field
     * instance is passed each time.
     */
    protected void onNotificationAuthsLoaded(Map<String, List<NotificationAuth>> authMap) {

    }

    /**
     * A blank objId is ignored. The controller is built once and reused; only objId is updated on
     * each call, so the callback compares responses against the latest query.
     */
    protected void loadNotificationAuth(int authorityType, String objId) {
        if (!TextUtils.isEmpty(objId)) {
            if (notificationAuthController == null) {
                notificationAuthController = new QueryCustomNotificationAuthority() {
                    @Override
                    public void onQueryNotificationAuthorityResult(BaseEvent event) {
                        // Results that arrive after the fragment has been removed are dropped.
                        if (isAdded() && !isDetached()) {
                            if (event != null && event.isSuccess()) {
                                QueryNotificationAuthEvent authEvent = (QueryNotificationAuthEvent) event;
                                if (CollectionUtils.isNotEmptyCollection(authEvent.getData())) {
                                    String qObjId = authEvent.getObjId();
                                    String qFamilyId = authEvent.getFamilyId();
                                    // Only a response for the current family and the latest objId
                                    // is merged. Lists are stored by item id and overwrite older
                                    // lists for the same item.
                                    if (familyId.equals(qFamilyId) && notificationAuthObjId.equals(qObjId)) {
                                        List<QueryNotificationData> datas = authEvent.getData();
                                        for (QueryNotificationData data : datas) {
                                            String itemId = data.getItemId();
                                            List<NotificationAuth> authList = data.getAuthArray();
                                            notificationAuthMap.put(itemId, authList);
                                        }
                                    }
                                    // Any successful, non-empty response, matched or not, then
                                    // starts the family-user query that ends in
                                    // onNotificationAuthsLoaded.
                                    queryNotificationAuth(familyId);
                                }
                            }
                        }
                    }
                };
            }
            notificationAuthObjId = objId;
            notificationAuthController.queryNotificationAuthority(familyId, authorityType, objId);
        }
    }

    /**
     * Receives the action chosen for the security placeholder device.
     */
    protected void onSecurityActionResult(Action action) {

    }

    /**
     * Receives every non-null action returned under REQUEST_ACTION, whether from a new pick or
     * from an edit in any editor.
     */
    protected void onActionSelected(Action action) {

    }

    protected void onLinkageOutputsSelected(List<LinkageOutput> linkageOutputs) {
    }

    /**
     * Receives the delay in tenths of a second.
     */
    protected void onDelayTimeSelected(int delayTime) {
    }

    protected void onDevicesSelected(List<Device> devices) {
    }

    protected void onScenesSelected(List<Scene> scenes) {
    }

    protected void onDeleteClicked(Object tag) {
    }

    protected void onSelectedIdsChanged(List<String> selectedIds) {
    }

    /**
     * Receives the host's scene name from the action sheets and from content type 4.
     */
    protected void onSceneNameSelected(String sceneName) {
    }

    /**
     * Opens device selection. bindActionType 3 adds bind type and size, and 2 adds the room; the
     * selected ids are always sent. The result reaches onDevicesSelected through
     * REQUEST_DEVICE_LIST.
     */
    protected void startSelectDeviceActivity() {
        Intent intent = new Intent(getActivity(), SelectDeviceActivity.class);
        if (bindActionType == 3) {
            intent.putExtra("bindActionType", bindActionType);
            intent.putExtra("bind_size", getBindSize());
        } else if (bindActionType == 2) {
            intent.putExtra("room", room);
        }
        intent.putStringArrayListExtra("selectBindDeviceIds", getSelectBindDeviceIds());
        startActivityForResult(intent, REQUEST_DEVICE_LIST);
    }

    /**
     * EventBus calls this on the main thread for each FlutterCleanActionEvent; it forwards the
     * event to onFlutterCleanAction.
     */
    public void onEventMainThread(FlutterCleanActionEvent event) {
        MyLogger.ylog().i("FlutterCleanActionEvent: 清除动作");
        onFlutterCleanAction(event);
    }

    /**
     * Chooses the editor from the action's command, checked in this order: empty command,
     * automation control, notification action, tts play, song control, then anything else. Every
     * branch except the notification hook returns through REQUEST_ACTION.
     */
    protected void startActionEditor(Device device, Action action, int bindActionType) {
        if (device != null) {
            ProductManager.isSub436Device(device);
        }
        // When the command is empty, the action itself is not passed, so the executive-action
        // picker opens with no preset for the device.
        if (action != null && StringUtil2.isEmptyString(action.getCommand())) {
            int requestCode = REQUEST_ACTION;
            ActivityTool.openSelectExecutiveActionActivity(getActivity(),this,requestCode,bindActionType,device,null);
            return;
        }
        if (action != null && "automation control".equals(action.getCommand())) {
            //绑定已有的智能场景
            startSelectActionActivity(action);
        } else if (DeviceUtil.isNotificationAction(action)) {
            //应用通知
            onNotificationAuthSelected(false, action.getActionName(), action.getAuthList());
        } else if (action != null && "tts play".equals(action.getCommand())) {
            //语音播报
            startMixPadExecutiveAction(device, action, false);
        }else if (action != null && "song control".equals(action.getCommand())) {
            //播放音乐
            startBindMusicActivity(device, action, bindActionType);
        } else {
            // Any remaining command opens the executive-action picker with the action preset, so
            // the user edits its current values.
            int requestCode = REQUEST_ACTION;
            ActivityTool.openSelectExecutiveActionActivity(getActivity(), this, requestCode, bindActionType, device, action);
        }
    }

    /**
     * Opens the editor for the given action, using the fragment's own bindActionType field.
     */
    protected void startActionEditorWithList(Device device, Action action, List<Action> actionList, int lastActionPos) {
        if ((action == null || StringUtil2.isEmptyString(action.getCommand())) && (actionList != null && !actionList.isEmpty())) {
            for (Action action1 : actionList) {
                if (!StringUtil2.isEmptyString(action1.getCommand())) {
                    break;
                }
            }
        }
        startActionEditor(device, action, bindActionType);
    }
}
