/*
 * Opens QuickConnectFailTipsActivity in place of the current activity after a failed connection.
 * startFailTipsActivity copies only the non-empty values it is given into intent extras.
 * Subclasses call it from their own failure paths.
 */
package com.zenlavex.homemate.matter;

import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuickConnectFailTipsActivity;
import com.zenlavex.homemate.util.ActivityNavigator;

public abstract class BaseBleFragment extends NewBaseFragment {

    /**
     * Does nothing once the activity is no longer working. A null or empty message, batch id or
     * SSID is left out of the intent, while labelWifi and "toMain" are always put.
     */
    void startFailTipsActivity(String wifiSsid, String connectFailMsg, boolean labelWifi, boolean newAdd, boolean isMatterDevice, String batchID){
        if(!isActivityWork()){
            return;
        }

        Intent intent = new Intent();
        if(!TextUtils.isEmpty(connectFailMsg)){//连接失败失败提示
            intent.putExtra(QuickConnectFailTipsActivity.EXTRA_FAIL_TIPS, connectFailMsg);
        }
        if(isMatterDevice){//是否是matter设备
            intent.putExtra(QuickConnectFailTipsActivity.EXTRA_IS_MATTER_DEVICE, true);
        }
        if(!TextUtils.isEmpty(batchID)){
            intent.putExtra(QuickConnectFailTipsActivity.EXTRA_BATCH_ID, batchID);
        }
        // A new add sets the mode extra to 3. Otherwise "toAdd" is set to false, and no mode is
        // sent.
        if(newAdd){
            intent.putExtra("extra_key_add_mode", 3);
        }else{
            intent.putExtra("toAdd", false);
        }

        if(!TextUtils.isEmpty(wifiSsid)){
            intent.putExtra(QuickConnectFailTipsActivity.EXTRA_WIFI_SSID, wifiSsid);
        }
        intent.putExtra(QuickConnectFailTipsActivity.EXTRA_LABEL_WIFI, labelWifi);
        intent.putExtra("toMain", true);

        // The current activity is finished, so going back from the tips screen does not return
        // here.
        ActivityNavigator.startIntentAndFinish(requireActivity(), QuickConnectFailTipsActivity.class, intent);
    }
}
