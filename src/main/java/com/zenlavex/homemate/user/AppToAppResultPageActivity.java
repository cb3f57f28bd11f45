/*
 * Receives a deep-link return from another app and routes it. The authorization code, scope and
 * state come either from the URI query or from extras that LaunchActivity passes back. When
 * MainActivity is in the activity stack, the values go into an activation request. Otherwise they
 * are forwarded to LaunchActivity. Every path except the DeepLinkHandler one ends in
 * returnToLaunch, which finishes this screen.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.schemejump.DeepLinkHandler;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

public class AppToAppResultPageActivity extends AppCompatActivity {
  String authCode;
  String authScope;
  String authState;
  private DeepLinkHandler schemeJumpHandler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.app_to_app_result);
    Intent intent = getIntent();
    Uri uri = intent.getData();
    MyLogger.wlog().i("跳转过来的Uri：" + uri.toString());

    String activityFrom = getIntent().getStringExtra("activity_from");

    // This branch covers a relaunch by LaunchActivity after returnToLaunch, which carries the
    // values as extras instead of in the URI.
    if (!TextUtils.isEmpty(activityFrom) && activityFrom.equals(LaunchActivity.class.getSimpleName())) {
      authCode = getIntent().getStringExtra("AppToAppResult_code");
      authScope = getIntent().getStringExtra("AppToAppResult_scope");
      authState = getIntent().getStringExtra("AppToAppResult_state");
    } else {
      //从allinpay支付页面跳回，直接返回
      if ("app_from_allinpay".equals(uri.getHost())){
        // A return from the payment page carries no authorization data and just leaves.
        returnToLaunch();
        return;
      }
      // A non-empty "origin" query parameter hands the whole URI to DeepLinkHandler; this screen
      // is not finished on that path.
      String scm = uri.getQueryParameter("origin");
      if (!TextUtils.isEmpty(scm)) {
        MyLogger.wlog().i("小翼管家的跳转");
        handleSchemeUri(uri);
        return;
      }
      authCode = uri.getQueryParameter("code");
      authScope = uri.getQueryParameter("scope");
      authState = uri.getQueryParameter("state");
    }
    MyLogger.commLog().i("AppToAppResultPageActivity uri:" + uri + " ,activityFrom:" + activityFrom);
    // A missing code, or the literal "undefined", means no authorization was granted.
    if (StringUtil2.isEmpty(authCode) || "undefined".equals(authCode)) {
      returnToLaunch();
      return;
    }
    // Activation runs only once the main screen exists; otherwise the app starts up first and the
    // code comes back through the extras branch.
    if (!ActivityStackManager.getInstance().containsActivity(MainActivity.class.getName())) {
      returnToLaunch();
    } else {
      activateAlexa(authCode, authScope, authState);
    }
  }

  private void activateAlexa(String code, String scope, String state) {
    ActivateAlexa activateAlexa = new ActivateAlexa();
    activateAlexa.setActivateAlexaCallBack(new ActivateAlexa.ActivateAlexaCallBack() {
      @Override
      public void onResult(int returnCode, String message) {
        // Zero means success, and any other code shows the server error message; either way the
        // screen leaves.
        if (returnCode != 0) {
          ToastUtil.showMessage(ErrorMessages.getServerErrorMessage(AppToAppResultPageActivity.this, returnCode));
        }
        returnToLaunch();
      }
    });
    activateAlexa.request(code, scope, state);
  }

  private void handleSchemeUri(Uri uri) {
    if(schemeJumpHandler==null){
      schemeJumpHandler = new DeepLinkHandler(this);
    }
    schemeJumpHandler.handleUri(uri);
  }

  /**
   * If MainActivity is already in the stack this only finishes. Otherwise it starts
   * LaunchActivity, tagged with this class name, and carries over each non-empty auth value so the
   * flow can resume after startup.
   */
  private void returnToLaunch() {
    if (!ActivityStackManager.getInstance().containsActivity(MainActivity.class.getName())) {
      Intent intentMain = new Intent(AppToAppResultPageActivity.this, LaunchActivity.class);
      intentMain.putExtra("activity_from", AppToAppResultPageActivity.class.getSimpleName());
      if (!TextUtils.isEmpty(authCode)) {
        intentMain.putExtra("AppToAppResult_code", authCode);
      }
      if (!TextUtils.isEmpty(authScope)) {
        intentMain.putExtra("AppToAppResult_scope", authScope);
      }
      if (!TextUtils.isEmpty(authState)) {
        intentMain.putExtra("AppToAppResult_state", authState);
      }
      startActivity(intentMain);
    }
    finish();
    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
  }

}
