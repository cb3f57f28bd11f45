/*
 * Offers a bottom action sheet for one device which, on selection, sends a GET request to a fixed
 * log endpoint. The request tells the endpoint to turn logging on or off, or to upload logs or the
 * database, for that device's uid. Each action builds its URL from the uid and the account's
 * region code. The HTTP callback posts the status and message to a main-looper handler, which
 * turns them into a toast. showDialog does nothing when the device is null, and a sheet that is
 * already showing blocks a second one.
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
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.RegionCodes;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.util.AccountUtils;
import com.zenlavex.homemate.util.ToastUtil;

public class LogDebugger implements Handler.Callback {
    private static final String logUrl = "https://stomp-api.example/mixpad/log";

    /**
     * The only message kind the callback acts on; it carries the result code in arg1 and the
     * message text in obj.
     */
    private static final int MSG_RESULT = 1;
    private Activity activity;
    private ActionSheetDialog sheetDialog;
    private Device device;
    private Handler handler;

    public LogDebugger(Activity activity, Device device) {
        this.activity = activity;
        this.device = device;
        // Bound to the main looper, so the result toasts run on the UI thread whichever thread the
        // HTTP callback arrives on.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Example: uid "abc" yields the base URL plus "?action=LOG_OFF&uid=abc&idc=" followed by the
     * region code; the uid is appended exactly as given, and the other three builders differ only
     * in the action value.
     */
    private String buildLogOffUrl(String uid) {
        String logOffUrl = logUrl + "?action=LOG_OFF&uid=" + uid;
        logOffUrl += buildIdcParam();
        return logOffUrl;
    }

    /**
     * Reads the user's stored idc number from the account settings and maps it to a country code
     * through RegionCodes.
     */
    private String getIdc() {
        int userIdc = AccountUtils.getUserIdc(ViHomeProApp.getStaticContext());
        return RegionCodes.getCountryCode(userIdc);
    }

    private String buildIdcParam() {
        return "&idc=" + getIdc();
    }

    private String buildLogOnUrl(String uid) {
        String logOnUrl = logUrl + "?action=LOG_ON&uid=" + uid;
        logOnUrl += buildIdcParam();
        return logOnUrl;
    }

    private String buildReportDbUrl(String uid) {
        String reportDbUrl = logUrl + "?action=REPORT_DB&uid=" + uid;
        reportDbUrl += buildIdcParam();
        return reportDbUrl;
    }

    private String buildReportLogUrl(String uid) {
        String reportLogUrl = logUrl + "?action=REPORT_LOG&uid=" + uid;
        reportLogUrl += buildIdcParam();
        return reportLogUrl;
    }

    /**
     * Both outcomes share one message: a failure carries the HTTP layer's error code and string,
     * and a success carries the result's status and message.
     */
    private void sendRequest(String url) {
        new HMHttpRequest().getSync(url, new HttpCallBack() {
            @Override
            public void onFail(int errorCode, String errorString) {
                Message message = handler.obtainMessage(MSG_RESULT);
                message.arg1 = errorCode;
                message.obj = errorString;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                Message message = handler.obtainMessage(MSG_RESULT);
                message.arg1 = httpResult.getStatus();
                message.obj = httpResult.getMessage();
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RESULT:
                int errorCode = msg.arg1;
                // A code of 0 goes to showErrorToast; any other code shows the text with "|" and
                // the code appended, or falls back to showErrorToast when the text is empty.
                if (errorCode == 0) {
                    ToastUtil.showErrorToast(errorCode);
                } else {
                    try {
                        String errorString = (String) msg.obj;
                        if (!TextUtils.isEmpty(errorString)) {
                            ToastUtil.showMessage(errorString + "|" + errorCode);
                        } else {
                            ToastUtil.showErrorToast(errorCode);
                        }
                    } catch (Exception e) {
                        // Reached when obj is not a String; the exception is logged and a generic
                        // toast is shown instead.
                        MyLogger.kLog().e(e);
                        ToastUtil.showMessage("Error");
                    }
                }
                break;
        }
        // Returning false leaves the message unconsumed, so the Handler's own handleMessage also
        // runs.
        return false;
    }

    public void showDialog() {
        if (device == null) {
            MyLogger.kLog().w("Device is null.Fail to show log debugger view.");
            return;
        }
        // A new sheet is built whenever none is currently showing; a visible one turns this call
        // into a no-op.
        if (sheetDialog == null || !sheetDialog.isShowing()) {
            sheetDialog = new ActionSheetDialog(activity, new String[]{"打开日志", "关闭日志", "上传日志", "上传数据库"}, null);
        } else {
            MyLogger.hlog().d("ActionBottomDialog is showing,just return");
            return;
        }
        sheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = "";
                String uid = device.getUid();
                // Positions follow the item array order: 0 log on, 1 log off, 2 report log, 3
                // report database; any other position leaves url empty, and no request is sent.
                switch (position) {
                    case 0:
                        url = buildLogOnUrl(uid);
                        break;
                    case 1:
                        url = buildLogOffUrl(uid);
                        break;
                    case 2:
                        url = buildReportLogUrl(uid);
                        break;
                    case 3:
                        url = buildReportDbUrl(uid);
                        break;
                }
                if (!TextUtils.isEmpty(url)) {
                    sendRequest(url);
                }

                // The sheet closes after every selection, including one that sent nothing.
                sheetDialog.dismiss();
            }
        });
        sheetDialog.isTitleShow(false).layoutAnimation(null).show();
    }
}
