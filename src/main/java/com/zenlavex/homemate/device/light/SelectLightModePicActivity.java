/*
 * Shows a grid of 12 light mode pictures identified by the integers 0 to 11, with the adapter
 * given the id from the "pic" extra. Tapping one returns that picture's id to the caller in a
 * "pic" extra with RESULT_OK, then finishes.
 */
package com.zenlavex.homemate.device.light;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/***
 * 自定义灯效选择界面
 * 通过pic整形数值来确定
 *
 */
public class SelectLightModePicActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private LightModeAdapter2 adapter;
    /**
     * 总共图片数量
     */
    private static final int PIC_COUNT = 12;

    /**
     * Stays 0 when there is no intent or it has no "pic" extra.
     */
    int selectedPic = 0;

    private List<Integer> picIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_light_mode);

        Intent data = getIntent();
        if (data != null) {
            selectedPic = data.getIntExtra("pic", 0);
        }
        GridView gv = (GridView) findViewById(R.id.type_gv);

        initPicIds();
        adapter = new LightModeAdapter2(mContext, picIds, selectedPic);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);
    }

    /**
     * Each call appends 12 more entries, 0 through 11; onCreate calls it once.
     */
    private void initPicIds() {
        for (int i = 0; i < PIC_COUNT; i++) {
            picIds.add(i);
        }
    }

    /**
     * Only this path sets RESULT_OK; leaving the screen any other way keeps the default cancelled
     * result.
     */
    private void finishWithResult(int pic) {
        Intent data = new Intent();
        data.putExtra("pic", pic);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The returned id comes from the adapter's getItemId for the tapped position, not from the
        // position itself.
        selectedPic = (int) adapter.getItemId(position);
        finishWithResult(selectedPic);
    }
}
