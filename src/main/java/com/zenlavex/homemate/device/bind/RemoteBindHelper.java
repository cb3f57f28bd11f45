/*
 * Helps edit remote-control key bindings. It copies one binding into another under a new uid, and
 * it turns a binding's security command into a SecurityModelItem whose localized name comes from
 * getSecurityNameRes. It also holds one Action for callers through a plain getter and setter.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.SecurityModelItem;

public class RemoteBindHelper {

    private Action action;


    /**
     * 复制遥控器的绑定信息
     *
     * @param currentRemoteBind 当前需要更新的遥控器绑定信息
     * @param remoteBind        被复制的遥控器绑定信息
     * @param deviceId          设置为uid的值
     */
    public void copyBind(RemoteBind currentRemoteBind, RemoteBind remoteBind, String deviceId) {
        // Both bindings must be non-null. Every listed field is overwritten, and uid takes
        // deviceId instead of the source's uid.
        currentRemoteBind.setItemId(remoteBind.getItemId());
        currentRemoteBind.setKeyAction(remoteBind.getKeyAction());
        currentRemoteBind.setDeviceType(remoteBind.getDeviceType());
        currentRemoteBind.setKeyNo(remoteBind.getKeyNo());
        currentRemoteBind.setUid(deviceId);
        currentRemoteBind.setAlarmType(remoteBind.getAlarmType());
        currentRemoteBind.setKeyName(remoteBind.getKeyName());
        currentRemoteBind.setDelayTime(remoteBind.getDelayTime());
    }

    /**
     * With a null remoteBind the item comes back empty. Otherwise the bound device id becomes the
     * family id, and the command serves as both the security order and the key for the name
     * resource; context must be non-null in that case.
     */
    public SecurityModelItem createSecurityModelItem(Context context, RemoteBind remoteBind) {
        SecurityModelItem securityModelItem = new SecurityModelItem();
        if (remoteBind != null) {
            securityModelItem.setFamilyId(remoteBind.getBindedDeviceId());
            securityModelItem.setSecurityOrder(remoteBind.getCommand());
            securityModelItem.setSecurityName(context.getString(getSecurityNameRes(remoteBind.getCommand())));
        }

        return securityModelItem;
    }

    /**
     * Any command other than the three listed, including null, falls back to the cancel-security
     * string, so the result is always one of four string resources.
     */
    public int getSecurityNameRes(String command) {
        int securityNameRes;
        if ("outside security".equals(command)) {
            securityNameRes = R.string.outhome_security;
        } else if ("inside security".equals(command)) {
            securityNameRes = R.string.inhome_security;
        } else if ("security card".equals(command)) {
            securityNameRes = R.string.main_bottom_tab_security;
        } else {
            securityNameRes = R.string.cancel_security;
        }
        return securityNameRes;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
