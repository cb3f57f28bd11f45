/*
 * Screen where a user names a new family, optionally picks an icon, and creates it. Choosing a
 * name in the name dialog enables the add button. Tapping the button runs local checks and hands
 * the name to FamilyAddPresenter, which answers through onAddFamilySuccess or onAddFamilyFailed.
 * On success, a picked icon is uploaded first; then switchToFamily logs in again with the new
 * family id, and onStateChanged either opens MainActivity on the home tab or shows the error and
 * closes. Result 74 instead opens a chain of bottom-sheet dialogs that can resend the create
 * request with its flag set to true.
 */
package com.zenlavex.homemate.user.family.add;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatTextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ModifyNameDialog;
import com.zenlavex.homemate.common.NameCallback;
import com.zenlavex.homemate.common.NameType;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.main.MainTabHelper;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.FamilyNavigation;
import com.zenlavex.homemate.user.selectphoto.SelectPhotoContract;
import com.zenlavex.homemate.user.selectphoto.SelectPhotoPresenterImpl;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.family.FamilySheetDialogFragment;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Serves three roles: the presenter's view, the login listener for the family switch, and the
 * photo presenter's view. Taps on the three clickable areas all arrive in onClick.
 */
public class FamilyAddActivity extends BaseActivity implements FamilyAddContract.ContractView, LoginStateListener,
        SelectPhotoContract.SelectPhotoView {

    private RelativeLayout iconLayout;
    private RelativeLayout nameLayout;
    private ImageView iconView;
    /**
     * The cropped icon has to be kept until the family exists, because it can only be uploaded
     * against a family id; it is null until onPhotoCropped runs.
     */
    private Bitmap iconBitmap = null;
    private SelectPhotoPresenterImpl photoPresenter;
    /**
     * Stays empty until the name dialog returns a name, and addFamily refuses to continue while it
     * is empty.
     */
    private String familyName = "";
    private AppCompatTextView familyNameView;
    private Button addButton;
    /**
     * Never cleared in this class once a crop succeeds; onAddFamilySuccess reads it to decide
     * whether to upload before switching.
     */
    private boolean hasPendingIcon;
    private File iconFile;
    private FamilyAddPresenter presenter;
    private LoginParam loginParam;
    private LoginManager loginManager;
    /**
     * Holds the id being switched to, so onStateChanged can make it the current family once the
     * login completes.
     */
    private String familyId;

    /**
     * Activity result launchers must be registered before the activity starts, so this is a field
     * initializer; the launcher is passed to the photo presenter, and its result returns through
     * onPhotoPicked.
     */
    ActivityResultLauncher<String> photoLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(),
                    uri -> {
                        onPhotoPicked(uri);
                    }
            );


    /**
     * 显示添加失败提示框
     */
    private void showAddFailDialog() {
        // One listener is empty and the other opens the feedback page, passing false.
        FamilySheetDialogFragment dialogFragment = new FamilySheetDialogFragment(
                getString(R.string.fail_to_add_family),
                getString(R.string.out_of_limit_family_number_add),
                getString(R.string.got_it),
                FamilyNavigation.getServiceButtonText(this),
                view -> {
                },
                view -> onAddFailConfirmClick(view)
        );
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
    }

    /**
     * 尝试添加家庭
     */
    private void addFamily(boolean isAddByInviteCode) {
        // Ignores rapid repeat taps, which would otherwise send two create requests.
        if (ClickUtil.isFastClick()) {
            return;
        }
        // The checks run in order, empty name, then network, then illegal characters, and each
        // shows its own message; only a name that passes all three reaches the presenter.
        String name = familyName;
        if (TextUtils.isEmpty(name)) {
            showMessage(getString(R.string.family_name_input));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
            ToastUtil.showToast(R.string.network_canot_work, Toast.LENGTH_SHORT);
            return;
        }
        if (StringUtil2.containsIllegalChar(name)) {
            ToastUtil.showMessage(getString(R.string.name_format_error));
            return;
        }
        // The loading dialog stays up until onAddFamilyFailed, finishAddFlow or
        // switchToMainActivity hides it, so it covers the icon upload and the re-login as well.
        setLoading(true);
        // isAddByInviteCode is false from the add button and true only after the user confirms in
        // the remaining-opportunities dialog.
        presenter.createFamily(name, isAddByInviteCode);
    }

    /**
     * 处理添加失败弹窗确认按钮点击事件
     *
     * @param view 被点击的视图
     */
    private void onAddFailConfirmClick(View view) {
        FamilyNavigation.openFeedbackPage(this, false);
    }

    /**
     * 处理Photo Picker选中回调
     */
    private void onPhotoPicked(Uri uri) {
        // GetContent delivers null when the user backs out without choosing, so only a real URI is
        // forwarded.
        if (uri != null) {
            MyLogger.wlog().i("PhotoPicker Selected URI: " + uri);
            // Wraps the URI in an Intent and passes it through the same entry point used by
            // onActivityResult, with request code 18, so picker output and activity results are
            // handled alike.
            Intent data = new Intent();
            data.setData(uri);
            if (photoPresenter != null) {
                photoPresenter.onActivityResult(18, RESULT_OK, data);
            } else {
                MyLogger.wlog().e("mSelectPhotoPresenter is null");
            }
        } else {
            MyLogger.wlog().i("PhotoPicker No media selected");
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The presenter reads the current user id once in its constructor, so all later requests
        // from this screen use that id.
        presenter = new FamilyAddPresenter(this, this);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        addButton = (Button) findViewById(R.id.familyAddBtn);
        // Starts disabled and grey; the name dialog callback enables it.
        setAddButtonEnabled(false);
        iconView = (ImageView) findViewById(R.id.familyIcon);
        nameLayout = (RelativeLayout) findViewById(R.id.cl_name_create);
        familyNameView = (AppCompatTextView) findViewById(R.id.tv_family_name);
        // The activity itself is the listener, and onClick dispatches by view id.
        addButton.setOnClickListener(this);
        iconLayout = (RelativeLayout) findViewById(R.id.family_icon_layout);
        iconLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
    }

    /**
     * 处理创建失败确认按钮的点击事件
     *
     * @param view 被点击的视图
     */
    private void onCreateFailConfirmClick(View view) {
        FamilyNavigation.openFeedbackPage(this, false);
    }

    /**
     * 处理限制详情点击事件
     *
     * @param view 被点击的视图
     */
    private void onLimitDetailClick(View view) {
        FamilyNavigation.openAuthAbnormalPage(this, false);
    }

    /**
     * 处理继续创建按钮的点击事件
     *
     * @param limitNum 创建家庭数量限制
     * @param view     被点击的视图
     */
    private void onLimitContinueClick(int limitNum, View view) {
        // A positive count leads to the confirmation dialog; zero or a negative value ends at the
        // create-fail dialog.
        if (limitNum > 0) {
            showRemainingOpportunitiesDialog(limitNum);
        } else {
            showCreateFailDialog();
        }
    }

    /**
     * 处理确认按钮的点击事件
     *
     * @param view 被点击的视图
     */
    private void onRemainingAffirmClick(View view) {
        // Confirming sends the create request again with the flag true, after the same checks the
        // add button runs.
        addFamily(true);
    }

    /**
     * 处理返回按钮的点击事件
     *
     * @param limitNum 限制创建的家庭数量
     * @param view     被点击的视图
     */
    private void onRemainingBackClick(int limitNum, View view) {
        // Going back shows the limit dialog again with the same count, so the user can choose
        // another option.
        showFamilyLimitDialog(limitNum);
    }

    /**
     * 设置添加按钮的启用状态
     *
     * @param enabled 是否启用添加按钮
     */
    private void setAddButtonEnabled(boolean enabled) {
        // Disabled uses a fixed grey; enabled uses the font colour from app settings.
        int color = Color.parseColor(enabled ? AppSettingUtil.getFontColor() : "#CCCCCC");
        addButton.setTextColor(color);
        addButton.setEnabled(enabled);
    }

    /**
     * 显示创建失败对话框
     */
    private void showCreateFailDialog() {
        FamilySheetDialogFragment createFailDialog = new FamilySheetDialogFragment(
                getString(R.string.create_family_fail),
                getString(R.string.out_of_limit_family_number_create),
                getString(R.string.got_it),
                FamilyNavigation.getServiceButtonText(this),
                view -> {
                },
                view -> onCreateFailConfirmClick(view)
        );
        createFailDialog.show(getSupportFragmentManager(), createFailDialog.getTag());
    }

    /**
     * 显示家庭数量限制警告对话框
     *
     * @param limitNum 创建家庭数量的限制
     */
    private void showFamilyLimitDialog(int limitNum) {
        // Of the three listeners, one opens the auth-abnormal page, one is empty, and one
        // continues to onLimitContinueClick with the same limitNum.
        FamilySheetDialogFragment limitDialog = new FamilySheetDialogFragment(
                getString(R.string.family_number_limit),
                getString(R.string.the_number_households_you_limit),
                getString(R.string.go_detail),
                getString(R.string.continue_to_create_new_family),
                getString(R.string.cancel),
                null,
                view -> onLimitDetailClick(view),
                view -> {
                },
                view -> onLimitContinueClick(limitNum, view));
        limitDialog.show(getSupportFragmentManager(), limitDialog.getTag());
    }

    /**
     * 显示剩余创建机会对话框
     *
     * @param limitNum 创建家庭数量的限制
     */
    private void showRemainingOpportunitiesDialog(int limitNum) {
        FamilySheetDialogFragment dialogFragment = new FamilySheetDialogFragment(
                String.format(getString(R.string.remaining_creation_opportunities), limitNum),
                String.format(getString(R.string.once_used_canot_create), limitNum),
                getString(R.string.affirm),
                getString(R.string.back),
                view -> onRemainingAffirmClick(view),
                view -> {
                    onRemainingBackClick(limitNum, view);
                }
        );
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
    }

    @Override
    public void onStateChanged(int result) {
        // loginManager is set only by switchToFamily, so a login result that arrives before any
        // switch has started is ignored.
        if (loginManager != null) {
            // Removing the listener first makes the switch react to a single login result.
            loginManager.removeLoginFinishListener(this);
            // 0 means the login with the new family id succeeded.
            if (result == 0) {
                if (!StringUtil2.isEmpty(familyId)) {
                    FamilyHelper.setCurrentFamilyId(familyId);
                }
                // The refresh event and a home-tab switch delayed by 500 ms are queued before
                // MainActivity is started, so the tab switch runs after this screen has handed
                // over.
                EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainTabHelper.showHomeTab();
                    }
                }, 500L);
                switchToMainActivity();
            } else {
                // Known error codes get their own toast, and any other code falls back to a
                // generic switch-failure message; either way the screen closes without switching.
                if (ErrorCode.isKnownError(result)) {
                    ToastUtil.showErrorToast(result);
                } else {
                    ToastUtil.showToast(R.string.family_switch_failure);
                }
                finishAddFlow();
            }
        }
    }

    public void switchToMainActivity() {
        setLoading(false);
        // Other activities are removed from the stack before MainActivity starts, and this one
        // finishes last.
        ActivityStackManager.getInstance().popOtherActivities(this);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onFamilyIdReceived(String familyId) {
        // Both the direct success paths and the icon upload callback end here; a null id is passed
        // unchanged to switchToFamily.
        switchToFamily(familyId);
    }

    public void finishAddFlow() {
        setLoading(false);
        this.finish();
    }

    @Override
    public void onAddFamilySuccess(Family family) {
        if (!hasPendingIcon) { // 没有选图 直接跳转
            onFamilyIdReceived(family == null ? null : family.getFamilyId());
            // The new family is reported to Flutter only on paths that skip the upload; after an
            // upload, FamilyIconCallback calls onFamilyIdReceived without reporting.
            FlutterFamilyReporter.reportFamilyCreated(family);
            return;
        }
        // Without a family id the icon cannot be attached, so the flow carries on without it.
        if (family == null || StringUtil2.isEmpty(family.getFamilyId())) {
            MyLogger.llog().e("onAddFamilySuccess FamilyId is Null !");
            onFamilyIdReceived(family == null ? null : family.getFamilyId());
            FlutterFamilyReporter.reportFamilyCreated(family);
            return;
        }

        // The presenter uploads only the file; the bitmap check decides whether to try at all.
        if (iconBitmap != null) {
            presenter.uploadFamilyIcon(iconBitmap, iconFile, family);
        } else {
            MyLogger.llog().e("onAddFamilySuccess Photo is Null !");
            onFamilyIdReceived(family.getFamilyId());
            FlutterFamilyReporter.reportFamilyCreated(family);
        }
    }

    @Override
    public void onAddFamilyFailed(int errorCode, int limitCount, int limitNum) {
        MyLogger.kLog().w("Fail to add family." + "errorCode:" + errorCode + ",limitCount:" + limitCount + ",limitNum:" + limitNum);
        setLoading(false);
        // For result 74 the presenter has read limitNum from the payload: 0 goes straight to the
        // create-fail dialog, and any other value shows the limit warning.
        if (errorCode == 74) {
            if (limitNum == 0) {
                showCreateFailDialog();
            } else {
                showFamilyLimitDialog(limitNum);
            }
        } else {
            showMessage(getString(R.string.family_create_fail));
        }
    }

    @Override
    public void onPhotoCropped(Bitmap cropBitmap, File endFile) {
        // Keeps the crop for the upload that follows creation and previews it straight away.
        iconBitmap = cropBitmap;
        iconFile = endFile;
        iconView.setImageBitmap(iconBitmap);
        //选图之后再上传图片,选图上传"有待上传状态" true
        hasPendingIcon = true;
    }

    @Override
    public void onCropFailed() {

    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showMessage(message);
    }

    @Override
    public void setLoading(boolean show) {
        if (show) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    /**
     * 处理Activity结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are dropped before the request code is checked.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            // Codes 17, 18 and 19 are all passed to the photo presenter unchanged; 18 is also the
            // code onPhotoPicked uses.
            case 17:
            case 18:
            case 19:
                if (photoPresenter != null) {
                    photoPresenter.onActivityResult(requestCode, resultCode, data);
                } else {
                    MyLogger.kLog().e("mSelectPhotoPresenter is null");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.familyAddBtn) {
            addFamily(false);
        } else if (id == R.id.cl_name_create) {
            // The dialog opens with the current name already filled in, so reopening it edits the
            // earlier choice.
            ModifyNameDialog nameDialog = new ModifyNameDialog(
                    this,
                    NameType.family,
                    isOverseasVersion ? 16 : 32,
                    getString(R.string.set_family_name),
                    familyName,
                    new NameCallback() {
                        @Override
                        public void onResult(String name) {
                            // Accepting a name enables the add button in the topic colour and
                            // shows the name in the normal text colour; familyName is the value
                            // addFamily reads later.
                            int fontColor = Color.parseColor(AppSettingUtil.getTopicColor());
                            addButton.setEnabled(true);
                            addButton.setTextColor(fontColor);
                            familyNameView.setText(name);
                            familyNameView.setTextColor(getResources().getColor(R.color.font_common_black_4a4a4a));
                            familyName = name;
                        }
                    });
            nameDialog.show(getSupportFragmentManager(), "createFamilyName");
        } else if (id == R.id.family_icon_layout) {
            KeyboardUtils.hideKeyboard(this);
            // The photo presenter is built on the first icon tap and reused after that; until
            // then, onPhotoPicked and onActivityResult only log.
            if (photoPresenter == null) {
                photoPresenter = new SelectPhotoPresenterImpl();
                photoPresenter.attach(this, this, null, photoLauncher);
            }
            photoPresenter.openPhotoPicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_add);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending create requests and drops the presenter; the login listener is removed as
        // well, in case a family switch is still running.
        if (presenter != null) {
            presenter.cancelRequests();
            presenter = null;
        }
        if (loginManager != null) {
            loginManager.removeLoginFinishListener(this);
        }
    }

    public void switchToFamily(String familyId) {
        // Logs in again with the stored user name and password value, but with familyId set on the
        // login parameters; the result arrives in onStateChanged.
        this.familyId = familyId;
        loginManager = LoginManager.getInstance(mContext);
        String userName = UserAccountPreferences.getUserName(mContext);
        String encryptPwd = UserAccountPreferences.getMd5Password(mContext, userName);
        loginParam = LoginParam.getLoginServerParam(userName, encryptPwd, "");
        loginParam.familyId = familyId;
        loginManager.addLoginFinishListener(this);
        loginManager.login(loginParam);
    }
}
