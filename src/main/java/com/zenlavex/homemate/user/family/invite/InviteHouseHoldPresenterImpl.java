/*
 * Turns the screen's requests into family invite, email invite and WeChat share calls, and routes
 * their results back to the view. The family and email request models are created lazily on first
 * use as anonymous subclasses whose result hooks call the view. Both paths share the account
 * field, so each send overwrites it. The WeChat handle is created and registered in init, so
 * isWeChatInstalled and shareToWeChat depend on init having run, and unregisterWeChat releases it.
 */
package com.zenlavex.homemate.user.family.invite;

import android.graphics.Bitmap;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.InviteFamilyEvent;
import com.zenlavex.homemate.model.InviteUserRequest;
import com.zenlavex.homemate.model.family.InviteFamilyRequest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class InviteHouseHoldPresenterImpl implements InviteHouseHoldContract.InviteHouseHoldPresenter {
    private InviteHouseHoldContract.InviteHouseHoldView view;

    private InviteUserRequest emailModel;
    private InviteFamilyRequest familyModel;
    /**
     * Last account sent through any path. It starts empty, and the email success hook reads it
     * when the result arrives.
     */
    private String account = "";
    private IWXAPI wxApi;

    public InviteHouseHoldPresenterImpl(InviteHouseHoldContract.InviteHouseHoldView view) {
        this.view = view;
    }

    /**
     * The model is built on the first call and reused afterwards; later calls change only
     * this.account.
     */
    public void sendInvite(String userId, String account, String familyId, int forceInvite, DoorUserBind doorUserBind, boolean needUpdate) {
        this.account = account;
        if (familyModel == null) {
            initFamilyModel(account);
        }
        familyModel.requestUploadFamilyWithBind(userId, this.account, familyId, forceInvite, null, null, doorUserBind, needUpdate);
    }

    @Override
    public void inviteWithDevices(String userid, String account, String familyId, int beChanged, List<Room> rooms, List<Device> devices, List<Scene> scenes, DoorUserBind doorUserBinds, boolean needUpdate) {
        this.account = account;
        if (familyModel == null) {
            initFamilyModel(account);
        }
        // Same lazy model as sendInvite, but passes rooms, devices and scenes through to the
        // request.
        familyModel.requestUploadFamilyWithBindAndScenes(userid, this.account, familyId, beChanged, rooms, devices, scenes, doorUserBinds, needUpdate);
    }

    @Override
    public void initFamilyModel(String account) {
        this.account = account;
        // A null result produces no view callback. Result 0 counts as success, and the event is
        // cast to InviteFamilyEvent to read the name and nickname; any other value goes to
        // onInviteFailed.
        familyModel = new InviteFamilyRequest() {
            @Override
            public void onInviteResult(BaseEvent result) {
                if (result != null) {
                    if (result.getResult() == 0) {
                        if (view != null) {
                            InviteFamilyEvent event = (InviteFamilyEvent) result;
                            view.onInviteSent(event.getUserName(), event.getNickname());
                        }
                    } else {
                        if (view != null) {
                            view.onInviteFailed(result.getResult());
                        }
                    }
                }
            }
        };
    }

    @Override
    public void releaseFamilyModel() {
        if (familyModel != null) {
            // Without a model there is no request to cancel, so nothing happens.
            familyModel.cancelInviteRequest();
        }
    }

    @Override
    public void init() {
        // Creates the WeChat handle on the application context and registers the app id with it;
        // until this runs, wxApi stays null.
        wxApi = WXAPIFactory.createWXAPI(ViHomeProApp.getStaticContext(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void initEmailModel(final String email) {
        this.account = email;
        // The success callback reports the account of the most recent email invite.
        emailModel = new InviteUserRequest() {
            @Override
            public void onInviteUserResult(int resultCode) {
                // Zero means success. Any other code goes to onInviteError, not onInviteFailed, so
                // the screen shows a plain error toast instead of the family-specific messages.
                if (resultCode == 0) {
                    if (view != null) {
                        view.onEmailSent(InviteHouseHoldPresenterImpl.this.account);
                    }
                } else {
                    if (view != null) {
                        view.onInviteError(resultCode);
                    }
                }
            }
        };
    }

    @Override
    public void sendEmailInvite(String account) {
        this.account = account;
        // Built on the first email send only; later sends reuse the model with the updated
        // account.
        if (emailModel == null) {
            initEmailModel(account);
        }
        emailModel.inviteUser(this.account);
    }

    @Override
    public boolean isWeChatInstalled() {
        // Throws if init has not run, because wxApi would still be null.
        return wxApi.isWXAppInstalled();
    }

    @Override
    public void unregisterWeChat() {
        // Null check allows teardown even when init never ran.
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
    }

    @Override
    public void shareToWeChat(String shareTitle, String shareText, Bitmap shareLogo) {
        // 构造一个网页分享对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.zenlavex.homemate";
        // 创建微信的网页的消息对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = shareTitle;
        msg.description = shareText;
        // 设定微信的缩略图
        msg.setThumbImage(shareLogo);
        // 构造一个微信请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix gives each share request its own transaction id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends the page to a chat conversation rather than to the moments feed.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // 发送请求
        wxApi.sendReq(req);
    }
}
