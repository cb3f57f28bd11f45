/*
 * Works out, for one kind of bind record, which items must be added, modified or deleted so the
 * local outputs match the outputs held in a SceneBindLists, and writes them into its pending
 * lists. Items equal by their own equals count as already in sync and are dropped from both sides.
 * The rest are paired by BindClone equality into modifications, with leftovers becoming additions
 * from the linkage side and deletions from the local side. Subclasses supply how an item is found
 * in a list and how replace, setAll and remove apply.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class OutputDiffer<E> {
    /**
     * Removes and returns the element at the index findIndex reports for e; null when e or the
     * list is null, the list is empty, or the index is negative.
     */
    protected E removeMatch(E e, List<E> list) {
        if (e == null || list == null || list.isEmpty()) return null;
        int index = findIndex(e, list);
        return (index >= 0) ? list.remove(index) : null;
    }

    public abstract void replace(List<E> source, List<E> target);

    public abstract void setAll(List<E> target);

    public abstract void remove(E e);

    protected abstract int findIndex(E e, List<E> list);

    protected <T> void logList(String name, List<T> list) {
        if (!CollectionUtil.isEmptyCollection(list)) {
            for (int i = 0; i < list.size(); i++) {
                T t = list.get(i);
                MyLogger.hlog().d(name + ":" + t);
            }
        }
    }

    /**
     * Logs each element and wraps it in a new BindClone, appending to target in order.
     */
    private <T> void wrapAndLog(String name, List<T> list, List<BindClone<T>> target) {
        for (int i = 0; i < list.size(); i++) {
            T t = list.get(i);
            MyLogger.hlog().d(name + ":" + t);
            target.add(new BindClone<>(t));
        }
    }

    /**
     * Unwraps each BindClone back into target, in order.
     */
    private <T> void copyFromWrappers(String name, List<T> target, List<BindClone<T>> wrappers) {
        for (int i = 0; i < wrappers.size(); i++) {
            target.add(wrappers.get(i).getValue());
        }
    }

    /**
     * True only for the empty string; null gives false.
     */
    protected boolean isEmptyString(String s) {
        return "".equals(s);
    }

    protected <T> boolean isNonEmpty(List<T> list) {
        return (list != null) && (!list.isEmpty());
    }

    protected <T> void syncOutputs(SceneBindLists<T> outputForSync, List<T> localOutputs) {
        // Pending lists are cleared first, so the add, modify and delete lists describe only this
        // comparison.
        outputForSync.clearPending();
        List<T> linkageOutputs = outputForSync.getAllBinds();
        /*
         *同步联动的 输出
         * */
        if (CollectionUtil.isEmptyCollection(localOutputs)) {
            // 当前场景没有输出，但是联动设备有输出，增加
            if (!CollectionUtil.isEmptyCollection(linkageOutputs)) {
                outputForSync.getPendingAdd().addAll(linkageOutputs);
            }
        } else {
            logList("LinkageOutput", linkageOutputs);
            logList("LocalOutput", localOutputs);
            if (!CollectionUtil.isEmptyCollection(linkageOutputs)) {
                final List<T> remoteOutputs = new ArrayList<>(localOutputs);
                final List<T> outputsList2 = new ArrayList<>(linkageOutputs);
                final List<T> outputsList3 = new ArrayList<>(linkageOutputs);
                // Keeps each linkage output that equals some local output, duplicates included.
                outputsList3.retainAll(remoteOutputs); // 求交集
                List<T> intersection = new ArrayList<>();
                List<T> intersection2=new ArrayList<>();
                // Reduces the matches to one per equal value in intersection2 and sends surplus
                // copies to intersection; when a later copy has a non-empty id it replaces the
                // earlier one, which becomes the surplus. Types other than the four checked have
                // no id, so their later copies are always surplus. Example: matches B then B2,
                // equal, with B2 carrying an id, leave intersection2 holding B2 and intersection
                // holding B.
                for (Object o : outputsList3) {
                    if(!intersection2.contains(o)){
                        intersection2.add((T)o);
                    }else {
                        String id = null;
                        if (o instanceof LinkageOutput) {
                            id = ((LinkageOutput) o).getLinkageOutputId();
                        } else if (o instanceof LinkageCondition) {
                            id = ((LinkageCondition) o).getLinkageConditionId();
                        } else if (o instanceof SceneBind) {
                            id = ((SceneBind) o).getSceneBindId();
                        } else if (o instanceof GroupMember) {
                            id = ((GroupMember) o).getGroupMemberId();
                        }
                        if(TextUtils.isEmpty(id)) {
                            intersection.add((T)o);
                        }else {
                            Object object=intersection2.get(intersection2.indexOf(o));
                            intersection2.remove(object);
                            intersection2.add((T)o);
                            intersection.add((T)object);
                        }
                    }
                }
                outputsList3.clear();
                outputsList3.addAll(intersection2);
                // removeAll drops every element equal to a match, so matched outputs leave both
                // sides, and surplus linkage copies are then put back as outputs still to add.
                // Continuing the example with local [B] and linkage [B, B2], local ends empty and
                // linkage ends as [B], which becomes a pending add.
                remoteOutputs.removeAll(outputsList3);
                outputsList2.removeAll(outputsList3);
                outputsList2.addAll(intersection);
                logList("LocalOutput和LinkageOutput并集", outputsList3);
                logList("LocalOutput差集", remoteOutputs);
                if (CollectionUtil.isEmptyCollection(remoteOutputs)) {
                    // 当前场景没有输出，但是联动设备有输出，增加
                    if (!CollectionUtil.isEmptyCollection(outputsList2)) {
                        outputForSync.getPendingAdd().addAll(outputsList2);
                    }
                } else {
                    // Local outputs remain but no linkage outputs do, so every remaining local
                    // output is deleted.
                    if (CollectionUtil.isEmptyCollection(outputsList2)) {
                        outputForSync.getPendingDelete().addAll(remoteOutputs);
                    } else {
                        final List<BindClone<T>> localBindClones = new ArrayList<>(); // output
                        final List<BindClone<T>> sceneBindClones = new ArrayList<>(); // linkageOutput
                        final List<BindClone<T>> bindClones = new ArrayList<>();
                        wrapAndLog("localOutputs差集", remoteOutputs, localBindClones);
                        wrapAndLog("linkageOutputs差集", outputsList2, sceneBindClones);
                        bindClones.addAll(sceneBindClones);
                        // Pairing uses BindClone's equality, and the values kept for modification
                        // come from the linkage side, since bindClones was filled from
                        // sceneBindClones.
                        bindClones.retainAll(localBindClones); // 求交集,需要被修改的
                        localBindClones.removeAll(bindClones);  // localBindClones:需要被删除的
                        sceneBindClones.removeAll(bindClones);  // sceneBindClones:需要被添加的
                        logList("localBindClones差集", localBindClones);
                        logList("sceneBindClones差集", sceneBindClones);
                        logList("localBindClones和sceneBindClones交集", bindClones);
                        copyFromWrappers("增加", outputForSync.getPendingAdd(), sceneBindClones);
                        copyFromWrappers("修改", outputForSync.getPendingModify(), bindClones);
                        copyFromWrappers("删除", outputForSync.getPendingDelete(), localBindClones);
                    }
                }
            } else {
                // 当前场景有输出，但是联动设备没有输出，删除
                outputForSync.getPendingDelete().addAll(localOutputs);
            }
        }
        logList("增加", outputForSync.getPendingAdd());
        logList("修改", outputForSync.getPendingModify());
        logList("删除", outputForSync.getPendingDelete());
    }
}
