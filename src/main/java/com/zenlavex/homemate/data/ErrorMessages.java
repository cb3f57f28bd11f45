/*
 * Turns numeric or string failure codes into user-facing text drawn from Android string resources.
 * getErrorMessage picks one of four integer tables by FailType: server, BLE, HTTP or WIFI_C1. The
 * WIFI_C1 table handles a few codes itself and hands every other code to the BLE table, while the
 * third-party table is reached only through its own public method. The same integer can mean
 * different things in different tables, so callers must pass the channel the code came from, not
 * just the number. No state is kept; each call reads resources from the given Context, so the text
 * follows that Context's current configuration.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.content.res.Resources;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.model.ble.FailType;

/**
 * 根据错误码获取对应的错误描述（BLE错误码的值与Server接口错误码的值有重复的，需要单独处理）.
 */
public class ErrorMessages {

    /**
     * Dispatches on the failure channel because each table reads the same int differently:
     * errorCode 36 becomes the password-index-out-of-bound text under BLE but HAS_HANDLE under
     * SERVER. The Context is touched only inside the chosen table, so an unmatched channel never
     * reads resources.
     */
    public static String getErrorMessage(Context context, FailType failType, int errorCode) {
        // A switch on an enum throws NullPointerException when failType is null, so callers must
        // supply a channel; FailType values without a case here fall past the switch.
        switch (failType) {
            case SERVER:
                // 云后台接口错误描述
                return getServerErrorMessage(context, errorCode);
            case BLE:
                // BLE错误描述
                return getBleErrorMessage(context, errorCode);
            case HTTP:
                // HTTP错误描述
                return getHttpErrorMessage(context, errorCode);
            case WIFI_C1:
                // C1错误描述
                return getWifiC1ErrorMessage(context, errorCode);
        }
        // Reached only for a FailType that has no case above. It yields an empty string rather
        // than the unknown-error text, so a caller that displays this result may show nothing.
        return "";
    }

    /**
     * 获取BLE错误描述.
     *
     * @param errorCode BLE描述码.
     * @return BLE错误描述.
     */
    public static String getBleErrorMessage(Context context, int errorCode) {
        // Every branch assigns this, default included, so the compiler accepts the return without
        // an initial value.
        String message;
        // Case labels mix hex and decimal, but they are all plain ints. Java rejects a duplicate
        // label, so a new label equal to an existing one, such as 0x22 next to 34, does not
        // compile.
        switch (errorCode) {
            // 0x11 is 17; the server table maps 17 to REQUEST_FAIL, which is one of the overlaps
            // the class note warns about.
            case 0x11:
                // BLE设备加网报错码：超时
                message = context.getString(R.string.ble_error_device_join_timeout);
                break;
            // 0x32 is 50, which the server table maps to WIFI_COUNTDOWN_COUNT_MAX_ERROR, so a
            // fingerprint timeout must arrive on the BLE channel to read as one.
            case 0x32:
                // BLE密码管理设备指纹录入报错码：录入超时
                message = context.getString(R.string.ble_error_finger_input_timeout);
                break;
            // 0x02, 0x03 and 0x04 are 2, 3 and 4; in the server table the same numbers give
            // NOT_LOGIN_ERROR, STORAGE_FULL_ERROR and LOAD_IR_STORAGE_FULL_ERROR.
            case 0x02:
                //params: (keytype 不在有效范围内)
                message = context.getString(R.string.ble_error_key_type);
                break;
            case 0x03:
                //params: (keyvalue 不在有效范围内)
                message = context.getString(R.string.ble_error_key_value);
                break;
            case 0x04:
                //params: (数据问题)
                message = context.getString(R.string.ble_error_data);
                break;
            // 322 lies well outside the one-byte range of the hex labels, yet it is matched like
            // any other int and gives the scene-linkage device timeout text.
            case 322:
                message = context.getString(R.string.scene_linkage_device_timeout);
                break;
            // 34, 35 and 36 are 0x22, 0x23 and 0x24 written in decimal; the same
            // password-management group continues with 0x20 and 0x21 below.
            case 34:
                // 以下错误为密码管理时，提示客户的
                message = context.getString(R.string.ble_error_temp_user_id_out_of_bound);
                break;
            case 35:
                message = context.getString(R.string.ble_error_finger_index_out_of_bound);
                break;
            case 36:
                message = context.getString(R.string.ble_error_pwd_index_out_of_bound);
                break;
            // 0x20 is 32 and 0x21 is 33; the server table maps 33 to
            // join_family_member_failure_error_01, so the channel decides which text a 33
            // produces.
            case 0x20:
                message = context.getString(R.string.ble_error_user_not_exist);
                break;
            case 0x21:
                // Fills a server_error resource with the fixed limit 25. Server code 501 builds
                // the identical string, so changing the limit means editing both places.
                message = String.format(context.getString(R.string.server_error_user_count_out_of_25), Integer.valueOf(25));
                break;
            // 0xE0 to 0xE6 are 224 to 230. 0xE3 and 0xE4 are not listed and fall to the default
            // unknown-error text; for example, 0xE3 is formatted as 227.
            case 0xE0:
                message = context.getString(R.string.ble_error_earse_fail);
                break;
            case 0xE1:
                message = context.getString(R.string.ble_error_earse_check_error);
                break;
            case 0xE2:
                message = context.getString(R.string.ble_error_write_rom_unnormal);
                break;
            case 0xE5:
                message = context.getString(R.string.ble_error_ota_write_flash);
                break;
            case 0xE6:
                message = context.getString(R.string.ble_error_ota_packet_timeout);
                break;
            // Uses the lowercase timeout resource, a different entry from the TIMEOUT resource
            // that the HTTP and server tables use.
            case 0x05:
                message = context.getString(R.string.timeout);
                break;
            // 201 and 202 both lie above 0xE6, so they cannot collide with the hex-coded entries
            // in this table.
            case 202:
                //蓝牙未开启
                message = context.getString(R.string.ble_not_open);
                break;
            case 201:
                //蓝牙未连接
                message = context.getString(R.string.ble_error_not_connected);
                break;
            // 540, 145, 542 and 543 map to the same resources here as in the HTTP and server
            // tables, so these four codes read alike whichever channel reports them.
            case 540:
                //请求过于频繁
                message = context.getResources().getString(R.string.request_too_often);
                break;
            case 145:
                //服务器正忙
                message = context.getResources().getString(R.string.service_busy);
                break;
            case 542:
                //您的账号不存在
                message = context.getResources().getString(R.string.account_does_not_exist);
                break;
            case 543:
                //您的登录密码错误
                message = context.getResources().getString(R.string.PASSWORD_ERROR);
                break;
            // Any unlisted code, including 0 and negative values, is formatted into UNKNOW_ERROR
            // with the code as the single Integer argument. String.format uses the default locale;
            // for example, 0x99 is passed as 153.
            default:
                message = String.format(context.getResources()
                        .getString(R.string.UNKNOW_ERROR), Integer.valueOf(errorCode));
                break;
        }
        return message;
    }

