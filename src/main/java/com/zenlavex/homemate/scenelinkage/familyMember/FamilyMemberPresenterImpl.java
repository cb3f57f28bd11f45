/*
 * Drives a screen for choosing which family members' phones feed a scene linkage condition, in a
 * mode fixed at construction that is tested against 38 and 39. loadLinkageConditions seeds the
 * shared TerminalSelection from stored conditions, falling back to this phone, and records the
 * linkage id. loadFamilyMembers, removeMember, deleteMember and updateMemberTerminals change the
 * members or the selection and redraw the view; the member query and member deletion also prune
 * stored conditions in place. buildConditions merges the selection with the stored conditions and
 * hands the result to the view. TerminalSelection's lists stay null until loadLinkageConditions
 * sets them, so it runs first.
 */
package com.zenlavex.homemate.scenelinkage.familyMember;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.QueryFamilyUsersRequest;
import com.zenlavex.homemate.model.user.TerminalInfo;
import com.zenlavex.homemate.model.user.UserTerminal;
import com.zenlavex.homemate.model.user.UserTerminalQuery;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.smartscene.manager.LinkageConditionDeletedEvent;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DigitTextUtil;
import com.zenlavex.homemate.util.IntelligentSceneTool;
import com.zenlavex.homemate.util.LinkageConditionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import executor2.DeviceIdUtil2;

/**
 * @description 显示家庭成员，并且显示家庭成员的设备型号
 */
public class FamilyMemberPresenterImpl implements FamilyMemberContract.FamilyMemberPresenter {
    /**
     * Latest member list. It is replaced by the query result, or by the local FamilyMemberDao copy
     * on failure or after a deletion, and buildConditions reads it to fill each terminal's
     * familyId.
     */
    private List<FamilyMember> familyMembers;
    private Context context;
    private FamilyMemberContract.FamilyMemberView view;
    /**
     * Both request objects are created on first use and reused by later calls; release() stops
     * them.
     */
    private QueryFamilyUsersRequest memberListener;
    private UserTerminalQuery terminalListener;
    //正在删除的家庭成员
    private FamilyMember deletingMember;

    /**
     * True only when the edited conditions already held matching terminal choices. It is set once
     * in loadLinkageConditions and passed unchanged to every showMembersAndTerminals call.
     */
    private boolean hasTerminalSelection = false;
    //需要编辑的条件
    private List<LinkageCondition> linkageConditions;
    /**
     * Comes from the first stored condition with a non-empty linkage id. It stays null for a new
     * linkage, and buildConditions stamps it onto every generated condition.
     */
    private String linkageId;
    /**
     * Compared against 38 and 39 throughout. It selects which condition values this presenter
     * reads and builds: family value 7 and user value 9 for 38, family value 8 and user value 10
     * for 39.
     */
    private int linkageMode;
    /**
     * 当前已选中的终端
     */
    private TerminalSelection terminalSelection = new TerminalSelection();

    public FamilyMemberPresenterImpl(Context context, FamilyMemberContract.FamilyMemberView view, int linkageMode) {
        this.context = context;
        this.view = view;
        this.linkageMode = linkageMode;
    }

    public TerminalSelection getTerminalSelection() {
        return terminalSelection;
    }

    public void setFamilyMembers(List<FamilyMember> familyMembers) {
        this.familyMembers = familyMembers;
    }

    /**
     * 在编辑时，加载需要编辑的条件，并提取出已经选中的用户终端。
     */
    public void loadLinkageConditions(List<LinkageCondition> linkageConditions) {
        this.linkageConditions = linkageConditions;
        //已经选中的终端
        List<UserTerminal> selectedTerminals = collectTerminalsFromConditions(linkageConditions);
        // This is computed before the default terminal is added, so a default local terminal on
        // its own does not count as a selection.
        hasTerminalSelection = CollectionUtil.isNotEmptyCollection(selectedTerminals);
        //当没有默认选中的设备时，默认选中本机的
        if (CollectionUtil.isEmptyCollection(selectedTerminals)) {
            // Example: editing conditions that hold no type-7 entry for this mode yields an empty
            // list. The current user, current family and this phone's name and identifier then
            // become the single preselected terminal.
            UserTerminal userTerminal = createDefaultTerminal();
            // The same list object is then given to both setters, so later removals from the
            // selection also change the family terminal list.
            selectedTerminals.add(userTerminal);
        }

        //设置可选中的设备
        terminalSelection.setFamilyTerminals(selectedTerminals);
        //设置已选中的设备
        terminalSelection.setSelectedTerminals(selectedTerminals);

        loadFamilyAddress();
        //获取联动Id，在生成条件的时候要设置在具体的条件里
        if (CollectionUtil.isNotEmptyCollection(linkageConditions)) {
            // The first condition with a non-empty id wins; later conditions are not checked.
            for (LinkageCondition condition : linkageConditions) {
                String id = condition.getLinkageId();
                if (!TextUtils.isEmpty(id)) {
                    linkageId = condition.getLinkageId();
                    break;
                }
            }
        }
    }

