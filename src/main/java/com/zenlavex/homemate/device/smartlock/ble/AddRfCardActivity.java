/*
 * Runs the flow for adding an RF card to a door user on a lock. onCreate reads the card slot and
 * the user from the intent, derives the item key, and sends the update through
 * DoorUserItemCommand. Replies arrive on two paths: onItemResult for the command reply and
 * onLockEvent for events the lock pushes. Both paths share doorUser, pwdPos and cardType to pick
 * the label, toast or dialog. On a success event the success layout is shown, and its finish
 * button closes the screen. onDestroy asks for a fresh user status and detaches the event
 * listener.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.event.ApSocketEvent;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.lock.apcommand.DoorUserItemCommand;
import com.zenlavex.homemate.model.lock.apcommand.DoorUserRecordHelper;
import com.zenlavex.homemate.model.lock.apcommand.DoorUserStatusCommand;
import com.zenlavex.homemate.model.lock.apcommand.LockEventNotifier;
import com.zenlavex.homemate.model.lock.apcommand.event.BaseLockEvent;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import app.ble.protocol.DoorPasswordHelper;

public class AddRfCardActivity extends BaseActivity implements LockEventNotifier.LockEventListener, DoorUserItemCommand.ItemResultListener {

    private NavigationBar navigationBar;
    private RelativeLayout addRfLayout, addRfSuccessLayout;
    private TextView addRfSuccessTip;
    private Button finishButton;

    /**
     * Sends the card-add request. Its listener is this activity, so the reply lands in
     * onItemResult.
     */
    private DoorUserItemCommand lockController;
    /**
     * Built in onCreate and used only in onDestroy, to request the user's status when the screen
     * closes.
     */
    private DoorUserStatusCommand lockConnectionManager;
    private LockEventNotifier lockEventManager;
    /**
     * Loaded from the ble_door_user extra. onItemResult may replace it with a fresh copy read back
     * from DoorUserBindDao.
     */
    DoorUserBind doorUser;
    /**
     * Card slot from the ble_pwd_pos extra, 0 when absent. Slot 1 is named as the urgent card in
     * onItemResult, and rfKey turns the slot into the item key.
     */
    private int pwdPos;
    /**
     * Item key from DoorPasswordHelper.rfKey(pwdPos). The value rf1 selects the plain card texts;
     * any other value selects the urgent card texts.
     */
    String cardType;

    private CustomizeDialog socketErrorDialog;

    @Override
    public void onLockEvent(BaseLockEvent event) {
        // Events without a uid, or with no user loaded, are dropped. Only events whose uid equals
        // this user's uid go on.
        if (event != null && doorUser != null && event.getUid() != null) {
            if (event.getUid().equals(doorUser.getUid())) {
                int status = event.getStatus();
                // Command 512 with status 0 takes the success branch. A default card name is
                // stored locally only when the slot has no RF code yet, so an existing name is
                // kept.
                if (event.getCmd() == 512 && status == 0) {
                    boolean rf1 = cardType.equals("rf1");
                    String rfCode = DoorPasswordHelper.getRfCode(doorUser, pwdPos);
                    if (StringUtil.isEmpty(rfCode)) {
                        if (rf1) {
                            doorUser.setRf1(getResources().getString(R.string.lock_card));
                        } else {
                            doorUser.setRf2(getResources().getString(R.string.lock_urgent_card));
                        }
                        DoorUserBindDao.getInstance().saveOrUpdate(doorUser);
                    }
                    // Clears the back text and reveals the success layout. The tip follows the
                    // same rf1 test as the stored name.
                    navigationBar.setLeftText("");
                    addRfSuccessLayout.setVisibility(View.VISIBLE);
                    addRfSuccessTip.setText(rf1 ? R.string.add_rf_success_tip : R.string.add_rf_urgent_success_tip);
                } else if (status == 66) {
                    CustomizeDialog dialog = new CustomizeDialog(this);
                    dialog.showSingleBtnDialog(getString(R.string.add_rf_fail), true);
                } else if (status == 68) {
                    ToastUtil.showToast(R.string.add_rf_card_repeat);
                } else if (status == 70) {
                    ToastUtil.showToast(R.string.rf_card_type_error);
                }
            }
        }
    }

    @Override
    public void onItemResult(int errorCode, BaseLockEvent event) {
        MyLogger.wulog().i("result=" + errorCode);
        // Skipped once the activity is finishing or destroyed, so no toast or dialog opens on a
        // dead window.
        if (!isFinishingOrDestroyed()) {
            // Code 67 reports the card as added, naming slot 1 as the urgent card. It then
            // re-reads the user from the DAO, writes the card key and label through
            // DoorUserRecordHelper, and closes the screen.
            if (errorCode == 67) {
                String rfName = getString(R.string.lock_card);
                if (pwdPos == 1) {
                    rfName = getString(R.string.lock_urgent_card);
                }
                ToastUtil.showMessage(String.format(getString(R.string.c1_validation_added), rfName));
                doorUser = DoorUserBindDao.getInstance().findByUidAndAuthorizedId(doorUser.getUid(), doorUser.getAuthorizedId());
                DoorUserRecordHelper recordHelper = new DoorUserRecordHelper();
                recordHelper.setItem(DoorPasswordHelper.rfKey(pwdPos));
                recordHelper.setValue(LockUserLabels.getCardLabel(pwdPos));
                recordHelper.updateDoorUser(doorUser.getUid(), doorUser);
                finish();
            } else if (errorCode == 68) {
                ToastUtil.showToast(R.string.add_rf_card_repeat);
                return;
            } else if (errorCode == 32) {
                ToastUtil.showBleError(FailType.WIFI_C1, errorCode);
                DoorUserRecordHelper.updateAuthorizedId(doorUser.getUid(), doorUser.getAuthorizedId(), doorUser.getUniqueId(), doorUser.getModifiedRecord());
                finish();
            } else if (errorCode != 0) {
                new CustomizeDialog(this).showSingleBtnDialog(getString(R.string.add_rf_fail), true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnFinish:
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_add_rf);

        pwdPos = getIntent().getIntExtra("ble_pwd_pos", 0);
        doorUser = (DoorUserBind) getIntent().getSerializableExtra("ble_door_user");
        // Without a user, no command can be built, so the screen closes before any view or command
        // is set up.
        if (doorUser == null) {
            MyLogger.hlog().e("ble door user is null");
            finish();
            return;
        }
        cardType = DoorPasswordHelper.rfKey(pwdPos);

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        addRfLayout = (RelativeLayout) findViewById(R.id.rlAddRf);
        addRfSuccessLayout = (RelativeLayout) findViewById(R.id.rlAddRfSuccessLayout);
        addRfSuccessTip = (TextView) findViewById(R.id.tvAddRfSuccessTip);
        finishButton = (Button) findViewById(R.id.btnFinish);
        finishButton.setOnClickListener(this);

        // The listener is attached before updateItem is sent, so onItemResult has a target for the
        // reply.
        lockController = new DoorUserItemCommand(getApplicationContext());
        lockController.setListener(this);
        lockController.updateItem(doorUser.getUid(), doorUser.getAuthorizedId(), cardType, null, LockUserLabels.getCardLabel(pwdPos));
        lockConnectionManager = new DoorUserStatusCommand(getApplicationContext());
        lockEventManager = new LockEventNotifier();
        // Registers this activity for lock events. onDestroy unregisters the notifier and removes
        // the listener again.
        lockEventManager.addListener(this);
        boolean rf1 = cardType.equals("rf1");
        lockEventManager.setUid(cardType);
        // The rf1 test picks one name for both the notifier item and the title. For example, rf1
        // gives the plain card name and any other key gives the urgent card name.
        String cardName = getResources().getString(rf1 ? R.string.lock_card : R.string.lock_urgent_card);
        lockEventManager.setItem(cardName);

        String title = getString(R.string.add) + cardName;
        navigationBar.setCenterTitleText(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The doorUser null check covers the early finish in onCreate, when no command or user
        // exists.
        if (lockConnectionManager != null && doorUser != null) {
            lockConnectionManager.requestStatus(doorUser.getUid(), doorUser.getAuthorizedId());
        }
        if (lockEventManager != null) {
            lockEventManager.unregister();
            lockEventManager.removeListener(this);
        }
    }

    /**
     * Socket event handler. It acts only while the screen is visible and only for result 10258
     * with a uid equal to this user's uid. Any error dialog already shown is dismissed first, so
     * one stays on screen, and its button closes the activity.
     */
    public void onEventMainThread(ApSocketEvent event) {
        if (!isVisible()) return;
        if (event != null) {
            if (doorUser != null && event.getResult() == 10258) {
                String eventUid = event.getUid();
                String deviceId = doorUser.getUid();
                if (eventUid != null && deviceId != null && eventUid.equals(deviceId)) {
                    if (socketErrorDialog != null && socketErrorDialog.isShowing()) {
                        socketErrorDialog.dismiss();
                    }
                    socketErrorDialog = new CustomizeDialog(this);
                    socketErrorDialog.showSingleBtnDialog(getString(R.string.c1_socket_error), new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    socketErrorDialog.dismiss();
                                    finish();
                                }
                            }
                    );
                }
            }
        }
    }
}