    /**
     * WifiC1报错信息，未单独处理的错误码按BLE错误描述处理.
     *
     * @param errorCode 错误码.
     * @return 错误描述.
     */
    public static String getWifiC1ErrorMessage(Context context, int errorCode) {
        // Only codes where C1 needs its own text are listed; everything else reuses the BLE table
        // through the default branch.
        String message;
        // 0x25, 0x26, 0x33 and 0x34 are 37, 38, 51 and 52. The BLE table lists none of them, so
        // without these cases they would end as the unknown-error text.
        switch (errorCode) {
            case 0x25:
                //添加密码已存在
                message = context.getString(R.string.c1_pwd_exist_error);
                break;
            case 0x26:
                //添加密码重复
                message = context.getString(R.string.c1_pwd_repeat_error);
                break;
            // 0x33 sits next to BLE's 0x32 fingerprint input timeout; a C1 code 0x32 still reaches
            // that BLE text through the default branch.
            case 0x33:
                //添加指纹已存在
                message = context.getString(R.string.c1_finger_exist_error);
                break;
            case 0x34:
                //添加指纹重复
                message = context.getString(R.string.c1_finger_repeat_error);
                break;
            // 145 and 540 give the same resources the BLE table would return for them, so C1 and
            // BLE show identical text for these codes.
            case 145:
                //服务器正忙
                message = context.getResources().getString(R.string.service_busy);
                break;
            case 540:
                //请求过于频繁
                message = context.getResources().getString(R.string.request_too_often);
                break;
            // Through this delegation, a C1 0x11 becomes the BLE join-timeout text and a C1 542
            // becomes the account-does-not-exist text. An unknown code ends in the BLE default
            // with the number formatted in.
            default:
                message = getBleErrorMessage(context, errorCode);
                break;
        }
        return message;
    }

