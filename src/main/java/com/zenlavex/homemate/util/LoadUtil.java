/*
 * Starts login, cancellation, data-load and message-query work elsewhere in the app by sending
 * intents. Parameters travel as intent extras that the receivers read by key. Login goes to
 * ViCenterService through ServiceHelper, and every other request is a broadcast through
 * BroadcastUtil. The load and query methods use the application context from ViHomeApplication;
 * most of them log an error and send nothing when that context is null.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.loadserver.LoadServer;
import com.zenlavex.homemate.core.load.loadtable.LoadTable;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.service.ServiceHelper;
import com.zenlavex.homemate.service.ViCenterService;

public class LoadUtil {

    public static void clearAllLoadDataListener(Context context) {
        // Drops the listeners held by both load singletons, so callers registered earlier get no
        // further load callbacks.
        LoadTable.getInstance(context).clearListeners();
        LoadServer.getInstance(context).clearListeners();
    }

    public static void noticeLogin(Context context, LoginParam loginParam, String intentSource) {
        MyLogger.commLog().d("loginParam:" + loginParam + ",intentSource:" + intentSource);
        // A null context sends nothing; the only trace is the debug line above.
        if (context != null) {
            Intent intent = new Intent(context, ViCenterService.class);
            // The receiver reads these under the keys "login" and "loginConfig"; the source extra
            // goes under "intentSourcce" and must be read with exactly that spelling.
            intent.putExtra("login", true);
            intent.putExtra("loginConfig", loginParam);
            if (!TextUtils.isEmpty(intentSource)) {
                intent.putExtra("intentSourcce", intentSource);
            }
            // Unlike the other methods, this starts the service directly instead of broadcasting.
            ServiceHelper.startService(context, intent);
        }
    }

    public static void noticeAutoLogin(Context context) {
        MyLogger.commLog().d("noticeAutoLogin()");
        if (context != null) {
            // The auto-login broadcast carries no extras; its action string alone is the request.
            Intent intent = new Intent("Login365");
            BroadcastUtil.sendBroadcast(context, intent);
        }
    }

    public static void noticeCancelLogin(Context context) {
        MyLogger.commLog().w("noticeCancelLogin()");
        if (context != null) {
            // This action is shared with the message queries below, so the receiver tells the
            // requests apart by which extra is present.
            Intent intent = new Intent("viCenter_action");
            intent.putExtra("cancelLogin365", true);
            BroadcastUtil.sendBroadcast(context, intent);
        }
    }

    public static void noticeLoadTable(LoadParam loadParam) {
        MyLogger.commLog().d("Notice load " + loadParam + " data.");
        // No null check here, unlike the other load methods, so the context is handed straight to
        // BroadcastUtil.
        Context context = ViHomeApplication.getAppContext();
        Intent intent = new Intent("tableName");
        intent.putExtra("loadParam", loadParam);
        BroadcastUtil.sendBroadcast(context, intent);
    }

    /**
     * 通知加载数据服务，加载家庭成员，场景，情景等等数据
     *
     * @param loadParam 加载参数对象
     */

    public static void noticeLoadServerData(LoadParam loadParam) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            // Sends the caller's LoadParam unchanged; the no-argument overload below builds a
            // default one instead.
            Intent intent = new Intent("LOAD_DATA");
            intent.putExtra("loadParam", loadParam);
            BroadcastUtil.sendBroadcast(context, intent);
        } else {
            MyLogger.commLog().e("noticeLoadServerData()-context: is null or NetWork error");
        }

    }


    /**
     * 通知加载数据服务，加载家庭成员，场景，情景等等数据
     */

    public static void noticeLoadServerData() {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            Intent intent = new Intent("LOAD_DATA");
            // The default server-load parameter is derived from the context by LoadParam.
            LoadParam loadParam = LoadParam.getLoadServerParam(context);
            intent.putExtra("loadParam", loadParam);
            BroadcastUtil.sendBroadcast(context, intent);
        } else {
            MyLogger.commLog().e("context: is null");
        }

    }

    /**
     * 获取从服务器加载数据参数
     *
     * @param tableName 数据表
     * @return 返回加载数据参数
     */
    public static LoadParam getServerLoadParam(String familyId, String tableName) {
        // Reads the static ViHomeApplication.context field rather than calling getAppContext(),
        // then builds a single-table load for one family.
        return LoadParam.getLoadFamilySingleTableParam(
                ViHomeApplication.context, familyId, tableName);
    }

    /**
     * 加载用户数据
     *
     * @param tableName 数据表
     */
    public static void loadTable(String familyId, String tableName) {
        // Builds the single-table parameter, then broadcasts it as a table load, not a server
        // load.
        LoadParam loadParam = getServerLoadParam(familyId, tableName);
        noticeLoadTable(loadParam);
    }


    /**
     * 获取最新消息列表。
     */
    public static void queryLatestMessages(String familyId) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            Intent intent = new Intent("viCenter_action");
            // Marks the request as a latest-message query; familyId scopes it.
            intent.putExtra("queryLatestMessage", true);
            intent.putExtra("familyId", familyId);
            BroadcastUtil.sendBroadcast(context, intent);
        } else {
            MyLogger.commLog().e("queryLatestMessages()-context: is null or NetWork error");
        }
    }

    /**
     * 获取用户消息列表。
     *
     * @param messageType 消息类型
     */
    public static void queryUserMessage(int messageType,String familyId) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            Intent intent = new Intent("viCenter_action");
            // The message type is sent as an int extra alongside familyId.
            intent.putExtra("queryUserMessageType", messageType);
            intent.putExtra("familyId", familyId);
            BroadcastUtil.sendBroadcast(context, intent);
        } else {
            MyLogger.commLog().e("queryLatestMessages()-context: is null or NetWork error");
        }
    }
}
