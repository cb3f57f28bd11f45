/*
 * Shows a full-screen bottom popup for picking one of three security commands for a timed Action:
 * disarm, at-home or away. loadSecurityStatus loads the family's sorted security devices, then
 * goes through the Handler to show the popup on success or to ask the model to refresh on failure.
 * onClick writes the chosen command and security id into the shared Action and passes that Action
 * to the listener, so setAction must be called before any row is tapped. The popup and its views
 * are built on the first show and reused afterwards, and the highlighted row follows the Action's
 * current command.
 */
package com.zenlavex.homemate.device.timing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.WindowInsetsHelper;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.device.timing.strategy.OnActionChangedListener;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.security.model.SecurityControl;
import com.zenlavex.homemate.security.model.SecurityModelImpl;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.PopupWindowUtil;

import java.util.ArrayList;

public class SecurityTypeDialog implements View.OnClickListener, WindowInsetsHelper {

    private TextView disarmTv;
    private TextView inhomeTv;
    private TextView outTv;
    private View rootView;
    /**
     * topicColor marks the selected row and defaultColor marks the other two rows.
     */
    private int topicColor, defaultColor;
    /**
     * When it is non-empty, this overrides topicColor. It is parsed with Color.parseColor on every
     * use, so it must hold a parseable colour string.
     */
    protected String customColor;
    private SecurityControl securityModel;
    private String familyId;
    private Context context;
    private PopupWindow popupWindow;
    private Action action;
    private OnActionChangedListener listener;
    private View dialogView;
    private static final int MSG_SHOW_DIALOG = 1;
    private static final int MSG_REFRESH_SECURITY = 2;

    public SecurityTypeDialog(Activity activity) {
        context = activity;
        securityModel = new SecurityModelImpl();
        familyId = FamilyHelper.getCurrentFamilyId();
        // The first child of the activity's content frame is the anchor view for showAtLocation.
        rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String topicColorStr = AppSettingUtil.getTopicColor();
        // A null setting falls back to the green resource, but a non-null string that
        // Color.parseColor cannot read throws here.
        if (topicColorStr != null) {
            topicColor = Color.parseColor(topicColorStr);
        } else {
            topicColor = androidx.core.content.ContextCompat.getColor(activity, R.color.green);
        }
        defaultColor = androidx.core.content.ContextCompat.getColor(activity, R.color.black);
    }

    /**
     * A Handler built without a Looper is bound to the thread that constructs the dialog, so the
     * load callback's messages are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_DIALOG) {
                showPopup();
            } else if (msg.what == MSG_REFRESH_SECURITY) {
                securityModel.refresh(context);
            }
        }
    };

    /**
     * On a failed load the popup is not shown; only a refresh is requested, and nothing here
     * retries showing it.
     */
    public void loadSecurityStatus() {
        securityModel.loadSortedDevices(familyId, null, new SecurityControl.DataLoadCallback() {
            @Override
            public void onDataLoaded(boolean isSuccess, ArrayList<Object> orderObjList) {
                if (!isSuccess) {
                    handler.sendEmptyMessage(MSG_REFRESH_SECURITY);
                } else {
                    handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                }
            }
        });
    }

    public void setAction(Action action) {
        this.action = action;
        // Overwrites the Action's uid with the current family id, so the Action passed in must not
        // be null.
        this.action.setUid(familyId);
    }

    public void setListener(OnActionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.disarm_tv:
                // Disarm is not tied to a stored security record and uses a single-space device
                // id.
                action.setDeviceId(" ");
                action.setCommand("cancel security");
                updateTextColors("cancel security");
                break;
            case R.id.inhome_tv:
                // secType 0 is looked up for the at-home row and secType 1 for the away row. If no
                // record is found, the device id becomes an empty string.
                Security security = SecurityDao.getInstance().findByFamilyAndSecType(familyId, 0);
                String home_uid = security != null ? security.getSecurityId() : "";
                action.setDeviceId(home_uid);
                action.setCommand("inside security");
                updateTextColors("inside security");
                break;
            case R.id.out_tv:
                Security security1 = SecurityDao.getInstance().findByFamilyAndSecType(familyId, 1);
                String out_uid = security1 != null ? security1.getSecurityId() : "";
                action.setDeviceId(out_uid);
                action.setCommand("outside security");
                updateTextColors("outside security");
                break;
            // These two views only close the popup. The listener call after the switch still runs
            // for them and receives the unchanged Action.
            case R.id.dismiss_tv:
            case R.id.emptyView:
                popupWindow.dismiss();
                break;
        }
        if (listener != null) {
            listener.onActionChanged(action);
        }
    }

    /**
     * Highlights exactly one row for the three known commands and leaves the colours untouched for
     * null or any other command. It closes the popup every time. When showPopup calls it, that
     * close happens before showAtLocation, so the popup still appears.
     */
    private void updateTextColors(String command) {
        if (command != null) {
            if (command.equals("inside security")) {
                if (!TextUtils.isEmpty(customColor)) {
                    inhomeTv.setTextColor(Color.parseColor(customColor));
                } else {
                    inhomeTv.setTextColor(topicColor);
                }
                outTv.setTextColor(defaultColor);
                disarmTv.setTextColor(defaultColor);
            } else if (command.equals("outside security")) {
                inhomeTv.setTextColor(defaultColor);
                if (!TextUtils.isEmpty(customColor)) {
                    outTv.setTextColor(Color.parseColor(customColor));
                } else {
                    outTv.setTextColor(topicColor);
                }
                disarmTv.setTextColor(defaultColor);
            } else if (command.equals("cancel security")) {
                inhomeTv.setTextColor(defaultColor);
                outTv.setTextColor(defaultColor);
                if (!TextUtils.isEmpty(customColor)) {
                    disarmTv.setTextColor(Color.parseColor(customColor));
                } else {
                    disarmTv.setTextColor(topicColor);
                }
            }
        }
        popupWindow.dismiss();
    }

    private void showPopup() {
        // The first call inflates the layout, finds the three rows and registers this object as
        // the click handler for all five clickable views. Later calls skip straight to recolouring
        // and showing.
        if (popupWindow == null) {
            if (dialogView == null) {
                dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_security_type, null);
                applyBottomInsets(dialogView);
            }
            outTv = (TextView) dialogView.findViewById(R.id.out_tv);
            inhomeTv = (TextView) dialogView.findViewById(R.id.inhome_tv);
            disarmTv = (TextView) dialogView.findViewById(R.id.disarm_tv);
            dialogView.findViewById(R.id.emptyView).setOnClickListener(this);
            dialogView.findViewById(R.id.out_tv).setOnClickListener(this);
            dialogView.findViewById(R.id.inhome_tv).setOnClickListener(this);
            dialogView.findViewById(R.id.disarm_tv).setOnClickListener(this);
            dialogView.findViewById(R.id.dismiss_tv).setOnClickListener(this);
            popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            PopupWindowUtil.initPopupAnimation(popupWindow, androidx.core.content.ContextCompat.getDrawable(context, R.color.popup_bg), 2);
        }
        // A null Action yields an empty command, which matches no branch, so the rows keep their
        // current colours.
        String command = action != null ? action.getCommand() : "";
        updateTextColors(command);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }
}
