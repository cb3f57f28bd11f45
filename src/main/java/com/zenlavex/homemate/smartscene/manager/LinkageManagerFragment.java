/*
 * Holds an automation's name, condition relation, conditions and outputs while the user edits
 * them, and fills the two lists lazily from the launch arguments. Outputs arrive through the base
 * class's selection hooks; each becomes a LinkageOutput appended to the list the adapter shows,
 * and each addition marks the state changed and tells the callback whether saving is possible.
 * Conditions removed through setLinkageConditions are remembered as deleted until a successful
 * save or resetEditState clears them. readArguments runs before the lists are read: the getter,
 * setLinkageConditions and save call it themselves. Once save has built a DeviceLinkageEditor,
 * readArguments reads nothing more.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.device.bind.BaseSelectDeviceActionsFragment;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.model.bind.scene.SceneBindInfo;
import com.zenlavex.homemate.smartscene.adapter.LinkageOutputAdapter;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Linkage half of IntelligentSceneManagerActivity: keeps the name, relation, conditions and outputs
 * being edited in a DeviceLinkageEditor and binds them to the hub on save. Its list shows the
 * outputs; its add button opens the task picker (AddSmartSelectTaskActivity), whose pick comes back
 * under REQUEST_SMART_TASK as a new output. Results go back through LinkageManagerCallback.
 */
public class LinkageManagerFragment extends BaseSelectDeviceActionsFragment {

    /**
     * Extends LinkageEditCallback, whose onOutputsSelected receives the output list after each
     * local change and after the editor reports updated outputs.
     */
    public interface LinkageManagerCallback extends LinkageEditCallback {
        void onCloseRequested();

        void onAutomationSaved(String uid);

        /**
         * Called from the editor's bind result with its code, 0 on success, and the saved
         * automation's id, or null when the result carries no linkage.
         */
        void onSaveResult(int resultCode, String uid);

        void setHasConditionLimit(boolean hasConditionLimit);

        void setHasLinkageOutput(boolean hasLinkageOutput);

        void onDeleteLinkageRequested();
    }

    private LinkageManagerCallback callback;
    /**
     * Used as the saved name whenever linkageName is still null.
     */
    private String defaultName;
    private String linkageName;
    private String conditionRelation;
    /**
     * Replaced whole by setLinkageConditions; filled from the arguments only while it is empty.
     */
    private List<LinkageCondition> linkageConditions = new ArrayList<>();
    private List<LinkageOutput> linkageOutputs = new ArrayList<>();
    /**
     * Conditions dropped since the last successful save, each held once; getDeletedConditions
     * hands out this same list, not a copy.
     */
    private final List<LinkageCondition> deletedConditions = new ArrayList<>();
    /**
     * Set by name, condition and output edits; cleared only by resetEditState.
     */
    private boolean changed;
    /**
     * Null until the first save. Once set, readArguments returns at once, so lists the user has
     * emptied are not refilled from the arguments.
     */
    private DeviceLinkageEditor editor;
    private LinkageOutputAdapter outputAdapter;

    public void setCallback(LinkageManagerCallback callback) {
        this.callback = callback;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
        // Fills the name only when none is set, so a name typed earlier is kept.
        if (linkageName == null) {
            linkageName = defaultName;
        }
    }

    public void setLinkageName(String name) {
        // The first name given does not count as a change. Example: null to "A" leaves changed
        // false; "A" to "B" sets it. Passing null over an existing name also sets it.
        if (linkageName != null && !linkageName.equals(name)) {
            changed = true;
        }
        linkageName = name;
    }

    public void setConditionRelation(String conditionRelation) {
        this.conditionRelation = conditionRelation;
    }

