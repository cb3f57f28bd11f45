// Stand-in for the Colourlife OAuth SDK (cn.colourlife.oauthlogin, vendor jar, not served): registerCzy only.
package cn.colourlife.oauthlogin.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Asks the Colourlife app to authorise this app. The answer comes back to the app from the
 * Colourlife app; without that app installed the start fails with ActivityNotFoundException.
 */
public class CzyOauthManager {
    public static final String ACTION_OAUTH = "cn.colourlife.oauthlogin.action.OAUTH";

    public static void registerCzy(Context context, String appKey) {
        Intent intent = new Intent(ACTION_OAUTH);
        intent.putExtra("appKey", appKey);
        intent.putExtra("packageName", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
