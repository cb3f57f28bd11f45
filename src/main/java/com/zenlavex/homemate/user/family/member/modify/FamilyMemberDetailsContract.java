/*
 * Defines the view and presenter contract for the family member details screen. Presenter calls
 * start room, device and scene authority queries, an admin change, or a member deletion. Each
 * outcome comes back on the view through its own pair of success and failure callbacks, with the
 * failure carrying an integer result code.
 */
package com.zenlavex.homemate.user.family.member.modify;

import com.zenlavex.homemate.base.BasePresenter;
import com.zenlavex.homemate.base.IBaseActivityView;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;

import java.util.List;

public interface FamilyMemberDetailsContract {

    interface IView extends IBaseActivityView {
        void onQueryRoomAuthroitySuccess(List<AuthorityRoom> authorityRooms);

        void onQueryRoomAuthroityFailure(int result);

        void onQueryDeviceAuthroitySuccess(List<AuthorityDevice> deviceList);

        void onQueryDeviceAuthroityFailure(int result);

        void onQuerySceneAuthroitySuccess(List<AuthorityScene> sceneList);

        void onQuerySceneAuthroityFailure(int result);

        void onModifyAdminAuthroitySuccess();

        void onModifyAdminAuthroityFailure(int result);

        void onDeleteMemberSuccess();

        void onDeleteMemberFailure(int result);
    }

    interface IPresenter extends BasePresenter {
        /**
         * Prepares the deletion result handling for one member of one family.
         */
        void initDeleteFamilyMember(String familyId, String memberUserId);

        void queryFamilyRoomAuthority(String userId, String familyId);

        void queryFamilyDeviceAuthority(String userId, String familyId);

        void queryFamilySceneAuthority(String userId, String familyId);

        /**
         * The isAdmin value is passed to the request as an integer flag.
         */
        void modifyAdminAuthority(String userId, String familyId, int isAdmin);

        void deleteFamilyMember(String familyId, String memberUserId);

        /**
         * Called when the screen goes away, to stop handling results of requests still in flight.
         */
        void onDestoryRequest();
    }

}
