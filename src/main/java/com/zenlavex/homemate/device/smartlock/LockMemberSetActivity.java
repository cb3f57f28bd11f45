/*
 * Shows and routes the settings of one lock member. onCreate closes the screen unless both extras
 * are present, then builds a vertical column of a title bar and five item rows, binds them to the
 * annotated fields and fills them through showMember. The order matters: the rows must be in the
 * content view before ButterKnife.bind looks them up, and showMember writes into fields that only
 * bind sets. onViewClicked picks its target by the clicked view's id and hands the member's data
 * on in intent extras.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.manage.edit.SensorMessageSettingActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleLockMemberNameActivity;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * Settings of one lock member (DoorUserData, extra "doorUserData", with "device"): shows its name,
 * lock number, unlock types and validity; the name item opens the rename screen and the back-home
 * item opens the member's back-home reminder (SensorMessageSettingActivity).
 */
public class LockMemberSetActivity extends BaseActivity {

    @BindView(R.id.nbTitle)
    NavigationBar nbTitle;
    @BindView(R.id.nameView)
    CustomItemView nameView;
    @BindView(R.id.idView)
    CustomItemView idView;
    @BindView(R.id.modifyTypeView)
    CustomItemView modifyTypeView;
    @BindView(R.id.timeValidityView)
    CustomItemView timeValidityView;
    @BindView(R.id.backHomeView)
    CustomItemView backHomeView;

    private Device device;
    private DoorUserData doorUserData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        doorUserData = (DoorUserData) getIntent().getSerializableExtra("doorUserData");
        // showMember dereferences doorUserData right away, so without both extras the screen
        // closes before any view is built.
        if (device == null || doorUserData == null) {
            finish();
            return;
        }
        // The screen's views are built here, each with the id its binding looks up.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(withId(new NavigationBar(this), R.id.nbTitle));
        root.addView(withId(new CustomItemView(this), R.id.nameView));
        root.addView(withId(new CustomItemView(this), R.id.idView));
        root.addView(withId(new CustomItemView(this), R.id.modifyTypeView));
        root.addView(withId(new CustomItemView(this), R.id.timeValidityView));
        root.addView(withId(new CustomItemView(this), R.id.backHomeView));
        setContentView(root);
        // Binding searches the content view set just above; calling it earlier would find none of
        // the ids and leave the fields null.
        ButterKnife.bind(this);
        showMember();
    }

    /**
     * Returns the same view, so setting the id and adding it to the column fit in one expression.
     */
    private static View withId(View view, int id) {
        view.setId(id);
        return view;
    }

    private void showMember() {
        // The authorized id is appended right after the lock_number text with no separator; for
        // example, id 3 makes the title that text followed by 3.
        nbTitle.setCenterTitleText(getString(R.string.lock_number) + doorUserData.getAuthorizedId());
        // TextUtils.isEmpty covers both null and an empty name, and either shows the
        // linkage_action_no text.
        nameView.setRightText(TextUtils.isEmpty(doorUserData.getName())
                ? getString(R.string.linkage_action_no) : doorUserData.getName());
        idView.setRightText(String.valueOf(doorUserData.getAuthorizedId()));
        // Joins the unlock types with commas and skips null and 0 entries: types [1, 0, null, 3]
        // show as 1,3, and a null or all-zero list leaves the row empty.
        StringBuilder types = new StringBuilder();
        if (doorUserData.getTypes() != null) {
            for (Integer type : doorUserData.getTypes()) {
                if (type == null || type == 0) {
                    continue;
                }
                if (types.length() > 0) {
                    types.append(',');
                }
                types.append(type);
            }
        }
        modifyTypeView.setRightText(types.toString());
        // Type 4 users (temporary) are the only ones with a limited validity.
        timeValidityView.setVisibility(doorUserData.getType() == 4 ? View.VISIBLE : View.GONE);
        backHomeView.setLeftText(getString(R.string.lock_back_home_tip));
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        // The rename screen gets the current name as its default (possibly null or empty), the
        // lock number as authorizedId, the device and edit_type 0.
        if (id == R.id.nameView) {
            Intent intent = new Intent();
            intent.putExtra("ble_default_finger_name", doorUserData.getName());
            intent.putExtra("authorizedId", doorUserData.getAuthorizedId());
            intent.putExtra("device", device);
            intent.putExtra("edit_type", 0);
            ActivityNavigator.startActivityWithIntent(this, BleLockMemberNameActivity.class, intent);
        } else if (id == R.id.backHomeView) {
            Intent intent = new Intent(this, SensorMessageSettingActivity.class);
            intent.putExtra("device", device);
            // The whole member is passed, so the reminder screen works on this member of this
            // device.
            intent.putExtra("doorUserData", doorUserData);
            startActivityForResult(intent, 0);
        }
    }
}