    /**
     * Builds a terminal for the logged-in user in the current family, holding a single
     * TerminalInfo that describes this phone.
     */
    private UserTerminal createDefaultTerminal() {
        UserTerminal userTerminal = new UserTerminal();
        userTerminal.setUserId(VelravikSharedPrefs.getCurrentUserId(context));
        userTerminal.setFamilyId(FamilyHelper.getCurrentFamilyId());
        TerminalInfo terminalInfo = new TerminalInfo();
        terminalInfo.setPhoneName(CommonUtil2.getPhoneName(context));
        terminalInfo.setIdentifier(DeviceIdUtil2.getUniqueId(context));
        List<TerminalInfo> terminalInfoList = new ArrayList<>(1);
        terminalInfoList.add(terminalInfo);
        userTerminal.setTerminalInfos(terminalInfoList);
        MyLogger.kLog().d("Default userterminal:" + userTerminal);
        return userTerminal;
    }

    /**
     * Reads the current family synchronously from the local FamilyDao and shows whatever
     * Family.getAddressWithoutCity returns for it.
     */
    public void loadFamilyAddress() {
        Family family = FamilyDao.getInstance().getByFamilyId(FamilyHelper.getCurrentFamilyId());
        String address = Family.getAddressWithoutCity(family);
        view.showFamilyAddress(address);
    }

    /**
     * 从条件列表从提取出已经勾选的用户终端
     */
    private List<UserTerminal> collectTerminalsFromConditions(List<LinkageCondition> linkageConditions) {
        // Groups matching type-7 conditions by authorized id into one UserTerminal per user. Each
        // condition adds one TerminalInfo, with deviceId as its identifier and uid as its phone
        // name. Null or empty input gives an empty list, never null.
        List<UserTerminal> selectUserTerminals = new ArrayList<>();
        TerminalInfo terminalInfo;
        if (CollectionUtil.isNotEmptyCollection(linkageConditions)) {
            Map<String, UserTerminal> existTerminals = new HashMap<>();
            MyLogger.kLog().d("Selected linkageConditions--------------------------start");
            for (LinkageCondition condition : linkageConditions) {
                MyLogger.kLog().d("Selected linkageCondition:" + condition);
                int linkagetype = condition.getLinkageType();
                int conditionValue = condition.getCondition();
                if (linkagetype == 7) {
                    // Only conditions whose value fits this presenter's mode count: value 9 in
                    // mode 38, value 10 in mode 39.
                    if ((conditionValue == 9 && linkageMode == 38) ||
                            (conditionValue == 10 && linkageMode == 39)) {
                        String userId = condition.getAuthorizedId();
                        String identify = condition.getDeviceId();
                        String phoneName = condition.getUid();
                        UserTerminal existUserTerminal;
                        List<TerminalInfo> terminalInfos;
                        // Example: two conditions for user A with devices d1 and d2 produce one
                        // UserTerminal for A whose TerminalInfos are [d1, d2].
                        if (existTerminals.containsKey(userId)) {
                            existUserTerminal = existTerminals.get(userId);
                            if (existUserTerminal == null) {
                                existUserTerminal = new UserTerminal();
                                existUserTerminal.setUserId(userId);
                            }
                            terminalInfos = existUserTerminal.getTerminalInfos();
                            if (terminalInfos == null) {
                                terminalInfos = new ArrayList<>();
                            }
                        } else {
                            existUserTerminal = new UserTerminal();
                            existUserTerminal.setUserId(userId);
                            terminalInfos = new ArrayList<>();
                        }
                        terminalInfo = new TerminalInfo();
                        terminalInfo.setPhoneName(phoneName);
                        terminalInfo.setIdentifier(identify);
                        terminalInfos.add(terminalInfo);
                        existUserTerminal.setTerminalInfos(terminalInfos);

                        existTerminals.put(userId, existUserTerminal);
                    }
                }
            }
            MyLogger.kLog().d("Selected linkageConditions--------------------------end");
            // The output order follows HashMap iteration, not the order of the conditions.
            for (Map.Entry<String, UserTerminal> entry : existTerminals.entrySet()) {
                UserTerminal userTerminal = entry.getValue();
                selectUserTerminals.add(userTerminal);
            }
        }
        return selectUserTerminals;
    }

