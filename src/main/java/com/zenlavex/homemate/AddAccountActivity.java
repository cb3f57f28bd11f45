/*
 * Shows the add-sub-account form, with phone number and code fields, a send text and a next
 * button. init registers this activity as the click listener for the send text and the next
 * button. onClick tells them apart by view id, and each case only breaks.
 */
package com.zenlavex.homemate;

import com.zenlavex.homemate.common.BaseActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.view.custom.EditTextWithCompound;

/**
 * 添加子账户页面.
 */
public class AddAccountActivity extends BaseActivity implements View.OnClickListener{

    private EditTextWithCompound phoneNumber_et;
    private EditTextWithCompound auth_code_et;
    private TextView send_tv;
    private Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        findViews();
        init();
    }

    private void findViews() {
        phoneNumber_et=(EditTextWithCompound)findViewById(R.id.phoneNumber_et);
        auth_code_et =(EditTextWithCompound)findViewById(R.id.auth_code_et);
        send_tv= (TextView) findViewById(R.id.send_tv);
        // The field is named btnNext, but it is bound to the view id register_next_btn, and that
        // is the id onClick matches.
        btnNext=(Button)findViewById(R.id.register_next_btn);
    }

    private void init(){
        btnNext.setOnClickListener(this);
        send_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_next_btn:
                break;
            case R.id.send_tv:
                break;

        }
    }
}