    @SuppressWarnings("unchecked")
    private void readArguments() {
        Bundle args = getArguments();
        // With no arguments there is nothing to load. Once an editor exists the lists belong to
        // the user, not the arguments.
        if (args == null || editor != null) {
            return;
        }
        // Each source is tried only while its list is still empty, so the first one present wins
        // for outputs. The order is "linkageOutputs", "selectAutos", scenes, devices, one action,
        // then the held automation's stored rows. Example: arguments with both "selectAutos" and
        // "action" give only the automation outputs.
        if (CollectionUtil.isEmpty(linkageConditions) && args.getSerializable("linkageConditions") instanceof List) {
            // Copied into a new ArrayList, so adding outputs later does not write into the list
            // held by the arguments.
            linkageConditions = new ArrayList<>((List<LinkageCondition>) args.getSerializable("linkageConditions"));
        }
        if (CollectionUtil.isEmpty(linkageOutputs) && args.getSerializable("linkageOutputs") instanceof List) {
            linkageOutputs = new ArrayList<>((List<LinkageOutput>) args.getSerializable("linkageOutputs"));
        }
        if (CollectionUtil.isEmpty(linkageOutputs) && args.getSerializable("selectAutos") instanceof List) {
            linkageOutputs = new ArrayList<>((List<LinkageOutput>) args.getSerializable("selectAutos"));
        }
        // The task picker's scenes (task type 7), devices (3) or action (13 to 16), as
        // BaseSelectDeviceActionsFragment makes them outputs.
        if (CollectionUtil.isEmpty(linkageOutputs) && args.getSerializable("selectScenes") instanceof List) {
            for (Scene scene : (List<Scene>) args.getSerializable("selectScenes")) {
                linkageOutputs.add(buildLinkageOutputFromScene(scene));
            }
        }
        if (CollectionUtil.isEmpty(linkageOutputs) && args.getSerializable("device_list_key") instanceof List) {
            for (Device device : (List<Device>) args.getSerializable("device_list_key")) {
                linkageOutputs.add(buildLinkageOutputFromDevice(device));
            }
        }
        if (CollectionUtil.isEmpty(linkageOutputs) && args.getSerializable("action") instanceof Action) {
            linkageOutputs.add(buildLinkageOutputFromAction((Action) args.getSerializable("action")));
        }
        // An automation opened for editing (not a copy) lists the outputs it has, as
        // DeviceLinkageEditor.loadOutputs reads them.
        if (CollectionUtil.isEmpty(linkageOutputs) && args.getSerializable("linkage") instanceof Linkage
                && !args.getBoolean("is_copy_linkage", false)) {
            // The stored rows are queried by the held automation's id and passed through
            // LinkageHelper.groupOutputsByDelay before they are listed.
            linkageOutputs = new ArrayList<>(LinkageHelper.groupOutputsByDelay(
                    new LinkageOutputDao().queryByUid(((Linkage) args.getSerializable("linkage")).getLinkageId())));
        }
    }

