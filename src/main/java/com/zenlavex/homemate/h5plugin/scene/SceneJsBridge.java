/*
 * Exposes two JavaScript-callable methods to an H5 page through dsbridge. Each method parses the
 * message text with SceneJsonCodec and answers through the CompletionHandler. sceneDiscovery
 * returns the scene discovery JSON for the requested family. sceneControl runs a scene with a
 * fresh SceneController and turns its result into a JS response. A null message gets the generic
 * success response in both methods.
 */
package com.zenlavex.homemate.h5plugin.scene;

import android.webkit.JavascriptInterface;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.h5plugin.scene.jsparam.SceneControlJsRequestParam;
import com.zenlavex.homemate.h5plugin.scene.jsparam.SceneDiscoveryJsRequestParam;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import scenecodec.SceneJsonCodec;
import app.util.JsResponseFactory;
import wendu.dsbridge.CompletionHandler;

public class SceneJsBridge {


    /**
     * 所有场景发现.
     */
    @JavascriptInterface
    public void sceneDiscovery(Object msg, final CompletionHandler<String> handler) {
        if (msg != null) {
            //场景发现请求参数
            SceneDiscoveryJsRequestParam param = SceneJsonCodec.parseSceneDiscovery("" + msg);

            String namespace = param.getNamespace();
            if (namespace.equals("Device.Discovery")) {
                //场景发现
                String json = SceneJsonCodec.toSceneDiscoveryJson(param.getFamilyId());
                handler.complete(json);
            }
        } else {
            handler.complete(JsResponseFactory.buildSuccessResponse());
        }

    }

    /**
     * 场景控制.
     */
    @JavascriptInterface
    public void sceneControl(Object msg, final CompletionHandler<String> handler) {
        if (msg != null) {
            //场景控制请求参数
            SceneControlJsRequestParam param = SceneJsonCodec.parseSceneControl("" + msg);
            // Only the "Scene.Control" namespace runs a scene.
            String command = param.getNamespace();
            if (command.equals("Scene.Control")) {
                //执行场景
                SceneController sceneController = new SceneController(ViHomeApplication.getAppContext());
                sceneController.setDelayMs(0);
                sceneController.setListener(new SceneController.SceneControlListener() {
                    @Override
                    public void onSceneStarted(String sceneNo) {

                    }

                    @Override
                    public void onSceneResult(boolean result, String no, int errorCode) {
                        //执行场景结果回调
                        handler.complete(result ? JsResponseFactory.buildEmptyResponse() : JsResponseFactory.buildStatusResponse(errorCode));
                    }
                });
                // The last login user name is passed as the session id argument of startControl.
                String uid = UserAccountPreferences.getLastLoginUserName(ViHomeApplication.getAppContext());
                // 处理场景
                Scene scene=new Scene();
                scene.setSceneNo(param.getScene().getSceneId());
                sceneController.startControl(uid, scene);
            }

        } else {
            handler.complete(JsResponseFactory.buildSuccessResponse());
        }
    }
}
