/*
 * Shows a single-button notice that the network is not a China Telecom one. The notice is hosted
 * in an activity with no content view of its own and a transparent status bar. Pressing the button
 * posts a FastControlEvent, closes activities through ActivityStackManager and then dismisses the
 * dialog.
 */
package com.zenlavex.homemate.device;

import android.content.DialogInterface;
import android.os.Bundle;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.infopush.PushDialogActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.home.fastcontrol.FastControlEvent;
import com.zenlavex.homemate.user.family.FamilyDeletedDialogActivity;
import com.zenlavex.homemate.user.family.FamilyInviteDialogActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

//非中国电信网络的提示弹窗
public class ChinatelecomDialogActivity extends BaseActivity {

    private CustomizeDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.tran), true);
        // The dialog is shown straight from onCreate, because setContentView is never called here.
        showNotChinatelecomDialog();

    }

   private void showNotChinatelecomDialog() {
       String dialogContent = getResources().getString(R.string.NOT_CHINATELECOM_NET);
       dialog = new CustomizeDialog(this);
       dialog.setContentInCenter(true);
       // The dialog is not cancelable, so the button is the only way to close it.
       dialog.setCancelable(false);
       dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
           @Override
           public void onDismiss(DialogInterface dialog) {

           }
       });

       dialog.showSingleBtnDialog(dialogContent, ButtonTextStyle.KNOW_BTN,
               new OnBtnClickL() {
                   @Override
                   public void onBtnClick() {
                       //关闭除首页和弹窗外的所有页面
                       EventBus.getDefault().post(new FastControlEvent());
                       // Only the main screen and the three dialog activities named here are kept.
                       // This activity is not among them, so it is finished together with the
                       // rest.
                       ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName(),
                               FamilyInviteDialogActivity.class.getName(), FamilyDeletedDialogActivity.class.getName(), PushDialogActivity.class.getName());
                       dialog.dismiss();
                   }
               }
       );
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }
}
