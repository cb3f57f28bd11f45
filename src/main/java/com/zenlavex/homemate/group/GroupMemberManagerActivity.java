/*
 * An Android screen for creating a device group, or for editing an existing group's members, name
 * and room. onCreate reads the intent extras and builds a blank DeviceGroup when none was passed.
 * It then wires the views and creates a GroupMemberPresenter (bindTask) that owns the member list.
 * The presenter calls back through onMembersUpdated, which redraws the swipe list, and
 * onBindResult, which handles the save outcome. Members are added through SelectDeviceActivity and
 * onActivityResult, and swiping a row offers identify or remove. saveGroup validates input, then
 * posts a Handler message that drives the presenter. The isSaving flag blocks overlapping saves
 * until a result, error or cancel clears it. Failed members appear in a SceneBindActionFailPopup,
 * whose retry runs saveGroup again.
 */
package com.zenlavex.homemate.group;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.group.GroupMemberItem;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ModifyNameDialog;
import com.zenlavex.homemate.common.NameType;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.StringCallback;
import com.zenlavex.homemate.dao.AutoCreateGroupDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.bind.SelectDeviceActivity;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayAction;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayToMixPadService;
import com.zenlavex.homemate.event.SentinelEvent;
import com.zenlavex.homemate.flutter.FlutterDeviceNotifier;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;
import com.zenlavex.homemate.model.bind.group.GroupMemberPresenter;
import com.zenlavex.homemate.model.bind.scene.SceneBindInfo;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.GroupMemberUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenu;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuCreator;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuItem;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuListView;
import com.zenlavex.homemate.view.popup.DeviceSetSelectRoomPopup;
import com.zenlavex.homemate.view.popup.SceneBindActionFailPopup;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 分组成员管理页面
 */