    @Override
    public void removeMember(FamilyMember member) {
        // Only the selection changes here. The member list and stored conditions stay untouched,
        // unlike in deleteMember.
        terminalSelection.removeMemberTerminals(member);
        if (view != null) {
            view.showMembersAndTerminals(familyMembers,
                    terminalSelection.getSelectedTerminals(),
                    hasTerminalSelection);

        }
    }

    @Override
    public void deleteMember(FamilyMember member) {
        // Kept in a field because the listener is built once and reused; the callback reads the
        // member from the latest call rather than capturing it.
        deletingMember = member;
        if (terminalListener == null) {
            terminalListener = new UserTerminalQuery() {
                @Override
                public void onTerminalResult(int result, UserTerminal userTerminal) {
                    // When view is null the result is dropped entirely, including the condition
                    // pruning.
                    if (view != null) {
                        view.onUserTerminalResult(userTerminal, result);
                        // On result 510 or 26, the member's conditions for both modes are pruned
                        // whatever this presenter's mode is. The member's terminal is then
                        // deselected, members are reloaded from the local DAO, the view is
                        // redrawn, and one deletion event carries every pruned condition.
                        if (result == 510 || result == 26) {
                            FamilyMember deletedMember = deletingMember;
                            List<LinkageCondition> deletedConditions = new ArrayList<>();
                            List<LinkageCondition> tempConditions = extractConditionsForUser(38,
                                    deletedMember.getUserId());
                            deletedConditions.addAll(tempConditions);

                            tempConditions = extractConditionsForUser(39,
                                    deletedMember.getUserId());
                            deletedConditions.addAll(tempConditions);
                            //更新已选中终端
                            terminalSelection.removeMemberTerminals(deletedMember);
                            //重新获取可用的终端列表
                            familyMembers = FamilyMemberDao.getInstance().findByFamilyId(FamilyHelper.getCurrentFamilyId());
                            //重新显示家庭成员和可用的终端
                            view.showMembersAndTerminals(familyMembers,
                                    terminalSelection.getSelectedTerminals(), hasTerminalSelection);
                            LinkageConditionDeletedEvent.noticeLinkageConditionDeleted(deletedConditions);
                        }
                    }
                }
            };
        }

        // The outcome arrives in onTerminalResult above.
        terminalListener.queryTerminals(member.getUserId(), member.getFamilyId());
    }

    public void updateMemberTerminals(FamilyMember member, List<TerminalInfo> terminalInfos) {
        // An empty or null terminal list deselects the member, and a member not yet selected is
        // appended; see TerminalSelection.updateTerminalInfos.
        terminalSelection.updateTerminalInfos(member.getUserId(), terminalInfos);
        view.showMembersAndTerminals(familyMembers,
                terminalSelection.getSelectedTerminals(), hasTerminalSelection);
    }

    @Override
    public void clearSelection() {
        // Clears the selected list in place. After loadLinkageConditions this is also the family
        // terminal list. The view is not refreshed.
        terminalSelection.clearSelected();
    }

