/*
 * Builds a one-field screen in code, checks the typed name, and sends the rename through a
 * ModifyFloorTask. The task is created on the first real save and reused after that. A progress
 * dialog covers the request and is dismissed in the task's callback, whatever the result. Success
 * closes the screen; any other result keeps it open so the user can try again. The task is
 * cancelled when the screen is destroyed.
 */
package com.zenlavex.homemate.roomfloor.floor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.ModifyFloorTask;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * Renames a floor on the server. Started by the room manager with the floor in extra "it_floor";
 * on success the local floor is renamed (by ModifyFloorTask), Flutter is told and the screen
 * closes with RESULT_OK.
 */
public class ModifyFloorActivity extends BaseActivity {

    private Floor floor;
    private EditText floorNameEt;
    private ModifyFloorTask modifyFloorTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        floor = (Floor) getIntent().getSerializableExtra("it_floor");
        // Without a floor id no request can be built, so the screen closes before any view exists;
        // onDestroy still runs, with modifyFloorTask still null.
        if (floor == null || TextUtils.isEmpty(floor.getFloorId())) {
            MyLogger.kLog().e("floor error " + floor);
            finish();
            return;
        }
        // 16 dp in pixels: at density 3.0 this is 48 px of padding on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        floorNameEt = new EditText(this);
        floorNameEt.setSingleLine(true);
        String oldName = floor.getFloorName();
        if (oldName != null) {
            floorNameEt.setText(oldName);
            // Puts the cursor after the old name, so typing continues it.
            floorNameEt.setSelection(oldName.length());
        }
        root.addView(floorNameEt);
        Button saveButton = new Button(this);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(saveButton);
        setContentView(root);
    }

    private void save() {
        // Trimming means a name of only spaces counts as empty and is rejected by the next check.
        final String name = floorNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(mContext, R.string.room_name_empty_error);
            return;
        }
        if (StringUtil2.containsIllegalChar(name)) {
            ToastUtil.showMessage(getString(R.string.name_format_error));
            return;
        }
        // An unchanged name needs no request.
        if (name.equals(floor.getFloorName())) {
            finish();
            return;
        }
        if (modifyFloorTask == null) {
            // Created once and kept, so a retry after a server error reuses the same task and
            // callback.
            modifyFloorTask = new ModifyFloorTask(mAppContext) {
                @Override
                public void onModifyFloorResult(String floorId, long serial, int result) {
                    dismissDialog();
                    // Result 0 is success. The local Floor is renamed before it goes to Flutter,
                    // so the report carries the new name.
                    if (result == 0) {
                        floor.setFloorName(floorNameEt.getText().toString().trim());
                        FlutterFamilyReporter.reportFloorUpdate(floor);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // On a non-zero result the mapped server message is shown and the screen
                        // stays open.
                        ToastUtil.showMessage(ErrorMessages.getServerErrorMessage(mAppContext, result));
                    }
                }
            };
        }
        // The dialog must be up before the request starts, because the callback dismisses it.
        showDialogNow();
        // The request is made for the last logged-in user name kept in the preferences.
        modifyFloorTask.modifyFloor(UserAccountPreferences.getLastLoginUserName(mAppContext),
                floor.getFloorId(), floor.getFloorId(), name);
    }

    @Override
    protected void onDestroy() {
        if (modifyFloorTask != null) {
            // Cancels the pending request when the screen goes away.
            modifyFloorTask.cancel();
        }
        super.onDestroy();
    }
}