public class GroupMemberManagerActivity extends BaseActivity implements
        SwipeMenuListView.OnMenuItemClickListener {

    /**
     * Id of the swipe menu's identify item. onMenuItemClick compares each tapped item's id with
     * this value, and with 1 for the remove item.
     */
    public static final int MODE_NONE = 0;
    /**
     * Request code for SelectDeviceActivity. onActivityResult reads the chosen devices only when
     * this code comes back with RESULT_OK.
     */
    public static final int REQUEST_CODE_ADD_DEVICE = 3;
    /**
     * Bound in initView. It shows the load progress bar while saving and holds the title and the
     * left and right texts.
     */
    NavigationBar navigationBar;
    /**
     * 输入的分组名
     */
    private String groupNameInput;
    /**
     * Card around the member list. In member-only mode initView gives it an 8dp top margin and a
     * zero corner radius.
     */
    CardView listCardView;

    /**
     * Clickable row that opens the name dialog through onClick.
     */
    ConstraintLayout addGroupNameLayout;

    /**
     * Shows the chosen group name. onClick treats the please_enter placeholder text as no name.
     */
    AppCompatTextView groupNameText;

    /**
     * Hidden in member-only mode, then shown again for new groups.
     */
    TextView inGroupText;

    /**
     * 保存按钮
     */
    TextView saveButton;
    /**
     * swipeListView
     */
    SwipeMenuListView deviceListView;

    /**
     * addMemberText
     */
    TextView addMemberText;

    /**
     * Opens the device picker, the same as the add text in the list footer.
     */
    private Button addMemberButton;

    /**
     * Divider in the list footer. It is visible only while the list has items.
     */
    private View footerLineView;

    /**
     * 列表适配器
     */
    private GroupMemberAdapter memberAdapter;

    // 当前组
    private DeviceGroup group;

    /**
     * Default room of the current family. It is looked up only for a new group that has no roomId
     * extra.
     */
    private Room room;

    /**
     * Full room name shown on the room row, refreshed whenever a room is picked.
     */
    private String roomName;

    CustomItemView roomItemView;

    /**
     * 选择房间
     */
    private DeviceSetSelectRoomPopup roomSelectPopup;

    /**
     * Taken from the "group_type" extra, with 4 as the default. It is copied onto a new group and
     * passed on to the device picker.
     */
    private int groupType;

    /**
     * True when no group came in the intent. onBindResult clears it after a successful save, so
     * later saves treat the created group as existing. It also decides whether rows get the
     * identify item and which branch handleSaveRetry takes.
     */
    private boolean isNewGroup = false;

    /**
     * Number of device ids the presenter held when the picker opened, or the size of the last
     * device list added.
     */
    private int selectedDeviceCount = 0;

    /**
     * 添加提交绑定结果通知
     */
    private SceneBindActionFailPopup failPopup;

    /**
     * Set in saveGroup just before the save is queued. It is cleared on validation failure, a busy
     * presenter, a cancelled progress dialog, an error code, or at the end of onBindResult. While
     * it is set, saveGroup returns early.
     */
    private boolean isSaving = false;

    /**
     * Created once in onCreate, before any click handler can run. Most methods dereference it
     * without a null check.
     */
    private GroupMemberPresenter bindTask;

    /**
     * Built fresh on each call to showSaveConfirmDialog.
     */
    private CustomizeDialog saveConfirmDialog;

    /**
     * Holds the name and room rows, and is hidden in member-only mode.
     */
    LinearLayout groupNameRoomLayout;


    /**
     * Created lazily by initControlListener. It sends the identify command for a swiped member.
     */
    private DeviceControlCommands deviceController;
    /**
     * Created on the first successful identify and reused for later ones.
     */
    private CustomizeDialog controlResultDialog;

    /**
     * 是否是引导创建分组
     */
    private boolean isGuideSetDeviceGroup = false;


    /**
     * 是否是混控的设置分组成员
     */
    private boolean isMixSwitchSetDeviceGroup = false;

    /**
     * 保存分组
     */
    private Handler handler;

    /**
     * Stops the picker from opening twice. It is set when the picker starts and cleared by every
     * onActivityResult.
     */
    private boolean isSelectingDevice = false;

    /**
     * 是否设置分组成员
     */
    private boolean isSetGroupMember = false;


    /**
     * Builds each row's swipe menu. A new group gets an identify item with id MODE_NONE and a
     * remove item with id 1; an existing group gets only the remove item.
     */
    SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            if (isNewGroup) {
                SwipeMenuItem identifyItem = new SwipeMenuItem(mAppContext);
                identifyItem.setId(MODE_NONE);
                identifyItem.setTitle(R.string.setting_find_device);
                identifyItem.setBackground(new ColorDrawable(getResources()
                        .getColor(R.color.color_FF9F0A)));

                // Converts the pixel dimension back to a scaled-pixel number, truncated to int.
                // For example, 36 px at scaledDensity 3.0 gives 12.
                int textSize = (int) (getResources().getDimensionPixelSize(R.dimen.text_small) / getResources().getDisplayMetrics().scaledDensity);
                identifyItem.setTitleSize(textSize);
                identifyItem.setTitleColor(ContextCompat.getColor(mAppContext, R.color.white));
                identifyItem.setWidth(getResources().getDimensionPixelSize(R.dimen.swipe_button_width_small));
                menu.addMenuItem(identifyItem);
            }

            SwipeMenuItem deleteItem = new SwipeMenuItem(mAppContext);
            deleteItem.setId(1);
            deleteItem.setTitle(R.string.remove);
            deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));

            int textSize = (int) (getResources().getDimensionPixelSize(R.dimen.text_small) / getResources().getDisplayMetrics().scaledDensity);
            deleteItem.setTitleSize(textSize);
            deleteItem.setTitleColor(ContextCompat.getColor(mAppContext, R.color.white));
            deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.swipe_button_width_small));
            menu.addMenuItem(deleteItem);
        }
    };


    /**
     * 输入框监听
     */
    private TextWatcher groupNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps groupNameInput and the group's name equal to the edited text, so saveGroup's
            // checks and the saved group see the same value.
            groupNameInput = s.toString();
            group.setGroupName(s.toString());

        }
    };

    /**
     * Builds the presenter only once, bound to the group created in initGroup. Its two overrides
     * connect presenter events to this screen's list and save flow.
     */
    private void initBindTask() {
        if (bindTask == null) {
            bindTask = new GroupMemberPresenter(mAppContext, group) {
                @Override
                protected void onMembersUpdated(List<GroupMember> members) {

                    // Converts the presenter's members into list items and redraws the list.
                    refreshMemberList(GroupMemberUtil.loadGroupMemberItems(members));
                }

                @Override
                protected void onBindResult(int result, DeviceGroup group, List<GroupMember> successGroupMembers, List<GroupMember> failGroupMembers) {
                    try {
                        // Logging sits inside try so that an exception while building the message
                        // cannot stop the result handling below.
                        MyLogger.commLog().d("result: " + result
                                + ", successGroupMembers: " + successGroupMembers
                                + ", failGroupMembers: " + failGroupMembers
                                + ", group: " + group);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyLogger.commLog().e(e);
                    }

                    // Progress UI is cleared for every result before any branch runs.
                    dismissDialog();
                    navigationBar.cancelLoadProgressBar();

                    // For 26 the caller gets RESULT_FIRST_USER and the screen finishes. The code
                    // after this still runs, and the success exit further down is skipped for 26.
                    if (result == 26) {
                        ToastUtil.showErrorToast(result);
                        EventBus.getDefault().post(new SentinelEvent());
                        setResult(RESULT_FIRST_USER);
                        finish();
                    }

                    // These codes only show an error and reset isSaving. The screen stays open for
                    // another save, and no fail popup is shown.
                    if (result == 10258 || result == 10322
                            || result == 520 || result == 521
                            || result == 522) {
                        ToastUtil.showErrorToast(result);
                        isSaving = false;
                        return;
                    }

                    Device device = null;
                    // Codes 0 and 71 count as success. The returned group replaces the local one,
                    // and isNewGroup is cleared so a later save edits it.
                    if (result == 0 || result == 71) {
                        // Captured before isNewGroup is cleared, so the Flutter new-device notice
                        // is sent only after the save that created the group.
                        boolean wasNewGroup = isNewGroup;
                        isNewGroup = false;

                        GroupMemberManagerActivity.this.group = group;
                        EventBus.getDefault().post(new SentinelEvent());

                        // The group's id is looked up in DeviceDao2. The found record's device id
                        // and room id go into the AutoDisplayAction sent to
                        // AutoDisplayToMixPadService.
                        device = DeviceDao2.getInstance()
                                .findByDeviceId(
                                        GroupMemberManagerActivity.this.group.getGroupId());
                        Intent autoDislplayToMixPadIntent = new Intent(
                                GroupMemberManagerActivity.this,
                                AutoDisplayToMixPadService.class);
                        autoDislplayToMixPadIntent.putExtra(
                                "auto_display_action", new AutoDisplayAction(5
                                        , 1, device
                                        .getDeviceId(), device.getRoomId()));

                        ServiceLauncher.startServiceSafely(GroupMemberManagerActivity.this,
                                autoDislplayToMixPadIntent);

                        // The incremental update is limited to this one group id.
                        Set<String> groupIds = new HashSet<>();
                        groupIds.add(group.getGroupId());
                        IncrementalUpdateManager.getInstance().incrementalUpdate(true, null, groupIds);

                        List<String> ids = new ArrayList<>();
                        ids.add(group.getGroupId());

                        if (wasNewGroup) {
                            FlutterDeviceNotifier.sendNewDeviceId(ids, "newDevice");
                        }
                        // Has an effect only in the guide flow; otherwise logRemovedMembers only
                        // logs.
                        logRemovedMembers(successGroupMembers);

                    }


                    // Any failed member opens the fail popup and keeps the screen open. With none,
                    // the screen closes unless the result was 26.
                    int failSize = failGroupMembers.size();


                    if (failSize > 0) {
                        // Each failed member becomes a SceneBindInfo holding its device id, with
                        // its status stored as the count.
                        List<SceneBindInfo> failBinds = toSceneBindActions(failGroupMembers);
                        bindTask.resetMembers();
                        failPopup.setFailSceneBinds(failBinds, bindTask.getMemberCount());
                    } else if (result != 26) {
                        finishWithSuccess(device);

                    }
                    // Reached on every path except the early return for the listed error codes,
                    // which clears the flag itself.
                    isSaving = false;
                }
            };
        }
    }


    /**
     * One Handler on the calling thread's looper, created on the first save from a UI click. It
     * handles only message 2, whose bundle carries the retry flag.
     */
    private void initHandler() {
        if (handler == null) {
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Bundle bundle = msg.getData();
                    // A message without data is treated as a first attempt, not a retry.
                    boolean isGroupRetry = false;
                    if (bundle != null) {
                        isGroupRetry = bundle.getBoolean("is_group_retry");
                    }
                    switch (msg.what) {
                        case 2:
                            // When bindTask.saveGroupMembers() returns false, the save continues
                            // through handleSaveRetry. When it returns true, the progress UI and
                            // isSaving are reset and error 522 is shown.
                            if (!isBindTaskBusy()) {
                                handleSaveRetry(isGroupRetry);
                            } else {
                                navigationBar.cancelLoadProgressBar();
                                dismissDialog();
                                isSaving = false;
                                ToastUtil.showErrorToast(522);
                            }
                            break;
                    }
                }
            };
        }
    }

    /**
     * Cancel in the fail popup asks the presenter to cancel and reset its members.
     */
    protected void onSceneBindCancel() {
        bindTask.cancelAndReset();
    }

    /**
     * Retry shows the progress dialog, closes the popup and saves with the retry flag, which
     * handleSaveRetry passes to the popup.
     */
    protected void onSceneBindRetry() {
        showDialogNow();
        failPopup.dismiss();
        saveGroup(true);
    }

    /**
     * 初始化失败弹层
     */
    protected void initFailPopup() {
        // Created once. initView calls this, so failPopup exists before onBindResult or
        // finishWithSuccess use it.
        if (failPopup == null) {
            failPopup = new SceneBindActionFailPopup(this) {

                @Override
                protected void onCancel() {
                    GroupMemberManagerActivity.this.onSceneBindCancel();
                }

                @Override
                protected void onRetry() {
                    GroupMemberManagerActivity.this.onSceneBindRetry();
                }
            };
        }
    }

    /**
     * Checks run in order: network, then a 1500 ms click debounce, then name checks. Next the
     * progress UI shows, and only then does the isSaving guard run. A member check follows, and
     * finally the save is queued on the handler.
     */
    private void saveGroup(final boolean isGroupRetry) {
        if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
            ToastUtil.showErrorToast(10319);
            return;
        }

        if (ClickUtil.isFastClickWithin(1500)) {
            return;
        }
        // An empty name is accepted only in member-only mode, where the name row is hidden.
        if (StringUtil2.isEmpty(groupNameInput) && !isSetGroupMember) {// 分组名称为空
            ToastUtil.showToast(R.string.group_name_empty_tips);
            return;
        }

        if (StringUtil2.hasInvalidNameChars(groupNameInput)) {
            ToastUtil.showMessage(getString(R.string.name_format_error));
            return;
        }
        // Cancelling the progress dialog removes any queued handler message, so a pending save
        // never runs, and it clears isSaving.
        navigationBar.showLoadProgressBar();
        showDialogNow(new ProgressDialogFragment.OnCancelClickListener() {
            @Override
            public void onCancelClick(View v) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                navigationBar.cancelLoadProgressBar();
                isSaving = false;
            }
        });

        if (isSaving) {
            MyLogger.wlog().i("当前已经在保存，不再发送命令");
            return;
        }

        isSaving = true;

        // 没有选任何关联设备,提示用户关联设备
        if (bindTask.getMembers() == null || bindTask.getMembers().isEmpty()
                || memberAdapter == null || memberAdapter.getCount() <= 1) {
            // Needs a non-empty presenter list and more than one adapter row. Otherwise the save
            // state is reset and error 613 is shown.
            navigationBar.cancelLoadProgressBar();
            dismissDialog();
            isSaving = false;
            ToastUtil.showErrorToast(613);
            return;
        }
        initHandler();
        // Posting defers the work to the next looper turn. The presenter reloads its members
        // first, then message 2 carries the retry flag to the handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                bindTask.reloadMembers();
                Message msg = handler.obtainMessage(2);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_group_retry", isGroupRetry);
                msg.setData(bundle);
                handler.sendMessage(msg);

            }
        });
    }

    /**
     * Returns saveGroupMembers() unchanged. The handler continues the save when this returns
     * false.
     */
    private boolean isBindTaskBusy() {
        return bindTask.saveGroupMembers();
    }

    /**
     * Used for new groups. When there are no add or delete changes (removed members not counted),
     * it just closes the screen; otherwise bindMembers() sends the changes.
     */
    private void discardBindChanges() {
        boolean hasChanges = hasBindChanges(false);
        if (!hasChanges) {
            isSaving = false;
            dismissDialog();
            navigationBar.cancelLoadProgressBar();
            finish();
            return;
        }
        bindTask.bindMembers();
    }

    /**
     * Order matters here. initGroup must run before initView, which reads the room id, and before
     * initBindTask, which binds the presenter to the group. handleIntentExtras comes after
     * initBindTask because addDevicesToMembers ignores input while bindTask is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_manager);
        ButterKnife.bind(this);
        group = (DeviceGroup) getIntent().getSerializableExtra(
                "group");

        groupType = getIntent().getIntExtra("group_type",
                4);
        // Computed before initGroup replaces a null group with a new one.
        isNewGroup = (group == null);
        isSetGroupMember = getIntent().getBooleanExtra("is_set_group_member", false);
        isMixSwitchSetDeviceGroup = getIntent().getBooleanExtra("is_mixswitch_set_device_group", false);
        initGroup();
        initView();
        initBindTask();
        handleIntentExtras(getIntent());
        deviceListView.setMenuCreator(swipeMenuCreator);
        deviceListView.setOnMenuItemClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Right bar text is "save" in member-only mode. The current group is handed to the presenter
     * before the save.
     */
    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        bindTask.setGroup(group);
        saveGroup(false);
    }

    /**
     * Used for existing groups. It closes the screen when nothing changed; otherwise setMembers()
     * sends the changes.
     */
    private void discardBindChangesAndExit() {
        boolean hasChanges = hasBindChanges(false);
        if (!hasChanges) {
            isSaving = false;
            dismissDialog();
            navigationBar.cancelLoadProgressBar();
            finish();
            return;
        }
        bindTask.setMembers();
    }

    /**
     * Reloads the presenter's members, then reports a change if the group fields differ or any
     * member was added, deleted or removed.
     */
    public boolean hasUnsavedChanges(boolean includeDeleted) {
        bindTask.reloadMembers();
        boolean isGroupChanged = isGroupModified();
        boolean isGroupMemberChanged = hasBindChanges(true);
        MyLogger.jLog().d("isGroupChanged=" + isGroupChanged + " isGroupMemberChanged=" + isGroupMemberChanged);
        return isGroupChanged || isGroupMemberChanged;
    }

    /**
     * A new group always counts as changed, as does a group missing from DeviceGroupDao. Otherwise
     * the stored name and room are compared with the current ones, skipping a stored value that is
     * empty. For example, stored "Hall" against current "Kitchen" gives true.
     */
    private boolean isGroupModified() {
        // 新创分组有变
        if (isNewGroup || group == null) {
            return true;
        }

        DeviceGroup existedGroup = DeviceGroupDao.getInstance().getGroupById(group.getGroupId());
        if (existedGroup == null) {
            return true;
        }
        String groupName = existedGroup.getGroupName();
        String roomId = existedGroup.getRoomId();

        return (!StringUtil2.isEmpty(groupName) && !groupName.equals(group.getGroupName()))
                || (!StringUtil2.isEmpty(roomId) && !roomId.equals(group.getRoomId()));
    }

    /**
     * The flag is passed to both presenter checks; either one reporting a change is enough.
     */
    private boolean hasBindChanges(boolean includeRemovedMembers) {
        boolean hasAddChanges = bindTask.hasAddChanges(includeRemovedMembers);
        boolean hasDeleteChanges = bindTask.hasDeleteChanges(includeRemovedMembers);
        return hasAddChanges || hasDeleteChanges;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.selectRoomLayout:
                showRoomSelectPopup();
                break;
            case R.id.btn_save:
                bindTask.setGroup(group);
                saveGroup(false);
                break;
            case R.id.btn_add_group_member:
            case R.id.tv_add_group_member:
                if (!isSelectingDevice) {
                    Intent selectDevice = new Intent(
                            GroupMemberManagerActivity.this,
                            SelectDeviceActivity.class);
                    selectDevice.putExtra(
                            "bindActionType",
                            10);
                    // A null id list counts as 0. The same count is sent under two keys, and the
                    // current ids go with them so the picker can mark devices already in the
                    // group.
                    selectedDeviceCount = bindTask.getDeviceIds() == null
                            ? 0 : bindTask.getDeviceIds().size();
                    selectDevice.putExtra("add_device_selected_count", selectedDeviceCount);
                    selectDevice.putExtra("group_type", groupType);
                    selectDevice.putExtra("bind_size", selectedDeviceCount);
                    selectDevice.putStringArrayListExtra(
                            "selectBindDeviceIds",
                            bindTask.getDeviceIds());
                    startActivityForResult(selectDevice, REQUEST_CODE_ADD_DEVICE);
                    // Set only after the picker starts, so a second tap before the result does
                    // nothing.
                    isSelectingDevice = true;
                }
                break;
            case R.id.cl_add_group_name:
                // The placeholder text means no name has been set yet, so the dialog opens empty.
                String inputText = groupNameText.getText().toString();
                String initialName = inputText.equals(getString(R.string.please_enter)) ? "" : inputText;

                // Names may be up to 10 characters when CommonUtil2.isChinese() is true, otherwise
                // up to 32.
                ModifyNameDialog modifyNameDialog = new ModifyNameDialog(this,
                        NameType.deviceGroup, CommonUtil2.isChinese() ? 10 : 32,
                        getString(R.string.set_device_group_name),
                        initialName, new StringCallback() {

                    @Override
                    public void onResult(String name) {
                        // The chosen name updates the label, groupNameInput and the group
                        // together.
                        groupNameText.setText(name);
                        groupNameInput = name;
                        group.setGroupName(name);
                    }
                });

                // Existing names in the same family and room are loaded on an io thread and handed
                // to the dialog on the main thread. The dialog is shown at once, and the names
                // arrive later.
                Observable.<List<String>>create(emitter -> emitGroupNames(emitter), Emitter.BackpressureMode.NONE)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(modifyNameDialog::setExistingNames);

                modifyNameDialog.show(getSupportFragmentManager(), "createGroupDeviceName");
                break;
        }
    }

    /**
     * Dispatches on the tapped menu item's id rather than its index, because existing groups have
     * no identify item. It always returns true.
     */
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // 列表项右边按钮点击事件的回调
        if (menu.getMenuItems().get(index).getId() == MODE_NONE) { // 查找
            showDialog();
            GroupMemberItem item = (GroupMemberItem) memberAdapter.getItem(position);
            GroupMember groupMember = item.getGroupMember();
            initControlListener();
            // The result arrives in initControlListener's callback, which dismisses the dialog
            // shown above.
            deviceController.identify(groupMember.getUid(),groupMember.getDeviceId());

        } else if (menu.getMenuItems().get(index).getId() == 1) {// 移除
            try {
                // The member's uid is overwritten with its device's uid before removal, when both
                // exist. Any exception is logged instead of thrown.
                GroupMemberItem item = (GroupMemberItem) memberAdapter.getItem(position);
                GroupMember groupMember = item.getGroupMember();
                BaseBo tempDevice = item.getDevice();
                if (groupMember != null && tempDevice != null) {
                    groupMember.setUid(tempDevice.getUid());
                }
                removeMember(groupMember);
            } catch (Exception e) {
                MyLogger.kLog().e(e);
            }
        }

        return true;
    }

    /**
     * Runs on the io scheduler. It emits exactly one list of names of the groups in the same
     * family and room, skipping type 8, then completes.
     */
    private void emitGroupNames(Emitter<List<String>> emitter) {
        List<DeviceGroup> groups = DeviceGroupDao.getInstance().
                getGroupsByRoom(group.getFamilyId(), group.getRoomId());
        List<String> names = new ArrayList<>();

        for (int i = 0; i < groups.size(); i++) {
            DeviceGroup deviceGroup = groups.get(i);
            if (deviceGroup.getGroupType() != 8) {
                names.add(deviceGroup.getGroupName());
            }
        }
        emitter.onNext(names);
        emitter.onCompleted();
    }

    /**
     * 通知flutter房间成员有变化
     */
    private void notifyFlutterRooms(String targetRoom, List<GroupMember> removeMembers) {
        //将移入的房间Id告诉Flutter
        List<String> rooms = new ArrayList<>();
        // The target room comes first, then each removed member's current room. Duplicates are
        // kept, and Flutter is told only when the list is non-empty.
        if (!TextUtils.isEmpty(targetRoom)) {
            rooms.add(targetRoom);
        }
        //将移出的房间Id告诉Flutter
        if (removeMembers != null && removeMembers.size() > 0) {
            for (GroupMember member : removeMembers) {
                Device device = DeviceDao2.getInstance().findByDeviceId(member.getDeviceId());
                rooms.add(device.getRoomId());
            }
        }
        //通知Flutter
        if (rooms.size() > 0) {
            FlutterFamilyReporter.reportDeviceRoomChanged("", rooms);
        }
    }

    /**
     * 展示选择房间弹层
     */
    private void showRoomSelectPopup() {
        // The soft keyboard is hidden before the popup opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
        }
        if (roomSelectPopup == null) {
            // Created once. A selection writes the room id into the group (empty when no room) and
            // refreshes the label; nothing is saved until saveGroup.
            roomSelectPopup = new DeviceSetSelectRoomPopup(mContext) {
                @Override
                public void onSelect(Floor floor, Room rm) {
                    MyLogger.kLog().d("floor:" + floor + ",room:" + rm);
                    String changed = rm != null ? rm.getRoomId() : "";
                    group.setRoomId(changed);
                    roomName = FloorRoomUtil.getRoomFullName(changed,
                            FamilyPrefs.getCurrentFamilyId());

                    roomItemView.setRightText(roomName);
                }
            };
        }
        // The current room id is passed so the popup can start from it.
        roomSelectPopup.show(group.getRoomId());
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.commLog().d("onActivityResult()-requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Cleared for any result, including a cancelled picker, so the add button works again.
        isSelectingDevice = false;
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_DEVICE) {
            List<Device> deviceList = null;
            // The picker returns its selection under "checkedDevices"; a missing extra leaves the
            // list null, which addDevicesToMembers ignores.
            Serializable obj = data.getSerializableExtra("checkedDevices");
            if (obj != null) {
                deviceList = (ArrayList<Device>) obj;
                MyLogger.commLog().d("onActivityResult() - devices" + deviceList);
            }
            addDevicesToMembers(deviceList);
        }
    }


    @Override
    public void onBarLeftClick(View v) {
        super.onBarLeftClick(v);
        // In the guide flow, leaving runs logRemovedMembers on the current members; the navigation
        // itself comes from the super call.
        if (isGuideSetDeviceGroup) {
            if (bindTask != null && bindTask.getMembers() != null) {
                MyLogger.hzqLog().d("onBarLeftClick-> current count: " + bindTask.getMembers());
                logRemovedMembers(bindTask.getMembers());
            }
        }
    }

    /**
     * 处理传过来的数据
     */
    private void handleIntentExtras(Intent data) {
        // The device list is used only when a lamp type or a group name also came with it.
        Object object = data.getSerializableExtra("device_list_key");
        String type = data.getStringExtra("lamp_type_key");
        String name = data.getStringExtra("group_name");
        List<Device> deviceList = null;
        if (object instanceof List && (type != null || name != null)) {
            deviceList = (List<Device>) object;
            addDevicesToMembers(deviceList);

            // The mix-switch flow keeps the title and name unchanged and turns the guide flag off.
            // Any other caller enters the guide flow, with a title and name built from the type or
            // the given name.
            if (isMixSwitchSetDeviceGroup) {
                isGuideSetDeviceGroup = false;
            } else {
                //追加工矿灯找到的设备到分组成员列表
                if (TextUtils.isEmpty(name)) {
                    // With no name, both the title and the default group name come from the lamp
                    // type.
                    navigationBar.setCenterTitleText(GroupUtils.getAddGroupHint(type));
                    name = GroupUtils.getGroupTitle(type);
                } else {
                    navigationBar.setCenterTitleText(String.format(this.getString(R.string.add_group), name));
                    name = String.format(this.getString(R.string.group), name);
                }

                //引导流程
                isGuideSetDeviceGroup = true;

                setGroupNameText(name);
                groupNameText.setText(name);
            }

            // initGroup has already run, so group is set and gets the derived name.
            if (group != null) {
                group.setGroupName(name);
            }
        }
    }

    /**
     * Tells the popup whether this attempt is a retry, then sends the changes through the path
     * that matches whether the group is new.
     */
    private void handleSaveRetry(boolean isGroupRetry) {
        if (failPopup != null) {
            failPopup.setRetry(isGroupRetry);
        }
        if (isNewGroup) {
            discardBindChanges();
        } else {
            discardBindChangesAndExit();
        }
    }

    /**
     * Closes the fail popup if it is open and returns RESULT_OK to the caller.
     */
    private void finishWithSuccess(Device device) {
        if (failPopup.isShowing()) {
            failPopup.dismiss();
        }

        setResult(RESULT_OK);
        finish();
    }


    private void removeMember(GroupMember gm) {
        bindTask.addOrRemoveMember(gm);
    }

    /**
     * 添加传递过来的数据到分组成员
     */
    private void addDevicesToMembers(List<Device> devicelist) {
        // A null or empty list, or a missing presenter, leaves the members unchanged.
        if (devicelist == null || devicelist.isEmpty() || bindTask == null) {
            return;
        }
        // Members of a new group get an empty group id, since the group has no id until the first
        // save succeeds.
        String groupId = isNewGroup ? "" : group.getGroupId();
        // Records the size of this list, replacing the count stored when the picker opened.
        selectedDeviceCount = devicelist.size();
        List<GroupMember> members = new ArrayList<>();
        for (Device device : devicelist) {
            GroupMember groupMember = new GroupMember();
            groupMember.setUid(device.getUid());
            groupMember.setDeviceId(device.getDeviceId());
            groupMember.setGroupId(groupId);
            // Every added member starts with delete flag 0.
            groupMember.setDelFlag(0);
            members.add(groupMember);
        }
        bindTask.addMemberList(members);
    }

    /**
     * Returns an empty list for null or empty input. Otherwise each member becomes an entry with
     * its device id and its status as the count.
     */
    private List<SceneBindInfo> toSceneBindActions(List<GroupMember> groupMembers) {
        List<SceneBindInfo> sceneBindActions = new ArrayList<>(1);

        if (CollectionUtils.isEmptyCollection(groupMembers)) {
            return sceneBindActions;
        }

        for (GroupMember action : groupMembers) {
            SceneBindInfo actionInfo = new SceneBindInfo(action.getDeviceId(), "");
            actionInfo.setCount(action.getStatus());
            sceneBindActions.add(actionInfo);
        }
        return sceneBindActions;
    }

    /**
     * 刷新成员列表
     */
    private void refreshMemberList(List<GroupMemberItem> items) {
        // The adapter is created on the first call; later calls only swap its items.
        if (memberAdapter == null) {
            memberAdapter = new GroupMemberAdapter(mAppContext, items);
            deviceListView.setAdapter(memberAdapter);
            memberAdapter.notifyDataSetChanged();
        }else {
            memberAdapter.setMembers(items);
        }
        // In member-only mode the empty view is attached, and both the footer add text and the
        // bar's save button appear only while there are items.
        if(isSetGroupMember){
            deviceListView.setEmptyView(getEmptyView());
            if(CollectionUtils.isNotEmptyCollection(items)){
                addMemberText.setVisibility(View.VISIBLE);
                navigationBar.setRightBarLayoutVisibility(View.VISIBLE);
            }else {
                addMemberText.setVisibility(View.GONE);
                navigationBar.setRightBarLayoutVisibility(View.GONE);
            }
        }
        // Footer divider and rounded white background show only while there are items.
        if(CollectionUtils.isNotEmptyCollection(items)) {
            footerLineView.setVisibility(View.VISIBLE);
            deviceListView.setBackgroundResource(R.drawable.bg_round_white);
        }else {
            footerLineView.setVisibility(View.GONE);
            deviceListView.setBackground(null);
        }
    }

    /**
     * Forces the empty view visible; the list view shows or hides it according to its own adapter.
     */
    private View getEmptyView() {
        View emptyView = findViewById(R.id.emptyView);
        emptyView.setVisibility(View.VISIBLE);
        return emptyView;
    }

    public void setGroupNameText(String name) {
        groupNameInput = name;
    }

    /**
     * Unsave closes the screen without saving; save closes the dialog and runs saveGroup as a
     * first attempt.
     */
    private void showSaveConfirmDialog() {
        saveConfirmDialog = new CustomizeDialog(this);
        saveConfirmDialog.setMultipleBtnText(getResources().getString(R.string.unsave), getResources().getString(R.string.save));
        saveConfirmDialog.showMultipleBtnCustomDialog(getString(R.string.save_content), 2,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        saveConfirmDialog.dismiss();
                        finish();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        saveConfirmDialog.dismiss();
                        saveGroup(false);
                    }
                });
    }

    /**
     * 初始化分组
     */
    private void initGroup() {

        // Only a group that did not come in the intent is built here. A roomId extra wins over the
        // family's default room; if neither exists, the room stays unset.
        if (group == null) {
            group = new DeviceGroup();
            String roomId = getIntent().getStringExtra("roomId");

            if (!TextUtils.isEmpty(roomId)) {
                group.setRoomId(roomId);
            } else {
                room = RoomDao.getInstance().
                        getDefaultRoom(FamilyHelper.getCurrentFamilyId());
                if (room != null) {
                    group.setRoomId(room.getRoomId());
                }
            }
            group.setGroupType(groupType);
            group.setFamilyId(FamilyPrefs.getCurrentFamilyId());
            group.setUserId(userId);
        }
    }

    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.bar);
        listCardView = (CardView) findViewById(R.id.lv_cardview);
        addGroupNameLayout = (ConstraintLayout) findViewById(R.id.cl_add_group_name);
        groupNameText = (AppCompatTextView) findViewById(R.id.tv_add_group_name);
        inGroupText = (TextView) findViewById(R.id.tv_in_group);
        saveButton = (TextView) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        addGroupNameLayout.setOnClickListener(this);
        roomItemView = (CustomItemView) findViewById(R.id.selectRoomLayout);
        roomItemView.setOnClickListener(this);
        deviceListView = (SwipeMenuListView) findViewById(R.id.swipeListView);
        addMemberButton = (Button) findViewById(R.id.btn_add_group_member);
        addMemberButton.setOnClickListener(this);
        groupNameRoomLayout = (LinearLayout) findViewById(R.id.ll_group_name_room);
        deviceListView.setMenuCreator(swipeMenuCreator);
        deviceListView.setOnMenuItemClickListener(this);
        View footerView = createFooterView();
        deviceListView.addFooterView(footerView);

        // Reads the room from the group, so initGroup must already have run.
        roomName = FloorRoomUtil.getRoomFullName(group.getRoomId(), FamilyHelper.getCurrentFamilyId());
        if (isMixSwitchSetDeviceGroup) {
            navigationBar.setCenterTitleText(getString(R.string.add_light_group));
        } else {
            navigationBar.setCenterTitleText(GroupUtils.getAddGroupTitle(groupType));
        }

        roomItemView.setRightText(roomName);
        initFailPopup();

        // Member-only mode hides the name, room and save views and moves saving to the bar's right
        // text.
        if (isSetGroupMember) {
            saveButton.setVisibility(View.GONE);
            inGroupText.setVisibility(View.GONE);
            groupNameRoomLayout.setVisibility(View.GONE);
            navigationBar.setRightText(getString(R.string.save));
            navigationBar.setCenterTitleText(getResources().getString(R.string.group_device_title));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listCardView.getLayoutParams();
            // Converts 8dp to pixels with the display density; for example, density 3.0 gives a 24
            // px top margin.
            layoutParams.setMargins(0, (int) (getResources().getDisplayMetrics().density * 8.0F), 0, 0);
            layoutParams.gravity = Gravity.CENTER;
            listCardView.setLayoutParams(layoutParams);
            listCardView.setRadius(0.0F);

        }

        // Runs after the member-only block, so a new group shows the save button and hint even in
        // that mode.
        if (isNewGroup) {
            navigationBar.setLeftText(getString(R.string.cancel), getResources().getColor(R.color.color_F18F00));
            navigationBar.setLeftTextSize(getResources().getDimension(R.dimen.text_normal));
            navigationBar.setLeftImage(R.drawable.nav_back_black_n);
            saveButton.setVisibility(View.VISIBLE);
            inGroupText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The footer holds the divider and the add text; both are stored so refreshMemberList and
     * onClick can reach them.
     */
    private View createFooterView() {
        View footerView = View.inflate(this, R.layout.group_member_footer_view, null);
        footerLineView = footerView.findViewById(R.id.lv_lineview);
        addMemberText = (TextView) footerView.findViewById(R.id.tv_add_group_member);
        addMemberText.setOnClickListener(this);
        return footerView;
    }

    private void initControlListener() {
        // Created once. Results are ignored once the activity is finishing or destroyed. A success
        // shows a hint dialog, with a different message for device type 104, and any other code
        // shows an error toast.
        if (deviceController == null) {
            deviceController = new DeviceControlCommands(mAppContext) {

                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                    if (isFinishingOrDestroyed()) {
                        return;
                    }
                    dismissDialog();
                    int resultCode = controlResult.errorCode;
                    if (resultCode == 0) {
                        if (null == controlResultDialog) {
                            controlResultDialog = new CustomizeDialog(GroupMemberManagerActivity.this);
                        }
                        if (DeviceDao2.getInstance().getDeviceType(controlResult.deviceId) == 104) {
                            controlResultDialog.showSingleKnowBtnDialog(getString(R.string.distribox_light_tip));
                        } else {
                            controlResultDialog.showSingleKnowBtnDialog(getString(R.string.new_device_set_find_content));
                        }
                    } else {
                        ToastUtil.showErrorToast(resultCode);
                    }
                }
            };
        }
    }

    /**
     * This deletes each member's auto-created group record from AutoCreateGroupDao and logs it.
     * Outside the guide flow, or with a null list, it logs once and returns.
     */
    private void logRemovedMembers(List<GroupMember> groupMembers) {
        // Any other case logs once and returns before the loop.
        if (!isGuideSetDeviceGroup || groupMembers == null) {
            MyLogger.hzqLog().d("auto group, del fail" +
                    ", isGuideSetDeviceGroup: " + isGuideSetDeviceGroup);
            return;
        }
        boolean isDel;
        for (GroupMember gm : groupMembers) {
            // isDel is true when an auto-created group record for the device was deleted.
            isDel = AutoCreateGroupDao.getInstance().existsByDeviceId(gm.getDeviceId());

            // Logs each member's device id together with the existsByDeviceId result for it.
            MyLogger.hzqLog().d("auto group, del deviceId: " + gm.getDeviceId()
                    + ", isDel: " + isDel);
        }
    }

}
