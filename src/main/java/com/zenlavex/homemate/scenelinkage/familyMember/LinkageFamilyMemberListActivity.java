/*
 * Screen where the signed-in family member chooses which of their terminals act as a scene linkage
 * condition. initView reads the condition type, priority, relation and existing conditions from
 * the intent. A FamilyMemberPresenterImpl, with this activity as its view, receives those
 * conditions and loads the family members. showMembersAndTerminals lists only the current user
 * plus an optional delete row. Tapping that row calls deleteMember and waits for
 * onUserTerminalResult, which offers the terminals in a multi-select popup whose confirmation
 * updates the presenter. The bar's right button and the delete row both call buildConditions, and
 * showConditions turns the result into JSON and returns it with RESULT_OK, or, for a new smart
 * task of type 38 or 39, passes it to CreateSmartSelectTaskActivity.
 */
package com.zenlavex.homemate.scenelinkage.familyMember;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.MultiplePermissionsReport;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.item.HMItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.model.user.TerminalInfo;
import com.zenlavex.homemate.model.user.UserTerminal;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.smartscene.manager.CreateSmartSelectTaskActivity;
import com.zenlavex.homemate.user.family.FamilyMapClassNames;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DigitTextUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.dialog.DialogConfig;
import com.zenlavex.homemate.view.popup.ListPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.theme.ThemeDrawables;

public class LinkageFamilyMemberListActivity extends BaseActivity implements FamilyMemberContract.FamilyMemberView {

    private RecyclerView recyclerView;
    private LinkageFamilyMemberAdapter adapter;
    private NavigationBar navigationBar;
    private TextView positionText;
    private FamilyMemberPresenterImpl presenter;
    private ListPopup popup;
    /**
     * Set from the user id in each successful terminal result and used by the popup's confirm
     * button. It is reset to null when the result is an error.
     */
    private FamilyMember selectedMember;

