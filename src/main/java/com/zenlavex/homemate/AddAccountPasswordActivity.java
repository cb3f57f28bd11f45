/*
 * Shows the sub-account password page, with two password fields, an authority text and an OK
 * button. init registers this activity as the click listener for the authority text and the OK
 * button. onClick dispatches on view id.
 */
package com.zenlavex.homemate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.view.custom.EditTextWithCompound;

/**
 * 子账户设置密码/权限页面.
 */
public class AddAccountPasswordActivity extends Activity implements View.OnClickListener {

    private TextView tv_authority;
    private EditTextWithCompound firstPassword_et;
    private EditTextWithCompound secondPassword_et;
    private Button btnOK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account_password);
        findViews();
        init();
    }

    private void findViews() {
        firstPassword_et = (EditTextWithCompound) findViewById(R.id.firstPassword_et);
        secondPassword_et = (EditTextWithCompound) findViewById(R.id.secondPassword_et);
        tv_authority = (TextView) findViewById(R.id.tv_authority);
        btnOK = (Button) findViewById(R.id.btnOK);
    }

    private void init(){
        tv_authority.setOnClickListener(this);
        btnOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the authority text's id has a case here, so a tap on btnOK matches nothing in
            // this switch.
            case R.id.tv_authority:
                break;
        }
    }
}
