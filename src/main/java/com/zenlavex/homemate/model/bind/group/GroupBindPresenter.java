/*
 * Sends group membership changes through AddGroupRequest or GroupSettingModel and guards each with
 * a timeout message on a Handler. bind2 stores the lists and picks either the add-only path or the
 * add-and-delete path. Each path cancels its previous task, arms a timeout scaled by member count,
 * and passes the task's result to onAddGroupResult or onSetGroupResult after removing the timeout.
 * If the timeout fires first, the callback gets code 10322 and a null event, and onFinish2 runs;
 * its default cancels every pending message and task.
 */
package com.zenlavex.homemate.model.bind.group;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.event.AddGroupEvent;
import com.zenlavex.homemate.event.SetGroupEvent;
import com.zenlavex.homemate.model.AddGroupRequest;
import com.zenlavex.homemate.model.GroupSettingModel;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.List;

/**
 * 组绑定Presenter
 */
public abstract class GroupBindPresenter {

    private static final String LOG_TAG = "a";
    private static final int WHAT_SET = 1;

    private static final int WHAT_ADD = 0;
    private List<GroupMember> addMembers;
    private List<GroupMember> deleteMembers;
    private Context context;
    private Handler handler;
    private AddGroupRequest addTask;
    private GroupSettingModel setTask;
    private DeviceGroup group;

    public GroupBindPresenter(Context context) {
        this.context = context;
        // Handler(Callback) uses the constructing thread's Looper, so timeouts are delivered on
        // that thread.
        handler = new Handler(new HandlerCallback());
    }

    /**
     * Removes any earlier add timeout first; with an empty list it returns before arming a timeout
     * or sending anything, so no result callback follows.
     */
    private void startAddMembers(DeviceGroup group, List<GroupMember> addGroupMembers) {
        removeMessages(WHAT_ADD);
        if (addGroupMembers == null || addGroupMembers.isEmpty()) {
            return;
        }

        int addTimeout = calcTimeout(addGroupMembers);
        sendTimeout(WHAT_ADD, addTimeout);
        if (addTask != null) {
            addTask.cancel();
        }
        addTask = new AddGroupRequest(context) {
            @Override
            public void onAddResult(String action, int result, AddGroupEvent event) {
                // Removing the timeout before reporting keeps it from firing after a real result
                // has arrived.
                removeMessages(WHAT_ADD);
                onAddGroupResult(result, event);
            }
        };
        addTask.addGroupMembers(group, addGroupMembers);
    }

    /**
     * Calls onFinish2 only when the stored delete list is null or empty.
     */
    private void checkDeleteThenFinish() {
        if (deleteMembers == null || deleteMembers.isEmpty()) {
            onFinish2();
        }
    }

    /**
     * Allows 40 s per started batch of 40 items: 40 items give 40000 ms and 41 give 80000 ms. An
     * empty or null list gives 0, which sendTimeout replaces with 40000.
     */
    private int calcTimeout(List<?> list) {
        int count = list != null ? list.size() : 0;
        int result = (count / 40) * 40 * 1000;
        if (count % 40 != 0) {
            result += 40 * 1000;
        }
        return result;
    }

    /**
     * Same batch rule, applied to the larger of the two lists; 10 additions and 50 deletions count
     * as 50 and give 80000 ms.
     */
    private int calcTotalTimeout(List<GroupMember> addGroupMembers, List<GroupMember> deleteGroupMembers) {
        int count = addGroupMembers != null ? addGroupMembers.size() : 0;
        if (deleteGroupMembers != null) {
            count = Math.max(count, deleteGroupMembers.size());
        }
        int result = (count / 40) * 40 * 1000;
        if (count % 40 != 0) {
            result += 40 * 1000;
        }
        return result;
    }

    /**
     * A zero delay becomes 40 s, so every call arms a timeout.
     */
    private void sendTimeout(int what, int delay) {
        removeMessages(what);
        if (delay == 0) {
            delay = 40 * 1000;
        }
        handler.sendEmptyMessageDelayed(what, delay);
    }


    class HandlerCallback implements Handler.Callback {

