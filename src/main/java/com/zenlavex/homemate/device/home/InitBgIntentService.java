/*
 * Seeds the default room and scene background images when they are missing, on the IntentService
 * worker thread. The room and scene checks run independently. Only when scene images had to be
 * created is the Flutter side told, through FlutterMessage, with the namespace
 * "scene_manage_report" and the action "reportUpdateScene".
 */
package com.zenlavex.homemate.device.home;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.roomfloor.util.SceneImageUtil;

import java.util.HashMap;
import java.util.Map;

public class InitBgIntentService extends IntentService {

    /**
     * The name is handed to IntentService for its worker thread.
     */
    public InitBgIntentService(String name) {
        super(name);
    }

    public InitBgIntentService() {
        super("InitBgIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // 检测是否需要初始化房间背景图片
        if (!RoomImageUtil.areAllDefaultImagesExisting()) {
            MyLogger.wulog().i("开始处理初始化房间背景图片了");
            RoomImageUtil.initDefaultGalleryImages();
        } else {
            MyLogger.wulog().i("不需要重新处理房间背景图");
        }

        if (!SceneImageUtil.areDefaultImagesExisting()) {
            MyLogger.wulog().i("开始处理初始化场景背景图片了");
            SceneImageUtil.initDefaultImages();
            // The message is sent as a JSON string inside the map rather than as a nested map.
            Map<String, Object> param = new HashMap<>();
            // 告知flutter侧处理场景背景图数据
            param.put("namespace", "scene_manage_report");
            HashMap<String, Object> message = new HashMap<>();
            message.put("action", "reportUpdateScene");
            param.put("message", new Gson().toJson(message));
            FlutterMessage.getInstance().sendToHost(param);
        } else {
            MyLogger.wulog().i("不需要重新处理场景背景图");
        }
    }


    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        MyLogger.wulog().i("开始接收到命令处理初始化房间背景图片了");
        // Calling super is what queues the intent so that onHandleIntent runs.
        return super.onStartCommand(intent, flags, startId);
    }
}
