/*
 * Runs a one-off diagnostic of the push setup. It queries Google Play Services availability
 * through both the full and the Light API, logs the code with its error string and asks the
 * library to show its error dialog on the given activity. It then requests the FCM registration
 * token and reports the outcome as a toast. The token request completes asynchronously, so the
 * toast appears after checkGooglePlayServices has returned.
 */
package com.zenlavex.homemate.push.fcm;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.ToastUtil;

public class FcmStatusChecker {
    /**
     * The application context is used for the availability queries; the activity is kept only as
     * the host for the error dialog.
     */
    private Context context;
    private Activity activity;

    public FcmStatusChecker(Activity activity) {
        this.context = ViHomeProApp.getAppContext();
        this.activity = activity;
    }

    public void checkGooglePlayServices() {

        // 检查Google Play Services的状态
        int gpStatus = GoogleApiAvailability
                .getInstance()
                .isGooglePlayServicesAvailable(context);
        int gpStatus2 = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context);
        String errStr = GoogleApiAvailabilityLight.getInstance().getErrorString(gpStatus2);
        MyLogger.kLog().w("gpStatus:" + gpStatus + ",errStr:" + errStr);
        // The status code doubles as the dialog's request code.
        GoogleApiAvailability.getInstance().showErrorDialogFragment(activity, gpStatus, gpStatus);
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // On failure the exception text is appended to the toast and the success
                        // toast is skipped.
                        if (!task.isSuccessful()) {
                            ToastUtil.showMessage("Fetching FCM registration token failed" + task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                        MyLogger.wlog().i("token: " + token);
                        ToastUtil.showMessage("FCM is working");
                    }
                });
    }
}
