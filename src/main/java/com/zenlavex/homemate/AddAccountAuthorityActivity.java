/*
 * Offers two permission options as a pair of radio buttons and keeps them mutually exclusive in
 * code. The available-room row is shown only while the operate option is chosen. onCheckedChanged
 * serves both buttons: a newly checked one unchecks the other and sets the row's visibility.
 */
package com.zenlavex.homemate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 子账户权限页面.
 */
public class AddAccountAuthorityActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RadioButton rbAll;
    private RadioButton rbOperate;
    private RelativeLayout rlAvailableRoom;
    private TextView tvAvailableRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account_authority);
        findViews();
        init();
    }

    private void findViews() {
        rbAll = (RadioButton) findViewById(R.id.rbAll);
        rbOperate = (RadioButton) findViewById(R.id.rbOperate);

        rlAvailableRoom = (RelativeLayout) findViewById(R.id.rlAvailableRoom);
        tvAvailableRoom = (TextView) findViewById(R.id.tvAvailableRoom);
    }

    private void init() {
        rlAvailableRoom.setOnClickListener(this);
        rbAll.setOnCheckedChangeListener(this);
        rbOperate.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlAvailableRoom:

                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the other button in the switch below fires this listener again with isChecked
        // false. Returning here stops that second call from changing anything. Example: checking
        // rbAll calls rbOperate.setChecked(false); if rbOperate was checked, this method re-enters
        // for rbOperate with false and stops here.
        if (!isChecked) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.rbAll:
                rbOperate.setChecked(false);
                // Choosing all hides the room row, and choosing operate shows it again.
                rlAvailableRoom.setVisibility(View.GONE);
                break;
            case R.id.rbOperate:
                rbAll.setChecked(false);
                rlAvailableRoom.setVisibility(View.VISIBLE);
                break;
        }
    }
}
