package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;

import com.zenlavex.homemate.device.hub.addhub.AddHubBean;
import com.zenlavex.homemate.device.hub.addhub.AddHubsActivity;

import java.util.ArrayList;

/**
 * 添加局域网内找到的未绑定集控（HubSearchController 弹窗点击“添加”进入）。
 * The single hub comes as the "addHubBean" extra; it is handed to the hub-adding screen as its
 * one-item "unbindHud" list, so the same add flow runs for it.
 */
public class AddUnbindHubActivity extends AddHubsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null && !intent.hasExtra("unbindHud")) {
            AddHubBean addHubBean = (AddHubBean) intent.getSerializableExtra("addHubBean");
            ArrayList<AddHubBean> unbindHubs = new ArrayList<>();
            if (addHubBean != null) {
                unbindHubs.add(addHubBean);
            }
            intent.putExtra("unbindHud", unbindHubs);
            setIntent(intent);
        }
        super.onCreate(savedInstanceState);
    }
}
