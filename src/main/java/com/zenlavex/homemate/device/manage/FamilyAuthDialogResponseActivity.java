/*
 * Shows the dialog that answers a pushed family-authority message, read from the "infoPushMsg"
 * intent extra in onCreate, and ends the activity once the user has handled it. showResponseDialog
 * picks the title, text and buttons by the message's info type. Types 120, 123, 133, and 118 when
 * it succeeded, go to showChangeNotifier instead: a bottom sheet that leads to a remove or retain
 * confirmation. Confirming either choice calls requestToken, whose TokenCallback sends a
 * FamilyManagerResponse with the fetched access token; on the remove path, DeleteMemberCallback
 * then deletes the family member. The static pendingTransferIds list is shared across instances so
 * that one transfer's notifier is not opened twice. For types 126, 129 and 132, the cancel
 * listener runs a CALL_PHONE permission check, and both permission results finish the activity.
 */
package com.zenlavex.homemate.device.manage;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyUserEvent;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.DeleteFamilyUserRequest;
import com.zenlavex.homemate.model.family.request.FamilyManagerResponse;
import com.zenlavex.homemate.model.push.InfoPushRequestFamilyAuthResponse;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.permission.SinglePermissionListener;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.user.UserPlaceholder;
import com.zenlavex.homemate.user.family.member.FamilyAuthRightsActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.VerticalStyleDialog;
import com.zenlavex.homemate.view.family.FamilySheetDialogFragment;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements VerticalStyleDialog.OnDismissListener so that closing the response dialog ends the
 * activity through dismiss().
 */
public class FamilyAuthDialogResponseActivity extends BaseActivity  implements VerticalStyleDialog.OnDismissListener{

    /**
     * Number passed to callPhone or dialPhone once the CALL_PHONE permission result arrives for
     * the family-auth-change message types.
     */
    private static final String SERVICE_PHONE = "400000000";
    /**
     * Push payload taken from the intent in onCreate; showResponseDialog calls getFamilyId and
     * getInfoType on it outside its null check, so the extra must be present.
     */
    private InfoPushRequestFamilyAuthResponse responseInfo;
    /**
     * Response dialog built in showResponseDialog; its dismiss listener is this activity, so
     * closing it leads to dismiss() and finish().
     */
    private VerticalStyleDialog dialog;
    /**
     * Only the remove confirmation sheet is kept in a field, so DeleteFamilyUserListener can close
     * it after a successful delete; the retain and notifier sheets stay local.
     */
    private FamilySheetDialogFragment sheetDialog = null;
    /**
     * Transfer ids whose change-notifier sheet is showing; being static, the list spans activity
     * instances. Entries are added in showChangeNotifier and removed by each notifier's dismiss
     * listener.
     */
    public static List<String> pendingTransferIds = new ArrayList<>();
    private static final int REQUEST_CODE_ONE = 1;
    private static final int REQUEST_CODE_TWO = 2;
    /**
     * Dexter listener for CALL_PHONE, created in onCreate after showResponseDialog; it is read
     * only when the dialog's cancel listener fires later, by which time it is set.
     */
    private SinglePermissionListener permissionRequester;
    private PermissionRequestErrorListener permissionErrorListener;

