/*
 * Shows product instruction links passed in the "target" string list. A single link opens straight
 * in StoreActivity as a web page and this screen closes; several links are listed through
 * InstructionAdapter.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.setting.adapter.InstructionAdapter;
import com.zenlavex.homemate.user.store.StoreActivity;

import java.util.List;

public class ProductInstructionsActivity extends BaseActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.nav_background_color));
        setContentView(R.layout.activity_product_instruction);
        recyclerView = findViewById(R.id.rvView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The extra must be present, since size() is called on it; an empty list falls through to
        // an adapter with no rows.
        List<String> targets = getIntent().getStringArrayListExtra("target");
        if (targets.size() == 1) {
            Intent intent = new Intent(this, StoreActivity.class);
            intent.putExtra("webURL", targets.get(0));
            intent.putExtra("viewUrl", true);
            intent.putExtra("show_delete", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // finish and return stop this screen before any adapter is set up.
            finish();
            return;
        }
        InstructionAdapter adapter = new InstructionAdapter(this, targets);
        recyclerView.setAdapter(adapter);
    }
}
