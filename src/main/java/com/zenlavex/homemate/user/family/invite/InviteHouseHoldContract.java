/*
 * Declares the view and presenter contract for the family invite screen. The presenter sends
 * family invites, email invites and WeChat shares. The view receives four outcomes: a sent family
 * invite, a failed family invite with its code, a sent email, and an email error code.
 */
package com.zenlavex.homemate.user.family.invite;

import android.graphics.Bitmap;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.UiView;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;

import java.util.List;

public interface InviteHouseHoldContract {

    /**
     * onInviteSent and onInviteFailed follow a family invite; onEmailSent and onInviteError follow
     * an email invite.
     */
    interface InviteHouseHoldView extends UiView {
        void onInviteSent(String userName, String nickName);

        void onInviteFailed(int resultCode);

        void onEmailSent(String result);

        void onInviteError(int resultCode);
    }

    /**
     * The WeChat methods rely on init having run first; unregisterWeChat and releaseFamilyModel
     * are meant for teardown.
     */
    interface InviteHouseHoldPresenter extends BaseMarker {
        void init();

        void initFamilyModel(String account);

        void initEmailModel(String account);

        /**
         * @param userid    当前登录用户
         * @param account   被邀请的账号
         */
        void inviteWithDevices(String userid, String account, String familyId, int beChanged, List<Room> rooms, List<Device> devices, List<Scene> scenes, DoorUserBind doorUserBinds, boolean needUpdate);

        boolean isWeChatInstalled();

        void sendEmailInvite(String account);

        void unregisterWeChat();

        void shareToWeChat(String shareTitle, String shareText, Bitmap shareLogo);

        void releaseFamilyModel();
    }
}
