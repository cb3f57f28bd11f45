/*
 * Builds display text and linkage conditions from paired phone terminals.
 * getLinkageConditionByTerminalInfo makes one condition per terminal, storing the owner's user ID
 * as authorized ID and the phone name as uid, and getLinkageConditionsByUserTerminal applies it to
 * every terminal of a user. getTerminalText reads those same two fields back to group phone names
 * under members of the current family. getLinkageConditionByUserTerminal instead builds a single
 * condition keyed by family ID, and no state is kept between calls.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.user.TerminalInfo;
import com.zenlavex.homemate.model.user.UserTerminal;

import java.util.ArrayList;
import java.util.List;

/**
 * 配对终端
 */

public class UserTerminalUtil {


    /**
     * 获取配对终端名称,多个终端名称中间用","分隔
     *
     * @param terminalInfos 终端列表
     * @return 终端名称，列表为空时返回""
     */
    public static String getTerminalDevice(List<TerminalInfo> terminalInfos) {
        // A null or empty list returns the empty string; otherwise names are joined with a bare
        // comma, e.g. phones "P1","P2" give "P1,P2".
        String terminalDevice = "";
        if (CollectionUtils.isNotEmpty(terminalInfos)) {
            StringBuffer phoneNameBuffer = new StringBuffer();
            for (TerminalInfo terminalInfo : terminalInfos) {
                if (phoneNameBuffer.length() > 0) {
                    phoneNameBuffer.append(",");
                }
                phoneNameBuffer.append(terminalInfo.getPhoneName());
            }
            terminalDevice = phoneNameBuffer.toString();
        }
        return terminalDevice;
    }

    /**
     * Get terminal text: one line per family member, "name: terminal, terminal".
     *
     * @param linkageConditions 终端联动条件
     * @return 终端文本，查询不到时返回""
     */
    public static String getTerminalText(List<LinkageCondition> linkageConditions) {
        String terminalText = "";
        if (CollectionUtils.isNotEmpty(linkageConditions)) {
            // Only members of the currently selected family are matched, so conditions authorized
            // for users outside it never appear in the text.
            String curFamilyId = FamilyManager.getCurrentFamilyId();
            List<FamilyMember> familyMembers = FamilyUsersDao.getInstance().getFamiliyMembers(curFamilyId);
            if (CollectionUtils.isNotEmpty(familyMembers)) {
                StringBuffer buffer = new StringBuffer();
                StringBuffer userNameBuffer = new StringBuffer();
                for (FamilyMember familyMember : familyMembers) {
                    String userId = familyMember.getUserId();
                    // Cleared for each member so one member's terminals never carry into the next
                    // line.
                    buffer.setLength(0);
                    for (LinkageCondition linkageCondition : linkageConditions) {
                        String uId = linkageCondition.getAuthorizedId();
                        // The first match writes the member's display name and ": ", later matches
                        // add ", uid"; e.g. member A with P1 and P2, B with none and C with P3
                        // give "A: P1, P2\nC: P3".
                        if (StringUtil.isEqual(userId, uId)) {
                            if (buffer.length() > 0) {
                                buffer.append(", ").append(linkageCondition.getUid());
                            } else {
                                buffer.append(FamilyMember.getHomeMateFamilyMemberName(familyMember)).append(": ").append(linkageCondition.getUid());
                            }
                        }
                    }
                    // Members with no matching condition add nothing, so no blank lines appear.
                    if (buffer.length() > 0) {
                        if (userNameBuffer.length() > 0) {
                            userNameBuffer.append("\n");
                        }
                        userNameBuffer.append(buffer.toString());
                    }
                }
                buffer.setLength(0);
                terminalText = userNameBuffer.toString();
            } else {
                // With conditions present but no members found, only a warning is logged and the
                // empty string is returned.
                MyLogger.kLog().w("查询不到家庭成员。" + "curFamilyId:" + curFamilyId);
            }
        }
        return terminalText;
    }

    /**
     * 根据终端对某个用户的配对信息获取联动条件。
     * 该联动类型为:终端配对成员处于 回家/离开状态。
     *
     * @param familyId    用户所在的家庭ID
     * @param requestType 条件
     * @return 联动条件
     */
    public static LinkageCondition getLinkageConditionByUserTerminal(String familyId, int requestType) {
        int linkageType = 6;
        LinkageCondition linkageCondition = new LinkageCondition();
        linkageCondition.setLinkageType(linkageType);
        linkageCondition.setCondition(requestType);
        // An empty or null family ID leaves deviceId unset; the condition is still returned and
        // only an error is logged.
        if (!TextUtils.isEmpty(familyId)) {
            linkageCondition.setDeviceId(familyId);
        } else {
            MyLogger.kLog().e("找不到familyId");
        }
        return linkageCondition;
    }

    /**
     * 根据终端信息获取联动列表
     *
     * @param userTerminal 用户终端
     * @param goHome       true：回家，false：离家
     * @return 联动条件列表
     */
    public static List<LinkageCondition> getLinkageConditionsByUserTerminal(UserTerminal userTerminal, boolean goHome) {
        List<LinkageCondition> list = new ArrayList<LinkageCondition>();
        // 回家条件为9，离家条件为10
        int condition = goHome ? 9 :
                10;
        // userTerminal and its terminal list must be non-null; an empty list gives an empty
        // result, otherwise one condition per terminal in list order, all with the same home or
        // away value.
        List<TerminalInfo> terminalInfos = userTerminal.getTerminalInfos();
        for (TerminalInfo info : terminalInfos) {
            LinkageCondition linkageCondition = getLinkageConditionByTerminalInfo(userTerminal, info, condition);
            list.add(linkageCondition);
        }
        return list;
    }

    /**
     * 根据终端信息获取联动条件
     *
     * @param userTerminal   用户终端
     * @param terminalInfo   终端信息
     * @param triggerLinkage 条件
     * @return 联动条件
     */
    public static LinkageCondition getLinkageConditionByTerminalInfo(UserTerminal userTerminal, TerminalInfo terminalInfo,
                                                                     int triggerLinkage) {
        int linkageType = 7;
        LinkageCondition linkageCondition = new LinkageCondition();
        linkageCondition.setLinkageType(linkageType);
        linkageCondition.setCondition(triggerLinkage);
        // The phone name goes into uid, which is the field getTerminalText shows to users.
        linkageCondition.setDeviceId(terminalInfo.getIdentifier());
        linkageCondition.setAuthorizedId(userTerminal.getUserId());
        linkageCondition.setUid(terminalInfo.getPhoneName());
        return linkageCondition;
    }

}
