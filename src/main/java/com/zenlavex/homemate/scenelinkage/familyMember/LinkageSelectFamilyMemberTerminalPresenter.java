/*
 * Drives a screen where the user picks which family members' phones trigger a go-home (38) or
 * leave-home (39) linkage condition. init turns the linkage's existing type-7 conditions into
 * per-user terminal lists, or the current phone when there are none, and stores them in a
 * UserTerminalStatistics that selectTerminal, notselectUserTerminal and deleteCondition then edit.
 * queryFamilyUsers and queryUserTerminal send asynchronous requests; their callbacks strip
 * conditions of members who are no longer valid and refresh the view. saveLinkageCondition
 * rebuilds this screen's conditions from the selection and hands the merged list to the view, and
 * release stops both requests.
 */
package com.zenlavex.homemate.scenelinkage.familyMember;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.lib.PhoneUniqueId;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.bind.scene.SceneLinkageTool;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.QueryFamilyUsers;
import com.zenlavex.homemate.model.user.QueryUserTerminalDevice;
import com.zenlavex.homemate.model.user.TerminalInfo;
import com.zenlavex.homemate.model.user.UserTerminal;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.smartscene.manager.LinkageConditionDeletedEvent;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IntelligentSceneTool;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.StringUtils;
import com.zenlavex.homemate.util.UserTerminalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkageSelectFamilyMemberTerminalPresenter implements LinkageSelectFamilyMemberTerminalContract.ILinkageSelectFamilyMemberTerminalPresenter {
    /**
     * Used to read the signed-in user id, the phone name and the phone's unique id.
     */
    private Context mContext;
    private LinkageSelectFamilyMemberTerminalContract.LinkageSelectFamilyMemberTerminalView mLinkageSelectFamilyMemberTerminalView;
    /**
     * Holds the member-to-terminal selection that every refresh and saveLinkageCondition read.
     */
    private UserTerminalStatistics mUserTerminalStatistics;
    /**
     * 查询家人返回的成员
     */
    private List<FamilyMember> mFamilyUsers;
    /***
     * 查询家人
     */
    private QueryFamilyUsers mQueryFamilyUsers;
    /**
     * 历史已编辑的联动条件
     */
    private List<LinkageCondition> mLinkageConditions;

    /**
     * Created on the first queryUserTerminal call and reused after that; release stops it.
     */
    private QueryUserTerminalDevice mQueryUserTerminalDevice;

    /**
     * Member of the most recent queryUserTerminal call. The shared callback reads this field, so
     * when requests overlap the callback acts on the member queried last.
     */
    private FamilyMember mQueryTerminalFamilyMember;

    /**
     * Only 38 and 39 are matched anywhere in this class; any other value matches none of the
     * member conditions.
     */
    private int mConditionType;//是Gohome还是leaveHome

    /**
     * First non-empty linkage id found by init. saveLinkageCondition stamps it on every rebuilt
     * condition, so it stays null for a linkage that has no id yet.
     */
    private String mLinkageId;

    public LinkageSelectFamilyMemberTerminalPresenter(Context context,
                                                      LinkageSelectFamilyMemberTerminalContract.LinkageSelectFamilyMemberTerminalView linkageSelectFamilyMemberTerminalView, int conditionType) {
        // The statistics object is created here, but its selected list stays null until init sets
        // it.
        mUserTerminalStatistics = new UserTerminalStatistics();
        mContext = context;
        mLinkageSelectFamilyMemberTerminalView = linkageSelectFamilyMemberTerminalView;
        mConditionType = conditionType;
    }

    /**
     * Builds a selection for the signed-in user in the current family with one TerminalInfo for
     * this phone (its name and unique id). init uses it so that a new condition starts with the
     * current phone selected.
     */
    private UserTerminal getDefaultUserTerminal() {
        UserTerminal userTerminal = new UserTerminal();
        userTerminal.setUserId(UserCache.getCurrentUserId(mContext));
        userTerminal.setFamilyId(FamilyManager.getCurrentFamilyId());

        TerminalInfo terminalInfo = new TerminalInfo();
        terminalInfo.setPhoneName(PhoneUtil.getPhoneName(mContext));
        terminalInfo.setIdentifier(PhoneUniqueId.getPhoneUniqueId(mContext));

        List<TerminalInfo> terminalInfos = new ArrayList<>(1);
        terminalInfos.add(terminalInfo);
        userTerminal.setTerminalInfos(terminalInfos);
        MyLogger.kLog().d("Default userterminal:" + userTerminal);
        return userTerminal;
    }

    /**
     * True only when init found existing member terminals for this condition type. It is passed
     * unchanged to every onRefreshData call.
     */
    private boolean isShowDeleteConditionVeiw = false;

    /**
     * Must run before the selection methods, because
     * UserTerminalStatistics.setSelectedUserTerminal reads the selected list without a null check.
     * It also pushes the family address to the view.
     */
    public void init(List<LinkageCondition> linkageConditions) {
        mLinkageConditions = linkageConditions;

        List<UserTerminal> userTerminals = getUserTerminalFromLinkageConditions(linkageConditions);

        // Computed before the default terminal is added, so a selection that holds only the
        // current phone leaves the flag false.
        isShowDeleteConditionVeiw = CollectionUtils.isNotEmpty(userTerminals);
        if (CollectionUtils.isEmpty(userTerminals)) {
            UserTerminal userTerminal = getDefaultUserTerminal();
            userTerminals.add(userTerminal);
        }

        // Source and selected are given the same list object, so later removals or clears of the
        // selection also show in getSourceUserTerminals.
        mUserTerminalStatistics.setSourceUserTerminals(userTerminals);
        mUserTerminalStatistics.setSelectedUserTerminals(userTerminals);

        checkFamilyAddress();

        if(CollectionUtils.isNotEmpty(linkageConditions)){
            // Takes the first condition that carries a linkage id; the loop stops there.
            for(LinkageCondition linkageCondition : linkageConditions){
                if(!TextUtils.isEmpty(linkageCondition.getLinkageId())){
                    mLinkageId = linkageCondition.getLinkageId();
                    break;
                }
            }
        }
    }

    public void checkFamilyAddress() {
        Family family = FamilyDao.getInstance().getFamily(FamilyManager.getCurrentFamilyId());
        String strFamilyAddress = Family.getAddressWithoutCity(family);
        mLinkageSelectFamilyMemberTerminalView.onShowFamilyAddress(strFamilyAddress);
    }

    /**
     * 从选择的联动条件总获取用戶的終端
     * 提取回家和离家的成员终端
     */
    private List<UserTerminal> getUserTerminalFromLinkageConditions(List<LinkageCondition> linkageConditions) {
        // Groups matching type-7 conditions by authorized user id, one TerminalInfo per condition.
        // Example: with mConditionType 38, conditions (7, 9, user A, device d1), (7, 9, A, d2) and
        // (7, 10, B, d3) give one UserTerminal for A with terminals d1 and d2, and B is skipped.
        // Null or empty input returns an empty, mutable list.
        List<UserTerminal> uts = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(linkageConditions)) {
            Map<String, UserTerminal> userTerminals = new HashMap<>();

            MyLogger.kLog().d("Selected linkageConditions--------------------------start");
            for (LinkageCondition linkageCondition : linkageConditions) {
                MyLogger.kLog().d("Selected linkageCondition:" + linkageCondition);
                if (linkageCondition.getLinkageType() == 7) {
                    int conditionType = linkageCondition.getCondition();
                    // Condition 9 pairs only with type 38 and condition 10 only with type 39; any
                    // other combination is ignored.
                    if ((conditionType == 9 && mConditionType == 38)
                            || (conditionType == 10 && mConditionType == 39)) {
                        String userId = linkageCondition.getAuthorizedId();
                        String phoneId = linkageCondition.getDeviceId();
                        // The condition's uid field is read as the phone name.
                        String phoneName = linkageCondition.getUid();

                        TerminalInfo terminalInfo = new TerminalInfo();
                        terminalInfo.setPhoneName(phoneName);
                        terminalInfo.setIdentifier(phoneId);

                        UserTerminal ut;
                        List<TerminalInfo> terminalInfos;
                        if (userTerminals.containsKey(userId)) {
                            ut = userTerminals.get(userId);
                            if (ut == null) {
                                ut = new UserTerminal();
                                ut.setUserId(userId);
                            }
                            terminalInfos = ut.getTerminalInfos();
                            if (terminalInfos == null) {
                                terminalInfos = new ArrayList<>();
                            }
                        } else {
                            ut = new UserTerminal();
                            ut.setUserId(userId);
                            terminalInfos = new ArrayList<>();
                        }
                        terminalInfos.add(terminalInfo);
                        ut.setTerminalInfos(terminalInfos);
                        userTerminals.put(userId, ut);
                    }
                }
            }
            MyLogger.kLog().d("Selected linkageConditions--------------------------end");

            // Users come out in HashMap order, not in the order their conditions appeared.
            for (Map.Entry<String, UserTerminal> entry : userTerminals.entrySet()) {
                uts.add(entry.getValue());
            }
        }
        return uts;
    }

    public UserTerminalStatistics getUserTerminalStatistics() {
        return mUserTerminalStatistics;
    }

    /**
     * The callback is built once and reused for later calls. On failure it uses the family members
     * stored locally and skips pruning. On success it first removes the conditions of members
     * missing from the result, and only then caches the members and refreshes the view.
     */
    public void queryFamilyUsers() {
        if (mQueryFamilyUsers == null) {
            mQueryFamilyUsers = new QueryFamilyUsers() {
                @Override
                public void onQueryFamilyUserResult(List<FamilyMember> familyMembers, int result) {
                    if (result != 0) {
                        //如果失败,则使用本地数据库家庭成员
                        familyMembers = FamilyUsersDao.getInstance().getFamiliyMembers(FamilyManager.getCurrentFamilyId());
                        MyLogger.kLog().w("查询家庭成员失败");
                    } else {
                        //当权限改变时删除无权限的联动智能
                        List<String> needDeletedUserMember = getDeletedFamilyMembers(familyMembers);
                        // Runs before mFamilyUsers is set and the view is refreshed, so the
                        // refreshed selection already excludes the removed members.
                        deleteConditions(needDeletedUserMember);
                    }
                    mFamilyUsers = familyMembers;
                    if(mLinkageSelectFamilyMemberTerminalView != null) {
                        mLinkageSelectFamilyMemberTerminalView.onQueryFamilyUserResult(result, familyMembers);
                        mLinkageSelectFamilyMemberTerminalView.onRefreshData(familyMembers, mUserTerminalStatistics.getSelectedUserTerminals(), isShowDeleteConditionVeiw);
                    }
                }
            };
        }
        mQueryFamilyUsers.queryFamilyUsers(UserCache.getCurrentUserId(mContext), FamilyManager.getCurrentFamilyId());
    }

    /**
     * 获取需要删除的家庭成员
     */
    private List<String> getDeletedFamilyMembers(List<FamilyMember> familyMembers) {
        // Returns the authorized id of every type-7 condition, of either kind, whose id matches no
        // member's userId. An empty or null member list marks them all. A user with two such
        // conditions is listed twice. Example: conditions for A and C with members [A, B] give
        // [C].
        List<String> needDeleteUserIds = new ArrayList<>();
        //1 首先检查当前已经选中的家人的权限是否还保存
        if (CollectionUtils.isNotEmpty(mLinkageConditions)) {
            for (LinkageCondition linkageCondition : mLinkageConditions) {
                //检查自定义条件
                if (linkageCondition.getLinkageType() == 7) {
                    boolean isDeleted = true;
                    String tmpUserId = linkageCondition.getAuthorizedId();
                    if (CollectionUtils.isNotEmpty(familyMembers)) {
                        for (FamilyMember fm : familyMembers) {
                            if (StringUtil.isEqual(tmpUserId, fm.getUserId())) {
                                isDeleted = false;
                                break;
                            }
                        }
                    }
                    if (isDeleted) {//需要删除
                        needDeleteUserIds.add(tmpUserId);
                    }
                }
            }
        }
        return needDeleteUserIds;
    }

    /**
     * 删除某用户联动条件
     *
     * @param needDeleteUserIds 需要删除的用户id列表
     */
    private void deleteConditions(List<String> needDeleteUserIds) {
        // For each id, removes both the go-home and the leave-home conditions, whatever this
        // screen's type is, and drops the user from the selection. One event then reports all
        // removed conditions. A repeated id finds nothing left to remove on its second pass.
        if (CollectionUtils.isNotEmpty(needDeleteUserIds)) {
            MyLogger.kLog().d("Need delete family member." + needDeleteUserIds);
            List<LinkageCondition> deletedConditions = new ArrayList<>();
            for (String userId : needDeleteUserIds) {
                List<LinkageCondition> conditionsForGoHome = removeUserIdLinkageCondition(38, userId);
                deletedConditions.addAll(conditionsForGoHome);
                List<LinkageCondition> conditionsForLeaveHome = removeUserIdLinkageCondition(39, userId);
                deletedConditions.addAll(conditionsForLeaveHome);
                mUserTerminalStatistics.removeSelectedUserTerminal(userId);
            }
            // Posted whenever the id list is non-empty, even if no condition was actually removed.
            LinkageConditionDeletedEvent.noticeLinkageConditionDeleted(deletedConditions);
        }
    }

    public void selectTerminal(FamilyMember familyMember, List<TerminalInfo> terminalInfos) {
        // An empty terminal list removes the member from the selection, and a non-empty one
        // replaces or adds that member's terminals. Unlike the other refresh calls, the view is
        // not null-checked here.
        mUserTerminalStatistics.setSelectedUserTerminal(familyMember.getUserId(), terminalInfos);
        mLinkageSelectFamilyMemberTerminalView.onRefreshData(mFamilyUsers, mUserTerminalStatistics.getSelectedUserTerminals(), isShowDeleteConditionVeiw);
    }

    @Override
    public void queryUserTerminal(final FamilyMember familyMember) {
        if (mQueryUserTerminalDevice == null) {
            mQueryUserTerminalDevice = new QueryUserTerminalDevice() {
                @Override
                public void onQueryUserTerminalDevice(int result, UserTerminal userTerminal) {
                    if (mLinkageSelectFamilyMemberTerminalView != null) {
                        mLinkageSelectFamilyMemberTerminalView.onQueryUserTerminalsResult(userTerminal, result);
                        if(result == 510 || result == 26){
                            // Removes both kinds of conditions for the queried member, drops the
                            // member from the selection, reloads members from the local store,
                            // refreshes the view, and then posts the deletion event.
                            final FamilyMember queriedMember = mQueryTerminalFamilyMember;
                            List<LinkageCondition> deletedConditions = new ArrayList<>();
                            List<LinkageCondition> conditionsForGoHome = removeUserIdLinkageCondition(38, queriedMember.getUserId());
                            deletedConditions.addAll(conditionsForGoHome);
                            List<LinkageCondition> conditionsForLeaveHome = removeUserIdLinkageCondition(39, queriedMember.getUserId());
                            deletedConditions.addAll(conditionsForLeaveHome);
                            mUserTerminalStatistics.removeSelectedUserTerminal(queriedMember);

                            mFamilyUsers = FamilyUsersDao.getInstance().getFamiliyMembers(FamilyManager.getCurrentFamilyId());

                            mLinkageSelectFamilyMemberTerminalView.onRefreshData(mFamilyUsers, mUserTerminalStatistics.getSelectedUserTerminals(), isShowDeleteConditionVeiw);
                            LinkageConditionDeletedEvent.noticeLinkageConditionDeleted(deletedConditions);
                        }
                    }
                }
            };
        }
        // Set before the request is sent so the callback can read it.
        mQueryTerminalFamilyMember = familyMember;
        mQueryUserTerminalDevice.queryUserTerminalDevice(familyMember.getUserId(), familyMember.getFamilyId());
    }

    @Override
    public void notselectUserTerminal(FamilyMember familyMember) {
        // A null member leaves the selection unchanged, but the view is still refreshed.
        mUserTerminalStatistics.removeSelectedUserTerminal(familyMember);
        //如果view未释放,则刷新UI
        if (mLinkageSelectFamilyMemberTerminalView != null) {
            mLinkageSelectFamilyMemberTerminalView.onRefreshData(mFamilyUsers, mUserTerminalStatistics.getSelectedUserTerminals(), isShowDeleteConditionVeiw);
        }
    }

    @Override
    public void saveLinkageCondition() {
        // Builds the final list in four steps. Existing conditions of other kinds are kept in
        // order; this screen's old block is replaced by conditions rebuilt from the selection;
        // that block is inserted where the old one started; and default time conditions are added
        // for a new linkage. Existing condition objects reused in the result are changed in place.
        List<UserTerminal> userTerminals = mUserTerminalStatistics.getSelectedUserTerminals();

        //获取当前成员的familyId 并进行设置
        if (CollectionUtils.isNotEmpty(userTerminals) && CollectionUtils.isNotEmpty(mFamilyUsers)) {
            for (UserTerminal userTerminal : userTerminals) {
                String userId = userTerminal.getUserId();
                for (FamilyMember familyMember : mFamilyUsers) {
                    if (StringUtils.isEqual(userId, familyMember.getUserId())) {
                        userTerminal.setFamilyId(familyMember.getFamilyId());
                        break;
                    }
                }
            }
        }

        // locationIndex marks the first existing condition of this screen's kind. Example with
        // type 38: existing [A type 1, B type 6 cond 7, C type 7 cond 9, D type 2] gives callback
        // [A, D] and locationIndex 1; B and C are dropped.
        int locationIndex = -1;
        List<LinkageCondition> callbackLinkageConditions = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(mLinkageConditions)) {
            LinkageCondition lc;
            for (int i = 0; i < mLinkageConditions.size(); i++) {
                lc = mLinkageConditions.get(i);
                int linkageType = lc.getLinkageType();
                if (linkageType == 6 || linkageType == 7) {
                    int condition = lc.getCondition();
                    if ((mConditionType == 38 && (condition == 7 || condition == 9))) {
                        if (locationIndex == -1) {
                            locationIndex = i;
                        }
                    }else if (mConditionType == 39 && (condition == 8 || condition == 10)) {
                        if (locationIndex == -1) {
                            locationIndex = i;
                        }
                    }else{
                        callbackLinkageConditions.add(lc);
                    }
                }else{
                    callbackLinkageConditions.add(lc);
                }
            }
        }

        //收集联动关系
        List<LinkageCondition> linkageConditions = new ArrayList<>();
        // An empty selection adds nothing, so this screen's conditions are simply removed from the
        // result.
        if (CollectionUtils.isNotEmpty(userTerminals)) {
            boolean isGohome = mConditionType == 38;
            //地理位置联动智能
            LinkageCondition linkageCondition = UserTerminalUtil.getLinkageConditionByUserTerminal(FamilyManager.getCurrentFamilyId(), isGohome ? 7 : 8);
            linkageConditions.add(linkageCondition);

            //自定义智能
            for (UserTerminal userTerminal : userTerminals) {
                List<LinkageCondition> lcs = UserTerminalUtil.getLinkageConditionsByUserTerminal(userTerminal, isGohome);
                linkageConditions.addAll(lcs);
            }
        }

        //如果联动智能为空,则家人,地理位置都是新增
        boolean isLinkageConditionEmpty = CollectionUtils.isEmpty(mLinkageConditions);
        List<LinkageCondition> locationLinkageConditions = new ArrayList<>();
        // Each rebuilt condition gets mLinkageId. If an existing condition counts as the same per
        // isSameCondition, that existing object is updated and used instead, which keeps its other
        // fields. Otherwise the new condition is used.
        for (LinkageCondition lc : linkageConditions) {
            boolean isExitInLinkageCondition = false;
            lc.setLinkageId(mLinkageId);
            if (!isLinkageConditionEmpty) {
                for (LinkageCondition linkageCondition : mLinkageConditions) {
                    int linkageType = linkageCondition.getLinkageType();
                    //地理位置联动关系
                    if (IntelligentSceneTool.isSameCondition(lc, linkageCondition)) {
                        // A type-6 match only copies the device id; other types also copy the
                        // authorized id and the uid.
                        if (linkageType == 6) {
                            linkageCondition.setDeviceId(lc.getDeviceId());
                        } else {
                            linkageCondition.setDeviceId(lc.getDeviceId());
                            linkageCondition.setAuthorizedId(lc.getAuthorizedId());
                            linkageCondition.setUid(lc.getUid());
                        }
                        locationLinkageConditions.add(linkageCondition);
                        isExitInLinkageCondition = true;
                    }
                }
            }
            if (!isExitInLinkageCondition) {
                locationLinkageConditions.add(lc);
            }
        }

        // Continuing the example, the block is inserted at 1, giving [A, new block, D]. When the
        // old block was last (index equals size) or absent (-1), the block is appended, which
        // gives the same order.
        if (locationIndex != -1 && locationIndex < callbackLinkageConditions.size()) {
            callbackLinkageConditions.addAll(locationIndex, locationLinkageConditions);
        } else {
            callbackLinkageConditions.addAll(locationLinkageConditions);
        }

        //设置时间默认联动
        if (CollectionUtils.isEmpty(mLinkageConditions)) {
            callbackLinkageConditions.addAll(SceneLinkageTool.getDefaultTimeLinkageConditions());
        }

        mLinkageSelectFamilyMemberTerminalView.onFinishSelectUserTerminal(callbackLinkageConditions);
    }

    public void sortTerminalInfos(List<TerminalInfo> terminalInfos) {

    }

    @Override
    public void deleteCondition() {
        mUserTerminalStatistics.clearSelectedUserTerminals();
    }

    /**
     * 除去用户联动条件
     *
     * @param customConditionType 联动类型
     * @param userId              用户id
     */
    private List<LinkageCondition> removeUserIdLinkageCondition(int customConditionType, String userId) {
        // Removes this user's type-7 conditions of the given kind (9 for 38, 10 for 39) from
        // mLinkageConditions. The kind's type-6 condition (7 or 8) is removed only when no other
        // user's condition of that kind is left. If every remaining condition then has type 1 or
        // 2, those are also removed and returned as deleted. Null or empty conditions return an
        // empty list.
        List<LinkageCondition> deletedLinkageConditions = new ArrayList<>();
        // Reaches false as soon as another user's condition of the same kind is seen, which keeps
        // the shared type-6 condition.
        boolean isNeedDeleteFamilyMemberConditions;
        if (CollectionUtils.isNotEmpty(mLinkageConditions)) {
            List<LinkageCondition> linkageConditions = new ArrayList<>();
            // The loop walks a copy so that removing from mLinkageConditions inside it does not
            // break the iteration.
            linkageConditions.addAll(mLinkageConditions);
            isNeedDeleteFamilyMemberConditions = true;
            LinkageCondition familyPositionCondition = null;
            for (LinkageCondition linkageCondition : linkageConditions) {
                int linkageType = linkageCondition.getLinkageType();
                int conditionType = linkageCondition.getCondition();
                if (linkageType == 7) {
                    if (customConditionType == 38 && (conditionType == 9)) {
                        if (StringUtil.isEqual(userId, linkageCondition.getAuthorizedId())) {
                            mLinkageConditions.remove(linkageCondition);
                            deletedLinkageConditions.add(linkageCondition);
                        } else {
                            isNeedDeleteFamilyMemberConditions = false;
                        }
                    } else if (customConditionType == 39 && (conditionType == 10)) {
                        if (StringUtil.isEqual(userId, linkageCondition.getAuthorizedId())) {
                            mLinkageConditions.remove(linkageCondition);
                            deletedLinkageConditions.add(linkageCondition);
                        } else {
                            isNeedDeleteFamilyMemberConditions = false;
                        }
                    }
                } else if (linkageType == 6) {
                    if (customConditionType == 38 && (conditionType == 7)) {
                        familyPositionCondition = linkageCondition;
                    } else if (customConditionType == 39 && (conditionType == 8)) {
                        familyPositionCondition = linkageCondition;
                    }
                }
            }

            if (isNeedDeleteFamilyMemberConditions && familyPositionCondition != null) {
                mLinkageConditions.remove(familyPositionCondition);
                deletedLinkageConditions.add(familyPositionCondition);
            }

            // Example: [T1 type 1, P type 6 cond 7, M type 7 cond 9 for user A] with (38, A)
            // removes M, then P because no other user is left, then T1 because only types 1 and 2
            // remain. The result is [M, P, T1] and the list ends empty.
            boolean isAllConditionDelete = true;
            for (LinkageCondition linkageCondition : mLinkageConditions) {
                if (linkageCondition.getLinkageType() != 1 && linkageCondition.getLinkageType() != 2) {
                    isAllConditionDelete = false;
                }
            }

            if (isAllConditionDelete) {
                deletedLinkageConditions.addAll(mLinkageConditions);
                mLinkageConditions.clear();
            }
        }
        return deletedLinkageConditions;
    }

    public void release() {
        // Stops any pending family and terminal queries.
        BaseRequest.stopRequests(mQueryFamilyUsers, mQueryUserTerminalDevice);
    }
}
