/*
 * Builds a "PlugConnectEmailOrPhone" request from the caller's account fields, user type, language
 * and location. It adds the client id and API type number from the Velravik builder, plus device
 * details read through PhoneUtil. The body thus mixes caller input with values the SDK gathers
 * itself when the request is constructed.
 */
package com.velravik.sdk.platform.request.v5.thirdlogin;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.base.V5BaseRequest;
import com.velravik.sdk.platform.constant.base.AppType;
import com.velravik.sdk.utils.PhoneUtil;

public class PlugConnectEmailOrPhoneRequest extends V5BaseRequest {

    private Body body;

    /**
     * Velravik must be set up first, since client_id and app_core come from its builder. client_type
     * is always Android, and push_id is sent as an empty string.
     */
    public PlugConnectEmailOrPhoneRequest(int request_id,int user_type,
                                          String phone_code,String user_name,
                                          String user_pass,String app_lang,
                                          String location) {
        super("PlugConnectEmailOrPhone", request_id);
        body = new Body();
        body.user_type = user_type;
        body.phone_code = phone_code;
        body.user_name =user_name;
        // The password is copied exactly as passed; no encoding or hashing happens in this class.
        body.user_pass = user_pass;
        body.client_id = Velravik.get().getBuilder().getClientId();
        // app_core stores the numeric form of the builder's API type, obtained with getNum().
        body.app_core = Velravik.get().getBuilder().getApiType().getNum();
        // app_did and terminal_device_id each make their own call to PhoneUtil.getAppDid(). The
        // terminal name and type also come from PhoneUtil.
        body.app_did = PhoneUtil.getAppDid();
        body.client_type = AppType.ANDROID.getNum();
        body.app_lang = app_lang;
        body.location = location;
        body.push_id = "";
        body.terminal_device_id = PhoneUtil.getAppDid();
        body.terminal_device_name = PhoneUtil.getModel();
        body.terminal_device_type = PhoneUtil.getTerminalDeviceType();

    }


    class Body {
        int user_type;
        String phone_code;
        String user_name;
        String user_pass;
        String client_id;
        int app_core;
        String app_did;
        int client_type;
        String app_lang;
        String location;
        String push_id;
        String terminal_device_id;
        String terminal_device_name;
        String terminal_device_type;
    }

}