    private int conditionType = -1;
    private int priorityLevel;
    private String conditionRelation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage_family_member_list);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    private void initView() {
        navigationBar = findViewById(R.id.bar);
        navigationBar.setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLogger.kLog().d("Click " + v);
                // Builds conditions from whatever terminals the presenter holds as selected at
                // this moment.
                presenter.buildConditions(priorityLevel, conditionRelation);
            }
        });
        recyclerView = findViewById(R.id.rv_family_member);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        positionText = findViewById(R.id.tv_family_position);
        // The activity itself is the listener here, and onClick routes the tap by view id.
        positionText.setOnClickListener(this);
        Intent intent = getIntent();
        int intentConditionType = intent.getIntExtra("IntelligentSceneConditionType", -1);
        this.conditionType = intentConditionType;
        // The priority defaults to 0, and the relation is null when the extra is missing.
        priorityLevel = getIntent().getIntExtra("priority_level", 0);
        conditionRelation = getIntent().getStringExtra("condition_relation");
        // Unchecked cast of the serializable extra, which is null when the caller did not supply
        // it.
        List<LinkageCondition> linkageConditions = (List<LinkageCondition>) intent.getSerializableExtra("linkageConditions");
        presenter = new FamilyMemberPresenterImpl(mAppContext, this, intentConditionType);
        presenter.loadLinkageConditions(linkageConditions);
        // This progress indicator stays on until onFamilyMembersLoaded cancels it.
        navigationBar.showLoadProgressBar();
        presenter.loadFamilyMembers();
    }

    @Override
    public void onFamilyMembersLoaded(int result, List<FamilyMember> familyUsers) {
        // Presenter callbacks can arrive after the screen is finishing, so views are not touched
        // then.
        if (isFinishingOrDestroyed()) {
            MyLogger.kLog().w(this + " isFinishingOrDestroyed");
            return;
        }
        navigationBar.cancelLoadProgressBar();
        // Only errors are reported here, because the rows themselves arrive through
        // showMembersAndTerminals.
        if (result != 0) {
            ToastUtil.showErrorToast(result);
        }
    }

    @Override
    public void showMembersAndTerminals(List<FamilyMember> familyMembers, List<UserTerminal> userTerminals, boolean showDeleteView) {
        if (isFinishingOrDestroyed()) {
            MyLogger.kLog().w(this + " isFinishingOrDestroyed");
            return;
        }
        // The confirm button on the bar is enabled and themed only when the family has at least
        // one terminal, and is greyed out otherwise.
        boolean hasTerminals = CollectionUtil.isNotEmptyCollection(userTerminals);
        navigationBar.setRightTextColor(hasTerminals ? ThemeDrawables.getInstance().getFontColorInt() : getResources().getColor(R.color.edit_text_unable));
        navigationBar.setRightTextEnable(hasTerminals);
        List<FamilyMember> members = new ArrayList<>();
        String currentUserId = UserAccountPreferences.getCurrentUserId(mAppContext);
        // Only the first member that matches the current user id is kept, so no other family
        // member is ever listed. If none matches, the list holds only the delete row, or nothing.
        for (FamilyMember member : familyMembers) {
            if (DigitTextUtil.equalsNonNull(member.getUserId(), currentUserId)) {
                members.add(member);
                break;
            }
        }
        // Add delete button at the end of the list
        if (showDeleteView) {
            // The placeholder's empty family user id is what makes the adapter draw a delete row
            // for it.
            members.add(createEmptyFamilyMember());
        }
        MyLogger.kLog().d("familyUsers:" + members);
        MyLogger.kLog().d("userTerminals:" + userTerminals);
        // The adapter is created on the first call, and later calls reuse it through updateData.
        if (adapter == null) {
            adapter = new LinkageFamilyMemberAdapter(mAppContext, members, userTerminals, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateData(members, userTerminals);
        }
    }

    private FamilyMember createEmptyFamilyMember() {
        FamilyMember member = new FamilyMember();
        member.setFamilyUserId("");
        return member;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report, boolean showLocationService) {
        super.onPermissionsChecked(report, showLocationService);
        // Opens the family screen only when at least one permission was granted.
        if (report != null && CollectionUtil.isNotEmptyCollection(report.getGrantedPermissionResponses())) {
            navigateToFamilyActivity();
        }
    }

    @Override
    public void onUserTerminalResult(UserTerminal userTerminal, int result) {
        if (isFinishingOrDestroyed()) {
            MyLogger.kLog().w(this + " isFinishingOrDestroyed");
            return;
        }
        // Ends the progress started by the row tap and closes any popup that is still open, so a
        // fresh list can be shown.
        navigationBar.cancelLoadProgressBar();
        if (popup != null) {
            popup.dismiss();
        }
        if (result == 0) {
            // The member is looked up again by the user id in the result, and is null if that user
            // is not in the adapter.
            selectedMember = adapter.findMemberByUserId(userTerminal.getUserId());
            List<TerminalInfo> terminalInfos = userTerminal.getTerminalInfos();
            if (CollectionUtil.isNotEmptyCollection(terminalInfos)) {
                // Creates the popup on first use, and must run before popup is used below.
                showTerminalPopup();
                presenter.onTerminalInfosChanged(terminalInfos);
                List<HMItem> hmItems = toHMItems(terminalInfos);
                // Terminals the presenter already holds as selected for this user. They decide
                // which items start ticked.
                List<TerminalInfo> myterminalInfos = findTerminalInfos(userTerminal);
                List<HMItem> checkedItems = new ArrayList<>();
                List<HMItem> uncheckeItems = new ArrayList<>();
                final boolean myEmpty = CollectionUtil.isEmptyCollection(myterminalInfos);
                // An item is ticked when its id equals one selected identifier. Ticked items are
                // listed first and keep their order. For example, terminals A, B, C with only B
                // selected are shown as B (ticked), A, C.
                for (HMItem item : hmItems) {
                    boolean selected = false;
                    if (!myEmpty) {
                        for (TerminalInfo info : myterminalInfos) {
                            if (DigitTextUtil.equalsNonNull(item.getId(), info.getIdentifier())) {
                                selected = true;
                                break;
                            }
                        }
                    }
                    item.setSelected(selected);
                    if (selected) {
                        checkedItems.add(item);
                    } else {
                        uncheckeItems.add(item);
                    }
                }
                List<HMItem> itemList = new ArrayList<>();
                itemList.addAll(checkedItems);
                itemList.addAll(uncheckeItems);
                popup.showListPopup(itemList);
                // The tag records whose terminals the popup is showing.
                popup.setTag(userTerminal.getUserId());
            } else {
                // A member with no terminals gets an information dialog instead of the popup.
                String message = String.format(getString(R.string.no_user_terminal_tip), FamilyMember.getHomeMateFamilyMemberName(selectedMember));
                CustomizeDialog customizeDialog = new CustomizeDialog(mContext);
                customizeDialog.showSingleKnowBtnDialog(message);
            }
        } else {
            selectedMember = null;
            ToastUtil.showErrorToast(result);
        }
    }

    /**
     * Null entries are skipped. Each item keeps its TerminalInfo as its object so that
     * toTerminalInfos can return the same instance after confirmation.
     */
    private List<HMItem> toHMItems(List<TerminalInfo> infos) {
        List<HMItem> items = new ArrayList<>();
        if (CollectionUtil.isNotEmptyCollection(infos)) {
            for (TerminalInfo info : infos) {
                if (info != null) {
                    final HMItem item = new HMItem();
                    item.setObject(info);
                    item.setId(info.getIdentifier());
                    item.setTitle(info.getPhoneName());
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Returns the terminals of the first matching user in the presenter's family terminal
     * selection, or an empty list when there is no match or it has no terminals.
     */
    private List<TerminalInfo> findTerminalInfos(UserTerminal current) {
        List<TerminalInfo> infos = new ArrayList<>();
        String currentUserId = current.getUserId();
        List<UserTerminal> allUserTerminals = presenter.getTerminalSelection().getFamilyTerminals();
        if (CollectionUtil.isNotEmptyCollection(allUserTerminals)) {
            for (UserTerminal userTerminal : allUserTerminals) {
                if (DigitTextUtil.equalsNonNull(currentUserId, userTerminal.getUserId())) {
                    List<TerminalInfo> terminalInfos = userTerminal.getTerminalInfos();
                    if (CollectionUtil.isNotEmptyCollection(terminalInfos)) {
                        infos.addAll(terminalInfos);
                    }
                    break;
                }
            }
        }
        return infos;
    }

    /**
     * Reuses the TerminalInfo stored on each item. An item without one gets a new TerminalInfo
     * built from its id and title.
     */
    private List<TerminalInfo> toTerminalInfos(List<HMItem> hmItems) {
        List<TerminalInfo> terminalInfos = new ArrayList<>();
        if (CollectionUtil.isNotEmptyCollection(hmItems)) {
            for (HMItem hmItem : hmItems) {
                if (hmItem != null) {
                    TerminalInfo terminalInfo;
                    Object object = hmItem.getObject();
                    if (object != null && object instanceof TerminalInfo) {
                        terminalInfo = (TerminalInfo) object;
                    } else {
                        terminalInfo = new TerminalInfo();
                        terminalInfo.setIdentifier(hmItem.getId());
                        terminalInfo.setPhoneName(hmItem.getTitle());
                    }
                    terminalInfos.add(terminalInfo);
                }
            }
        }
        return terminalInfos;
    }

    /**
     * Builds the popup once. It has two buttons, cannot be cancelled by the back key or outside
     * touches, stays open after each pick and allows several selections. Cancel clears the picks
     * and closes it. Confirm hands the picked terminals to updateMemberTerminals for
     * selectedMember.
     */
    private void showTerminalPopup() {
        if (popup == null) {
            popup = new ListPopup(this);
            popup.setTitle(getString(R.string.linkage_user_terminal_list_dialog_title));
            popup.setDialogConfig(new DialogConfig().setButtonNumber(2).setCancelable(false).setDismissAfterSelect(false).setMultiSelection(true))
                    .setMaxItemCount(5);
            popup.setLeftButtonText(getString(R.string.cancel)).setLeftButtonTextColor(getResources().getColor(R.color.font_common_black_4a4a4a)).
                    setLeftButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.clearSelectedItems();
                            popup.dismiss();
                        }
                    });
            String fontColor = AppSettingUtil.getFontColor();
            // Without a theme font colour, the confirm button uses the cancel button's text colour.
            int confirmColor = TextUtils.isEmpty(fontColor) ? getResources().getColor(R.color.font_common_black_4a4a4a) : Color.parseColor(fontColor);
            popup.setRightButtonText(getString(R.string.confirm)).setRightButtonTextColor(confirmColor).
                    setRightButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                            List<HMItem> selectedItems = popup.getSelectedItems();
                            MyLogger.kLog().d("selectedItems:" + selectedItems);
                            List<TerminalInfo> terminalInfos = toTerminalInfos(selectedItems);
                            presenter.updateMemberTerminals(selectedMember, terminalInfos);
                        }
                    });
        }
    }

    @Override
    public void showConditions(List<LinkageCondition> conditions) {
        // Each condition is turned into JSON and parsed back as a JSONObject. A condition that
        // fails is logged and left out, so the array can be shorter than the list.
        JSONArray jsonArray = new JSONArray();
        for (LinkageCondition condition : conditions) {
            try {
                String conditionString = JsonParser2.getInstance().toJson2(condition);
                jsonArray.put(new JSONObject(conditionString));
                MyLogger.kLog().d(condition);
            } catch (Exception e) {
                MyLogger.kLog().e(e);
            }
        }
        JSONObject resultJo = new JSONObject();
        try {
            // The array is wrapped under the key "jsonData", the same key parseLinkageConditions
            // reads.
            resultJo.put("jsonData", jsonArray);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
        }
        MyLogger.kLog().d("Select linkageConditions↑");
        final boolean isCreateTask = getIntent().getBooleanExtra("is_create_smart_task", false);
        Boolean is_create_smart_task = isCreateTask;
        int actionType = getIntent().getIntExtra("IntelligentSceneConditionType", 0);
        Intent intent = new Intent();
        intent.putExtra("jsonData", resultJo.toString());
        intent.putExtra("linkageConditions", (Serializable) conditions);
        intent.putExtra("IntelligentSceneConditionType", getIntent().getIntExtra("IntelligentSceneConditionType", 0));
        // For a new smart task whose type is 38 or 39, the conditions go on to the task screen
        // along with the scene extras taken from the incoming intent.
        if (isCreateTask) {
            if (actionType == 38 || actionType == 39) {
                intent.setClass(LinkageFamilyMemberListActivity.this, CreateSmartSelectTaskActivity.class);
                parseLinkageConditions(null, actionType, resultJo.toString());
                intent.putExtra("linkageConditions", (Serializable) conditions);
                intent.putExtra("linkageConditionAction", actionType);
                intent.putExtra("is_create_smart_task", is_create_smart_task);
                intent.putExtra("extra_key_condition", 0);
                intent.putExtra("scene_type", getIntent().getIntExtra("scene_type", 0));
                intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));
                startActivity(intent);
            }
        } else {
            // When editing an existing task, the JSON and the condition list go back to the
            // caller.
            LinkageFamilyMemberListActivity.this.setResult(Activity.RESULT_OK, intent);
        }
        // The screen closes in every branch.
        finish();
    }

    /**
     * Reads the "jsonData" array from the JSON text back into LinkageCondition objects with Gson
     * and logs the result.
     */
    public void parseLinkageConditions(Device device, int action, String jsonData, int... argInts) {
        MyLogger.hzqLog().d("conditionType:" + action);
        JSONObject jsonObject = null;
        List<LinkageCondition> linkageConditionList;
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                jsonObject = new JSONObject(jsonData);
            } catch (JSONException e) {
                MyLogger.hlog().e(e);
            }
        }
        JSONArray jsonArray = jsonObject.optJSONArray("jsonData");
        String contactJson = jsonArray.toString();
        Gson gson = new Gson();
        linkageConditionList = gson.fromJson(contactJson, new TypeToken<List<LinkageCondition>>() {
        }.getType());
        MyLogger.wlog().i("select likageCondition Device result = " + linkageConditionList + "\njsonObject:" + jsonObject);
    }

    @Override
    public void showFamilyAddress(final String address) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Shown as the family-position label, a colon and then the address.
        positionText.setText(getString(R.string.family_position) + ": " + address);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        MyLogger.kLog().d("Click " + v);
        if (v.getId() == R.id.tv_delete) {
            presenter.clearSelection();
            presenter.buildConditions(priorityLevel, conditionRelation);
        } else if (v.getId() == R.id.item_title_describe_check) {
            FamilyMember familyUsers = (FamilyMember) v.getTag(R.id.tag_familyUser);
            List<UserTerminal> userTerminalList = (List<UserTerminal>) v.getTag(R.id.tag_user_termianls);
            MyLogger.kLog().d("User click " + v);
            MyLogger.kLog().d("familyUsers:" + familyUsers + ",userTerminalList:" + userTerminalList);
            navigationBar.showLoadProgressBar();
            presenter.deleteMember(familyUsers);
        } else if (v.getId() == R.id.tv_family_position) {
            mHMPermissionRequester.requestPermissions();
        }
    }

    private void navigateToFamilyActivity() {
        try {
            // The family is looked up from the current familyId and is attached only when it is
            // found.
            Family family = FamilyDao.getInstance().getByFamilyId(familyId);
            Intent intent = new Intent();
            intent.putExtra("activityName", getClass().getSimpleName());
            if (family != null) {
                intent.putExtra("family", family);
            }
            // The overseas class is loaded first in every case, so if it cannot be found, no
            // screen opens, not even on the other branch.
            Class<?> overseaClass = Class.forName(FamilyMapClassNames.OVERSEA_FAMILY_MAP_CLASS_NAME);
            Class<?> targetClass;
            // The first map activity is opened only for a Chinese locale in online mode with the
            // feature off. Every other case gets the overseas screen.
            if (CommonUtil2.isChinese() && AppConfig2.isOnlineMode() && !AppConfig2.isFeatureEnabled()) {
                targetClass = Class.forName("com.zenlavex.homemate.user.family.position.FamilyMapActivity");
            } else {
                targetClass = overseaClass;
            }
            ActivityNavigator.startActivityWithIntent(this, targetClass, intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The address is reloaded every time the screen resumes, including after the map screen
        // closes.
        presenter.loadFamilyAddress();
    }
}
