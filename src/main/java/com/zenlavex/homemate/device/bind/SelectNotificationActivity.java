/*
 * Lets the user write a custom notification text of up to 80 characters and choose which family
 * members receive it, then hands the result on as an Action. onCreate builds the views, the text
 * watcher, the intent-driven initial data and the row click listener, in that order. Each onResume
 * then refreshes the member list through a family-users query. authUserIds is the shared selection
 * state: the adapter, the save-button check and buildAuthList all read it. Submitting either
 * starts the scene manager with the action or sets it as the OK result, and both paths finish the
 * activity.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.device.action.BaseActionActivity;
import com.zenlavex.homemate.device.bind.adapter.FamilyMemberAdapter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.model.family.QueryFamilyUsersRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.smartscene.SceneUtil;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MyListView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class SelectNotificationActivity extends BaseActionActivity {
    /**
     * One limit serves two purposes: the input LengthFilter and the counter's denominator, as in
     * "12/80".
     */
    private static final int MAX_TEXT_LENGTH = 80;

    /**
     * 已授权标记
     */
    private static final int DEFAULT_VALUE = 1;
    private NavigationBar navigationBar;
    private EditText editText;//请输入通知的名称
    private TextView countText;//字数
    private MyListView listView;//通知接收者
    /**
     * May be null until initData fills it or the first row click creates it; it is passed to the
     * adapter on setup and again on every refresh.
     */
    private List<String> authUserIds;//已授权用户集合
    private List<FamilyMember> familyMembers;//家庭成员
    private FamilyMemberAdapter adapter;
    /**
     * Built lazily on the first queryFamilyUsers call and reused on every later resume.
     */
    private QueryFamilyUsersRequest familyUsersCallback;//查询家庭所有用户的回调，进行界面刷新
    private int authorityType;//权限类型
    private String objId;
    private boolean addMode = true;//是否为添加通知状态。 用于判断通知接受者默认是否为当前用户

    public static final String ADD_NOTIFICATION_KEY = "isAddNotification";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_notification);
        // Order matters: initData writes into the views that initView looks up, and it calls
        // updateSaveButton, which reads navigationBar.
        initView();
        initTextWatcher();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list first loaded from the local DAO in initData is
        // replaced by the query result each time the screen returns.
        queryFamilyUsers(familyId);
    }

    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.nar);
        editText = (EditText) findViewById(R.id.et_notification_text);
        // Caps typed input at MAX_TEXT_LENGTH characters, so the counter cannot pass it.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TEXT_LENGTH)});
        countText = (TextView) findViewById(R.id.tv_text_count);
        listView = (MyListView) findViewById(R.id.lv_family_member);
    }

    /**
     * 监听EditText的输入
     */
    private void initTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field, not just the changed slice; for example, typing "!" after
                // "hi" gives textCount 3, the counter "3/80" and a save-state update.
                String text = editText.getText().toString();
                int textCount = 0;
                if (text != null && !TextUtils.isEmpty(text)) {
                    textCount = text.length();
                }
                if (textCount <= MAX_TEXT_LENGTH && textCount >= 0) {
                    countText.setText(textCount + "/" + MAX_TEXT_LENGTH);
                }
                //实时修改右上角保存按钮的状态
                updateSaveButton(textCount);


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Extras give the initial text, the object id, the authority type (-1 when absent), the
        // earlier authorized user ids and the add flag.
        String notificationText = getIntent().getStringExtra("notification_text_key");
        objId = getIntent().getStringExtra("objId");
        authorityType = getIntent().getIntExtra("authorityType", -1);
        editText.setText(notificationText);
        // Places the cursor after the prefilled text.
        editText.setSelection(notificationText.length());
        authUserIds = getIntent().getStringArrayListExtra("auth_list_key");
        // Local member list, shown until the resumed query replaces it.
        familyMembers = FamilyMemberDao.getInstance().findByFamilyId(familyId);
        addMode = getIntent().getBooleanExtra(ADD_NOTIFICATION_KEY, true);
        //添加通知且没有已授权用户时，默认选中当前用户
        if (CollectionUtils.isEmptyCollection(authUserIds) && addMode) {
            // In add mode with no prior selection, the current user becomes the only receiver, so
            // save enables as soon as text is typed.
            authUserIds = new ArrayList<>();
            authUserIds.add(UserAccountPreferences.getCurrentUserId(mAppContext));
        }
        // The adapter gets the member list and the current selection to draw the check states.
        adapter = new FamilyMemberAdapter(this, familyMembers, authUserIds);
        listView.setAdapter(adapter);
        //初始化右上角保存按钮的状态
        updateSaveButton(editText.getText().toString().length());

    }

    /**
     * 设置监听
     */
    private void initListener() {
        //条目选中
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection can still be null here when edit mode started without an id list.
                if (authUserIds == null) {
                    authUserIds = new ArrayList<>();
                }
                // Takes the id from the clicked adapter item and flips that row's checkbox
                // directly, so the view and authUserIds change together.
                String userId = ((FamilyMember) adapter.getItem(position)).getUserId();
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                if (checkBox.isChecked()) {//已选中，需要取消选中
                    checkBox.setChecked(false);
                    // remove drops one matching id, and the contains check on the add branch keeps
                    // the list free of duplicates.
                    authUserIds.remove(userId);
                } else {
                    checkBox.setChecked(true);
                    if (!authUserIds.contains(userId)) {
                        authUserIds.add(userId);
                    }
                }
                // Unchecking the last member disables save even when text is present.
                updateSaveButton(editText.getText().toString().length());
            }
        });
    }

    /**
     * 将数据封装成bean
     */
    private List<NotificationAuth> buildAuthList() {
        List<NotificationAuth> authList = new ArrayList<>();
        // Add mode sends only the selected users, each marked 1; for example, ids [a, b] give two
        // entries. Edit mode sends every family member, marked 1 if selected and 0 otherwise; for
        // example, members a, b, c with ids [b] give a:0, b:1, c:0.
        if (addMode) {
            if (CollectionUtils.isNotEmptyCollection(authUserIds)) {
                for (String userId : authUserIds) {
                    NotificationAuth notificationAuth = new NotificationAuth();
                    notificationAuth.setUserId(userId);
                    notificationAuth.setIsAuthorized(DEFAULT_VALUE);
                    authList.add(notificationAuth);
                }
            }
        } else {
            for (FamilyMember familyMember : familyMembers) {
                NotificationAuth notificationAuth = new NotificationAuth();
                String userId = familyMember.getUserId();
                notificationAuth.setUserId(userId);
                if (authUserIds.contains(userId)) {
                    notificationAuth.setIsAuthorized(DEFAULT_VALUE);
                } else {
                    notificationAuth.setIsAuthorized(0);
                }
                authList.add(notificationAuth);
            }

        }
        return authList;
    }

    /**
     * 查询家庭中所有用户的回调
     */

    private void initFamilyUsersCallback() {
        familyUsersCallback = new QueryFamilyUsersRequest() {
            @Override
            public void onQueryFinished(BaseEvent baseEvent) {
                // A null or failed event leaves the current list untouched. On success, the new
                // members and the kept selection both go to the adapter, so check states survive
                // the refresh.
                if (baseEvent != null && baseEvent.isSuccess()) {
                    QueryFamilyUsersEvent event = (QueryFamilyUsersEvent) baseEvent;
                    familyMembers = event.getFamilyUsersList();
                    adapter.updateData(familyMembers, authUserIds);
                }

            }
        };
    }

    /**
     * 查询家庭中所有的用户
     */
    private void queryFamilyUsers(String familyId) {
        if (familyUsersCallback == null) {
            initFamilyUsersCallback();
        }
        // userId here is the activity's inherited field, not a member's id.
        familyUsersCallback.queryUsersByFamily(userId, familyId);

    }

    @Override
    public void onBackPressed() {
        // Back works as cancel, returning RESULT_CANCELED before finishing.
        cancel();

    }


    @Override
    public void onBarLeftClick(View v) {
        // Hides the keyboard first; the back-press path skips this step.
        hideKeyboard();
        cancel();
    }


    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        submit();
    }

    /**
     * 取消完成界面
     */
    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 完成设置
     */
    private void submit() {
        boolean isCreateSmartTask = getIntent().getBooleanExtra("is_create_smart_task", false);
        // The trimmed text is validated and then used for both the action name and the name.
        String text = editText.getText().toString().trim();
        if (StringUtil2.isNameFormatError(text)) {
            ToastUtil.showToast(R.string.name_format_error);
            return;
        }
        // With no incoming action, a new one gets an empty uid and device id. An existing action
        // keeps its ids and only has its command, names and receiver list overwritten.
        if (action == null) {
            action = new Action();
            action.setUid("");
            action.setDeviceId("");
        }
        action.setCommand("custom notification");
        action.setActionName(text);
        action.setName(text);
        List<NotificationAuth> authList = buildAuthList();
        action.setAuthList(authList);

        // Smart-task creation forwards the action to the scene manager with fixed type extras, the
        // linkage name list and the copied linkage conditions. Otherwise the action goes back to
        // the caller in the OK result.
        if (isCreateSmartTask) {
            Intent intentTask = new Intent(this, IntelligentSceneManagerActivity.class);
            intentTask.putExtra("is_create_smart_task", true);
            intentTask.putExtra("create_smart_task_type_code", 14);
            intentTask.putExtra("scene_type", 1);
            ArrayList<String> linkageNameList = (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name");
            intentTask.putStringArrayListExtra("scene_linkage_name", linkageNameList);
            intentTask.putExtra("action", action);
            startActivity(SceneUtil.copyLinkageConditionExtras(getIntent(), intentTask));
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("action", action);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        // Both paths finish here, so in smart-task mode this screen closes without setting a
        // result of its own.
        finish();
    }

    /**
     * 更新保存按钮的状态
     *
     * @param textCount 输入的字符数
     */
    private void updateSaveButton(int textCount) {//editText的输入字符数和是否选中任意成员
        // Save enables only with at least one character and at least one receiver; for example, 5
        // characters with nobody selected leaves it disabled.
        if (textCount > 0 && CollectionUtils.isNotEmptyCollection(authUserIds)) {
            navigationBar.setRightImageViewEnable(true);
        } else {
            navigationBar.setRightImageViewEnable(false);
        }
    }


    /**
     * 隐藏输入键盘
     */
    public void hideKeyboard() {
        // Uses the focused view's window token; with no focused view, nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
