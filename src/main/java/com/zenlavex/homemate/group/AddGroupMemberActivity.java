package com.zenlavex.homemate.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.group.mulittype.adapter.GroupMemberTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * First step of adding a device group (from the group list): pick the group type (color
 * temperature, dimmer or RGB); the member screen then builds a new group of that type.
 */
public class AddGroupMemberActivity extends BaseActivity {
    /** Group types a user can create here, in list order. */
    static final int[] ADDABLE_GROUP_TYPES = {4, 3, 9};

    @BindView(R.id.rv_device_group_type)
    RecyclerView rv_device_group_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setId(R.id.rv_device_group_type);
        setContentView(recyclerView);
        ButterKnife.bind(this);
        List<Integer> types = new ArrayList<>();
        for (int type : ADDABLE_GROUP_TYPES) {
            types.add(type);
        }
        rv_device_group_type.setLayoutManager(new LinearLayoutManager(this));
        rv_device_group_type.setAdapter(new GroupMemberTypeAdapter(types, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    Intent intent = new Intent(AddGroupMemberActivity.this, GroupMemberManagerActivity.class);
                    intent.putExtra("group_type", (Integer) tag);
                    startActivity(intent);
                    finish();
                }
            }
        }));
    }
}
