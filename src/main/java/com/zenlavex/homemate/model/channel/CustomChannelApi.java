/*
 * Front end for the custom channel operations. Each method builds a new request object for one
 * server operation, keeps it in api, and starts it with the caller's callback. stopRequest cancels
 * the request held in api.
 */
package com.zenlavex.homemate.model.channel;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.List;

/**
 * Description: 自定义频道接口
 */
public class CustomChannelApi {

    /**
     * Holds only the most recently started request. Starting another one replaces the reference
     * without cancelling the earlier request, so stopRequest reaches only the latest.
     */
    private BaseChannelApi api;

    //自定义频道增加，权限验证需要Token
    //addCustomChannel，deviceId，channel，channelName
    public void addChannel(CustomChannel customChannel, HttpCallBack<CustomChannel> callBack) {
        // A null channel is logged and returns without calling the callback.
        if (customChannel == null) {
            MyLogger.hlog().e("the param customChannel is null");
            return;
        }
        AddCustomChannel addCustomChannel = new AddCustomChannel();
        api = addCustomChannel;
        addCustomChannel.request(customChannel, callBack);

    }

    //自定义频道修改，权限验证需要Token
    //updateCustomChannel，customChannelId，channel，channelName
    public void updateChannel(CustomChannel customChannel, HttpCallBack<CustomChannel> callBack) {

        if (customChannel == null) {
            MyLogger.hlog().e("the param customChannel is null");
            return;
        }
        UpdateCustomChannel updateCustomChannel = new UpdateCustomChannel();
        api = updateCustomChannel;
        updateCustomChannel.request(customChannel, callBack);

    }

    //自定义频道修删除，权限验证需要Token
    //deleteCustomChannel，customChannelId
    public void deleteChannel(String customChannelId, HttpCallBack<CustomChannel> callBack) {

        // customChannelId is passed on as given, with no null check here.
        DeleteCustomChannel deleteCustomChannel = new DeleteCustomChannel();
        api = deleteCustomChannel;
        deleteCustomChannel.request(customChannelId, callBack);

    }

    //自定义频道查询单个，权限验证需要Token
    //queryChannel，customChannelId
    public void queryChannel(String deviceId, HttpCallBack<List<CustomChannel>> callBack) {

        QueryChannel queryChannel = new QueryChannel();
        api = queryChannel;
        queryChannel.request(deviceId, callBack);

    }

    //自定义频道查询数据，权限验证需要Token
    //queryCustomChannel，deviceId
    public void queryChannels(String deviceId, HttpCallBack<List<CustomChannel>> callBack) {

        QueryCustomChannel queryCustomChannel = new QueryCustomChannel();
        api = queryCustomChannel;
        queryCustomChannel.request(deviceId, callBack);

    }

    //公共频道查询数据，
    //queryChannelNumberPublic，deviceId
    public void queryPublicChannels(String deviceId, int areaId, int spId, int brandId, HttpCallBack<List<CustomChannel>> callBack) {

        // areaId, spId and brandId go through unchanged to the request's optional parameters.
        QueryPublicChannel queryPublicChannel = new QueryPublicChannel();
        api = queryPublicChannel;
        queryPublicChannel.request(deviceId, areaId, spId, brandId, callBack);

    }

    public void stopRequest() {
        // Because api is cleared after the cancel, calling this again does nothing until another
        // request starts.
        if (api != null) {
            api.cancelRequest();
            api = null;
        }
    }
}
