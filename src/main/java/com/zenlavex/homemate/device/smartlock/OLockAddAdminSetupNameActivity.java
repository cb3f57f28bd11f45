/*
 * Registers a new lock user and then names it. On the first resume, addAdmin asks the lock for a
 * new user with a true flag, and a successful reply replaces the three ids taken from the intent.
 * The user then types a name, and the next-step button is enabled only while the field holds text.
 * nextStep sends that name with the stored ids as a modify request. On success it hands the
 * device, ids, name and stored door-user record to AddPasswordActivity.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.device.smartlock.ble.AddPasswordActivity;
import com.zenlavex.homemate.event.lock.olock.AddLockUserEvent;
import com.zenlavex.homemate.event.lock.olock.ModifyLockUserEvent;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.lock.olock.AddLockUserRequest;
import com.zenlavex.homemate.model.lock.olock.ModifyLockUserRequest;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * The three ids are shared between the add callback, which writes them, and nextStep, which reads
 * them, so nextStep sees lock-assigned values only after a successful add result.
 */
public class OLockAddAdminSetupNameActivity extends BaseActivity {

    @BindView(R.id.ed_user_name)
    EditText ed_user_name;
    @BindView(R.id.tv_next_step)
    Button tv_next_step;
    private Device device;

    /**
     * Each id starts from its intent extra, or -1 when the extra is absent.
     */
    private int modifiedRecord;
    private int uniqueId;
    private int authorizedId;
    public static final String MODIFIED_RECORD_EXTRA = "extra_key_modifiedRecord";
    public static final String UNIQUE_ID_EXTRA = "extra_key_uniqueId";
    public static final String IS_ADD_ADMIN_EXTRA = "extra_key_is_add_admin";
    public static final String USER_NAME_EXTRA = "extra_key_user_name";
    private AddLockUserEvent addLockUserEvent;
    /**
     * This is a plain field and is not saved in the bundle, so a recreated activity starts at
     * false and sends the add request again.
     */
    private boolean addAdminRequested;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_admin_setup_name);
        ButterKnife.bind(this);
        // The "device" extra must be present, because both addAdmin and nextStep dereference it
        // without a check.
        device = (Device) getIntent().getSerializableExtra("device");
        modifiedRecord = getIntent().getIntExtra(MODIFIED_RECORD_EXTRA, -1);
        uniqueId = getIntent().getIntExtra(UNIQUE_ID_EXTRA, -1);
        // This read uses the literal key "authorizedId" rather than a constant; the outgoing
        // intent in nextStep uses the same literal.
        authorizedId = getIntent().getIntExtra("authorizedId", -1);
        MyLogger.hzqLog().d(String.format("modifiedRecord: %d, uniqueId: %d, authorizedId: %d", modifiedRecord, uniqueId, authorizedId));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The add request goes out on the first resume of this screen instance, and again after a
        // failure other than 546.
        if (!addAdminRequested) {
            addAdminRequested = true;
            addAdmin();
        }
    }

    @OnClick(R.id.tv_next_step)
    public void nextStep(View view) {
        // The name is trimmed here but not in afterTextChanged, so whitespace-only text enables
        // the button yet is refused at this point with only a log entry.
        String userName = ed_user_name.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            MyLogger.hzqLog().e("add lock user, The user name is not allow null.");
            return;
        }
        // The callback dismisses this dialog before it looks at the result, so the dialog closes
        // on success and failure alike.
        showDialog();
        new ModifyLockUserRequest(OLockAddAdminSetupNameActivity.this) {
            @Override
            public void onModifyLockUserResult(ModifyLockUserEvent event) {
                MyLogger.hzqLog().d("ModifyLockUserEvent: " + event);
                OLockAddAdminSetupNameActivity.this.dismissDialog();
                int result = event.getResult();
                // On result 0 the door-user record is looked up by device uid and authorizedId,
                // and the extras are built. IS_ADD_ADMIN_EXTRA is always true from this screen.
                if (result == 0) {
                    DoorUserBind doorUserBind = DoorUserBindDao.getInstance().findByUidAndAuthorizedId(device.getUid(), authorizedId);
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    intent.putExtra("uniqueId", uniqueId);
                    intent.putExtra(USER_NAME_EXTRA, userName);
                    intent.putExtra("authorizedId", authorizedId);
                    intent.putExtra(IS_ADD_ADMIN_EXTRA, true);
                    intent.putExtra("ble_door_user", doorUserBind);
                    ActivityNavigator.startIntentAndFinish(OLockAddAdminSetupNameActivity.this, AddPasswordActivity.class, intent);
                } else {
                    // On a nonzero result the screen stays open with the name intact, so the user
                    // can press next step again.
                    ToastUtil.showErrorToast(result);
                }
            }
        }.requestModifyLockUser(AppUtils.generateSerial(), "", userName, device.getExtAddr(), modifiedRecord, uniqueId, authorizedId, device.getUid());
    }

    /**
     * The binding calls this from its onTextChanged hook, so it runs on each edit. An empty field
     * greys out and disables the button, and any text enables it and switches it to the orange
     * style.
     */
    @OnTextChanged(R.id.ed_user_name)
    void afterTextChanged(Editable s) {
        String userName = s.toString();
        MyLogger.hzqLog().d("userName: " + userName);
        if (TextUtils.isEmpty(userName)) {
            tv_next_step.setBackgroundResource(R.drawable.bg_boder_round_gray);
            tv_next_step.setEnabled(false);
            tv_next_step.setTextColor(getResources().getColor(R.color.gray));
        } else {
            tv_next_step.setBackgroundResource(R.drawable.bg_boder_round_orange_25);
            tv_next_step.setEnabled(true);
            tv_next_step.setTextColor(getResources().getColor(R.color.yellow_line_color));
        }
    }


    /**
     * The reply runs on the same callback object as the request. Results 0, 546 and any other
     * value take separate branches.
     */
    private void addAdmin() {
        showDialog();
        new AddLockUserRequest(OLockAddAdminSetupNameActivity.this) {
            @Override
            public void onAddLockUserResult(AddLockUserEvent event) {
                MyLogger.hzqLog().d("AddLockUserEvent: " + event);
                OLockAddAdminSetupNameActivity.this.dismissDialog();
                // A successful reply is kept whole, and its ids overwrite the intent values for
                // nextStep. On 546 addAdminRequested stays true, so later resumes send no new
                // request and the ids keep their intent values.
                if (event.getResult() == 0) {
                    addLockUserEvent = event;
                    modifiedRecord = addLockUserEvent.getModifiedRecord();
                    uniqueId = addLockUserEvent.getUniqueId();
                    authorizedId = addLockUserEvent.getAuthorizedId();
                } else if (event.getResult() == 546) {
                    // 546: the lock already has an admin
                    ToastUtil.showMessage(getResources().getString(R.string.lock_olock_admin_exist_tips));
                } else {
                    // Results other than 0 and 546 are shown as a BLE error tagged WIFI_C1, and the
                    // next resume asks again.
                    addAdminRequested = false;
                    ToastUtil.showBleError(FailType.WIFI_C1, event.getResult());
                }
            }
        }.requestAddLockUser(AppUtils.generateSerial(), device.getUid(), true);
    }


}
