package com.zenlavex.homemate.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.WeChatApiManager;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

/**
 * WeChat calls this screen back (it must be named {package}.wxapi.WXEntryActivity) with the result of
 * the SendAuth request that ThirdPartyAuth sends. The result goes out as a WXAuthEvent (status 0 with
 * the account on success, the WeChat error code and message otherwise); the answer to a share goes
 * to WXShare. Then the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = WeChatApiManager.getInstance().getApi();
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        MyLogger.kLog().d("WeChat resp type:" + resp.getType() + ",errCode:" + resp.errCode);
        if (resp instanceof SendAuth.Resp) {
            WXAuthEvent event = new WXAuthEvent();
            event.setAuthStatus(resp.errCode);
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                ThirdAccount thirdAccount = new ThirdAccount();
                thirdAccount.setToken(((SendAuth.Resp) resp).code);
                event.setThirdAccount(thirdAccount);
            } else {
                event.setErrorMessage(resp.errStr);
            }
            EventBus.getDefault().post(event);
        } else if (resp instanceof SendMessageToWX.Resp) {
            WXShare.notifyResponse(this, resp);
        }
        finish();
    }
}
