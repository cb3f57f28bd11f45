/*
 * Opens a given URL in the Alexa app when a recent enough copy is installed, otherwise opens a
 * fallback URL in any app that can handle it; openAlexaApp picks the branch with
 * isPackageInstalled and builds each logged VIEW intent through createViewIntent.
 */
package com.zenlavex.homemate.user

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.zenlavex.homemate.common.lib.log.MyLogger

object AlexaLauncher {

    const val ALEXA_PACKAGE = "com.amazon.dee.app"
    const val AMAZON_PACKAGE = "com.amazon.dee.app"
    private const val ALEXA_MIN_VERSION_CODE = 866607211L

    // On API 28+ the installed app must also be newer than ALEXA_MIN_VERSION_CODE
    private fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        return try {
            val pInfo = context.packageManager.getPackageInfo(packageName ?: "", 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The check is strictly greater, so a version code equal to the minimum counts as
                // not installed.
                pInfo.longVersionCode > ALEXA_MIN_VERSION_CODE
            } else {
                pInfo != null
            }
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun createViewIntent(url: String): Intent {
        MyLogger.kLog().i("启动亚马逊，url=$url")
        return Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }

    fun openAlexaApp(alexaAppUrl: String, lwaFallbackUrl: String, context: Context, alexaPackage: String?) {
        if (isPackageInstalled(context, alexaPackage)) {
            val intent = createViewIntent(alexaAppUrl)
            // Pins the intent to that package so no other app can take the Alexa URL.
            intent.setPackage(alexaPackage)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } else {
            // No package is set here, so the system may resolve the fallback URL to any matching
            // app.
            context.startActivity(createViewIntent(lwaFallbackUrl))
        }
    }
}
