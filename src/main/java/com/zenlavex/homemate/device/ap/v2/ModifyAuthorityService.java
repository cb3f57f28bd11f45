/*
 * Filters a family-member list received through the start intent and hands the remaining members,
 * together with the device from the same intent, to a MemberAuthorizer. Each start builds a new
 * authorizer whose callback stops the service on success or failure, so the service stays alive
 * only while that authorization runs. The list is edited in place, so the authorizer receives the
 * same list object that the intent extra deserialized to.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.service.BaseService;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.Iterator;
import java.util.List;

public class ModifyAuthorityService extends BaseService {
    public static final String FAMILY_MEMBER_LIST_KEY = "family_member_list";
    private MemberAuthorizer modifier;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            List<FamilyMember> familyMembers = (List<FamilyMember>) intent.getSerializableExtra(FAMILY_MEMBER_LIST_KEY);
            if (CollectionUtil.isNotEmptyCollection(familyMembers)) {
                // An explicit Iterator is used so members can be dropped during the loop through
                // iterator.remove(); removing through the list inside a for-each loop would throw
                // ConcurrentModificationException.
                for (Iterator<FamilyMember> iterator = familyMembers.iterator(); iterator.hasNext(); ) {
                    FamilyMember familyMember = iterator.next();
                    // 用户类型为0的成员不需要修改权限
                    if (familyMember.getUserType() == 0) {
                        iterator.remove();
                    } else {
                        MyLogger.wlog().i("需要修改权限的用户：" + familyMember.getUserName());
                    }
                }
            }
            Device device = (Device) intent.getSerializableExtra("device");
            // The authorizer is kept in a field so it stays referenced while its callback is
            // pending.
            modifier = new MemberAuthorizer(device, new MemberAuthorizer.AuthorizeCallback() {
                @Override
                public void onSuccess() {
                    stopSelf();
                }

                @Override
                public void onFailure() {
                    stopSelf();
                }
            });
            // Receives the filtered list exactly as it is left after the loop, including when the
            // extra was absent or empty.
            modifier.addMembers(familyMembers);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