    /**
     * 获取HTTP错误描述.
     *
     * @param errorCode HTTP描述码.
     * @return HTTP错误描述.
     */
    public static String getHttpErrorMessage(Context context, int errorCode) {
        // Mixes the HTTP status values 400 and 408 with small result codes 1 to 3 and codes shared
        // with the other tables, all in one int space.
        String message;
        switch (errorCode) {
            // 400 is shown as SOCKET_EXCEPTION, the same resource the server table uses for 10258.
            case 400:
                //网络异常
                message = context.getString(R.string.SOCKET_EXCEPTION);
                break;
            case 408:
                //服务器连接超时
                message = context.getString(R.string.TIMEOUT);
                break;
            // 1, 2 and 3 overlap the server table. 1 is FAIL in both, but 2 gives
            // error_invalid_token here versus NOT_LOGIN_ERROR there, and 3 gives DATA_NOT_EXIST
            // here versus STORAGE_FULL_ERROR there.
            case 1:
                //失败
                message = context.getString(R.string.FAIL);
                break;
            case 2:
                //token无效
                message = context.getString(R.string.error_invalid_token);
                break;
            case 3:
                //数据不存在
                message = context.getString(R.string.DATA_NOT_EXIST);
                break;
            case 145:
                //服务器正忙
                message = context.getResources().getString(R.string.service_busy);
                break;
            // 702 matches the server table's token_expired_error, so expired tokens read alike
            // from both channels; error_invalid_token is used only in this table.
            case 702:
                //token过期
                message = context.getResources().getString(R.string.token_expired_error);
                break;
            case 540:
                //请求过于频繁
                message = context.getResources().getString(R.string.request_too_often);
                break;
            case 543:
                //登录账号或密码错误
                message = context.getResources().getString(R.string.PASSWORD_ERROR);
                break;
            case 542:
                //您的账号不存在
                message = context.getResources().getString(R.string.account_does_not_exist);
                break;
            // Unlisted codes, including ordinary statuses such as 404 or 500, become UNKNOW_ERROR
            // with the number filled in.
            default:
                message = String.format(context.getResources()
                        .getString(R.string.UNKNOW_ERROR), Integer.valueOf(errorCode));
                break;
        }
        return message;
    }