    /**
     * 加载家庭成员
     */
    public void loadFamilyMembers() {
        if (memberListener == null) {
            memberListener = new QueryFamilyUsersRequest() {
                @Override
                public void onUsersLoaded(List<FamilyMember> familyMembers, int result) {
                    // On any non-zero result the local DAO copy is shown and no conditions are
                    // pruned. On success, conditions whose authorized user is missing from the
                    // returned list are removed before the view sees the members.
                    if (result != 0) {
                        familyMembers = FamilyMemberDao.getInstance().findByFamilyId(FamilyHelper.getCurrentFamilyId());
                        MyLogger.kLog().w("查询家庭成员失败");
                    } else {
                        //如果有家庭成员不存在，那么就从本地去除。
                        List<String> unlinkedUserIds = findUnboundAuthorizedIds(familyMembers);
                        removeConditionsForUsers(unlinkedUserIds);
                    }
                    // Stored before the view updates so that later buildConditions calls use these
                    // members.
                    FamilyMemberPresenterImpl.this.familyMembers = familyMembers;
                    if (view != null) {
                        view.onFamilyMembersLoaded(result, familyMembers);
                        view.showMembersAndTerminals(familyMembers, terminalSelection.getSelectedTerminals(), hasTerminalSelection);
                    }
                }
            };
        }

        // Queries the members of the current family on behalf of the logged-in user.
        memberListener.queryUsersByFamily(VelravikSharedPrefs.getCurrentUserId(context), FamilyHelper.getCurrentFamilyId());
    }

