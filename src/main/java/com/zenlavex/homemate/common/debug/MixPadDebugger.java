/*
 * Debug menu for one device that can switch its log recording on or off and ask the server to
 * collect its log or database. showDebugLogDialog builds a four-item action sheet, and the chosen
 * item becomes a URL with an action and the device uid. stompApiRequest sends it on the shared
 * thread pool and parses the JSON reply. The status and message then go through a main-looper
 * Handler to handleMessage, which shows a toast on the UI thread.
 */
package com.zenlavex.homemate.common.debug;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.HttpTool;
import com.zenlavex.homemate.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Debugger for mixpad. Can open or close device's log record,upload device's database and log to server.
 */
public class MixPadDebugger implements Handler.Callback {
    private static final String STOMP_LOG_URL = "https://stomp-api.homeapp.example/mixpad/log";
    /**
     * Message code for a parsed server reply sent from the worker thread to handleMessage.
     */
    private static final int WHAT_DEBUG_RESULT = 1;//request result.
    private Activity mActivity;
    private Device mDevice;
    private ActionSheetDialog mActionSheetDialog;
    private Handler mHandler;

    /**
     * Construction.
     *
     * @param activity Activity.
     * @param device   Device.
     */
    public MixPadDebugger(Activity activity, Device device) {
        mActivity = activity;
        mDevice = device;
        // Bound to the main looper, so handleMessage and its toasts run on the UI thread even
        // though the request runs elsewhere.
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Show log debungger dialog.
     */
    public void showDebugLogDialog() {
        if (mDevice == null) {
            MyLogger.kLog().w("Device is null.Fail to show log debugger view.");
            return;
        }

        // Blocks a second sheet while one is showing; otherwise a new dialog is built each call.
        if (mActionSheetDialog != null && mActionSheetDialog.isShowing()) {
            MyLogger.hlog().d("ActionBottomDialog is showing,just return");
            return;
        }

        // Labels read open log, close log, upload log and upload database, and their indexes 0 to
        // 3 match the switch below.
        mActionSheetDialog = new ActionSheetDialog(mActivity,
                new String[]{"打开日志", "关闭日志", "上传日志", "上传数据库"}, null);
        mActionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = "";
                String uid = mDevice.getUid();
                // Each position maps to a URL builder; an unknown position leaves the URL empty,
                // so no request is sent.
                switch (position) {
                    case 0:
                        url = getOpenLogUrl(uid);
                        break;
                    case 1:
                        url = getCloseLogUrl(uid);
                        break;
                    case 2:
                        url = getUploadLogUrl(uid);
                        break;
                    case 3:
                        url = getUploadDatabaseUrl(uid);
                        break;
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(url)) {
                    stompApiRequest(url);
                }
                // Dismissed right after the request is queued, without waiting for the reply.
                mActionSheetDialog.dismiss();
            }
        });

        mActionSheetDialog.isTitleShow(false)
                .layoutAnimation(null)
                .show();
    }

    /**
     * Request on other threads.
     *
     * @param url   url.
     */
    private void stompApiRequest(final String url) {
        // The network call runs off the UI thread; only the parsed result returns through
        // mHandler.
        ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                MyLogger.kLog().d("Start to request " + url);
                String result = HttpTool.request(url);
                MyLogger.kLog().d("Request result " + result);

                // An empty or null reply, or JSON that fails to parse, ends here with no message,
                // so the user sees no toast.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt returns 0 when "status" is absent, so such a reply takes the
                        // status-0 branch in handleMessage.
                        int status = jsonObject.optInt("status");
                        String message = jsonObject.optString("message");

                        // The status goes in arg1 and the message string in obj, which is the
                        // layout handleMessage reads.
                        Message msg = mHandler.obtainMessage(WHAT_DEBUG_RESULT);
                        msg.arg1 = status;
                        msg.obj = message;
                        mHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        MyLogger.kLog().e(e);
                    }
                }
            }
        });
    }

    /**
     * 上传日志.
     *
     * @param uid uid.
     * @return
     */
    private String getUploadLogUrl(String uid) {
        return STOMP_LOG_URL + "?action=REPORT_LOG&uid=" + uid;
    }

    /**
     * 上传数据库.
     *
     * @param uid uid.
     * @return
     */
    private String getUploadDatabaseUrl(String uid) {
        return STOMP_LOG_URL + "?action=REPORT_DB&uid=" + uid;
    }

    /**
     * 操作开启日志.
     *
     * @param uid uid.
     * @return
     */
    private String getOpenLogUrl(String uid) {
        return STOMP_LOG_URL + "?action=LOG_ON&uid=" + uid;
    }

    /**
     * Construct url.
     *
     * @param uid uid.
     * @return url of close log.
     */
    private String getCloseLogUrl(String uid) {
        return STOMP_LOG_URL + "?action=LOG_OFF&uid=" + uid;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_DEBUG_RESULT:
                int status = msg.arg1;
                // Status 0 is passed to ToastUtil.showErrorToast, which decides the text from the
                // code.
                if (status == 0) {//success.
                    ToastUtil.showErrorToast(status);
                } else {
                    try {
                        String message = (String) msg.obj;

                        if (!TextUtils.isEmpty(message)) {
                            // A non-zero status with a message shows both, for example "fail" with
                            // status 1 shows "fail|1"; without a message the code alone goes to
                            // showErrorToast.
                            ToastUtil.showMessage(message + "|" + status);
                        } else {
                            ToastUtil.showErrorToast(status);
                        }
                    } catch (Exception e) {
                        MyLogger.kLog().e(e);
                        ToastUtil.showMessage("Error");
                    }
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }
}