    /** A device is run with its default action (none for a type that has no default). */
    private LinkageOutput buildLinkageOutputFromDevice(Device device) {
        // Starts from an output built for an empty Action; the device id, the default action's
        // data and the device's uid are then written over it.
        LinkageOutput output = buildLinkageOutputFromAction(new Action());
        output.setDeviceId(device.getDeviceId());
        Action.setData(output, BindTool.getDefaultAction(device));
        output.setUid(device.getUid());
        return output;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_linkage_manager, container, false);
        // 3: the add button goes to onBindAddClicked, the pickers are told this is a linkage.
        bindActionType = 3;
        // Read once here and forwarded to the task picker by onBindAddClicked.
        individuationAutomation = getArguments() != null
                && getArguments().getBoolean(IntelligentSceneManagerActivity.KEY_INDIVIDUATION_AUTOMATION, false);
        // Built over getLinkageOutputs, which loads the arguments first, so the outputs from the
        // arguments show at once. The fragment itself is passed as the adapter's listener.
        outputAdapter = new LinkageOutputAdapter(getContext(), getLinkageOutputs(), this);
        ((ListView) view.findViewById(R.id.lv_action)).setAdapter(outputAdapter);
        view.findViewById(R.id.btnAddAction).setOnClickListener(this);
        // a held automation (not a new one, not a copy) is deleted from here, as the screen asks first
        View delete = view.findViewById(R.id.deleteBtn);
        delete.setVisibility(getArguments().getSerializable("linkage") instanceof Linkage
                && !getArguments().getBoolean("is_copy_linkage", false) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> callback.onDeleteLinkageRequested());
        return view;
    }

    @Override
    protected void onBindAddClicked() {
        Intent intent = new Intent(getActivity(), AddSmartSelectTaskActivity.class);
        intent.putExtra(IntelligentSceneManagerActivity.KEY_INDIVIDUATION_AUTOMATION, individuationAutomation);
        intent.putExtra(AddSmartSelectTaskActivity.MIX_PAD, getArguments().getSerializable("device"));
        intent.putExtra("bindActionType", bindActionType);
        // Tells the picker how many outputs are already chosen.
        intent.putExtra(AddSmartSelectTaskActivity.SELECTED_LINKAGE_OUTPUT_SIZE_KEY, getLinkageOutputs().size());
        intent.putExtra("notification_text_key", notificationText);
        intent.putExtra("linkage", getArguments().getSerializable("linkage"));
        startActivityForResult(intent, REQUEST_SMART_TASK);
    }

    @Override
    protected void onDevicesSelected(List<Device> devices) {
        // A null list changes nothing and does not mark the state changed. An empty list still
        // refreshes and marks it changed.
        if (devices != null) {
            for (Device device : devices) {
                getLinkageOutputs().add(buildLinkageOutputFromDevice(device));
            }
            onOutputsAdded();
        }
    }

    @Override
    protected void onScenesSelected(List<Scene> scenes) {
        if (scenes != null) {
            for (Scene scene : scenes) {
                getLinkageOutputs().add(buildLinkageOutputFromScene(scene));
            }
            onOutputsAdded();
        }
    }

    @Override
    protected void onLinkageOutputsSelected(List<LinkageOutput> outputs) {
        // Expects a non-null list, because addAll throws NullPointerException on null.
        getLinkageOutputs().addAll(outputs);
        onOutputsAdded();
    }

    @Override
    protected void onVoiceAnnouncementCreated(Action action, Device device) {
        // Voice, music, notification and security actions each end up as one output through
        // onActionCreated.
        onActionCreated(action);
    }

    @Override
    protected void onPlayMusicCreated(Action action, Device device) {
        onActionCreated(action);
    }

    @Override
    protected void onNotificationActionSelected(Action action) {
        onActionCreated(action);
    }

    @Override
    protected void onSecurityActionResult(Action action) {
        onActionCreated(action);
    }

    /** The action chosen in the editor of the output whose action row was tapped. */
    @Override
    protected void onActionSelected(Action action) {
        // Only applies when the row being edited is an output. The chosen action's data is written
        // into that output in place, then the list is redrawn.
        if (editingAction instanceof LinkageOutput) {
            Action.setData(editingAction, action);
            onOutputsAdded();
        }
    }

    private void onActionCreated(Action action) {
        // A null action adds nothing and leaves changed as it was.
        if (action != null) {
            getLinkageOutputs().add(buildLinkageOutputFromAction(action));
            onOutputsAdded();
        }
    }

    /** Shows the outputs and tells the screen, which enables saving. */
    private void onOutputsAdded() {
        // Reads the field directly; callers have already loaded the arguments, except
        // onActionSelected, which edits an output already in the list.
        changed = true;
        if (outputAdapter != null) {
            outputAdapter.setItems(linkageOutputs);
        }
        if (callback != null) {
            callback.onOutputsSelected(linkageOutputs);
        }
        refreshSaveButton();
    }

    /** A condition of the old list that the new one no longer holds is kept as deleted. */
    public void setLinkageConditions(List<LinkageCondition> conditions) {
        // Loads the argument conditions first so they count as the old list. Without this, they
        // would never be compared, never recorded as deleted, and never loaded afterwards, because
        // the list would no longer be empty.
        readArguments();
        for (LinkageCondition old : linkageConditions) {
            // Membership uses LinkageCondition.equals. Example: old [A, B] and new [B, C] record A
            // as deleted. A null new list records every old condition.
            if (conditions == null || !conditions.contains(old)) {
                if (!deletedConditions.contains(old)) {
                    deletedConditions.add(old);
                }
            }
        }
        // Copied, so later changes to the caller's list do not reach this one.
        linkageConditions = conditions != null ? new ArrayList<>(conditions) : new ArrayList<>();
        // Marked as changed even when the new list holds the same conditions.
        changed = true;
    }

    public List<LinkageCondition> getDeletedConditions() {
        return deletedConditions;
    }

    public void setLinkageOutputs(List<LinkageOutput> outputs) {
        // Unlike conditions, outputs left out are not tracked. An empty list set here is refilled
        // from the arguments by the next readArguments for as long as no editor exists.
        linkageOutputs = outputs != null ? new ArrayList<>(outputs) : new ArrayList<>();
        changed = true;
        if (outputAdapter != null) {
            outputAdapter.setItems(linkageOutputs);
        }
        refreshSaveButton();
    }

    public List<LinkageOutput> getLinkageOutputs() {
        readArguments();
        return linkageOutputs;
    }

    /**
     * Without the name, a change only counts when some condition was deleted. Example: adding one
     * output gives true for hasChanged(true) and false for hasChanged(false).
     */
    public boolean hasChanged(boolean includeName) {
        if (includeName) {
            return changed;
        }
        return changed && !deletedConditions.isEmpty();
    }

    /** Tells the screen whether outputs exist, which is what saving needs. */
    public void refreshSaveButton() {
        if (callback != null) {
            // Goes through the getter, so the arguments are loaded before the list is checked.
            callback.setHasLinkageOutput(CollectionUtil.isNotEmpty(getLinkageOutputs()));
        }
    }

    /**
     * Run after a bind that returns code 0, so failed saves keep their change flag and deleted
     * conditions for a retry.
     */
    public void resetEditState() {
        changed = false;
        deletedConditions.clear();
    }

    public void hideSoftKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs both a focused view, which gives the window token, and the input service;
        // otherwise nothing is hidden.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void save() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        readArguments();
        Bundle args = getArguments();
        Linkage linkage = null;
        // A held automation is reused only when it is not a copy. A copy, or an open with no
        // automation, builds a new Linkage, so the bind adds it rather than changing rows.
        if (args != null && args.getSerializable("linkage") instanceof Linkage
                && !args.getBoolean("is_copy_linkage", false)) {
            linkage = (Linkage) args.getSerializable("linkage");
        }
        if (linkage == null) {
            linkage = new Linkage();
        }
        // Falls back to the default name. The relation is only overwritten when one was set, so a
        // held automation keeps its own relation.
        linkage.setLinkageName(linkageName != null ? linkageName : defaultName);
        if (conditionRelation != null) {
            linkage.setConditionRelation(conditionRelation);
        }
        // Assigning the editor also stops any further argument loading. The editor gets the
        // application context, not the fragment's context.
        editor = new DeviceLinkageEditor(context.getApplicationContext(), linkage, true) {
            @Override
            protected void onBindResult(int resultCode, List<SceneBindInfo> items, List<String> exitList,
                                        LinkageBindResult result) {
                // When the result or its linkage is missing, uid stays null.
                String uid = result != null && result.getLinkage() != null ? result.getLinkage().getLinkageId() : null;
                if (resultCode == 0) {
                    resetEditState();
                }
                if (callback != null) {
                    callback.onSaveResult(resultCode, uid);
                }
            }

            // The editor's condition updates are not reflected here.
            @Override
            protected void onConditionsUpdated(List<LinkageCondition> conditionItems) {
            }

            @Override
            protected void onOutputsUpdated(List<LinkageOutput> outputItems) {
                if (callback != null) {
                    callback.onOutputsSelected(outputItems);
                }
            }

            @Override
            protected void onBindStatus(int action, LinkageBindResult result) {
            }
        };
        // Conditions and outputs go in before the linkage, and the bind starts only after all
        // three are set.
        editor.setConditions(linkageConditions);
        editor.setOutputs(linkageOutputs);
        editor.setLinkage(linkage);
        // an automation being edited sends what changed against its rows (165); a new or copied
        // one is added whole (164)
        boolean isNew = linkage.getLinkageId() == null || linkage.getLinkageId().isEmpty();
        if (!isNew) {
            editor.reloadBindList();
        }
        editor.startBind(isNew);
    }
}