    /**
     * 获取云后台接口错误描述.
     *
     * @param errorCode 错误码.
     * @return 错误描述.
     */
    public static String getServerErrorMessage(Context context, int errorCode) {
        String message = context.getResources().getString(R.string.UNKNOW_ERROR);
        // Server codes span small values, the 100s, 500s and 600s, and the 10000s. Several
        // unrelated codes share one resource; for example, 8, 142 and 10372 all give
        // OFFLINE_DEVICE.
        switch (errorCode) {
            // 141 and 10286 both resolve to TIMEOUT_CD, so the text alone cannot tell which of the
            // two codes occurred.
            case 141:
                message = context.getResources().getString(R.string.TIMEOUT_CD);
                break;
            // Stacked labels share one branch: 142 and 10372 run the same assignment, while 8
            // reaches the same resource through its own case.
            case 142:
            case 10372:
                message = context.getResources().getString(R.string.OFFLINE_DEVICE);
                break;
            case 148:
                //温湿度传感器离线
                message = context.getResources().getString(R.string.temp_and_hum_sensor_offline);
                break;
            case 149:
                //温湿度传感器未关联
                message = context.getResources().getString(R.string.not_connect_temp_and_hum_sensor);
                break;
            // Success code 0 still produces a string, so a caller that routes every result here
            // gets the SUCCESS text rather than an empty one.
            case 0:   //（0 成功）
                message = context.getResources().getString(R.string.SUCCESS);
                break;
            case 1:    //（1 失败）
                message = context.getResources().getString(R.string.FAIL);
                break;
            case 2:
                message = context.getResources().getString(R.string.NOT_LOGIN_ERROR);
                break;
            case 3:
                message = context.getResources().getString(R.string.STORAGE_FULL_ERROR);
                break;
            case 4:
                message = context.getResources().getString(R.string.LOAD_IR_STORAGE_FULL_ERROR);
                break;
            case 5:
                message = context.getResources().getString(R.string.GATEWAY_BINDED);
                break;
            case 6:
                message = context.getResources().getString(R.string.GATEWAY_NOT_BINDED);
                break;
            case 7:
                message = context.getResources().getString(R.string.NET_ERROR);
                break;
            case 8:
                message = context.getResources().getString(R.string.OFFLINE_DEVICE);
                break;
            case 9:
                message = context.getResources().getString(R.string.USER_NOT_BINDED);
                break;
            case 10:
                message = context.getResources().getString(R.string.DIMMING_COUNT_MAX_ERROR);
                break;
            case 11:
                message = context.getResources().getString(R.string.PHONE_CODE_NOT_MATCH);
                break;
            case 12:
                message = context.getResources().getString(R.string.USER_PASSWORD_ERROR);
                break;
            case 13:
                message = context.getResources().getString(R.string.USER_REGISTER_ERROR);
                break;
            case 14:
                message = context.getResources().getString(R.string.AUTH_CODE_EXPIRED);
                break;
            case 15:
                message = context.getResources().getString(R.string.AUTH_CODE_ERROR);
                break;
            case 16:
                message = context.getResources().getString(R.string.USER_NOT_EXIST_ERROR);
                break;
            // 17 here is REQUEST_FAIL, while the same number from BLE (0x11) means a device join
            // timeout.
            case 17:
                //请求失败
                message = context.getResources().getString(R.string.REQUEST_FAIL);
                break;
            case 21:
                message = context.getResources().getString(R.string.user_password_set_error);
                break;
            case 24:
                message = context.getResources().getString(R.string.ADMIN_LOGIN_SERVER_ERROR);
                break;
            case 25:
                message = context.getResources().getString(R.string.ADMIN_LOGIN_FAIL);
                break;
            case 26:
                message = context.getResources().getString(R.string.DATA_NOT_EXIST);
                break;
            case 27:
                message = context.getResources().getString(R.string.DEVICE_HAS_BIND);
                break;
            case 28:
                // 向导设备已经包含该设备序列号
                message = context.getResources().getString(R.string.SERIAL_SAME_ERROR);
                break;
            case 29:
                message = context.getResources().getString(R.string.TIMEOUT_BIND);
                break;
            case 30:
                message = context.getResources().getString(R.string.DEVICE_NOT_BIND_USERID);
                break;
            // This is the server meaning of 33; a BLE 0x21 (also 33) gives the user-count-limit
            // text instead.
            case 33:
                message = context.getResources().getString(R.string.join_family_member_failure_error_01);
                break;
            // 36 is HAS_HANDLE here but a password index out of bound in BLE. Likewise, 37 and 38
            // give family-invite and timing texts here but password exists and repeat on WIFI_C1
            // (0x25 and 0x26).
            case 36:
                message = context.getResources().getString(R.string.HAS_HANDLE);
                break;
            case 37:
                message = context.getResources().getString(R.string.family_invite_no_device);
                break;
            case 38:
                message = context.getResources().getString(R.string.TIMING_EXIST);
                break;
            case 39:
                message = context.getResources().getString(R.string.SPECIAL_CHAR_ERROR);
                break;
            case 40:
                message = context.getResources().getString(R.string.CLOTHESHORSE_SET_FAIL);
                break;
            case 41:
                message = context.getResources().getString(R.string.DATA_CHANGED);
                break;
            case 42:
                message = context.getResources().getString(R.string.VICENTER_BUSY);
                break;
            case 44:
                message = context.getResources().getString(R.string.SPECIAL_VICENTER_NETWORKING);
                break;
            case 45:
                // 房间已删除
                message = context.getResources().getString(R.string.ROOM_DELETED);
                break;
            case 46:
                message = context.getResources().getString(R.string.AUTH_UNLOCK_RESEND_NO_DATA);
                break;
            case 47:
                message = context.getResources().getString(R.string.COUNTDOWN_FAIL_OFFLINE);
                break;
            case 48:
                message = context.getResources().getString(R.string.GATEWAY_BIND_NOT_EXIST);
                break;
            case 49:
                message = context.getResources().getString(R.string.WIFI_TIMING_COUNT_MAX_ERROR);
                break;
            case 50:
                message = context.getResources().getString(R.string.WIFI_COUNTDOWN_COUNT_MAX_ERROR);
                break;
            // 51 and 52 equal the WIFI_C1 fingerprint codes 0x33 and 0x34; the server meanings are
            // unrelated resources.
            case 51:
                //设备描述信息没有更新
                message = context.getResources().getString(R.string.DEVICE_DESCRIPTION_INFORMATION_NO_UPDATE);
                break;
            // not_login_error in lowercase is a separate resource from the NOT_LOGIN_ERROR used
            // for code 2, so the two codes may read differently.
            case 52:
                message = context.getResources().getString(R.string.not_login_error);
                break;
            case 53:
                message = context.getResources().getString(R.string.MODIFY_FAILURE);
                break;
            case 54:
                //上传文件格式错误
                message = context.getResources().getString(R.string.UPLOAD_FILE_FORMAT_ERROR);
                break;
            case 55:
                //md5验证失败
                message = context.getResources().getString(R.string.MD5_CHECK_FAILURE);
                break;
            case 56:
                // 头像未设置
                message = context.getResources().getString(R.string.HEAD_NOT_SET);
                break;
            case 57:
                //无效提示
                message = context.getResources().getString(R.string.NO_USE_TIPS);
                break;
            case 58:
                //该用户没有权限操作该设备
                message = context.getResources().getString(R.string.USER_NO_AUTHORIZE);
                break;
            case 59:
                //红外转发设备正在学习红外
                message = context.getResources().getString(R.string.IR_IS_LEARNING);
                break;
            case 60:
                // 非管理员用户无法操作
                message = context.getResources().getString(R.string.NO_ADMIN_PERMISSIONS);
                break;
            case 61:
                //设备未与目标用户绑定
                message = context.getResources().getString(R.string.DEVICE_NOT_BOUND);
                break;
            case 62:
                // 与其他账号绑定
                message = context.getResources().getString(R.string.BIND_OTHER_ACCOUNT);
                break;
            // context.getString and context.getResources().getString resolve the same resource, so
            // the shorter form here behaves like its neighbours.
            case 63:
                // 安防设备关联成员超过最大值
                message = context.getString(R.string.SECURITY_MEMBER_LIMIT);
                break;
            // 64 is not listed between 63 and 65, so it ends in the default unknown-error text
            // with 64 as its argument.
            case 65:
                message = context.getResources().getString(R.string.START_TIME_AND_END_TIME_IS_SAME);
                break;
            case 66:
                message = context.getResources().getString(R.string.MODE_EXIST);
                break;
            case 67:
                message = context.getResources().getString(R.string.COLLECTION_EXIST);
                break;
            case 68:
                message = context.getResources().getString(R.string.HOST_UPGRADING);
                break;
            case 72:
                message = context.getResources().getString(R.string.subscribe_exist);
                break;
            // 73, 10001 and 10322 share the generic TIMEOUT text, unlike the many suffixed
            // TIMEOUT_ resources in the 10000s.
            case 73:
            case 10001:
            case 10322:
                message = context.getResources().getString(R.string.TIMEOUT);
                break;
            case 74:
                message = context.getResources().getString(R.string.error_code_out_max_number);
                break;
            case 75:
                message = context.getResources().getString(R.string.FAMILY_NOT_EXIST);
                break;
            case 76:
                message = context.getResources().getString(R.string.linkage_conflict);
                break;
            case 107:
                message = context.getResources().getString(R.string.FAMILY_NO_HOST);
                break;
            case 108:
                // 该家庭所有中心均离线
                message = context.getResources().getString(R.string.FAMILY_ALL_HOST_OFFLINE);
                break;
            case 109:
                // 该中心已绑定其他家庭，请解绑后再添加
                message = context.getResources().getString(R.string.HUB_BOUND_OTHER_FAMILY);
                break;
            case 112:
                message = context.getResources().getString(R.string.BIND_HUB_REJECTED_EXIST_MINIHUB);
                break;
            case 113:
                message = context.getResources().getString(R.string.BIND_HUB_NOT_SUPPORT_MINIHUB);
                break;
            case 114:
                message = context.getResources().getString(R.string.error_command_not_support);
                break;
            case 115:
                //家庭管理员审核失败
                message = context.getResources().getString(R.string.join_family_admin_failure_error);
                break;
            case 116:
                message = context.getResources().getString(R.string.join_family_member_failure_error_02);
                break;
            case 117:
                message = context.getResources().getString(R.string.HUB_BOUND_BY_CURRENT_FAMILY);
                break;
            // 135 and 137 each give LACK_OF_RESOURCES through separate cases with identical
            // bodies; 136 is not listed and falls to the default.
            case 135:
                message = context.getResources().getString(R.string.LACK_OF_RESOURCES);
                break;
            case 137:
                message = context.getResources().getString(R.string.LACK_OF_RESOURCES);
                break;
            case 145:
                //服务器正忙
                message = context.getResources().getString(R.string.service_busy);
                break;
            case 262:
                message = context.getResources().getString(R.string.TIMEOUT_CL);
                break;
            case 317:
                message = context.getResources().getString(R.string.phone_format_error);
                break;
            // The limit in SCENE_COUNT_MAX_ERROR is filled with the fixed value 60 via
            // String.format, not taken from the error itself.
            case 333:
                // 场景个数超过上限,无法添加
                message = String.format(context.getResources().getString(R.string.SCENE_COUNT_MAX_ERROR), Integer.valueOf(60));
                break;
            // 500 and 631 both use ERROR_CODE_SMARTLOCK_BLE_TEMPORARY_PASSWORD resources, the
            // COUNT and COUNT4 variants, even though they arrive as server codes.
            case 500:
                message = context.getResources().getString(R.string.ERROR_CODE_SMARTLOCK_BLE_TEMPORARY_PASSWORD_COUNT_ERROR);
                break;
            // Uses the same format call and value 25 as BLE code 0x21, giving identical text for
            // both.
            case 501:
                message = String.format(context.getResources().getString(R.string.server_error_user_count_out_of_25), Integer.valueOf(25));
                break;
            case 503:
                //没有安防设备
                message = context.getString(R.string.no_security_device);
                break;
            // 504 reuses DATA_NOT_EXIST, which code 26 also gives.
            case 504:
                message = context.getResources().getString(R.string.DATA_NOT_EXIST);
                break;
            case 507:
                //不是天翼网络
                message = context.getResources().getString(R.string.NOT_CHINATELECOM_NET);
                break;
            case 510:
                message = context.getResources().getString(R.string.FAMILY_MEMBER_NOT_EXIT);
                break;
            case 514:
                message = context.getResources().getString(R.string.automation_individuation_conditip_repeat_toast);
                break;
            case 516:
                message = context.getResources().getString(R.string.lock_auth_period_password_max_error);
                break;
            case 517:
                message = context.getResources().getString(R.string.lock_auth_password_existed_error);
                break;
            case 520:
                message = context.getResources().getString(R.string.group_member_empty_error);
                break;
            // Group size bounds are fixed in this table: 521 fills group_member_max_error with 50,
            // and 613 fills group_member_min_error with 2.
            case 521:
                message = String.format(context.getResources().getString(R.string.group_member_max_error), Integer.valueOf(50));
                break;
            case 522:
                message = context.getResources().getString(R.string.group_has_exist);
                break;
            // 524 has its own SMS-specific text, distinct from the general request_too_often text
            // for 540.
            case 524:
                message = context.getResources().getString(R.string.get_sms_code_frequently);
                break;
            case 530:
                //子设备升级中
                message = context.getResources().getString(R.string.sub_device_upgrady);
                break;
            case 532:
                message = context.getResources().getString(R.string.gateway_is_replace_error);
                break;
            case 540:
                //请求过于频繁
                message = context.getResources().getString(R.string.request_too_often);
                break;
            case 542:
                //账号不存在
                message = context.getResources().getString(R.string.account_does_not_exist);
                break;
            case 543:
                //登录账号/密码错误
                message = context.getResources().getString(R.string.PASSWORD_ERROR);
                break;
            case 613:
                message = String.format(context.getResources().getString(R.string.group_member_min_error), Integer.valueOf(2));
                break;
            // Resources.getString(id, formatArgs) formats the message with the separately
            // translated mixpad name, so 626 and 630 share one text with that word inserted.
            case 626:
            case 630:
                message = context.getResources().getString(R.string.mixpad_bluetooth_disconnect,
                        context.getResources().getString(R.string.mixpad));
                break;
            // 627, 628 and 629 share the busy-playback text, built the same way with the mixpad
            // resource as its argument.
            case 627:
            case 628:
            case 629:
                message = context.getResources().getString(R.string.mixpad_play_fail_when_busy,
                        context.getResources().getString(R.string.mixpad));
                break;
            case 631:
                message = context.getResources().getString(R.string.ERROR_CODE_SMARTLOCK_BLE_TEMPORARY_PASSWORD_COUNT4_ERROR);
                break;
            case 702:
                message = context.getResources().getString(R.string.token_expired_error);
                break;
            // Codes from 10110 upward are listed one by one. Gaps such as 10262 (between 10261 and
            // 10263) or 10320 are not mapped and end in the default text.
            case 10110:
                message = context.getResources().getString(R.string.IR_DEVICE_ADD_MAX_ERROR);
                break;
            // Same SOCKET_EXCEPTION resource as HTTP status 400, so both channels read alike for
            // these two codes.
            case 10258:
                message = context.getResources().getString(R.string.SOCKET_EXCEPTION);
                break;
            case 10259:
                // 指令为空
                message = context.getResources().getString(R.string.COMMAND_EMPTY);
                break;
            case 10260:
                message = context.getResources().getString(R.string.ARGUMENT_EMPTY);
                break;
            case 10261:
                message = context.getResources().getString(R.string.TIMEOUT_RK);
                break;
            // Every code from 10263 to 10302 is listed, and all but 10267 (REGISTER_ERROR) give a
            // suffixed TIMEOUT_ resource; 10286 shares TIMEOUT_CD with 141.
            case 10263:
                message = context.getResources().getString(R.string.TIMEOUT_QS);
                break;
            case 10264:
                message = context.getResources().getString(R.string.TIMEOUT_QD);
                break;
            case 10265:
                message = context.getResources().getString(R.string.TIMEOUT_GSC);
                break;
            case 10266:
                message = context.getResources().getString(R.string.TIMEOUT_CSC);
                break;
            case 10267:
                message = context.getResources().getString(R.string.REGISTER_ERROR);
                break;
            case 10268:
                message = context.getResources().getString(R.string.TIMEOUT_CU);
                break;
            case 10269:
                message = context.getResources().getString(R.string.TIMEOUT_DU);
                break;
            case 10270:
                message = context.getResources().getString(R.string.TIMEOUT_MP);
                break;
            case 10271:
                message = context.getResources().getString(R.string.TIMEOUT_CS);
                break;
            case 10272:
                message = context.getResources().getString(R.string.TIMEOUT_AR);
                break;
            case 10273:
                message = context.getResources().getString(R.string.TIMEOUT_AF);
                break;
            case 10274:
                message = context.getResources().getString(R.string.TIMEOUT_AD);
                break;
            case 10275:
                message = context.getResources().getString(R.string.TIMEOUT_MR);
                break;
            case 10276:
                message = context.getResources().getString(R.string.TIMEOUT_MF);
                break;
            case 10277:
                message = context.getResources().getString(R.string.TIMEOUT_MD);
                break;
            case 10278:
                message = context.getResources().getString(R.string.TIMEOUT_DR);
                break;
            case 10279:
                message = context.getResources().getString(R.string.TIMEOUT_DF);
                break;
            case 10280:
                message = context.getResources().getString(R.string.TIMEOUT_DD);
                break;
            case 10281:
                message = context.getResources().getString(R.string.TIMEOUT_MN);
                break;
            case 10282:
                message = context.getResources().getString(R.string.TIMEOUT_ND);
                break;
            case 10283:
                message = context.getResources().getString(R.string.TIMEOUT_HB);
                break;
            case 10284:
                message = context.getResources().getString(R.string.TIMEOUT_DS);
                break;
            case 10285:
                message = context.getResources().getString(R.string.TIMEOUT_DBD);
                break;
            case 10286:
                message = context.getResources().getString(R.string.TIMEOUT_CD);
                break;
            case 10287:
                message = context.getResources().getString(R.string.TIMEOUT_AFR);
                break;
            case 10288:
                message = context.getResources().getString(R.string.TIMEOUT_SL);
                break;
            case 10289:
                message = context.getResources().getString(R.string.TIMEOUT_SO);
                break;
            case 10290:
                message = context.getResources().getString(R.string.TIMEOUT_AT);
                break;
            case 10291:
                message = context.getResources().getString(R.string.TIMEOUT_MT);
                break;
            case 10292:
                message = context.getResources().getString(R.string.TIMEOUT_DT);
                break;
            case 10293:
                message = context.getResources().getString(R.string.TIMEOUT_ACT);
                break;
            case 10294:
                message = context.getResources().getString(R.string.TIMEOUT_LO);
                break;
            case 10295:
                message = context.getResources().getString(R.string.TIMEOUT_DC);
                break;
            case 10296:
                message = context.getResources().getString(R.string.TIMEOUT_AL);
                break;
            case 10297:
                message = context.getResources().getString(R.string.TIMEOUT_ML);
                break;
            case 10298:
                message = context.getResources().getString(R.string.TIMEOUT_DLK);
                break;
            case 10299:
                message = context.getResources().getString(R.string.TIMEOUT_AIK);
                break;
            case 10300:
                message = context.getResources().getString(R.string.TIMEOUT_MIK);
                break;
            case 10301:
                message = context.getResources().getString(R.string.TIMEOUT_DIK);
                break;
            case 10302:
                message = context.getResources().getString(R.string.TIMEOUT_AC);
                break;
            case 10312:
                message = context.getResources().getString(R.string.MNDS_NOT_FOUND_GATEWAY);
                break;
            case 10313:
                message = context.getResources().getString(R.string.USER_NOT_BIND_GATEWAY);
                break;
            case 10314:
                message = context.getResources().getString(R.string.LOGIN_FAIL);
                break;
            case 10315:
                message = context.getResources().getString(R.string.LOGIN_SOME_GATEWAY_FAIL);
                break;
            case 10316:
                message = context.getResources().getString(R.string.WIFI_DISCONNECT);
                break;
            // 317 and 10317 both concern phone numbers but use distinct resources,
            // phone_format_error and PHONE_ERROR.
            case 10317:
                message = context.getResources().getString(R.string.PHONE_ERROR);
                break;
            case 10318:
                message = context.getResources().getString(R.string.LOGIN_MESSAGE_ERROR);
                break;
            case 10319:
                message = context.getResources().getString(R.string.NET_DISCONNECT);
                break;
            // 10321 reuses PASSWORD_ERROR, as 543 does, while 12 uses the separate
            // USER_PASSWORD_ERROR.
            case 10321:
                message = context.getResources().getString(R.string.PASSWORD_ERROR);
                break;
            // 10322 is absent at this point because it is grouped with 73 and 10001 above; label
            // order in a switch has no effect on matching.
            case 10323:
                message = context.getResources().getString(R.string.STORAGE_SPACE_IS_FULL);
                break;
            case 10326:
                message = context.getResources().getString(R.string.FOUR_TIMER_ERROR);
                break;
            case 10327:
                message = context.getResources().getString(R.string.TIMER_MSG_EQUAL_ERROR);
                break;
            case 10328:
                message = context.getResources().getString(R.string.NAME_ERROR);
                break;
            case 10330:
                message = context.getResources().getString(R.string.BIND_NONE_ORDER);
                break;
            case 10332:
                message = context.getResources().getString(R.string.ROOM_NOT_SELECT);
                break;
            // 10334 and 10345 both report a missing name but use different resources,
            // DEVICE_NAME_NULL and DEVICE_NAME_IR_NULL.
            case 10334:
                message = context.getResources().getString(R.string.DEVICE_NAME_NULL);
                break;
            case 10335:
                message = context.getResources().getString(R.string.ERROR_SL);
                break;
            case 10336:
                message = context.getResources().getString(R.string.scene_name_empty);
                break;
            case 10337:
                message = context.getResources().getString(R.string.SCENE_BIND_NO_DEVICE);
                break;
            case 10339:
                message = context.getResources().getString(R.string.REMOTE_NOT_ENTER_SETTING);
                break;
            case 10340:
                message = context.getResources().getString(R.string.NOT_COMPLETE);
                break;
            case 10345:
                // 红外设置面板设置时名称为空
                message = context.getResources().getString(R.string.DEVICE_NAME_IR_NULL);
                break;
            case 10347:
                message = context.getResources().getString(R.string.LINKAGE_NONE_CONDITION);
                break;
            case 10348:
                message = context.getResources().getString(R.string.LINKAGE_NONE_TIME_AND_WEEK);
                break;
            case 10349:
                message = context.getResources().getString(R.string.REMOTE_ERROR);
                break;
            case 10350:
                message = context.getResources().getString(R.string.USER_EXIST);
                break;
            case 10351:
                message = context.getResources().getString(R.string.NOT_FOUND_VICETER_HOST);
                break;
            case 10353:
                message = context.getResources().getString(R.string.TIMEOUT_QW);
                break;
            case 10354:
                message = context.getResources().getString(R.string.CLOSE_SHORSE_DEVICE_EMPTY);
                break;
            case 10355:
                message = context.getResources().getString(R.string.TIMEOUT_ACD);
                break;
            case 10356:
                message = context.getResources().getString(R.string.TIMEOUT_MCD);
                break;
            case 10357:
                message = context.getResources().getString(R.string.TIMEOUT_DCD);
                break;
            case 10358:
                message = context.getResources().getString(R.string.TIMEOUT_ACCD);
                break;
            case 10359:
                message = context.getResources().getString(R.string.COUNTDOWN_EXIST);
                break;
            case 10365:
                message = context.getResources().getString(R.string.LINKAGE_BIND_MAX_ERROR);
                break;
            case 10369:
                message = context.getResources().getString(R.string.HUBS_NOT_FOUND);
                break;
            case 10370:
                // linkage名称为空，必须输入联动名称
                message = context.getResources().getString(R.string.linkage_name_empty);
                break;
            // 10373 and 20000 share HUB_OFFLINE, while the neighbouring 10372 gives
            // OFFLINE_DEVICE, so hub and device offline reports differ by one code.
            case 10373:
            case 20000:
                message = context.getResources().getString(R.string.HUB_OFFLINE);
                break;
            case 10506:
                message = context.getResources().getString(R.string.time_earlier_than_current_time);
                break;
            // Falls back to UNKNOW_ERROR formatted with the code; for example, 10262 becomes that
            // text with 10262 as its argument.
            default:
                message = String.format(context.getResources()
                        .getString(R.string.UNKNOW_ERROR), Integer.valueOf(errorCode));
                break;
        }
        return message;
    }

