/*
 * Edits the arm and disarm linkage of the security device passed in the intent extra "device". It
 * loads that device's Linkage from the local store by current main uid and device id, or builds a
 * new one when none is stored. Row taps open a device picker or an action picker, and
 * onActivityResult writes each pick into the arm or disarm Action and its labels. The hasOperated
 * flag, set by any successful pick, decides whether back asks before leaving and whether the right
 * title button sends a request. isFirstAdd chooses between the add and modify requests.
 */
package com.zenlavex.homemate;

import com.zenlavex.homemate.common.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.dao.DeviceCommenDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.data.ErrorMessage;
import com.zenlavex.homemate.device.bind.SelectSingleDeviceActivity;
import com.zenlavex.homemate.model.AddLinkage;
import com.zenlavex.homemate.model.ModifyLinkage;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.ui.ConfirmAndCancelPopup;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.DeviceTool;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.io.Serializable;

/**
 * Description:布防和撤防事件
 */
public class LinkageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult or to the action picker; onActivityResult
     * switches on them to know which Action and labels a returned extra belongs to, so they must
     * stay distinct.
     */
    public final static int SELECT_ARM_DEVICE = 1;
    public final static int SELECT_ARM_ACTION = 2;
    public final static int SELECT_DISARM_DEVICE = 3;
    public final static int SELECT_DISARM_ACTION = 4;

    private RelativeLayout rlArmDevice;
    private RelativeLayout rlArmAction;
    private RelativeLayout rlDisarmDevice;
    private RelativeLayout rlDisarmAction;
    private TextView tvArmDevice;
    private TextView tvArmAction;
    private TextView tvDisarmDevice;
    private TextView tvDisarmAction;
    private ImageView ivDeleteArm;
    private ImageView ivDeleteDisarm;

    /**
     * Working copies of the linkage's arm and disarm actions; picker results edit these, and
     * results from the action pickers are also set back onto linkage.
     */
    private Action armAction;
    private Action disarmAction;
    private DeviceDao deviceDao;
    private LinkageDao linkageDao;
    private Linkage linkage;
    /**
     * The security device from the intent; its id keys the linkage, and its type gives deviceType.
     */
    private Device device;
    /**
     * True when no stored linkage was found, so saving sends an add request instead of a modify
     * request.
     */
    private boolean isFirstAdd = false;
    /**
     * Set by every RESULT_OK picker result; while false, back and the right title button just
     * close the screen.
     */
    private boolean hasOperated = false;
    private int deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage);
        findViews();
        // findViews must run first, because init attaches listeners to the rows and fills the
        // labels.
        init();
    }

    private void findViews() {
        rlArmDevice = (RelativeLayout) findViewById(R.id.rlArmDevice);
        rlArmAction = (RelativeLayout) findViewById(R.id.rlArmAction);
        rlDisarmDevice = (RelativeLayout) findViewById(R.id.rlDisarmDevice);
        rlDisarmAction = (RelativeLayout) findViewById(R.id.rlDisarmAction);

        tvArmDevice = (TextView) findViewById(R.id.tvArmDevice);
        tvArmAction = (TextView) findViewById(R.id.tvArmAction);
        tvDisarmDevice = (TextView) findViewById(R.id.tvDisarmDevice);
        tvDisarmAction = (TextView) findViewById(R.id.tvDisarmAction);
        ivDeleteArm = (ImageView) findViewById(R.id.ivDeleteArm);
        ivDeleteDisarm = (ImageView) findViewById(R.id.ivDeleteDisarm);
    }

    private void init() {
        rlArmDevice.setOnClickListener(this);
        rlArmAction.setOnClickListener(this);
        rlDisarmDevice.setOnClickListener(this);
        rlDisarmAction.setOnClickListener(this);

        // The extra is used only when it is a Device; otherwise device and deviceType keep their
        // defaults.
        Serializable serializable = getIntent().getSerializableExtra("device");
        if (serializable != null && serializable instanceof Device) {
            device = (Device) serializable;
            if (device != null) {
                deviceType = device.getDeviceType();
            }
        }

        // deviceDao has to be set here, before setArmDisarmAction runs at the end of init.
        deviceDao = DeviceDao.getInstance();
        linkageDao = new LinkageDao();
        linkage = linkageDao.selLinkageById(UserCache.getCurrentMainUid(this), device.getDeviceId());
        // No linkage is stored for this device, so a new one is keyed by the device id, given
        // linkage type 1 and a factor derived from the device type, and marked for an add request
        // on save.
        if (linkage == null) {
            linkage = new Linkage();
            linkage.setUid(UserCache.getCurrentMainUid(this));
            linkage.setUserName(UserCache.getCurrentUserName(this));
            linkage.setId(device.getDeviceId());
            linkage.setLinkageType(1);
            linkage.setLinkageFactor(DeviceUtil.getLinkageFactorByDeviceType(deviceType));
            isFirstAdd = true;
        }

        armAction = linkage.getArmAction();
        disarmAction = linkage.getDisarmAction();

        setArmDisarmAction();
    }

    /**
     * Fills the labels from the loaded linkage: each side's target device is looked up by its
     * action's device id, and when found its label joins the three name parts as part0 + part1 + "
     * " + part2, so parts F1, Kitchen and Lamp give "F1Kitchen Lamp". When a device is not found,
     * that side's labels keep their layout text.
     */
    private void setArmDisarmAction() {
        Device armDevice = deviceDao.selDevice(UserCache.getCurrentMainUid(this),
                linkage.getArmAction().getDeviceId());
        if (armDevice != null) {
            String[] floorRoomDeviceNames = DeviceCommenDao.selFloorNameAndRoomNameAndDeviceName(familyId, armDevice);
            tvArmDevice.setText(floorRoomDeviceNames[0] + floorRoomDeviceNames[1] + " " + floorRoomDeviceNames[2]);
            tvArmAction.setText(DeviceTool.getActionName(mContext, armAction));
        }

        Device disarmDevice = deviceDao.selDevice(UserCache.getCurrentMainUid(this),
                linkage.getDisarmAction().getDeviceId());
        if (disarmDevice != null) {
            String[] floorRoomDeviceNames = DeviceCommenDao.selFloorNameAndRoomNameAndDeviceName(familyId, disarmDevice);
            tvDisarmDevice.setText(floorRoomDeviceNames[0] + floorRoomDeviceNames[1] + " " + floorRoomDeviceNames[2]);
            tvDisarmAction.setText(DeviceTool.getActionName(mContext, disarmAction));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled picker, changes nothing and leaves
        // hasOperated as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_ARM_DEVICE: {
                    hasOperated = true;
                    Device armDevice = (Device) data.getSerializableExtra("device");
                    if (armDevice == null) {
                        tvArmDevice.setText(getString(R.string.linkage_device_no));
                        tvArmAction.setText(getString(R.string.linkage_action_no));
                        // Choosing no device clears the device id and the command, and the
                        // labels show the "none" texts.
                        armAction.setDeviceId("");
                        armAction.setCommand(null);
                    } else {
                        // Picking the device that is already set changes nothing, so its command
                        // survives; a different device sets the new id, shows its names and clears
                        // the command, so an action must be chosen again for it.
                        if (!TextUtils.equals(armDevice.getDeviceId(), armAction.getDeviceId())) {
                            armAction.setDeviceId(armDevice.getDeviceId());
                            String[] floorRoomDeviceNames = DeviceCommenDao.selFloorNameAndRoomNameAndDeviceName(familyId, armDevice);
                            tvArmDevice.setText(floorRoomDeviceNames[0] + floorRoomDeviceNames[1] + " " + floorRoomDeviceNames[2]);
                            tvArmAction.setText(getString(R.string.linkage_action_no));
                            armAction.setCommand(null);
                        }
                    }
                }
                break;
                case SELECT_ARM_ACTION: {
                    hasOperated = true;
                    // The returned Action replaces the working copy and is set onto linkage, so
                    // the saved linkage carries the new command.
                    armAction = (Action) data.getSerializableExtra("action");
                    linkage.setArmAction(armAction);
                    tvArmAction.setText(DeviceTool.getActionName(mContext, armAction));
                }
                break;
                case SELECT_DISARM_DEVICE: {
                    hasOperated = true;
                    // Same handling as the arm device case, applied to the disarm action and its
                    // labels.
                    Device disarmDevice = (Device) data.getSerializableExtra("device");
                    if (disarmDevice == null) {
                        tvDisarmDevice.setText(getString(R.string.linkage_device_no));
                        tvDisarmAction.setText(getString(R.string.linkage_action_no));
                        disarmAction.setDeviceId("");
                        disarmAction.setCommand(null);
                    } else {
                        if (!TextUtils.equals(disarmDevice.getDeviceId(), disarmAction.getDeviceId())) {
                            disarmAction.setDeviceId(disarmDevice.getDeviceId());
                            String[] floorRoomDeviceNames = DeviceCommenDao.selFloorNameAndRoomNameAndDeviceName(familyId, disarmDevice);
                            tvDisarmDevice.setText(floorRoomDeviceNames[0] + floorRoomDeviceNames[1] + " " + floorRoomDeviceNames[2]);
                            tvDisarmAction.setText(getString(R.string.linkage_action_no));
                            disarmAction.setCommand(null);
                        }
                    }
                }
                break;
                case SELECT_DISARM_ACTION: {
                    hasOperated = true;
                    disarmAction = (Action) data.getSerializableExtra("action");
                    linkage.setDisarmAction(disarmAction);
                    tvDisarmAction.setText(DeviceTool.getActionName(mContext, disarmAction));
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the device picker with the current arm target, which is null when none is
            // found, plus the security device itself, which the disarm device picker does not
            // receive.
            case R.id.rlArmDevice: {
                Device device = deviceDao.selDevice(UserCache.getCurrentMainUid(this),
                        linkage.getArmAction().getDeviceId());
                Intent intent = new Intent(this, SelectSingleDeviceActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("securityDevice", this.device);
                startActivityForResult(intent, SELECT_ARM_DEVICE);
            }
            break;
            case R.id.rlArmAction: {
                Device device = deviceDao.selDevice(UserCache.getCurrentMainUid(this),
                        linkage.getArmAction().getDeviceId());
                // The action picker opens only when the current target device exists in the store;
                // with no device chosen, the tap does nothing.
                if (device != null) {
                    ActivityTool.toSelectActionActivity(this,
                            SELECT_ARM_ACTION, 0, device, linkage.getArmAction());
                }
            }
            break;
            case R.id.rlDisarmDevice: {
                Device device = deviceDao.selDevice(UserCache.getCurrentMainUid(this),
                        linkage.getDisarmAction().getDeviceId());

                Intent intent = new Intent(this, SelectSingleDeviceActivity.class);
                intent.putExtra("device", device);
                startActivityForResult(intent, SELECT_DISARM_DEVICE);
            }
            break;
            case R.id.rlDisarmAction: {
                Device device = deviceDao.selDevice(UserCache.getCurrentMainUid(this),
                        linkage.getDisarmAction().getDeviceId());
                if (device != null) {
                    ActivityTool.toSelectActionActivity(this,
                            SELECT_DISARM_ACTION, 0, device, linkage.getDisarmAction());
                }
            }
            break;
        }
    }

    @Override
    public void leftTitleClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With picks made, the user is asked before leaving instead of the screen closing at once;
        // the left title button routes here too.
        if (hasOperated) {
            showDeleteDevicePopup();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void rightTitleClick(View v) {
        // Without any pick, saving just closes the screen and sends nothing.
        if (hasOperated) {
            // Checks run in order: an arm device is required, then an arm command; after that the
            // disarm side passes when it has either a device id or a command. Example: arm device
            // and command set, disarm device id empty and disarm command null, gives the
            // please-set-action toast.
            if (armAction.getDeviceId().isEmpty()) {
                ToastUtil.showToast(this, R.string.linkage_must_has_arm_action);
            } else if (!TextUtils.isEmpty(armAction.getCommand())) {
                if (!disarmAction.getDeviceId().isEmpty() || !TextUtils.isEmpty(disarmAction.getCommand())) {
                    // A new linkage goes through an add request; its callback dismisses the
                    // progress dialog, then result 0 shows the ErrorMessage text and closes the
                    // screen, while any other result shows the error and keeps the screen open.
                    if (isFirstAdd) {
                        AddLinkage addLinkage = new AddLinkage(this) {
                            @Override
                            public void onAddLinkageResult(String uid, Linkage linkage, int result) {
                                dismissDialog();
                                if (result == 0) {
                                    ToastUtil.showToast(LinkageActivity.this.mContext, ErrorMessage.getError(LinkageActivity.this.mContext, result), 0, 0);
                                    finish();
                                } else {
                                    ToastUtil.showToast(LinkageActivity.this.mContext, ErrorMessage.getError(LinkageActivity.this.mContext, result), 1, 0);
                                }
                            }
                        };
                        addLinkage.addLinkage(linkage);
                        // The request is started before showDialog; the result callback's
                        // dismissDialog closes that dialog.
                        showDialog();
                    } else {
                        ModifyLinkage modifyLinkage = new ModifyLinkage(this) {
                            @Override
                            public void onModifyLinkageResult(String uid, int result) {
                                dismissDialog();
                                if (result == 0) {
                                    ToastUtil.showToast(LinkageActivity.this.mContext, ErrorMessage.getError(LinkageActivity.this.mContext, result), 0, 0);
                                    // After a successful modify the local store gets the edited
                                    // linkage before the screen closes; a failed result leaves the
                                    // store unchanged.
                                    linkageDao.updLinkage(LinkageActivity.this.linkage);
                                    finish();
                                } else {
                                    ToastUtil.showToast(LinkageActivity.this.mContext, ErrorMessage.getError(LinkageActivity.this.mContext, result), 1, 0);
                                }
                            }
                        };
                        modifyLinkage.modifyLinkage(linkage);
                        showDialog();
                    }
                } else {
                    ToastUtil.showToast(this, R.string.linkage_please_set_action);
                }
            } else {
                ToastUtil.showToast(this, R.string.linkage_please_set_action);
            }
        } else {
            finish();
        }
    }

    /**
     * Built once on first use and reused for later back presses.
     */
    private ConfirmAndCancelPopup mDeletePopup;

    /**
     * 保存提醒
     */
    private void showDeleteDevicePopup() {
        if (mDeletePopup == null) {
            mDeletePopup = new ConfirmAndCancelPopup() {
                @Override
                public void confirm() {
                }

                @Override
                public void cancel() {
                    // The cancel button, labelled not-save, closes the screen without sending the
                    // picks.
                    finish();
                }
            };
        }
        mDeletePopup.showPopup(mContext, getString(R.string.linkage_save_tips),
                getString(R.string.save), getString(R.string.not_save));
    }
}
