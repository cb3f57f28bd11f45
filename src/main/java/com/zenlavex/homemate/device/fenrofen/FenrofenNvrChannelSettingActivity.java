/*
 * Shows the settings screen for one NVR channel camera. It takes a Device from the intent extra
 * "device", hosts a FenrofenSettingFragment in fragmentContent, and wires rows for rename,
 * instructions, online service, FAQ, device info and delete. The held device is shared state:
 * renames and the result callback write its name, onResume shows it, and the back-bar tap returns
 * it to the caller. Instructions load through two chained requests whose URL list is stored as the
 * instructions row's tag for toInstructions to read. Deletion goes from a confirm dialog to the
 * SDK's removeIpcFromNvr, then local cleanup, then closing this screen and the one below it.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Instruction;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ModifyNameDialog;
import com.zenlavex.homemate.common.NameType;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.StringCallback;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.fenrofen.setting.FenrofenSettingFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.setting.ProductInstructionsActivity;
import com.zenlavex.homemate.event.DeleteNvrChannelEvent;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.request.GetInstructionsRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 美瑞NVR通道设置
 */

public class FenrofenNvrChannelSettingActivity extends BaseActivity{
    /**
     * Bound views are assigned when ButterKnife.bind runs in onCreate, through the matching
     * _ViewBinding class.
     */
    @BindView(R.id.deviceNameLayout)
    CustomItemView deviceNameLayout;
    @BindView(R.id.view_instructions)
    CustomItemView viewInstructions;
    @BindView(R.id.view_server)
    CustomItemView viewServer;
    @BindView(R.id.fragmentContent)
    FrameLayout fragmentContent;
    @BindView(R.id.deleteBtn)
    Button deleteBtn;
    /**
     * The channel being edited. Name changes are written into this object so the result set in
     * onBarLeftClick carries them back.
     */
    private Device device;
    /**
     * Created by showSettingFragment on first launch, or looked up in fragmentContent after
     * recreation; showDeviceInfo casts it to FenrofenSettingFragment.
     */
    private Fragment settingFragment;
    private ActivityResultLauncher resultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenrofen_nvr_channel_setting);
        ButterKnife.bind(this);
        // Read before showSettingFragment, which copies this device into the fragment's arguments.
        device = (Device) getIntent().getSerializableExtra("device");
        // After recreation the fragment manager has already restored the fragment into
        // fragmentContent, so adding it again would stack a second copy. In that case only the
        // reference is recovered.
        if (savedInstanceState == null) {
            showSettingFragment();
        } else {
            settingFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
        }
        // The callback copies only the returned device's name into the held device and the name
        // row. A result with no data, or with data but no "device" extra, is ignored.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
             @Override
             public void onActivityResult(ActivityResult results) {
                 Intent intent = results.getData();
                 if (intent != null) {
                     Device device = (Device) intent.getSerializableExtra("device");
                     if (device != null) {
                         FenrofenNvrChannelSettingActivity.this.device.setDeviceName(device.getDeviceName());
                         deviceNameLayout.setRightText(device.getDeviceName());
                     }
                 }
             }
        });
        loadInstructions();
        BaseDeviceSettingActivity.setOnLineServiceByConfig(viewServer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard keeps the name row untouched when no device came in the intent.
        if (device != null) {
            deviceNameLayout.setRightText(device.getDeviceName());
        }
    }

    /**
     * First trades the server session id for a channel token. Its access token, together with
     * userId, the language code and the models that DeviceDescDao lists for this device, then
     * fetches the instructions. A failure at either step leaves the instructions row and its tag
     * as they were.
     */
    private void loadInstructions() {
        String token = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        new ChannelTokenRequest(token).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> magicTokenHttpResult) {
                // Responses can arrive after the screen has closed; returning here keeps a
                // finished activity's views and device from being touched.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                List<String> models = new DeviceDescDao().getModelsByProductName(device, familyId, CommonUtil2.getLanguageCode(ViHomeApplication.getContext()));
                String sessionId = magicTokenHttpResult.getData().getAccess_token();
                String languageCode = CommonUtil2.getLanguageCode(FenrofenNvrChannelSettingActivity.this);
                GetInstructionsRequest getInstructionsRequest = new GetInstructionsRequest(sessionId, userId, languageCode, models);
                getInstructionsRequest.request(new HttpCallBack<List<Instruction>>() {
                    @Override
                    public void onSuccess(HttpResult<List<Instruction>> result) {
                        if (isFinishingOrDestroyed()) {
                            return;
                        }
                        List<Instruction> instructions = result.getData();
                        // View changes must run on the main thread, so the work is posted to the
                        // main looper whichever thread delivered the response.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // URLs keep the server's order, and the list becomes the tag that
                                // toInstructions passes on. With zero instructions the row is
                                // hidden, while its tag is still set to an empty list.
                                List<String> url = new ArrayList<>();
                                for (Instruction instruction : instructions) {
                                    url.add(instruction.getUrl());
                                }
                                viewInstructions.setTag(url);
                                viewInstructions.setVisibility(CollectionUtils.isNotEmptyCollection(instructions) ? View.VISIBLE : View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onFail(int errorCode, String debugMsg) {

                    }
                });
            }

            @Override
            public void onFail(int errorCode, String debugMsg) {

            }
        });
    }

    @Override
    public void onBarLeftClick(View leftLayout) {
        // The result is set before the base class handles the tap, so the caller receives the
        // device even if the name was changed here.
        Intent intent = new Intent();
        intent.putExtra("device", device);
        setResult(RESULT_OK, intent);
        super.onBarLeftClick(leftLayout);
    }

    /**
     * The fragment gets the same device plus isFromNvr=true. commitAllowingStateLoss lets the add
     * go through even after state has been saved.
     */
    private void showSettingFragment() {
        settingFragment = new FenrofenSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putBoolean("isFromNvr", true);
        settingFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContent, settingFragment).commitAllowingStateLoss();
    }



    @OnClick(R.id.deviceNameLayout)
    public void editNvrChannelCameraName() {
        // The maximum name length is 10 when CommonUtil2.isChinese() and 32 otherwise. An
        // unchanged name does nothing. A new name is sent through FenrofenUtils with the SDK's
        // current camera device ID and NVR channel id, then stored locally. With no current
        // CameraInfo, nothing changes, not even the local name.
        new ModifyNameDialog(this, NameType.device, CommonUtil2.isChinese() ? 10 : 32, getString(R.string.device_setting_name_hint), device.getDeviceName(), new StringCallback() {
            @Override
            public void onResult(String result) {
                if (!StringUtil2.isEqual(result, device.getDeviceName())) {
                    CameraInfo cameraInfo = FenrofenUser.getInstance().getCameraInfo();
                    if (cameraInfo != null) {
                        FenrofenUtils.updateChannelName(cameraInfo.getDeviceID(), cameraInfo.getNvrChannelId(), result);
                        device.setDeviceName(result);
                        deviceNameLayout.setRightText(device.getDeviceName());
                    }
                }
            }
        }).show(getSupportFragmentManager(), "modifyDeviceName");
    }

    @OnClick(R.id.view_instructions)
    public void toInstructions(View view) {
        // The tag stays null until the instruction request succeeds, so a tap before then does
        // nothing.
        Object tag = view.getTag();
        if (tag != null) {
            Intent intent = new Intent(this, ProductInstructionsActivity.class);
            intent.putStringArrayListExtra("target", (ArrayList) tag);
            startActivity(intent);
        }
    }

    @OnClick(R.id.view_server)
    public void toServer(View view) {
        Intent intent = new Intent(FenrofenNvrChannelSettingActivity.this, StoreActivity.class);
        // The page URL is the DisplayUtil base with the current user id appended directly.
        intent.putExtra("webURL", DisplayUtil.getQiyuUrl() + UserAccountPreferences.getCurrentUserId(FenrofenNvrChannelSettingActivity.this));
        intent.putExtra("show_delete", false);
        intent.putExtra("singleViewUrl", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.deleteBtn)
    public void deleteNvrChannelCamera() {
        String msg = getString(R.string.app_delete_device_from_family);
        //删除IPC
        CustomizeDialog customizeDialog = new CustomizeDialog(FenrofenNvrChannelSettingActivity.this);

        // Nothing is removed until the user confirms. Failure from the SDK only shows a generic
        // server error toast.
        customizeDialog.showTwoBtnCustomDialog(msg, ButtonTextStyle.DELETE_BTN, null, new OnBtnClickL(){
            @Override
            public void onBtnClick() {
                FenrofenUser.getInstance().removeIpcFromNvr(new ISetDeviceParamsCallback(){
                    @Override
                    public void onFailed(int i, String s) {
                       ToastUtil.showMessage(ErrorMessages.getServerErrorMessage(ViHomeProApp.getAppContext(), 1));
                    }

                    @Override
                    public void onSuccess() {
                        // The event is posted first so subscribers learn of the removal. Cleanup
                        // then uses the device uid, the device id and the SDK's current NVR
                        // channel id.
                        EventBus.getDefault().post(new DeleteNvrChannelEvent());
                        CameraInfo cameraInfo = FenrofenUser.getInstance().getCameraInfo();
                        FenrofenUtils.removeChannel(device.getUid(), cameraInfo.getNvrChannelId());
                        ToastUtil.showToast(R.string.delete_success);
                        FenrofenUtils.deletePreview(device.getDeviceId());
                        FenrofenUtils.clearAlarmMessages(device.getUid(), cameraInfo.getNvrChannelId(), false);
                        // 关闭前一个页面
                        Activity preActivity = ActivityStackManager.getInstance().getPreviousActivity();
                        if (preActivity != null) {
                            preActivity.finish();
                        }
                        FenrofenNvrChannelSettingActivity.this.finish();
                    }
                });
            }
        });


    }

    @OnClick(R.id.view_normal_qa)
    public void normalQA(View view){
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", device.getDeviceId());
        // Controller-type devices use the shared group key "APPCommonProblemDeviceGroup" instead
        // of their own model.
        params.put("model", ProductManager.isControllerType(device) ? "APPCommonProblemDeviceGroup": device.getModel());
        params.put("deviceType", device.getDeviceType());
        ActivityTool.openPage(ActivityStackManager.getInstance().getTopActivity(), "ProblemListPage", params, -1);
    }

    /**
     * Delegates to the hosted fragment. The cast holds because settingFragment is either the one
     * made by showSettingFragment or the fragment that method placed in fragmentContent.
     */
    @OnClick(R.id.cv_device_info)
    public void showDeviceInfo() {
        ((FenrofenSettingFragment)settingFragment).showDeviceInfo();
    }
}
