/*
 * Gson type token for a list of FamilyMemberStatisticsBean, so a JSON array can be read into that
 * generic list type.
 */
package com.zenlavex.homemate.model;

import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.FamilyMemberStatisticsBean;

import java.util.List;

 class MemberStatisticsListType extends TypeToken<List<FamilyMemberStatisticsBean>> {
    final MemberStatisticsCallBack callBack;

     MemberStatisticsListType(MemberStatisticsCallBack callBack) {
        this.callBack = callBack;
    }

}