        /**
         * Runs only for timeout messages: the add or set result callback receives code 10322 and a
         * null event, then onFinish2 runs. Returning true marks the message as handled.
         */
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_ADD:
                    onAddGroupResult(10322, null);
                    onFinish2();
                    break;
                case WHAT_SET:
                    onSetGroupResult(10322, null);
                    onFinish2();
                    break;
            }
            return true;
        }
    }

    private void startSetMembers(DeviceGroup group, List<GroupMember> addGroupMembers, List<GroupMember> deleteGroupMembers) {
        // Returns with nothing sent and no callback when both lists are empty.
        removeMessages(WHAT_SET);
        if (!CollectionUtil.isNotEmptyCollection(addGroupMembers) && !CollectionUtil.isNotEmptyCollection(deleteGroupMembers)) {
            return;
        }

        int addTimeout = calcTimeout(addGroupMembers);
        int deleteTimeout = calcTimeout(deleteGroupMembers);
        // The two budgets are summed here, unlike in calcTotalTimeout: 10 additions and 50
        // deletions give 40000 + 80000 = 120000 ms.
        int setTimeout = addTimeout + deleteTimeout;
        sendTimeout(WHAT_SET, setTimeout);
        if (setTask != null) {
            setTask.cancel();
        }
        setTask = new GroupSettingModel(context) {
            @Override
            public void onGroupResult(String action, int result, SetGroupEvent event) {
                removeMessages(WHAT_SET);
                // Replaces the event's group with the one read from DeviceGroupDao by the bound
                // group's id before the result is reported.
                event.setGroup(DeviceGroupDao.getInstance().getGroupById(group.getGroupId()));
                onSetGroupResult(result, event);
            }
        };
        setTask.sendGroupRequest(group, addGroupMembers, deleteGroupMembers);
    }

    private void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * 绑定
     *
     * @param group              组
     * @param addGroupMembers    添加到组的数据
     * @param deleteGroupMembers 从组里删除的数据
     * @param isOnlyAdd
     */
    public void bind2(DeviceGroup group, List<GroupMember> addGroupMembers, List<GroupMember> deleteGroupMembers, boolean isOnlyAdd) {
        this.group = group;
        if (addGroupMembers != null) {
            MyLogger.commLog().d("bind(" + addGroupMembers.size() + ")-addGroupMembers:" + addGroupMembers);
        }
        if (deleteGroupMembers != null) {
            MyLogger.commLog().d("bind(" + deleteGroupMembers.size() + ")-deleteGroupMembers:" + deleteGroupMembers);
        }
        this.addMembers = addGroupMembers;
        this.deleteMembers = deleteGroupMembers;
        // The timeouts each path arms below are computed separately from this value.
        timeoutMs = calcTotalTimeout(addGroupMembers, deleteGroupMembers);
        MyLogger.commLog().d("bind()-Wait " + timeoutMs + " ms");
        // Add-only mode stores and logs deleteGroupMembers but sends only the additions.
        if (isOnlyAdd) {
            //只添加
            if (CollectionUtil.isNotEmptyCollection(addGroupMembers)) {
                startAddMembers(group, addGroupMembers);
            } else {
                MyLogger.sLog().d("add group member is null");
            }
        } else {
            //添加组和删除组的数据
            startSetMembers(group, addGroupMembers, deleteGroupMembers);
        }
    }

    public abstract void onAddGroupResult(int result, AddGroupEvent event);

    /**
     * The default finish cancels everything; subclasses that override it call this to stop timers
     * and tasks.
     */
    protected void onFinish2() {
        cancel();
    }

    /**
     * Removes both timeout codes and cancels whichever tasks exist; the task fields are kept, and
     * a later start cancels them again before replacing them.
     */
    public void cancel() {
        removeMessages(WHAT_ADD);
        removeMessages(WHAT_SET);
        if (addTask != null) {
            addTask.cancel();
        }
        if (setTask != null) {
            setTask.cancel();
        }
    }

    private volatile int timeoutMs = 40 * 1000;

    public abstract void onSetGroupResult(int result, SetGroupEvent event);
}
