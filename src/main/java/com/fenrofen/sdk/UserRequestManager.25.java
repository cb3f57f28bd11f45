package com.fenrofen.sdk;

import android.text.TextUtils;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IAllDeviceServiceCallback;
import com.fenrofen.sdk.callback.IDeviceServiceStatusInfoCallback;
import com.fenrofen.sdk.callback.IEnjoyInfoCallback;
import com.fenrofen.sdk.callback.INonCoreInfoCallback;
import com.fenrofen.sdk.callback.IOrderStatusCallback;
import com.fenrofen.sdk.callback.IPayCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.callback.ITraffic4gInfoCallback;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import io.reactivex.disposables.b_2;
import java.util.HashMap;
import java.util.List;

import com.fenrofen.sdk.http.HttpClient;

import app.network.RequestParams;
import app.network.ResponseStringCallback;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Builds signed HTTP requests for device settings, value-added services and orders. Each method
 * reports through its own callback, and the FenrofenUser argument is only attached as the request
 * tag.
 */
public final class UserRequestManager {
    public b_2 disposable;
    public HttpClient httpClient;

    /**
     * 设置云台速度等级，requestType 为 2、3 时走设备物模型配置，其余走服务器接口
     *
     * @param requestType            请求方式
     * @param sdkMode                设备sn
     * @param camera                 速度等级
     * @param callback               请求标记
     * @param getPtzSpeedLevelStatus 回调
     */
    public final void setPtzSpeedLevel(int requestType, String sdkMode, int camera, FenrofenUser callback, PtzSpeedLevelCallback getPtzSpeedLevelStatus) {
        // requestType 2 returns here, before any HTTP request is made.
        if (requestType == 2) {
            BaseJSONObject desired = IotJson.wrap(IotProperty.build(camera, "402"), "desired");
            new BaseJSONObject().put("state", desired);
            new ResultCallbackTask(new FailureRelayG(getPtzSpeedLevelStatus)).execute();
            return;
        }
        // requestType 3 sends the property straight to the device through FenrofenIotManager. The
        // result goes to the same callback and the server endpoint below is skipped.
        if (requestType == 3) {
            BaseJSONObject state = IotProperty.build(camera, "402");
            FenrofenIotManager.getInstance().setDeviceConfig(sdkMode, state, getPtzSpeedLevelStatus);
            return;
        }
        // Server path. This map becomes the POST body; login fields are added only while a user is
        // logged in, so a logged-out call carries only app fields.
        HashMap hashMap3 = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap3.put("userToken", userInfo.getUserToken());
            UserTokenLog.print(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.put(userInfo, "countryCode",
                    UserIdParam.printAndPut(userInfo, new StringBuilder("userInfoID:"), System.out, hashMap3, "userID"),
                    "phoneCode", hashMap3);
        }
        hashMap3.put("t", AppInfoParams.put(hashMap3, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject jsonObject = IotCommandJson.build(hashMap3, "sourceApp", FenrofenSmartSdk.partnerId, "402", camera);
        String json = jsonObject.toString();
        // The serialized command is stored under an empty key in the body map.
        if (json != null) {
            hashMap3.put("", json);
        }
        StringBuilder urlBuilder = JsonLog.print(jsonObject, new StringBuilder("--->setPtzSpeedLevel: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        // The sn and countryCode values are substituted by position through %1$s and %2$s into the
        // query string.
        String url = UrlFormat.append("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sdkMode, getUserInfo2().getCountryCode()}, urlBuilder);
        PostRequest2 oPostRequest = new PostRequest2(url);
        // 请求头参数
        HashMap headerMap = new HashMap<>();
        // The header map repeats the body's login and app fields from a second read of the user
        // info. Keep the two blocks in step when either changes.
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerMap.put("userToken", headerUserInfo.getUserToken());
            UserTokenLog.print(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.put(headerUserInfo, "countryCode",
                    UserIdParam.printAndPut(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerMap, "userID"),
                    "phoneCode", headerMap);
        }
        headerMap.put("t", AppInfoParams.put(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
        // sourceApp (the partner ID) is put into the header map only, not the body.
        SourceAppParam.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "请求参数:");
        HttpRequest headerRequest = (PostRequest2) RequestHeaders.apply(this, headerMap, oPostRequest);
        Logger.i("请求参数:", GsonUtil.toJson(hashMap3));
        // Body params are attached after the headers are applied, so the request carries both
        // maps.
        HttpRequest httpRequest = (PostRequest2) headerRequest.params(hashMap3);
        // Here the FenrofenUser argument named callback serves only as the request tag; results go to
        // getPtzSpeedLevelStatus.
        httpRequest.tag = callback;
        httpRequest.execute(new ResponseStringCallback((data, id) -> {
            // Only result code 1001 counts as success. Any other code reaches onError with the
            // server's own code and message.
            if (ResponseLog.resultCode(data, new StringBuilder("--->setPtzSpeedLevel: "), "tag") == 1001) {
                getPtzSpeedLevelStatus.onSuccess(data.getResult());
                return;
            }
            getPtzSpeedLevelStatus.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * Requests non-core info with only the signed base params; the result goes to
     * onNonCoreInfoResponse.
     */
    public final void getNonCoreInfo(INonCoreInfoCallback callback, FenrofenUser fenrofenUser) {
        String uri = "/v1/app/device/noncore/info/get";
        RequestParams params = new RequestParams(5);
        Logger.i("UserRequestManager", "--->getNonCoreInfo--start");
        HttpRequest httpRequest = (GetRequest2) new GetRequest2(UrlJoin.join(new StringBuilder(), FenrofenSmartSdk.apiServer, uri))
                .headers(SdkUtils.getOKHttpHeader(uri))
                .params(params.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((data, id) -> onNonCoreInfoResponse(callback, data, id)));
    }

    public final void get4gTrafficInfo(String uuid, String deviceId, ITraffic4gInfoCallback callback,
                                       FenrofenUser fenrofenUser) {
        String uri = "/v1/app/4g/traffic/card/query";
        RequestParams params = new RequestParams(5);
        // The keys are crossed by argument. An empty deviceId sends the uuid argument under
        // "deviceID"; otherwise the deviceId argument goes out under "uuid".
        if (TextUtils.isEmpty(deviceId)) {
            params.addParam("deviceID", uuid);
        } else {
            params.addParam("uuid", deviceId);
        }
        String url = UrlJoin.join(TagLog.print("--->get4gTrafficInfo--deviceID: ", uuid, "UserRequestManager"),
                FenrofenSmartSdk.apiServer, uri);
        HttpRequest httpRequest = (GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader(uri))
                .params(params.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((data, id) -> onTraffic4gInfoResponse(callback, data, id)));
    }

    public final void getDeviceServiceStatusInfo(List<String> deviceList,
                                                 IDeviceServiceStatusInfoCallback callback, FenrofenUser fenrofenUser) {
        String uri = "/v1/app/valueAdded/list/info";
        RequestParams params = new RequestParams(5);
        // The list is serialized to a JSON string, e.g. ["a","b"]. It is sent as a single
        // parameter value, not as repeated keys.
        String deviceIDList = GsonUtil.toJson(deviceList);
        params.addParam("deviceIDList", deviceIDList);
        Logger.i("UserRequestManager", "--->getDeviceServiceStatusInfo--" + "deviceID: " + deviceIDList);
        HttpRequest httpRequest = (GetRequest2) new GetRequest2(UrlJoin.join(new StringBuilder(), FenrofenSmartSdk.apiServer, uri))
                .headers(SdkUtils.getOKHttpHeader(uri))
                .params(params.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((data, id) -> onDeviceServiceStatusInfoResponse(callback, data, id)));
    }

    /**
     * Fetches enjoy order info; apart from the signed base params and token, no request fields are
     * added.
     */
    public final void getEnjoyOrderInfo(IEnjoyInfoCallback callback, FenrofenUser fenrofenUser) {
        String uri = "/v1/app/enjoy/order/info/get";
        RequestParams params = new RequestParams(5);
        Logger.i("UserRequestManager", "--->getEnjoyOrderInfo");
        HttpRequest httpRequest = (GetRequest2) new GetRequest2(UrlJoin.join(new StringBuilder(), FenrofenSmartSdk.apiServer, uri))
                .headers(SdkUtils.getOKHttpHeader(uri))
                .params(params.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((data, id) -> onEnjoyOrderInfoResponse(callback, data, id)));
    }

    /**
     * 创建订单
     *
     * @param serverType    服务类型，2:4G流量套餐
     * @param payMoney      需要支付的金额
     * @param payType       支付类型
     * @param buyTime       购买时长
     * @param packageId     套餐id
     * @param deviceIdList  设备id列表
     * @param symbol        货币符号
     * @param uuid          设备uuid
     * @param useCreditCard 是否使用信用卡支付
     * @param payChannel    yooPayType 支付渠道
     * @param saleId        促销活动信息
     * @param saleCouponId  优惠券信息
     * @param callback      回调
     * @param userInfo      请求标记
     */
    public final void createPaymentOrder(int serverType,
                                         String payMoney,
                                         int payType,
                                         int buyTime,
                                         String packageId,
                                         List<String> deviceIdList,
                                         String symbol,
                                         String uuid,
                                         String useCreditCard,
                                         String payChannel,
                                         String saleId,
                                         String saleCouponId,
                                         IStringResultCallback callback,
                                         FenrofenUser userInfo) {
        RequestParams params = new RequestParams(5);
        // 4G traffic package. A null or empty list sends uuid, one ID sends deviceID, and two or
        // more send deviceIdList as a JSON array, e.g. ["a","b"]. Here buyTime is not sent and
        // quantity is fixed at 1.
        if (serverType == 2) {//4G流量套餐
            if (deviceIdList == null || deviceIdList.isEmpty()) {
                //deviceIdList为空，用uuid
                params.addParam("uuid", uuid);
            } else {
                // Unreachable, since an empty list is handled by the branch above; an empty
                // deviceID is never sent from here.
                if (deviceIdList.size() == 0) {
                    params.addParam("deviceID", "");
                } else if (deviceIdList.size() == 1) {
                    params.addParam("deviceID", deviceIdList.get(0));
                } else {
                    BaseJSONArray jsonArray = new BaseJSONArray();
                    for (int i = 0; i < deviceIdList.size(); i++) {
                        jsonArray.put(deviceIdList.get(i));
                    }
                    params.addParam("deviceIdList", jsonArray.toString());
                }
            }
            params.addParam("packageId", packageId);
            params.addParam("payMoney", payMoney);
            params.addParam("payType", String.valueOf(payType));
            params.addParam("quantity", "1");
        } else {
            params.addParam("payMoney", payMoney);
            params.addParam("payType", String.valueOf(payType));
            params.addParam("serverTime", String.valueOf(buyTime));
            params.addParam("packageId", packageId);
            // A null list sends no device field. An empty list falls through to the array branch
            // and sends deviceIdList as "[]".
            if (deviceIdList != null) {
                if (deviceIdList.size() == 1) {
                    params.addParam("deviceID", deviceIdList.get(0));
                } else {
                    BaseJSONArray jsonArray = new BaseJSONArray();
                    for (int i = 0; i < deviceIdList.size(); i++) {
                        jsonArray.put(deviceIdList.get(i));
                    }
                    params.addParam("deviceIdList", jsonArray.toString());
                }
            }
        }
        // "US$" is sent as "$". Every other symbol, including null, is passed through unchanged.
        if ("US$".equals(symbol)) {
            symbol = "$";
        }
        params.addParam("currencySymbol", symbol);
        if (!TextUtils.isEmpty(payChannel)) {
            params.addParam("yooPayType", payChannel);
        }
        // Optional promotion fields are added only when non-empty, so the server sees no key
        // rather than an empty value.
        if (!TextUtils.isEmpty(saleId)) {
            params.addParam("saleId", saleId);
        }
        if (!TextUtils.isEmpty(saleCouponId)) {
            params.addParam("saleCouponId", saleCouponId);
        }

        // serverType 2 picks the 4G endpoint and 0 picks the PayPal v3 endpoint. Every other
        // value, including 1, goes to the AI purchase endpoint.
        String url;
        if (serverType == 2) {//4G流量套餐
            url = "/v2/app/4g/traffic/package/order/create";
        } else if (serverType == 0) {//paypal创建支付订单
            url = "/v3/app/order/create/paypal";
        } else {
            url = "/v2/app/paypal/ai/order/buy";
        }
        Logger.i("UserRequestManager", "--->createPaymentOrder--url: ",
                LogText.appendPairs(LogText.appendPairs(new StringBuilder().append(url)
                                        .append("; serverType: ").append(serverType)
                                        .append("; payMoney: ").append(payMoney)
                                        .append("; payType: ").append(payType)
                                        .append("; serverTime: ").append(buyTime),
                                "; packageId: ", packageId, "; useCreditCard: ", useCreditCard)
                                .append("; uuid: ").append(uuid)
                                .append("; deviceIdList: ").append(deviceIdList),
                        "; currencySymbol: ", symbol, "; saleId: ", saleId)
                        .append("; yooPayType: ").append(payChannel)
                        .append("; saleCouponId: ").append(saleCouponId).toString());
        // The order is created with GET; all fields travel as signed query parameters.
        HttpRequest httpRequest = (GetRequest2) new GetRequest2(UrlJoin.join(new StringBuilder(), FenrofenSmartSdk.apiServer, url))
                .headers(SdkUtils.getOKHttpHeader(url))
                .params(params.getSignedParamsWithToken());
        httpRequest.tag = userInfo;
        // payType and useCreditCard are forwarded so the response handler can act on how the order
        // is to be paid.
        httpRequest.execute(new ResponseStringCallback((data, id) -> onPaymentOrderResponse(payType, callback, useCreditCard, data, id)));
    }

    public final void closeOrder(int payType, int serverType, FenrofenUser createUser,
                                 IStringResultCallback orderCloseCallback, String transactionId) {
        RequestParams params = new RequestParams(5);
        String url = "";
        // payType and orderId are sent to every close endpoint; serverType only selects the path.
        params.addParam("payType", String.valueOf(payType));
        params.addParam("orderId", transactionId);
        // Only serverType 0, 1 and 2 select a close endpoint; for any other value url stays "".
        if (serverType == 0) {
            url = "/v3/app/order/wechat/close";
        } else if (serverType == 1) {
            url = "/v2/app/ai/order/wechat/close";
        } else if (serverType == 2) {
            url = "/v2/app/4g/order/wechat/close";
        }
        Logger.i("UserRequestManager", "--->closeOrder--payType: ", payType + "; serverType: " + serverType + "; orderId: " + transactionId);
        HttpRequest httpRequest = (GetRequest2) new GetRequest2(UrlJoin.join(new StringBuilder(), FenrofenSmartSdk.apiServer, url))
                .headers(SdkUtils.getOKHttpHeader(url))
                .params(params.getSignedParamsWithToken());
        httpRequest.tag = createUser;
        httpRequest.execute(new ResponseStringCallback((data, id) -> onCloseOrderResponse(orderCloseCallback, data, id)));
    }

    public final void getOrderDealStatus(List<CameraInfo> deviceList, IOrderStatusCallback callback,
                                         FenrofenUser fenrofenUser) {
        String uri = "/v1/app/order/wait/deal/status";
        RequestParams params = new RequestParams(5);
        BaseJSONArray array = new BaseJSONArray();
        if (deviceList != null && !deviceList.isEmpty()) {
            for (CameraInfo deviceInfo : deviceList) {
                // IDs are added through Long.valueOf, so the array holds numbers, e.g. [101,102],
                // not quoted strings. A null or empty list still sends "[]".
                array.put(Long.valueOf(deviceInfo.getDeviceID()));
            }
        }
        params.addParam("deviceIdList", array.toString());
        Logger.i("UserRequestManager", "--->getOrderDealStatus--deviceIdList: ", array.toString());
        HttpRequest httpRequest = (GetRequest2) new GetRequest2(UrlJoin.join(new StringBuilder(), FenrofenSmartSdk.apiServer, uri))
                .headers(SdkUtils.getOKHttpHeader(uri))
                .params(params.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((data, id) -> onOrderDealStatusResponse(callback, data, id)));
    }

    public final void createTrafficPackageOrder(List<String> deviceList, String deviceID,
                                                String packageType, String payAmount, String payType, String eac, String jwt,
                                                String orderId, String currencySymbol, IStringResultCallback callback, FenrofenUser user) {

        String uri = "/v2/app/4g/traffic/package/order/create";
        RequestParams params = new RequestParams(5);

        // deviceList must not be null, because isEmpty is called on it directly. An empty list
        // falls back to uuid=deviceID.
        if(!deviceList.isEmpty()) {
            BaseJSONArray array = new BaseJSONArray();
            for (int i = 0; i < deviceList.size(); i++) {
                array.put(deviceList.get(i));
            }
            params.addParam("deviceIdList", array.toString());
        } else {
            params.addParam("uuid", deviceID);
        }

        params.addParam("packageId", packageType);
        params.addParam("payMoney", payAmount);
        params.addParam("payType", payType);
        params.addParam("quantity", "1");

        params.addParam("currencyCode", eac);
        params.addParam("purchaseToken", jwt);
        params.addParam("orderId", orderId);
        params.addParam("currencySymbol", currencySymbol);

        // This is the same 4G endpoint that createPaymentOrder and createOrder reach with GET, but
        // here it is sent as POST. It also carries the purchase token and order ID.
        HttpRequest httpRequest = (PostRequest2) new PostRequest2(UrlJoin.join(new StringBuilder(), FenrofenSmartSdk.apiServer, uri))
                .headers(SdkUtils.getOKHttpHeader(uri))
                .params(params.getSignedParamsWithToken());
        httpRequest.tag = user;
        httpRequest.execute(new ResponseStringCallback((data, id) -> onTrafficPackageOrderResponse(callback, data, id)));
    }

    /**
     * 设置扬声器，requestType 为 2、3 时走设备物模型配置，其余走服务器接口
     *
     * @param requestType 请求方式
     * @param sdkMode     设备sn
     * @param camera      设置值
     * @param createUser  请求标记
     * @param speaker     回调
     */
    public final void setSpeaker(int requestType, String sdkMode, int camera, FenrofenUser createUser,
                                 RecAudioEnableCallback speaker) {
        // requestType 2 returns here without issuing the HTTP request below.
        if (requestType == 2) {
            BaseJSONObject desired = IotJson.wrap(IotProperty.build(camera, "211"), "desired");
            new BaseJSONObject().put("state", desired);
            new ResultCallbackTask(new PlayFailureForwarder(speaker)).execute();
            return;
        }
        // requestType 3 hands the property to FenrofenIotManager for the device sdkMode, and no
        // server request is made.
        if (requestType == 3) {
            BaseJSONObject state = IotProperty.build(camera, "211");
            FenrofenIotManager.getInstance().setDeviceConfig(sdkMode, state, speaker);
            return;
        }
        HashMap hashMap3 = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap3.put("userToken", userInfo.getUserToken());
            UserTokenLog.print(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.put(userInfo, "countryCode",
                    UserIdParam.printAndPut(userInfo, new StringBuilder("userInfoID:"), System.out, hashMap3, "userID"),
                    "phoneCode", hashMap3);
        }
        hashMap3.put("t", AppInfoParams.put(hashMap3, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject js = IotCommandJson.build(hashMap3, "sourceApp", FenrofenSmartSdk.partnerId, "211", camera);
        String json = js.toString();
        if (json != null) {
            hashMap3.put("", json);
        }
        StringBuilder urlBuilder = JsonLog.print(js, new StringBuilder("--->setSpeaker: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String url = UrlFormat.append("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sdkMode, getUserInfo2().getCountryCode()}, urlBuilder);
        PostRequest2 oPostRequest = new PostRequest2(url);
        // 请求头参数
        HashMap headerMap = new HashMap<>();
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerMap.put("userToken", headerUserInfo.getUserToken());
            UserTokenLog.print(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.put(headerUserInfo, "countryCode",
                    UserIdParam.printAndPut(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerMap, "userID"),
                    "phoneCode", headerMap);
        }
        headerMap.put("t", AppInfoParams.put(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParam.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "请求参数:");
        HttpRequest headerRequest = (PostRequest2) RequestHeaders.apply(this, headerMap, oPostRequest);
        Logger.i("请求参数:", GsonUtil.toJson(hashMap3));
        HttpRequest httpRequest = (PostRequest2) headerRequest.params(hashMap3);
        httpRequest.tag = createUser;
        httpRequest.execute(new ResponseStringCallback((data, id) -> {
            // Same rule as setPtzSpeedLevel: only 1001 calls onSuccess, and everything else is
            // passed to onError.
            if (ResponseLog.resultCode(data, new StringBuilder("--->setMicroPhone: "), "tag") == 1001) {
                speaker.onSuccess(data.getResult());
                return;
            }
            speaker.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    public final void createOrder(int maxDeviceNum,
                                  List<String> deviceIdList,
                                  String id,
                                  int payType,
                                  String packageId,
                                  String amount,
                                  int quantity,
                                  String productId,
                                  String orderId,
                                  String purchaseToken,
                                  int servicePackageType,
                                  String currencySymbolRaw,
                                  String eac,
                                  String saleId,
                                  String saleCouponId,
                                  IPayCallback payCallback,
                                  FenrofenUser userInfo) {
        RequestParams params = new RequestParams(5);
        params.addParam("payType", String.valueOf(payType));
        params.addParam("payMoney", amount);
        params.addParam("packageId", packageId);
        String symbol = currencySymbolRaw;
        // "US$" is normalised to "$". Unlike createPaymentOrder, the symbol is left out entirely
        // when it is null or empty.
        if ("US$".equals(currencySymbolRaw)) {
            symbol = "$";
        }
        if (!TextUtils.isEmpty(symbol)) {
            params.addParam("currencySymbol", symbol);
        }
        params.addParam("orderId", orderId);
        params.addParam("currencyCode", eac);
        params.addParam("purchaseToken", purchaseToken);

        // deviceID holds the text sent for the devices, either a single ID or the JSON array. It
        // is reused in the log line below and stays "" when no device was sent.
        String deviceID = "";
        // For the 4G package, any non-empty list is always sent as a JSON array, even with a
        // single device. This differs from createPaymentOrder, which sends one ID as deviceID.
        if (servicePackageType == 2) { // 4g流量包
            if (deviceIdList == null || deviceIdList.isEmpty()) {
                params.addParam("uuid", id);
            } else {
                BaseJSONArray array = new BaseJSONArray();
                for (int j = 0; j < deviceIdList.size(); j++) {
                    array.put(deviceIdList.get(j));
                }
                deviceID = array.toString();
                params.addParam("deviceIdList", deviceID);
            }
            // The 4G package always orders a quantity of one.
            params.addParam("quantity", "1");
        } else {
            if (deviceIdList != null && !deviceIdList.isEmpty()) {
                // When maxDeviceNum is 1, only the first ID is sent, as deviceID, and the rest of
                // the list is ignored. Any other value sends the whole list as a JSON array, even
                // when it holds one entry.
                if (maxDeviceNum == 1) {
                    deviceID = deviceIdList.get(0);
                    params.addParam("deviceID", deviceID);
                } else {
                    BaseJSONArray array = new BaseJSONArray();
                    for (int j = 0; j < deviceIdList.size(); j++) {
                        array.put(deviceIdList.get(j));
                    }
                    deviceID = array.toString();
                    params.addParam("deviceIdList", deviceID);
                }
            }
            // serverTime carries the quantity argument, not a separate duration.
            params.addParam("serverTime", String.valueOf(quantity));
            params.addParam("productId", productId);
        }
        if (!TextUtils.isEmpty(saleId)) {
            params.addParam("saleId", saleId);
        }
        if (!TextUtils.isEmpty(saleCouponId)) {
            params.addParam("saleCouponId", saleCouponId);
        }

        // servicePackageType 2 selects the 4G endpoint and 1 selects the AI endpoint. Every other
        // value keeps the generic v3 order endpoint.
        String uri = "/v3/app/order/create";
        if (servicePackageType == 2) { // 4g流量包
            uri = "/v2/app/4g/traffic/package/order/create";
        } else if (servicePackageType == 1) { // ai服务
            uri = "/v2/app/ai/order/buy";
        }
        Logger.i("UserRequestManager", "--->createOrder--id: ",
                LogText.appendPairs(new StringBuilder().append(deviceID)
                                .append("; payType: ").append(payType)
                                .append("; packageId: ").append(packageId)
                                .append("; payMoney: ").append(amount)
                                .append("; serverTime: ").append(quantity),
                        "; productId: ", productId, "; orderId: ", orderId)
                        .append("; purchaseToken: ").append(purchaseToken)
                        .append("; paymentMethodNonce: ; servicePackageType: ").append(servicePackageType)
                        .append("; maxBindDeviceNum: ").append(maxDeviceNum)
                        .append("; currencySymbol: ").append(symbol)
                        .append("; saleId: ").append(saleId)
                        .append("; saleCouponId: ").append(saleCouponId).toString());
        HttpRequest httpRequest = (GetRequest2) new GetRequest2(UrlJoin.join(new StringBuilder(), FenrofenSmartSdk.apiServer, uri))
                .headers(SdkUtils.getOKHttpHeader(uri))
                .params(params.getSignedParamsWithToken());
        httpRequest.tag = userInfo;
        httpRequest.execute(new ResponseStringCallback((data, id2) -> onCreateOrderResponse(payCallback, data, id2)));
    }

    /**
     * Queries AI order status; the request carries only the signed base params.
     */
    public final void getAiOrderStatus(IAllDeviceServiceCallback iAllDeviceServiceCallback, FenrofenUser fenrofenUser) {
        String uri = "/v2/app/ai/order/status";
        RequestParams params = new RequestParams(5);
        HttpRequest httpRequest = (GetRequest2) new GetRequest2(UrlJoin.join(new StringBuilder(), FenrofenSmartSdk.apiServer, uri))
                .headers(SdkUtils.getOKHttpHeader(uri))
                .params(params.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((data, id) -> onAiOrderStatusResponse(iAllDeviceServiceCallback, data, id)));
    }
}
