/*
 * Shows an intro screen before a Mixpad display is bound, in device mode or scene mode depending
 * on the "mixpadAuthorityDevice" extra. In scene mode it keeps the optional "authority_list"
 * scenes. Its button forwards the mode, the "device" extra, a firstAdd flag and any scenes to
 * MixPadBindActivity, then closes this screen.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description: 首次绑定Mixpad的显示器
 */
public class MixpadDFirstBindActivity extends BaseActivity {
    /**
     * Stays null unless scene mode is active and the intent carries "authority_list".
     */
    private ArrayList<Scene> sceneList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_dfirst_bind);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationbar);
        Button mAddDoneBtn = (Button) findViewById(R.id.next);
        TextView contentTv = (TextView) findViewById(R.id.contenttv);
        // The activity itself is the listener, so the button's click arrives in onClick below.
        mAddDoneBtn.setOnClickListener(this);

        boolean isAuthorityDevice = getIntent().getBooleanExtra("mixpadAuthorityDevice", false);
        if (isAuthorityDevice) {
            navigationBar.setCenterTitleText(getString(R.string.display_device));
            contentTv.setText(R.string.display_device_tips);
        } else {
            navigationBar.setCenterTitleText(getString(R.string.display_scene));
            contentTv.setText(R.string.display_scene_tips);
            Serializable o = getIntent().getSerializableExtra("authority_list");
            if (o != null){
                // Unchecked cast: the extra is assumed to be an ArrayList of Scene.
                sceneList = (ArrayList<Scene>) o;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // No view id is checked, so any click routed here opens the bind screen.
        super.onClick(v);
        openMixPadBind();
    }

    private void openMixPadBind() {
        Intent intent = new Intent();
        // The mode is read again from the intent rather than kept from onCreate.
        boolean isAuthorityDevice = getIntent().getBooleanExtra("mixpadAuthorityDevice", false);
        intent.putExtra("mixpadAuthorityDevice", isAuthorityDevice);
        intent.putExtra("firstAdd", true);
        intent.putExtra("device", getIntent().getSerializableExtra("device"));
        // A null or empty list is not forwarded, so the extra is then absent.
        if (CollectionUtil.isNotEmptyCollection(sceneList)){
            intent.putExtra("authority_list", sceneList);
        }
        intent.setClass(MixpadDFirstBindActivity.this, MixPadBindActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so back from the bind screen does not
        // return here.
        finish();
    }

}
