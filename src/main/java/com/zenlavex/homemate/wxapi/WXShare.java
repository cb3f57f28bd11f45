/*
 * Sends a web page to WeChat and turns WeChat's later answer into calls on an OnResponseListener.
 * shareUrl builds and sends the request, reporting at once through onFail only when it can't be
 * sent. WeChat's answer reaches WXEntryActivity, whose static notifyResponse puts the error code
 * and text on a local broadcast. A WXShare that has registered receives that broadcast and
 * dispatch maps the code to onSuccess, onCancel or onFail. To hear the answer, set the listener
 * and call register before sharing, and call unregister when done.
 */
package com.zenlavex.homemate.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zenlavex.homemate.common.WeChatApiManager;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * 微信网页分享：flag 0 分享给好友，1 分享到朋友圈。
 * WeChat answers through WXEntryActivity, which broadcasts the answer
 * ({@link #ACTION_SHARE_RESPONSE}); between register and unregister it reaches the listener.
 */
public class WXShare {
    /**
     * The action name ties notifyResponse to the receiver. It goes through LocalBroadcastManager,
     * so the answer stays inside the app's process.
     */
    public static final String ACTION_SHARE_RESPONSE = "com.zenlavex.homemate.wxapi.ACTION_SHARE_RESPONSE";
    public static final String EXTRA_ERR_CODE = "errCode";
    public static final String EXTRA_ERR_STR = "errStr";
    /** WeChat's limit for a thumbnail, in bytes; a larger picture is scaled down. */
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    /**
     * The edge in pixels of a scaled thumbnail. Both sides get this value, so the aspect ratio is
     * not kept.
     */
    private static final int THUMB_SIZE = 150;

    private final Context context;
    private OnResponseListener listener;
    private BroadcastReceiver receiver;

    public WXShare(Context context) {
        // Only the application context is kept, so the instance never holds the calling screen;
        // the receiver is registered against it too.
        this.context = context.getApplicationContext();
    }

    public WXShare setListener(OnResponseListener listener) {
        this.listener = listener;
        return this;
    }

    public WXShare register() {
        // A repeated register does nothing, so one instance never has two receivers and never
        // hears an answer twice.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A broadcast without a code reads as ERR_COMM, which dispatch reports through
                    // onFail.
                    dispatch(intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM),
                            intent.getStringExtra(EXTRA_ERR_STR));
                }
            };
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_SHARE_RESPONSE));
        }
        return this;
    }

    public void unregister() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            // Clearing the field lets a later register add a fresh receiver.
            receiver = null;
        }
    }

    /**
     * Sends a web page to WeChat.
     *
     * @param flag 0 a chat session, 1 Moments
     * @return false when WeChat is missing or refused the request (the listener's onFail is told)
     */
    public boolean shareUrl(int flag, Context context, String url, String title, String description, Bitmap bitmap) {
        // A null api, when WeChat was not set up, is handled the same way as WeChat not being
        // installed.
        IWXAPI api = WeChatApiManager.getInstance().getApi();
        if (api == null || !api.isWXAppInstalled()) {
            MyLogger.wlog().w("WeChat is not installed");
            if (listener != null) {
                listener.onFail("WeChat is not installed");
            }
            return false;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // A null or recycled bitmap is skipped, and the share goes without a thumbnail.
        if (bitmap != null && !bitmap.isRecycled()) {
            msg.setThumbImage(toThumb(bitmap));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the prefix plus the current milliseconds, e.g.
        // "webpage1700000000000".
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Any flag other than 0 (for example 2) goes to Moments.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // A true result only means WeChat took the request; the outcome arrives later through the
        // broadcast.
        boolean sent = api.sendReq(req);
        if (!sent && listener != null) {
            listener.onFail("WeChat refused the share request");
        }
        return sent;
    }

    private static Bitmap toThumb(Bitmap bitmap) {
        // getByteCount is width times height times bytes per pixel. For example, 100x80 at 4 bytes
        // is 32,000 and is kept as is, while 200x200 at 4 bytes is 160,000 and is scaled to
        // 150x150.
        if (bitmap.getByteCount() <= THUMB_MAX_BYTES) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
    }

    /**
     * With no listener set, the answer is dropped.
     */
    private void dispatch(int errCode, String errStr) {
        if (listener == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onSuccess();
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCancel();
        } else {
            // A missing error text becomes the code, e.g. "errCode=-3".
            listener.onFail(errStr == null ? "errCode=" + errCode : errStr);
        }
    }

    /** Called by WXEntryActivity with WeChat's answer to a share. */
    public static void notifyResponse(Context context, BaseResp resp) {
        Intent intent = new Intent(ACTION_SHARE_RESPONSE);
        intent.putExtra(EXTRA_ERR_CODE, resp.errCode);
        intent.putExtra(EXTRA_ERR_STR, resp.errStr);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
}
