/*
 * Lets the user pick which lock users a scene's linkage condition for one lock device applies to.
 * The choice is kept in selectedUserIds, where -1 marks all users and -2 marks key unlock (一键开锁),
 * alongside ordinary user ids. onCreate restores the ids from the passed linkage conditions. The
 * radio rows, the key-unlock switch and SelectLockMemberPopup then edit the list, and
 * updateSelectionText and saveResult write it back into linkageConditions through
 * IntelligentSceneTool. Leaving by the bar button or the back key re-adds -1 if the custom-user
 * row had removed it, then returns the updated conditions as the activity result.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.util.FloatUtils;
import com.zenlavex.homemate.util.IntelligentSceneTool;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.popup.SelectLockMemberPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 智能添加 选择智能锁 用户控制活动界面
 */
public class IntelligentSceneSelectLockMemberActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "IntelligentSceneSelectLockMemberActivity";
    private RelativeLayout allUsersLayout;
    private RelativeLayout customUserLayout;
    private RelativeLayout keyUnlockLayout;
    private RadioButton allMemberRadioButton;
    private RadioButton customMemberRadioButton;
    private SwitchButton keyUnlockSwitch;
    private TextView customUserText;
    private SelectLockMemberPopup selectLockMemberPopup;

    /**
     * Filled by initData only for device types other than 107-or-sub and 130; those types fill
     * doorUserBindList instead, and onClick passes the matching list to the popup.
     */
    private List<DoorUserData> doorUserDataList;
    private List<DoorUserBind> doorUserBindList;
    /**
     * Authorized ids for this device, with -1 for all users and -2 for key unlock;
     * restoreSelection replaces this list in onCreate.
     */
    private List<Integer> selectedUserIds = new ArrayList<>();
    private List<LinkageCondition> linkageConditions;
    private String deviceId;
    private Device device;

    /**
     * Set only in restoreSelection from whether the restored ids contain -2 and -1; later clicks
     * change the list and the views but not these flags.
     */
    private boolean keyUnlockSelected = true;
    private boolean allUsersSelected = true;
    private boolean allUsersSuspended = false;  //全部用户暂停标记，false标记表示没有暂停，true标记表示其已经暂停转字定义用户

    /**
     * 初始化数据
     */
    private void initData() {
        // Types 107 (and subtypes) and 130 keep their members as DoorUserBind records, looked up
        // by extended address or by device; other locks use DoorUserData looked up by device id.
        if (ProductManager.isType107OrSub(device)) {
            doorUserBindList = DoorUserBindDao.getInstance().getAllBindsByExtAddr(device.getExtAddr());
        } else if (ProductManager.isType130(device)) {
            doorUserBindList = DoorUserBindDao.getInstance().getAllBindsForDevice(device);
        } else {
            doorUserDataList = DoorUserDao.getInstance().findByDeviceId(device.getDeviceId());
        }
        // The key-unlock row shows only on blacklist models other than model 444; elsewhere it is
        // hidden, though a restored -2 still stays in selectedUserIds.
        if (ProductManager.isBlacklistModel(device) && !ProductManager.isModel444(device)) {
            keyUnlockLayout.setVisibility(View.VISIBLE);
        } else {
            keyUnlockLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        allUsersLayout.setOnClickListener(this);
        customUserLayout.setOnClickListener(this);
        keyUnlockLayout.setOnClickListener(this);
        // Both the row and the switch itself toggle key unlock; onClick handles them in one case.
        keyUnlockSwitch.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        allUsersLayout = findViewById(R.id.allUsersRelativeLayout);
        customUserLayout = findViewById(R.id.customUserRelativeLayout);
        keyUnlockLayout = findViewById(R.id.keyUnlockRelativeLayout);

        allMemberRadioButton = findViewById(R.id.allMemberRadioButton);
        customMemberRadioButton = findViewById(R.id.customMemberRadioButton);
        keyUnlockSwitch = findViewById(R.id.keyUnlockImageView);

        customUserText = findViewById(R.id.customTextView);
    }

    @Override
    public void onBackPressed() {
        // Saves first so the result intent is set before super finishes the activity.
        saveResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intelligent_scene_select_userid_activity);
        linkageConditions = (List<LinkageCondition>) getIntent().getSerializableExtra("linkageConditions");
        deviceId = getIntent().getStringExtra("deviceId");
        device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        // Without a device id or a matching device no members can be loaded, so the screen logs
        // and closes without setting a result.
        if (TextUtils.isEmpty(deviceId)) {
            MyLogger.hlog().e("参数传递错误：设备id不能为空");
            finish();
            return;
        }
        if (device == null) {
            MyLogger.hlog().e("参数传递错误：设备不能为空");
            finish();
            return;
        }
        // initView must run first because restoreSelection and initData set the state of the views
        // it looks up.
        initView();
        initListener();

        //恢复用户选择
        restoreSelection();

        initData();
        initPopup();
        // Writes the restored ids back into linkageConditions and fills the custom-user text once
        // on open.
        updateSelectionText();
    }

    /**
     * 初始化popup
     */
    private void initPopup() {
        selectLockMemberPopup = new SelectLockMemberPopup() {
            @Override
            public void cancelClicked() {
                //如果全部用户处于暂停状态，取消按钮打开自动激活全部用户
                if (allUsersSuspended && !selectedUserIds.contains(-1)) {
                    // Undoes the removal done in onClick when the custom row was tapped; the radio
                    // buttons were not changed there, so only the list and the flag need
                    // restoring.
                    selectedUserIds.add(-1);
                    allUsersSuspended = false;
                }
            }

            @Override
            public void confirmClicked(List<Integer> selectedList) {
                //检测是否选中项为空,表示已被全选
                if (selectedList == null || selectedList.size() == 0) {
                    // Empty confirmation means all users: ids of -1 or above are dropped and -1 is
                    // added, keeping -2; e.g. [-2, 3, 5] becomes [-2, -1].
                    removeNormalUserIds(selectedUserIds);
                    selectedUserIds.add(-1);
                    allMemberRadioButton.setChecked(true);
                    customMemberRadioButton.setChecked(false);
                } else if (selectedList.size() == 1 && selectedList.contains(-2)) {//一键开锁视为没有选中，显示全部用户
                    // Same reset as the empty case; e.g. with [-2, 4] selected before, the list
                    // becomes [-2, -1].
                    removeNormalUserIds(selectedUserIds);
                    selectedUserIds.add(-1);
                    allMemberRadioButton.setChecked(true);
                    customMemberRadioButton.setChecked(false);
                } else {
                    // Otherwise the popup's list replaces the whole selection, including whether
                    // -2 is in it.
                    selectedUserIds.clear();
                    selectedUserIds.addAll(selectedList);
                    allMemberRadioButton.setChecked(false);
                    customMemberRadioButton.setChecked(true);
                }
                updateSelectionText();
                // Cleared on every confirm, so a later back or bar click does not re-add -1 after
                // a custom choice.
                allUsersSuspended = false;
            }
        };
    }

    /**
     * 恢复用户设选择
     */
    private void restoreSelection() {
        //从所有联动条件里找出对应设备id编号恢复
        selectedUserIds = IntelligentSceneTool.getAuthorizedIdList(deviceId, linkageConditions);
        //是否恢复一键开锁按钮
        keyUnlockSelected = selectedUserIds.contains(-2);
        //是否恢复全部用户选择
        allUsersSelected = selectedUserIds.contains(-1);

        //恢复一键开锁选择
        if (keyUnlockSelected) {
            keyUnlockSwitch.setIsOn(true);
        } else {
            keyUnlockSwitch.setIsOn(false);
        }

        //恢复全部用户单击项或字定义用户单击项选择
        if (allUsersSelected) {
            allMemberRadioButton.setChecked(true);
            customMemberRadioButton.setChecked(false);
        } else {
            allMemberRadioButton.setChecked(false);
            customMemberRadioButton.setChecked(true);
        }
    }

    /**
     * 更新选择后的文本描述
     */
    private void updateSelectionText() {
        // Sorted with FloatUtils.compareInts before storing; saveResult applies the same sort.
        Collections.sort(selectedUserIds, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return FloatUtils.compareInts(o1, o2);
            }
        });
        //保存智能授权用户列表
        linkageConditions = IntelligentSceneTool.setAuthorizedIds(linkageConditions, deviceId, selectedUserIds);
        //更新下面文本描述
        String selectedLockNames = IntelligentSceneTool.getSelectedLockNames(getApplicationContext(), deviceId, linkageConditions);
        // When IntelligentSceneTool describes the selection with the all-users string, the extra
        // text line is hidden; any other description is shown.
        if (selectedLockNames.equals(mContext.getResources().getString(R.string.intelligent_scene_all_users))) {
            customUserText.setVisibility(View.GONE);
        } else {
            customUserText.setVisibility(View.VISIBLE);
        }
        customUserText.setText(selectedLockNames);
    }

    /**
     * 清除所有普通用户id和全部用户标识，保留一键开锁标识
     */
    private void removeNormalUserIds(List<Integer> selectedUserIds) {
        Iterator<Integer> iterator = selectedUserIds.iterator();
        while (iterator.hasNext()) {
            Integer next = iterator.next();
            // Removes -1 and every id of -1 or greater, so only values below -1, such as the -2
            // key-unlock marker, remain; e.g. [-2, -1, 7] becomes [-2].
            if (next >= -1) {
                iterator.remove();
            }
        }
    }

    /**
     * 保存用户选项结果
     */
    private void saveResult() {
        //当前最终选项
        Collections.sort(selectedUserIds, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return FloatUtils.compareInts(o1, o2);
            }
        });
        // Writes this device's ids into the conditions, which are returned with RESULT_OK under
        // the same "linkageConditions" key they arrived with.
        linkageConditions = IntelligentSceneTool.setAuthorizedIds(linkageConditions, deviceId, selectedUserIds);
        //返回智能联动传递的参数
        Intent intent = new Intent();
        intent.putExtra("linkageConditions", (Serializable) linkageConditions);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBarLeftClick(View view) {
        //如果全部用户处于暂停状态，返回按钮点击自动激活全部用户
        if (allUsersSuspended && !selectedUserIds.contains(-1)) {
            // Without this, leaving while -1 is removed for the popup would save the list without
            // it, turning an all-users choice into a custom one.
            selectedUserIds.add(-1);
            allUsersSuspended = false;
        }
        saveResult();
        super.onBarLeftClick(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.allUsersRelativeLayout:
                allMemberRadioButton.setChecked(true);
                customMemberRadioButton.setChecked(false);
                // Switching to all users drops individual ids but keeps -2, so key unlock
                // survives; e.g. [-2, 4, 9] becomes [-2, -1].
                removeNormalUserIds(selectedUserIds);
                selectedUserIds.add(-1);
                updateSelectionText();
                break;
            case R.id.customUserRelativeLayout:
                //暂停全部用户状态
                if (selectedUserIds.contains(-1)) {
                    // -1 is taken out before the popup opens, so the popup gets the list without
                    // the all-users marker; allUsersSuspended lets cancel, back or the bar button
                    // put it back.
                    allUsersSuspended = true;
                    selectedUserIds.remove(Integer.valueOf(-1));
                }
                // Same type split as initData, so the popup gets whichever member list was loaded.
                if (ProductManager.isType107OrSub(device) || ProductManager.isType130(device)) {
                    selectLockMemberPopup.showPopup(this, doorUserBindList, selectedUserIds);
                } else {
                    selectLockMemberPopup.showPopup(this, doorUserDataList, selectedUserIds);
                }
                break;
            case R.id.keyUnlockRelativeLayout:
            case R.id.keyUnlockImageView:
                // Toggles -2 in the list and the switch together; the list reaches
                // linkageConditions only at the next updateSelectionText or saveResult.
                if (selectedUserIds.contains(-2)) {
                    keyUnlockSwitch.setIsOn(false, true);
                    selectedUserIds.remove(Integer.valueOf(-2));
                } else {
                    keyUnlockSwitch.setIsOn(true, true);
                    selectedUserIds.add(-2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Restores -1 before super.onKeyUp, whose back handling leads on to onBackPressed and
            // saveResult, so the saved list still has it.
            if (allUsersSuspended && !selectedUserIds.contains(-1)) {
                selectedUserIds.add(-1);
                allUsersSuspended = false;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
