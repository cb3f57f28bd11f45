/*
 * Pairs the calls a presenter offers for one family member's authority screen with the callbacks
 * its view receives. Each query, delete or admin change takes a family id and user id. It is
 * answered by a loaded or success callback, or by a failed callback carrying the result code.
 * stopProcessing stops result delivery for requests already made.
 */
package com.zenlavex.homemate.user.family.member.modify;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.UiView;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;

import java.util.List;

public interface ModifyAuthContract {
    interface ModifyAuthPresenter extends BaseMarker {
        void queryDeviceAuthority(String familyId, String userId);

        void initDeleteListener(String familyId, String userId);

        void deleteMember(String familyId, String userId);

        void queryRoomAuthority(String familyId, String userId);

        void stopProcessing();

        /**
         * isAdmin is passed through to the request unchanged.
         */
        void modifyAdmin(String familyId, String userId, int isAdmin);

        void querySceneAuthority(String familyId, String userId);
    }

    interface ModifyAuthView extends UiView {
        void onQueryDeviceFailed(int result);

        void onDeleteSuccess();

        void onDeleteFailed(int result);

        void onRoomQueryFailed(int result);

        void onRoomsLoaded(List<AuthorityRoom> authorityRooms);

        void onDevicesLoaded(List<AuthorityDevice> authorityDevices);

        void onScenesLoaded(List<AuthorityScene> authorityScenes);

        void onModifyAdminFailed(int result);

        void onModifyAdminSuccess();

        void onQuerySceneFailed(int result);
    }
}
