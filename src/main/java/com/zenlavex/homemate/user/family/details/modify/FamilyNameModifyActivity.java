/*
 * Lets the user rename a family. onCreate reads a Family from the "family_key" extra, puts its
 * current name in the edit box and creates the presenter. The input listener callbacks turn the
 * navigation bar's right button on and off. Tapping that button runs submitName, which checks the
 * text and passes the new name to the presenter. The presenter then calls onModifySuccess or
 * onModifyFail. On success, the new name goes back to the caller under "modify_nick" with
 * RESULT_OK.
 */
package com.zenlavex.homemate.user.family.details.modify;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;

/**
 * 名称修改
 */
public class FamilyNameModifyActivity extends BaseActivity implements View.OnClickListener, EditTextWithCompound.OnInputListener, FamilyNameModifyContract.View2{

    private NavigationBar navigationBar;
    private EditTextWithCompound nameEdit;

    private Family family;
    private String originalName;
    private String newName;

    private FamilyNameModifyPresenter presenter;

    /**
     * Greys out the save button. This runs once at start-up and again whenever the input listener
     * reports invalid text.
     */
    private void disableRightButton() {
        navigationBar.setRightTextViewEnable(false);
        navigationBar.setRightTextColor(getResources().getColor(R.color.gray));
    }

    private void enableRightButton() {
        navigationBar.setRightTextViewEnable(true);
        // fontColor is inherited; it holds a colour string that Color.parseColor must accept.
        navigationBar.setRightTextColor(Color.parseColor(fontColor));
    }

    /**
     * 提交昵称修改
     */
    private void submitName() {
        // The progress dialog appears before validation, so the illegal-name branch has to dismiss
        // it before returning.
        showDialog(null, getString(R.string.user_nickname_changing));
        newName = nameEdit.getText().toString();
        if(TextUtils.isEmpty(newName)) {
            ToastUtil.showToast(R.string.family_modify_hint);
        } else {
            // An unchanged name sends no request; the screen just closes.
            if (!newName.equals(originalName)) {
                if(StringUtil2.isIllegalName(newName)) {
                    dismissDialog();
                    ToastUtil.showMessage(getString(R.string.name_format_error));
                    return;
                }
                if(presenter!=null){
                    // The family creator is passed as the user id. The reply comes back later
                    // through onModifySuccess or onModifyFail.
                    presenter.updateName(family.getCreator(), family.getFamilyId(), newName);
                }
            } else {
                finish();
            }
        }
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);

        nameEdit = (EditTextWithCompound) findViewById(R.id.input_family_nickname_edit);
        // Input is capped at 32 characters, and the field's own character restriction is turned
        // off.
        nameEdit.setNeedRestrict(false);
        nameEdit.setMaxLength(32);
        nameEdit.setOnInputListener(this);
        nameEdit.setWhiteBackground();

        // The name is kept in originalName so submitName can tell whether anything changed. A
        // blank name leaves the field empty.
        originalName = family.getFamilyName();
        if (StringUtil2.isNotBlank(originalName)) {
            nameEdit.setText(originalName);
            nameEdit.setSelection(originalName.length());
        }
        // The button starts disabled until onRightful reports valid input.
        disableRightButton();
    }

    @Override
    public void onModifySuccess() {
        setLoading(false);
        showMessage(getString(R.string.family_modify_success));

        Intent intent = new Intent();
        // The caller reads the new name under the "modify_nick" key.
        intent.putExtra("modify_nick", newName);
        setResult(RESULT_OK, intent);

        finish();
    }

    public void initData() {
        presenter = new FamilyNameModifyPresenter(this);
    }

    @Override
    public void onModifyFail(int result) {
        setLoading(false);
        showMessage(getString(R.string.family_modify_fail));
    }

    @Override
    public void setLoading(boolean isLoading) {
        if(isLoading) {
            showDialog();
        }else{
            dismissDialog();
        }
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        submitName();
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showMessage(message);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onClearText(EditTextWithCompound editText) {
    }

    @Override
    public void onRightful(EditTextWithCompound editText) {
        enableRightButton();
    }

    @Override
    public void onUnlawful(EditTextWithCompound editText) {
        disableRightButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_nodify);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.color_F2F2F7), true);

        Serializable serializable = getIntent().getSerializableExtra("family_key");
        // A missing or wrong-type extra returns after only the layout is set. Views and presenter
        // are then left uninitialised, so presenter stays null, which the onDestroy check handles.
        if (serializable == null || !(serializable instanceof Family)) {
            MyLogger.llog().i("FamilyNameModifyActivity serializable:" + serializable);
            return;
        }

        family = (Family) serializable;

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter!=null){
            // Stops the presenter's request when the screen is destroyed.
            presenter.cancelRequest();
        }
    }
}