    /**
     * 获取第三方管理平台错误描述.
     *
     * @param errorCode 错误码.
     * @return 错误描述.
     */
    public static String getThirdPartyErrorMessage(Context context, String errorCode) {
        // Fetches Resources once and reuses it in whichever branch runs.
        final Resources resources = context.getResources();
        String message;
        // A switch on a String compares with equals, so codes must match exactly, leading zeros
        // included: "8011" or " 08011" falls to the default. A null errorCode throws
        // NullPointerException.
        switch (errorCode) {
            // 08011 gives the same OFFLINE_DEVICE text as server codes 8, 142 and 10372, and 08020
            // shares DEVICE_NOT_BIND_USERID with server code 30.
            case "08011":
                message = resources.getString(R.string.OFFLINE_DEVICE);
                break;
            case "08020":
                message = resources.getString(R.string.DEVICE_NOT_BIND_USERID);
                break;
            // 08013 is the only third-party code whose resource the integer tables do not also
            // use.
            case "08013":
                message = resources.getString(R.string.midea_device_error);
                break;
            default:
                // The unmatched code string is passed unchanged as the argument of
                // THIRD_UNKNOW_ERROR, a different resource from the integer tables' UNKNOW_ERROR.
                message = String.format(resources.getString(R.string.THIRD_UNKNOW_ERROR), errorCode);
                break;
        }
        return message;
    }
}
