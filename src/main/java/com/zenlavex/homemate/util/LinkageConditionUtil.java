/*
 * Builds LinkageCondition objects and display text for automation conditions. Terminal conditions
 * use linkage type 7, carry the terminal identifier as the device id, the owner's user id as the
 * authorized id and the phone name as the uid. Family conditions use type 6 with the family id as
 * the device id. createTerminalConditions makes one terminal condition per TerminalInfo.
 * buildMemberConditionText later groups such conditions by authorized id under each current family
 * member's name.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.user.TerminalInfo;
import com.zenlavex.homemate.model.user.UserTerminal;

import java.util.ArrayList;
import java.util.List;

public class LinkageConditionUtil {

    /**
     * 创建终端条件
     *
     * @param userTerminal 用户终端
     * @param terminalInfo 终端信息
     * @param condition    条件值
     */
    public static LinkageCondition createTerminalCondition(UserTerminal userTerminal, TerminalInfo terminalInfo, int condition) {
        LinkageCondition linkageCondition = new LinkageCondition();
        // The authorized id set below is what buildMemberConditionText matches against family
        // member user ids.
        linkageCondition.setLinkageType(7);
        linkageCondition.setCondition(condition);
        linkageCondition.setDeviceId(terminalInfo.getIdentifier());
        linkageCondition.setAuthorizedId(userTerminal.getUserId());
        // The phone name goes into uid, which buildMemberConditionText prints as the terminal's
        // label.
        linkageCondition.setUid(terminalInfo.getPhoneName());
        return linkageCondition;
    }

    /**
     * 创建家庭条件，familyId为空时只记录错误日志
     */
    public static LinkageCondition createFamilyCondition(String familyId, int condition, int priorityLevel, String conditionRelation) {
        LinkageCondition linkageCondition = new LinkageCondition();
        linkageCondition.setLinkageType(6);
        linkageCondition.setCondition(condition);
        linkageCondition.setPriorityLevel(priorityLevel);
        linkageCondition.setConditionRelation(conditionRelation);
        // An empty or null familyId still returns a condition, just without a device id; callers
        // get no error beyond the log.
        if (!TextUtils.isEmpty(familyId)) {
            linkageCondition.setDeviceId(familyId);
        } else {
            MyLogger.kLog().e("找不到familyId");
        }
        return linkageCondition;
    }

    /**
     * 为用户终端的每个终端信息创建条件
     *
     * @param userTerminal 用户终端
     * @param leave        true时条件值为9，否则为10
     */
    public static List<LinkageCondition> createTerminalConditions(UserTerminal userTerminal, boolean leave,
                                                                  int priorityLevel, String conditionRelation) {
        List<LinkageCondition> linkageConditionList = new ArrayList<LinkageCondition>();
        // For example, leave = true gives 9 and leave = false gives 10 for every condition in the
        // list.
        int condition = leave ? 9 : 10;
        List<TerminalInfo> terminalInfoList = userTerminal.getTerminalInfos();
        // An empty terminal list returns an empty list.
        for (TerminalInfo terminalInfo : terminalInfoList) {
            LinkageCondition linkageCondition = LinkageConditionUtil.createTerminalCondition(userTerminal, terminalInfo,
                    condition);
            // Priority and relation are set here because createTerminalCondition leaves them
            // unset.
            linkageCondition.setPriorityLevel(priorityLevel);
            linkageCondition.setConditionRelation(conditionRelation);
            linkageConditionList.add(linkageCondition);
        }
        return linkageConditionList;
    }

    /**
     * 多个手机终端名称拼接
     */
    public static String joinPhoneNames(List<TerminalInfo> terminalInfoList) {
        // A null or empty list returns "" instead of text.
        if (CollectionUtil.isNotEmptyCollection(terminalInfoList)) {
            StringBuffer phoneNames = new StringBuffer();
            for (TerminalInfo userTerminal : terminalInfoList) {
                // The comma goes before every name but the first: three phones give "A,B,C".
                if (phoneNames.length() > 0) {
                    phoneNames.append(",");
                }
                phoneNames.append(userTerminal.getPhoneName());
            }
            return phoneNames.toString();
        }
        return "";
    }

    /**
     * 按家庭成员组装条件文本
     */
    public static String buildMemberConditionText(List<LinkageCondition> linkageConditions) {
        if (CollectionUtil.isNotEmptyCollection(linkageConditions)) {
            // Members are read only for the current family, so conditions of users outside it are
            // left out of the text.
            String familyId = FamilyHelper.getCurrentFamilyId();
            List<FamilyMember> familyMemberList = FamilyMemberDao.getInstance().findByFamilyId(familyId);
            if (CollectionUtil.isNotEmptyCollection(familyMemberList)) {
                StringBuffer sb = new StringBuffer();
                StringBuffer sbMemberCondition = new StringBuffer();
                for (FamilyMember familyMember : familyMemberList) {
                    String userId = familyMember.getUserId();
                    //  同一个用户组装
                    sb.setLength(0);
                    for (LinkageCondition linkageCondition : linkageConditions) {
                        // For example, member Ann (u1) and conditions (u1, "P1"), (u1, "P2") give
                        // "Ann: P1, P2".
                        if (StringUtil2.isSameId(userId, linkageCondition.getAuthorizedId())) {
                            // The first match writes the member name prefix; later matches only
                            // add ", " and the uid.
                            if (sb.length() > 0) {
                                sb.append(", ");
                                sb.append(linkageCondition.getUid());
                            } else {
                                sb.append(FamilyMember.getHomeMateFamilyMemberName(familyMember));
                                sb.append(": ");
                                sb.append(linkageCondition.getUid());
                            }
                        }
                    }
                    // Members with no matching condition add no line; the others are joined with
                    // newlines, e.g. "Ann: P1\nBob: P3".
                    if (sb.length() > 0) {
                        if (sbMemberCondition.length() > 0) {
                            sbMemberCondition.append("\n");
                        }
                        sbMemberCondition.append(sb.toString());
                    }
                }
                sb.setLength(0);
                return sbMemberCondition.toString();
            } else {
                // With conditions but no members found, the result is "" after this warning.
                MyLogger.kLog().w("查询不到家庭成员。curFamilyId:" + familyId);
            }
        }
        return "";
    }
}