    /**
     * Builds the name, masked contact and family name triple with its highlight colors, then
     * branches once per info type. Each branch either fills the title, message and button texts or
     * hands off to showChangeNotifier and returns before any dialog is made.
     */
    private void showResponseDialog() {
        int color = getResources().getColor(R.color.color_FFAB2D);
        // Name, contact and family name in display order; stays null when responseInfo is null,
        // and the branches that index it assume it was filled.
        String[] nameAndFamily = null;
        if (responseInfo != null) {
            String userName = responseInfo.userName;
            if (!StringUtil2.hasText(userName)) {
                userName = getResources().getString(R.string.user);
            }
            // A masked phone is preferred over a masked email, wrapped in full-width parentheses;
            // with neither, the slot holds an empty string so the array indexes stay fixed.
            String phone = "";
            if (StringUtil2.hasText(responseInfo.phone)) {
                phone = "（" + StringUtil2.maskPhone(responseInfo.phone) + "）";
            } else if (StringUtil2.hasText(responseInfo.email)) {
                phone = "（" + StringUtil2.maskEmail(responseInfo.email) + "）";
            }
            // For Arabic, the contact slot comes first and the name second; the color array below
            // is swapped the same way, so the name keeps the highlight color and the contact the
            // grey one.
            if ("ar".equals(language)) {
                nameAndFamily = new String[]{phone, userName, responseInfo.familyName};
            } else {
                nameAndFamily = new String[]{userName, phone, responseInfo.familyName};
            }
        }
        int[] nameAndFamilyColor = null;
        String title = "";
        CharSequence message = null;
        // Confirm text defaults to the affirm string; cancelText stays null unless a branch sets
        // it, and null later hides the second button.
        String confirmText = getResources().getString(R.string.affirm);
        String cancelText = null;
        if ("ar".equals(language)) {
            nameAndFamilyColor = new int[]{getResources().getColor(R.color.color_ff5D5D60), color, color};
        } else {
            nameAndFamilyColor = new int[]{color, getResources().getColor(R.color.color_ff5D5D60), color};
        }
        // Runs for every info type before the branching, including the types that only open the
        // notifier.
        FlutterDeviceUtil.getInstance().reportPrivacyDeviceUpdateAll(responseInfo.getFamilyId());
        // Type 118: a result of 1 means the transfer succeeded and opens the notifier; any other
        // result shows a failure dialog.
        if (responseInfo.getInfoType() == 118) {
            boolean result = responseInfo.result == 1;
            title = result ? getString(R.string.family_auth_transfer_response_success) : getString(R.string.family_auth_transfer_response_fail);

            // A non-empty device list turns the buttons into an authority-rights request plus
            // cancel; the confirm click then opens FamilyAuthRightsActivity with that list.
            boolean isNeedAlertDeviceAuth = CollectionUtils.isNotEmptyCollection(responseInfo.deviceList);

            if (isNeedAlertDeviceAuth){
                confirmText = getResources().getString(R.string.other_auth_rights_request);
                cancelText = getResources().getString(R.string.cancel);
                message = cancelText;
            }
            if (result) {
                showChangeNotifier(nameAndFamily, responseInfo.userId, responseInfo.familyId, responseInfo.transferId, false);
                return;
            } else {
                // Four colors are needed because the failure text takes four arguments, repeating
                // the first slot at the end; for Arabic, only the first argument, the contact, is
                // grey.
                nameAndFamilyColor = new int[]{color, color, color, color};
                if ("ar".equals(language)) {
                    nameAndFamilyColor = new int[]{getResources().getColor(R.color.color_ff5D5D60), color, color, color};
                }
                String messageString = getString(R.string.family_auth_transfer_response_fail_msg);
                message = StringUtil2.formatMessage(messageString,
                        new String[]{nameAndFamily[0], nameAndFamily[1], nameAndFamily[2], nameAndFamily[0]},
                        nameAndFamilyColor);
            }

        } else if (responseInfo.getInfoType() == 120) {
            // Types 120 and 133 name sendUserId as the member to handle, while 118 and 123 use
            // userId.
            showChangeNotifier(nameAndFamily, responseInfo.sendUserId, responseInfo.familyId, responseInfo.transferId, false);
            return;
        } else if (responseInfo.getInfoType() == 133) {
            // Only type 133 takes the MixPad wording from the push's own flag; 123 forces that
            // wording on and the other types leave it off.
            showChangeNotifier(nameAndFamily, responseInfo.sendUserId, responseInfo.familyId, responseInfo.transferId, responseInfo.isMixPad);
            return;
        } else if (responseInfo.getInfoType() == 122) {

            title = getString(R.string.family_auth_transfer_to_other);
            // Puts the family name first, followed by the first two slots, with colors given per
            // argument rather than taken from nameAndFamilyColor.
            String[] params = new String[]{nameAndFamily[2], nameAndFamily[0], nameAndFamily[1]};
            String messageString = getString(R.string.family_auth_transfer_to_other_msg);
            message = StringUtil2.formatMessage(messageString, params, color, getResources().getColor(R.color.color_ff5D5D60), color);
        } else if (responseInfo.getInfoType() == 123) {
            showChangeNotifier(nameAndFamily, responseInfo.userId, responseInfo.familyId, responseInfo.transferId, true);
            return;
        } else if (responseInfo.getInfoType() == 124) { // 验证失败
            title = getString(R.string.validation_failed);
            String messageString = getString(R.string.validation_failed_tip);
            message = StringUtil2.formatMessage(messageString, null);
        } else if (responseInfo.getInfoType() == 131) { // 验证失败
            title = getString(R.string.validation_failed);
            String messageString = getString(R.string.please_contact_our_sevice);
            message = StringUtil2.formatMessage(messageString, null);
        } else if (responseInfo.getInfoType() == 126) {
            title = getString(R.string.family_auth_change);
            // Only in the Chinese locale does this dialog get a contact-service second button,
            // whose cancel listener starts the CALL_PHONE check; otherwise it has a single button.
            if (CommonUtil2.isChinese()) {
                cancelText = getResources().getString(R.string.contact_call_service);
                message = cancelText;
            }
            String messageString = getString(R.string.apply_by_submitting_materials);
            message = StringUtil2.formatMessage(messageString, nameAndFamily, nameAndFamilyColor);
        } else if ((responseInfo.getInfoType() == 132) || (responseInfo.getInfoType() == 129)) {
            title = getString(R.string.family_auth_change);
            if (CommonUtil2.isChinese()) {
                cancelText = getResources().getString(R.string.contact_call_service);
                message = cancelText;
            }
            String messageString = getString(R.string.apply_by_submitting_mixpad);
            message = StringUtil2.formatMessage(messageString, nameAndFamily, nameAndFamilyColor);
        }
        // An info type that matches no branch still reaches here, with an empty title and a null
        // message.
        dialog = new VerticalStyleDialog(title, message);
        if (StringUtil2.hasText(confirmText)) {
            dialog.setMainBtnText(confirmText);
        }

        // No cancel text means a one-button dialog; otherwise the cancel listener chooses between
        // the phone-permission flow and a plain dismiss.
        if (cancelText == null) {
            dialog.dismissCancelBtn(true);
        } else {
            dialog.setSubBtnText(cancelText);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (responseInfo.getInfoType() == 126
                            || (responseInfo.getInfoType() == 132)
                            || (responseInfo.getInfoType() == 129)) {
                        // Checks CALL_PHONE through Dexter with the listeners created in onCreate.
                        Dexter.withActivity(FamilyAuthDialogResponseActivity.this)
                                .withPermission(Manifest.permission.CALL_PHONE)
                                .withListener(permissionRequester)
                                .withErrorListener(permissionErrorListener)
                                .check();
                    } else if (responseInfo.getInfoType() == 118) {
                        dialog.dismiss();
                    }
                }
            });
        }
        // Registered before show, so closing the dialog finishes this activity through dismiss().
        dialog.setDismissListener(this);
        dialog.show(getSupportFragmentManager(), "");
        // The main button opens the rights screen for type 118 with devices, and closes a
        // FamilyAuthRightsActivity sitting second on the stack for 123, 124 and 131; it dismisses
        // the dialog in every case.
        dialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                if (responseInfo.getInfoType() == 118
                        && CollectionUtils.isNotEmptyCollection(responseInfo.deviceList)){
                    Intent intent = new Intent(FamilyAuthDialogResponseActivity.this, FamilyAuthRightsActivity.class);
                    intent.putExtra("familyId", responseInfo.getFamilyId());
                    // The device list is cast to Serializable for the extra, so its concrete list
                    // type must implement that interface.
                    intent.putExtra("device_list_key", (Serializable) responseInfo.deviceList);
                    startActivity(intent);
                }else if(responseInfo.getInfoType() == 123 ||
                responseInfo.getInfoType() == 124 ||
                responseInfo.getInfoType() == 131){
                    // Only the second activity on the stack is checked, so a rights screen deeper
                    // in the stack stays open.
                    Activity secondActivity = ActivityStackManager.getInstance().getSecondActivity();
                    if (secondActivity != null && (secondActivity instanceof FamilyAuthRightsActivity)) {
                        secondActivity.finish();
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Remove path: requests a token with isDeleted true, so DeleteMemberCallback goes on to delete
     * the member.
     */
    private void onConfirmRemoveClicked(String transferId, String userId, String familyId, View v) {
        requestToken(transferId, true, userId, familyId);
    }

    /**
     * Back from the remove sheet reopens the notifier; showChangeNotifier finishes instead if this
     * transfer is still listed in pendingTransferIds.
     */
    private void onRemoveBackClicked(String[] nameAndFamily, String userId, String familyId, String transferId, boolean isMixPad, View v) {
        showChangeNotifier(nameAndFamily, userId, familyId, transferId, isMixPad);
    }

    /**
     * Retain path: requests a token with isDeleted false, then posts UserPlaceholder and finishes
     * at once without waiting for the request.
     */
    private void onConfirmRetainClicked(String transferId, String userId, String familyId, View v) {
        requestToken(transferId, false, userId, familyId);

        EventBus.getDefault().post(new UserPlaceholder());
        finish();
    }

    private void onRetainBackClicked(String[] nameAndFamily, String userId, String familyId, String transferId, boolean isMixPad, View v) {
        showChangeNotifier(nameAndFamily, userId, familyId, transferId, isMixPad);
    }

    private void onNotifyRemoveClicked(String[] nameAndFamily, String userId, String familyId, String transferId, boolean isMixPad, View v) {
        showRemoveDialog(nameAndFamily, userId, familyId, transferId, isMixPad);
    }

    private void onNotifyReserveClicked(String[] nameAndFamily, String userId, String familyId, String transferId, boolean isMixPad, View v) {
        showRetainDialog(nameAndFamily, userId, familyId, transferId, isMixPad);
    }


    /**
     * Remove confirmation sheet, kept in sheetDialog so that a successful delete can close it; it
     * is not cancelable, so it stays until a button is pressed.
     */
    private void showRemoveDialog(String[] nameAndFamily, String userId, String familyId, String transferId, boolean isMixPad) {

        String showMsg = getString(R.string.confirm_removal_family_member_msg);
        String message = StringUtil2.formatMessage(showMsg, nameAndFamily).toString();

        sheetDialog = new FamilySheetDialogFragment(getString(R.string.confirm_removal_family_member),
                message,
                getString(R.string.affirm),
                getString(R.string.back),
                v -> onConfirmRemoveClicked(transferId, userId, familyId, v),
                v -> onRemoveBackClicked(nameAndFamily, userId, familyId, transferId, isMixPad, v));
        sheetDialog.setCancelable(false);
        sheetDialog.setDismiss(false);
        sheetDialog.show(getSupportFragmentManager(), sheetDialog.getTag());
    }


    /**
     * Retain confirmation sheet, held only locally and not cancelable; confirm starts the retain
     * request, and back returns to the notifier.
     */
    private void showRetainDialog(String[] nameAndFamily, String userId, String familyId, String transferId, boolean isMixPad) {

        String showMsg = getString(R.string.confirm_retention_family_member_msg);
        String message = StringUtil2.formatMessage(showMsg, nameAndFamily).toString();
        FamilySheetDialogFragment retainDialog = new FamilySheetDialogFragment(getString(R.string.confirm_retention_family_member),
                message,
                getString(R.string.affirm),
                getString(R.string.back),
                v -> onConfirmRetainClicked(transferId, userId, familyId, v),
                v -> onRetainBackClicked(nameAndFamily, userId, familyId, transferId, isMixPad, v));
        retainDialog.setCancelable(false);
        retainDialog.show(getSupportFragmentManager(), retainDialog.getTag());
    }

    /**
     * Bottom sheet offering remove or reserve for the member in a transfer; each choice opens the
     * matching confirmation sheet.
     */
    private void showChangeNotifier(String[] nameAndFamily, String userId, String familyId, String transferId, boolean isMixPad) {
        // a transfer that already has its notifier open is not shown twice
        if (pendingTransferIds.contains(transferId)) {
            finish();
            return;
        }
        String showMsg = "";
        String message = "";
        // The MixPad wording takes only the family name and the first slot, for example the family
        // name then the user name outside Arabic; the other wording takes the whole triple.
        if (isMixPad) {
            String[] params = new String[]{nameAndFamily[2], nameAndFamily[0]};
            showMsg = getString(R.string.family_auth_change_notifier_msg2_mixpad);
            message = StringUtil2.formatMessage(showMsg, params).toString();
        } else {
            showMsg = getString(R.string.family_auth_change_notifier_msg2);
            message = StringUtil2.formatMessage(showMsg, nameAndFamily).toString();
        }

        FamilySheetDialogFragment notifierDialog = new FamilySheetDialogFragment(getString(R.string.family_auth_change_notifier),
                message,
                getString(R.string.remove),
                v -> onNotifyRemoveClicked(nameAndFamily, userId, familyId, transferId, isMixPad, v),
                getString(R.string.reserve),
                v -> onNotifyReserveClicked(nameAndFamily, userId, familyId, transferId, isMixPad, v),
                transferId
        );
        notifierDialog.setCancelable(false);
        notifierDialog.show(getSupportFragmentManager(), notifierDialog.getTag());
        // The id is added after show and removed by the dismiss listener, which uses the id stored
        // in the sheet; a second push for the same transfer therefore finishes instead of stacking
        // sheets.
        pendingTransferIds.add(transferId);
        notifierDialog.setOnDismissListener(dialog -> FamilyAuthDialogResponseActivity.pendingTransferIds.remove(notifierDialog.getTransferId()));
    }

    /**
     * Fetches a channel access token for the stored server session; the transfer id, delete flag,
     * member and family travel inside TokenCallback to the next request.
     */
    private void requestToken(String transferId, boolean isDeleted, String userId, String familyId) {
        String serverSessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        new ChannelTokenRequest(serverSessionId).request(new TokenCallback(transferId, isDeleted, userId, familyId));
    }

    /**
     * Called by VerticalStyleDialog when it closes, and ends this activity.
     */
    @Override
    public void dismiss() {
        finish();
    }

    /**
     * First step of the confirm chain. On success it sends a FamilyManagerResponse with the token
     * and passes itself to DeleteMemberCallback, so the flag and ids stay reachable; on failure it
     * just finishes.
     */
    class TokenCallback extends HttpCallBack<MagicToken> {
        private final String transferId;
        private final boolean delete;
        private final String userId;
        private final String familyId;

        public TokenCallback(String transferId, boolean isDeleted, String userId, String familyId) {
            this.transferId = transferId;
            this.delete = isDeleted;
            this.userId = userId;
            this.familyId = familyId;
        }

        @Override
        public void onFail(int errorCode, String message) {
            finish();
        }

        @Override
        public void onSuccess(HttpResult<MagicToken> result) {
            MagicToken token = result.getData();
            String access_token = token.getAccess_token();
            FamilyManagerResponse request = new FamilyManagerResponse(access_token,
                    FamilyAuthDialogResponseActivity.this.userId, familyId, transferId);
            request.request(new DeleteMemberCallback(TokenCallback.this));

        }


    }

    /**
     * Second step: handles the reply to FamilyManagerResponse and goes on to remove the member
     * only when the delete flag is set.
     */
    class DeleteMemberCallback extends HttpCallBack<String> {
        private final TokenCallback tokenCallback;

        public DeleteMemberCallback(TokenCallback tokenCallback) {
            this.tokenCallback = tokenCallback;
        }

        @Override
        public void onFail(int errorCode, String message) {
            // Error code 1006 shows the HAS_HANDLE toast; any failure then finishes the activity.
            if (errorCode == 1006) {
                ToastUtil.showToast(R.string.HAS_HANDLE);
            }
            finish();
        }

        @Override
        public void onSuccess(HttpResult<String> result) {
            // When delete is false nothing happens here, because the retain path has already
            // finished the activity.
            if (tokenCallback.delete) {

                DeleteFamilyUserRequest request = new DeleteFamilyUserListener(this);
                // Looks up the local member by family and user to get the familyUserId for the
                // server delete; with no local record the delete is skipped, but the event and
                // finish still happen.
                FamilyMember familyMember = FamilyMemberDao.getInstance().findByFamilyAndUser(tokenCallback.familyId, tokenCallback.userId);
                if (familyMember != null) {
                    request.deleteFamilyUser(familyMember.getFamilyUserId());
                }
                EventBus.getDefault().post(new UserPlaceholder());
                // finish is called in this method whatever the delete outcome, without waiting on
                // onDeleteUserResult.
                finish();
            }
        }

        /**
         * Receives the outcome of the server delete and reaches the ids through the
         * DeleteMemberCallback it was built with.
         */
        class DeleteFamilyUserListener extends DeleteFamilyUserRequest {
            private final DeleteMemberCallback deleteMemberCallback;

            public DeleteFamilyUserListener(DeleteMemberCallback deleteMemberCallback) {
                this.deleteMemberCallback = deleteMemberCallback;
            }

            @Override
            public void onDeleteUserResult(BaseEvent event) {
                DeleteFamilyUserEvent deleteFamilyUserEvent = (DeleteFamilyUserEvent) event;
                // Success, or result 26, removes the member from the local DAO and closes the
                // remove sheet if it is still attached; any other result shows a failure toast.
                if (deleteFamilyUserEvent.isSuccess() || event.getResult() == 26) {
                    FamilyMemberDao.getInstance().deleteByFamilyUserAndFamily(deleteMemberCallback.tokenCallback.userId,
                            deleteMemberCallback.tokenCallback.familyId);
                    if (sheetDialog != null && sheetDialog.isAdded()) {
                        sheetDialog.dismiss();
                    }
                    EventBus.getDefault().post(new UserPlaceholder());
                } else {
                    ToastUtil.showMessage(FamilyAuthDialogResponseActivity.this.getString(R.string.family_delete_failure));
                }
            }
        }


    }

    /**
     * Sets the shared loginCheckedFlag first. responseInfo must be read before showResponseDialog;
     * the permission listeners are created afterwards, which is enough because only a later cancel
     * click uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.tan_scale_enter, R.anim.tan_scale_exit);
        AppConstants.loginCheckedFlag = true;
        MyLogger.hzqLog().d("isShowFamilyAuthDialog: "+AppConstants.loginCheckedFlag);
        responseInfo = (InfoPushRequestFamilyAuthResponse) getIntent().getSerializableExtra("infoPushMsg");
        showResponseDialog();
        StatusBarHelper.setStatusBarTransparent(this);
        permissionRequester = new SinglePermissionListener(this, "", "");
        permissionErrorListener = new PermissionErrorLogger();
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLogger.hzqLog().d("onResume...");
    }

    /**
     * On denial, the CALL_PHONE case still calls dialPhone with the service number, rather than
     * callPhone; any permission result ends the activity.
     */
    @Override
    public void showPermissionDenied(String permissionName, boolean neverAskAgain) {
        if (Manifest.permission.CALL_PHONE.equals(permissionName)) {
            CommonUtil2.dialPhone(FamilyAuthDialogResponseActivity.this, SERVICE_PHONE);
        }
        finish();
    }

    /**
     * With the permission granted, callPhone is used for the service number; the activity finishes
     * in every case.
     */
    @Override
    public void showPermissionGranted(String permissionName) {
        if (permissionName.equals(Manifest.permission.CALL_PHONE)) {
            CommonUtil2.callPhone(FamilyAuthDialogResponseActivity.this, SERVICE_PHONE);
        }
        finish();
    }
}
