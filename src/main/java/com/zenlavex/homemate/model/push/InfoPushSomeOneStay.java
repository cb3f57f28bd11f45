/*
 * Sets how lock pushes open: they go to the main activity and show a dialog inside the app but not
 * after the app is entered. The device check picks the native smart-lock screen or the Flutter
 * page named lockPage.
 */
package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.InfoPushPropertyReportInfo;
import com.zenlavex.homemate.core.product.ProductManager;

public class InfoPushSomeOneStay extends InfoPushPropertyReportInfo {

    @Override
    public void processData() {
        super.processData();
        setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");//设置进入APP跳转的Activity
        //注意：设置【进入APP后是否弹框】和【是否应该在APP中弹框】
        setShowDialogAfterEnterApp(false);//进入APP后不弹框
        setShowDialogOnApp(true);//在应用中弹框
        // Sub-400 devices open the native activity and need no page name; all others open the
        // Flutter base activity with the page name set.
        if (ProductManager.getInstance().isSub400ById(getDeviceId())) {
            setMsgActivityUrl("com.zenlavex.homemate.device.smartlock.SmartLockActivity");//设置点开通知栏消息跳转的Activity
            setMsgSchemeUrl("com.zenlavex.homemate.device.smartlock.SmartLockActivity");
        } else {
            setMsgActivityUrl("com.zenlavex.homemate.flutter.FlutterBaseActivity");//设置点开通知栏消息跳转的Activity
            setMsgSchemeUrl("com.zenlavex.homemate.flutter.FlutterBaseActivity");
            setPageName("lockPage");//设置进入flutter页面需要跳转的页面
        }
    }

}