    /**
     * Returns the authorized id of each type-7 condition that matches no member's user id, in any
     * mode. A null or empty member list flags every such id. Duplicates are kept: two conditions
     * for a missing user B give [B, B].
     */
    private List<String> findUnboundAuthorizedIds(List<FamilyMember> latestMembers) {
        // 从条件中找所有authorizedId，与现有家庭成员的用户ID比较，返回不存在的用户ID
        List<String> linkageAuthorizedIds = new ArrayList<>();
        if (CollectionUtil.isNotEmptyCollection(linkageConditions)) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                int linkageType = linkageCondition.getLinkageType();
                if (linkageType == 7) {
                    String authorizedId = linkageCondition.getAuthorizedId();
                    boolean deleteUserCondition = true;
                    if (CollectionUtil.isNotEmptyCollection(latestMembers)) {
                        for (FamilyMember familyMember : latestMembers) {
                            if (StringUtil2.isEqual(authorizedId, familyMember.getUserId())) {
                                deleteUserCondition = false;
                                break;
                            }
                        }
                    }
                    if (deleteUserCondition) {
                        linkageAuthorizedIds.add(authorizedId);
                    }
                }
            }
        }
        return linkageAuthorizedIds;
    }

    //删除用户已经不属于该家庭的联动条件
    private void removeConditionsForUsers(List<String> linkageAuthorizedIds) {
        // For each stale id, prunes both modes' conditions and deselects that user's terminal,
        // then posts one deletion event for the whole batch. Nothing is posted for an empty or
        // null id list.
        if (CollectionUtil.isNotEmptyCollection(linkageAuthorizedIds)) {
            MyLogger.kLog().d("Need delete family member." + linkageAuthorizedIds);
            List<LinkageCondition> deletedConditions = new ArrayList<>();
            //同时删除条件和Terminal集合里的元素
            for (String authorizedId : linkageAuthorizedIds) {
                List<LinkageCondition> tempConditions = extractConditionsForUser(38,
                        authorizedId);
                deletedConditions.addAll(tempConditions);
                tempConditions = extractConditionsForUser(39,
                        authorizedId);
                deletedConditions.addAll(tempConditions);
                terminalSelection.removeTerminal(authorizedId);
            }
            LinkageConditionDeletedEvent.noticeLinkageConditionDeleted(deletedConditions);
        }
    }

    /**
     * 提取内存中已经删除的家庭成员的所有用户终端条件，包含设备可用和不可用
     *
     * @param userId 管理或是TerminalSelection里已选中的用户ID
     */
    private List<LinkageCondition> extractConditionsForUser(int linkageMode, String userId) {
        // Removes from linkageConditions, in place, each type-7 condition for this user whose
        // value fits the given mode (9 for 38, 10 for 39), and returns what it removed. Null or
        // empty stored conditions give an empty result.
        List<LinkageCondition> deletedConditions = new ArrayList<>();
        // Cleared when any type-7 condition of this mode belongs to another user; the family
        // condition is then kept.
        boolean isLastUser = true;
        if (CollectionUtil.isNotEmptyCollection(linkageConditions)) {
            LinkageCondition conditionCache = null;
            List<LinkageCondition> linkageConditionList = new ArrayList<>();
            // Loops over a copy so that removing from linkageConditions does not disturb the
            // iteration.
            linkageConditionList.addAll(linkageConditions);
            //找出由于家庭成员已经被删除而需要删除的场景联动，保证当家庭成员被删除后，相关的条件同时删除
            for (LinkageCondition condition : linkageConditionList) {
                int type = condition.getLinkageType();
                int conditionValue = condition.getCondition();
                if (type == 7) {
                    if (linkageMode == 38
                            && conditionValue == 9) {
                        //用户到家的所有条件找出来并删除
                        if (StringUtil2.isEqual(userId, condition.getAuthorizedId())) {
                            linkageConditions.remove(condition);
                            deletedConditions.add(condition);
                        } else {
                            isLastUser = false;
                        }
                    } else if (linkageMode == 39 &&
                            conditionValue == 10) {
                        //用户离家的所有条件找出来并删除
                        if (StringUtil2.isEqual(userId, condition.getAuthorizedId())) {
                            linkageConditions.remove(condition);
                            deletedConditions.add(condition);
                        } else {
                            isLastUser = false;
                        }
                    }
                } else if (type == 6) {
                    if (linkageMode == 38) {
                        if (conditionValue == 7) {
                            // Remembers the last type-6 condition carrying this mode's family
                            // value (7 for 38, 8 for 39).
                            conditionCache = condition;
                        }
                    } else if (linkageMode == 39) {
                        if (conditionValue == 8) {
                            conditionCache = condition;
                        }
                    }
                }
            }

            //如果没有用户条件了那么删除家庭条件
            if (isLastUser && conditionCache != null) {
                // Example, mode 38 with [type 6 value 7, type 7 value 9 for A]: removing A leaves
                // no other user, so the type-6 condition is removed as well.
                linkageConditions.remove(conditionCache);
                deletedConditions.add(conditionCache);
            }
            //剩余条件的类型只有1和2时，一并删除
            boolean noMoreCondition = true;
            // If every remaining condition is of type 1 or 2, or none remain, all of them are
            // removed and returned too, leaving linkageConditions empty. This check runs even when
            // nothing matched the user.
            for (LinkageCondition linkageCondition : linkageConditions) {
                if (linkageCondition.getLinkageType() != 1 &&
                        linkageCondition.getLinkageType() != 2) {
                    noMoreCondition = false;
                }
            }
            if (noMoreCondition) {
                deletedConditions.addAll(linkageConditions);
                linkageConditions.clear();
            }
        }
        return deletedConditions;
    }

    @Override
    public void buildConditions(int logicRelation, String logicId) {
        // Fills each selected terminal's familyId from the member with the same user id. Terminals
        // with no matching member keep their current familyId.
        List<UserTerminal> userTerminals = terminalSelection.getSelectedTerminals();
        //循环userTerminal，并找出配置的familyId
        if (CollectionUtil.isNotEmptyCollection(userTerminals) && CollectionUtil.isNotEmptyCollection(familyMembers)) {
            for (UserTerminal userTerminal : userTerminals) {
                String userId = userTerminal.getUserId();
                for (FamilyMember member : familyMembers) {
                    if (DigitTextUtil.equalsNonNull(userId, member.getUserId())) {
                        userTerminal.setFamilyId(member.getFamilyId());
                        break;
                    }
                }
            }
        }

        /*现在获取本地已经存储的家庭和终端选择的条件，完成添加家庭成员的条件设置之后，再把本次选中的用户信息增加到这个列表里。*/
        //存储除家庭和终端以外的条件
        List<LinkageCondition> newLinkageConditions = new ArrayList<>();
        // Splits the stored conditions. Each type-6 or type-7 condition carrying this mode's
        // values is left out, and the index of the first one becomes insertPosition. Every other
        // condition, including the other mode's type-6 and type-7 ones, goes into
        // newLinkageConditions in order.
        boolean hasConditions = CollectionUtil.isNotEmptyCollection(linkageConditions);
        int insertPosition = -1;
        if (hasConditions) {
            for (int i = 0; i < linkageConditions.size(); i++) {
                LinkageCondition linkageCondition = linkageConditions.get(i);
                int conditionType = linkageCondition.getLinkageType();
                // Example for mode 38 with [type 1, type 6 value 7, type 7 value 9, type 2]:
                // newLinkageConditions becomes [type 1, type 2] and insertPosition becomes 1.
                if (conditionType == 6 || conditionType == 7) {
                    int conditionValue = linkageCondition.getCondition();
                    //当家庭或用户在家的条件存在时，不新增条件，效果是覆盖原有条件
                    if (linkageMode == 38 &&
                            (conditionValue == 7 ||
                                    conditionValue == 9)) {
                        if (insertPosition == -1) {
                            //存储最初的那个位置
                            insertPosition = i;
                        }
                    } else if (linkageMode == 39 &&
                            (conditionValue == 8 ||
                                    conditionValue == 10)) {
                        if (insertPosition == -1) {
                            //存储最初的那个位置
                            insertPosition = i;
                        }
                    } else {
                        newLinkageConditions.add(linkageCondition);
                    }
                } else {
                    newLinkageConditions.add(linkageCondition);
                }
            }
        }

        List<LinkageCondition> finalLinkageConditions = new ArrayList<>();
        List<LinkageCondition> cachedLinkageConditions = new ArrayList<>();

        //现在建立了家庭、所有的用户终端条件，如果本地存在对应的条件那么沿用本地的条件
        if (CollectionUtil.isNotEmptyCollection(userTerminals)) {
            //配置家庭条件
            LinkageCondition linkageCondition = linkageMode == 38 ?
                    LinkageConditionUtil.createFamilyCondition(FamilyHelper.getCurrentFamilyId(),
                            7, logicRelation, logicId) :
                    LinkageConditionUtil.createFamilyCondition(FamilyHelper.getCurrentFamilyId(),
                            8, logicRelation, logicId);
            // The family condition, value 7 in mode 38 and 8 otherwise, always leads the generated
            // list. With no selected terminals nothing is generated, so the mode's old family and
            // user conditions are dropped.
            cachedLinkageConditions.add(linkageCondition);
            //配置用户终端条件，对于到家用的是用户终端到家，对于离家用的是用户终端离家
            for (UserTerminal userTerminal : userTerminals) {
                // The flag tells createTerminalConditions which mode is in use; each user adds
                // every condition in the returned list.
                List<LinkageCondition> terminalConditions = LinkageConditionUtil.createTerminalConditions(userTerminal,
                        linkageMode == 38, logicRelation, logicId);
                cachedLinkageConditions.addAll(terminalConditions);
            }
        }

        //与已有条件相同时沿用已有条件，并更新其设备、授权用户和uid
        boolean noConditions = CollectionUtil.isEmptyCollection(linkageConditions);
        // Each generated condition gets the stored linkage id and is then replaced by every stored
        // condition that isSameCondition judges equal. Those stored objects take the new deviceId,
        // plus authorizedId and uid unless they are type 6, so their other fields survive.
        for (LinkageCondition target : cachedLinkageConditions) {
            target.setLinkageId(linkageId);
            boolean found = false;
            if (!noConditions) {
                for (LinkageCondition source : linkageConditions) {
                    int linkageType = source.getLinkageType();
                    if (IntelligentSceneTool.isSameCondition(target, source)) {
                        if (linkageType == 6) {
                            source.setDeviceId(target.getDeviceId());
                        } else {
                            source.setDeviceId(target.getDeviceId());
                            source.setAuthorizedId(target.getAuthorizedId());
                            source.setUid(target.getUid());
                        }
                        finalLinkageConditions.add(source);
                        found = true;
                    }
                }
            }
            if (!found) {
                finalLinkageConditions.add(target);
            }
        }
        //将家庭或用户情况插入到对应的条件之前或调用addAll()直接追加到列表的尾部
        if (insertPosition != -1 && insertPosition < newLinkageConditions.size()) {
            // The merged block goes back where the first replaced condition stood. In the example
            // above it lands at index 1, between type 1 and type 2. It is appended when
            // insertPosition is -1 or not below the list size.
            newLinkageConditions.addAll(insertPosition, finalLinkageConditions);
        } else {
            newLinkageConditions.addAll(finalLinkageConditions);
        }

        //没有原有条件时，追加默认条件列表
        if (CollectionUtil.isEmptyCollection(linkageConditions)) {
            // Defaults are appended only when no stored conditions remain, which also happens
            // after pruning has emptied the list.
            newLinkageConditions.addAll(LinkageConditionHelper.createDefaultConditionList());
        }

        // The view gets a new list. linkageConditions itself is not replaced, though matched
        // entries in it were changed above.
        view.showConditions(newLinkageConditions);
    }

    public void onTerminalInfosChanged(List<TerminalInfo> terminalInfos) {
    }

    public void release() {
        // Stops the member and terminal requests built by loadFamilyMembers and deleteMember.
        BaseRequest2.stopRequests(memberListener, terminalListener);
    }

}
