/*
 * Installs the apk file that arrives in the appApkFile extra, which is the key
 * launchInstallActivity in the agent writes. When the agent allows installing, the file is
 * installed at once and the screen closes. Otherwise the grant is requested, and after a detour
 * through the settings page the permission is checked again. The screen closes whatever the
 * outcome. apkFile is kept in a field because the permission and settings answers arrive in later
 * callbacks that need it.
 */
package com.zenlavex.homemate.update;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.File;

/**
 * 安装apk的界面。
 * 没有安装权限时先请求REQUEST_INSTALL_PACKAGES权限，
 * 如果请求失败才跳转到系统设置的未知来源页面
 */
public class AppInstallActivity extends BaseActivity {
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int UNKNOWN_SOURCES_REQUEST_CODE = 2;
    /**
     * Set from each incoming intent, including those delivered to onNewIntent, so a newer file
     * replaces the older one.
     */
    private File apkFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Only a null intent closes the screen here; an intent that lacks the file leaves the screen
     * open with nothing to do.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            this.apkFile = (File) intent.getSerializableExtra("appApkFile");
            if (this.apkFile != null) {
                if (ZenlavexUpdateAgent.getInstance(mAppContext).canInstallApk(mAppContext)) {
                    ZenlavexUpdateAgent.getInstance(mAppContext).installApk(mAppContext, this.apkFile);
                    finish();
                } else {
                    MyLogger.kLog().w("当前没有权限请求安装apk，申请权限");
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                            PERMISSION_REQUEST_CODE);
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is only logged. The settings screen's outcome is read by calling
        // canInstallApk again, and the screen closes either way.
        if (requestCode == UNKNOWN_SOURCES_REQUEST_CODE) {
            MyLogger.kLog().d("resultCode:" + resultCode);
            if (ZenlavexUpdateAgent.getInstance(mAppContext).canInstallApk(mAppContext)) {
                MyLogger.kLog().i("允许请求安装apk，开始安装apk");
                ZenlavexUpdateAgent.getInstance(mAppContext).installApk(mAppContext, apkFile);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial
            // and leads to the unknown-sources settings page.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MyLogger.kLog().i("允许请求安装apk，开始安装apk");
                ZenlavexUpdateAgent.getInstance(mAppContext).installApk(mAppContext, this.apkFile);
                finish();
            } else {
                MyLogger.kLog().w("不允许请求安装apk");
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), UNKNOWN_SOURCES_REQUEST_CODE);
            }
        }
    }
}
