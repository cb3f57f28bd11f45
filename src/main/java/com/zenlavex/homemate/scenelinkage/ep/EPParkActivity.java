/*
 * Lists the current user's cars for a parking linkage condition and turns a picked car plus a
 * wheel choice into a JSON condition. The user's phone and open id are read from local accounts,
 * then a car query runs and, if it returns cars, a community query follows. Rows appear only after
 * that second query succeeds. Tapping a row opens a two-wheel dialog, preselected from any
 * incoming condition. The choice is either returned as the activity result or packed into an
 * intent aimed at the smart task screen; the activity then finishes.
 */
package com.zenlavex.homemate.scenelinkage.ep;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.ep.Car;
import com.zenlavex.homemate.bo.ep.Community;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.device.magiccube.channel.BaseListActivity;
import com.zenlavex.homemate.model.ep.CarListModel;
import com.zenlavex.homemate.model.ep.CommunityListModel;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.smartscene.manager.CreateSmartSelectTaskActivity;
import com.zenlavex.homemate.smartscene.manager.selecthumiturepopup.HumiturePopupHelper;
import com.zenlavex.homemate.smartscene.manager.selecthumiturepopup.LinkageWheelDialog;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IntelligentSceneTool;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EPParkActivity extends BaseListActivity {

    /**
     * Backing list shared with the adapter, so it is only cleared and refilled in place, never
     * replaced.
     */
    private List<Car> cars;
    /**
     * Communities from the last successful query; they feed the picker's right wheel.
     */
    private List<Community> communities;

    private String openId;
    private String phone;
    /**
     * Taken from the launching intent; it decides whether the picker's choice is packed for the
     * smart task screen or returned as a result.
     */
    private Boolean createSmartTask = false;
    /**
     * Condition passed in by the caller, used only to preselect both wheels; may be null.
     */
    private LinkageCondition linkageCondition;
    private CustomizeDialog noCommunityDialog;
    /**
     * Built once on the first row tap and reused for later taps.
     */
    private LinkageWheelDialog picker;
    //当前选中的车辆
    private Car selectedCar;

    /**
     * In-flight requests; each is stopped before being replaced and again in onDestroy, so late
     * results are not processed.
     */
    private CarListModel carQuery;
    private CommunityListModel communityQuery;


    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    protected BaseAdapter createAdapter() {
        // Both lists are created here because the adapter must hold the same car list instance
        // that the query callbacks later fill.
        cars = new ArrayList<>();
        communities = new ArrayList<>();
        return new EPCarAdapter(getApplicationContext(), cars, R.layout.item_ep_park);
    }

    @Override
    protected View createEmptyView() {
        return LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_ep_car_list, null, false);
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The car is stored before the picker opens because the selection callback reads
                // its plate from this field.
                createPicker();
                EPParkActivity.this.selectedCar = cars.get(position);
                showPicker(selectedCar.getPlate(), linkageCondition, communities);
            }
        };
    }


    @Override
    protected void setupNavigationBar(NavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        // Strips every slash from the shared title string.
        navigationBar.setCenterTitleText(getString(R.string.intelligent_conditions_ep_parking).replace("/", ""));
    }

    @Override
    protected void initData() {
        linkageCondition = (LinkageCondition) getIntent().getSerializableExtra("linkage_condition");

        // Looks up the third-party account of register type 9 for the current user; its third id
        // and phone, when present, become the query keys.
        ThirdAccount thirdAccount = new ThirdAccountDao().getByUserIdAndRegisterType(
                UserAccountPreferences.getCurrentUserId(getApplicationContext()),
                9);
        if (thirdAccount != null) {
            openId = thirdAccount.getThirdId();
            phone = thirdAccount.getPhone();
        }

        // Falls back to the main account's phone only when the third-party account gave none.
        if (TextUtils.isEmpty(phone)) {
            Account account = AccountDao.getInstance().findByUserId(UserAccountPreferences.getCurrentUserId(getApplicationContext()));
            if (account != null) {
                phone = account.getPhone();
            }
        }

        // Footer text is added below the list rows, styled with a dimension given in pixels, not
        // scaled again.
        TextView footerView = new TextView(this);
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_13sp));
        int padding = getResources().getDimensionPixelSize(R.dimen.margin_x4);
        footerView.setPaddingRelative(padding, padding, padding, padding);
        footerView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.common_font_color_gray_898989));
        footerView.setText(getString(R.string.data_provide_by_color));
        getListView().addFooterView(footerView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createSmartTask = getIntent().getBooleanExtra("is_create_smart_task", false);
        // Uses the phone and open id gathered in initData; if both are still empty, queryCars only
        // logs and no request is sent.
        queryCars(phone, openId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping both queries keeps their callbacks from touching the list or navigation bar
        // after destroy; the callbacks also check isFinishingOrDestroyed.
        if (carQuery != null) {
            carQuery.stopProcessResult();
            carQuery = null;
        }

        if (communityQuery != null) {
            communityQuery.stopProcessResult();
            communityQuery = null;
        }
    }

    private void createPicker() {
        // The dialog is made lazily and only once, so the anonymous subclass captures this
        // activity a single time.
        if (picker != null) {
            return;
        }
        picker = new LinkageWheelDialog(mContext) {
            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onSelect2(int selectedLeftPos, WheelBo leftBo, int selectedRightPos, WheelBo rightBo, Device device, int cableId, int channelId) {
                super.onSelect2(selectedLeftPos, leftBo, selectedRightPos, rightBo, device, cableId, channelId);
                MyLogger.commLog().d("onSelect()-selectedLeftPos:" + selectedLeftPos +
                        ",leftBo:" + leftBo +
                        ",selectedRightPos:" + selectedRightPos +
                        ",rightBo:" + rightBo);
                dismiss();

                // Builds the condition from the two wheels: the right wheel's id and name become
                // uid and authorizedId, the left wheel's id becomes condition, and the selected
                // car's plate is stored as deviceId.
                Intent intent = new Intent();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", rightBo.getId());
                    jsonObject.put("deviceId", selectedCar.getPlate());
                    jsonObject.put("condition", leftBo.getId());
                    jsonObject.put("authorizedId", rightBo.getName());
                    intent.putExtra("linkage_condition", jsonObject.toString());
                    // When building a smart task, the intent carries the condition list produced
                    // by IntelligentSceneTool, the action code and the scene names from the
                    // launching intent; otherwise it is set as the OK result.
                    if (createSmartTask) {
                        intent.setClass(EPParkActivity.this, CreateSmartSelectTaskActivity.class);
                        intent.putExtra("is_create_smart_task", createSmartTask);
                        intent.putExtra("linkageConditions", (Serializable) IntelligentSceneTool.updateCondition(null, null, 37, 0, "or", jsonObject, null));
                        intent.putExtra("linkageConditionAction", 37);
                        ArrayList<String> smartSelectNames = (ArrayList<String>) EPParkActivity.this.getIntent().getSerializableExtra("scene_linkage_name");
                        intent.putStringArrayListExtra("scene_linkage_name", smartSelectNames);
                    } else {
                        setResult(RESULT_OK, intent);
                    }
                    // Both branches finish here; if putting a JSON value throws, the activity
                    // stays open and only the stack trace is printed.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * 查询车辆
     */
    private void queryCars(String mobile, String openId) {
        // At least one of phone or open id is needed; with both empty the progress bar is never
        // shown.
        if (StringUtil2.isEmpty(mobile) && StringUtil2.isEmpty(openId)) {
            MyLogger.hlog().w("the mobile or openid is null: mobile = " + mobile + ", openId = " + openId);
            return;
        }
        getNavigationBar().showLoadProgressBar();
        // Any earlier query is stopped first so only the newest result can refill the list.
        if (carQuery != null) {
            carQuery.stopProcessResult();
        }
        carQuery = new CarListModel() {
            @Override
            public void onResult(int result, List<Car> carList) {
                super.onResult(result, carList);
                if (isFinishingOrDestroyed()) {
                    return;
                }
                // On success the car list is replaced in place. The progress bar stays visible
                // while the community query runs, and the adapter is not refreshed here, so rows
                // appear only after communities load.
                if (result == 0) {
                    cars.clear();
                    if (!CollectionUtils.isEmptyCollection(carList)) {
                        cars.addAll(carList);
                    }
                    if (!CollectionUtils.isEmptyCollection(cars)) {
                        queryCommunities(mobile, openId);
                    }
                } else {
                    getNavigationBar().cancelLoadProgressBar(true);
                    // Result 1 is logged without a toast; any other non-zero result also shows an
                    // error toast.
                    if (result != 1) {
                        ToastUtil.showErrorToast(result);
                    }
                    MyLogger.kLog().w("Query car fail.result:" + result);
                }
            }
        };
        carQuery.requestCarList(mobile, openId);
    }

    /**
     * 查询小区
     */
    private void queryCommunities(String mobile, String openId) {
        // Repeats the key check because this is reached from the car callback; it hides the
        // progress bar that queryCars left visible.
        if (StringUtil2.isEmpty(mobile) && StringUtil2.isEmpty(openId)) {
            MyLogger.hlog().w("the mobile or openid is null: mobile = " + mobile + ", openId = " + openId);
            getNavigationBar().cancelLoadProgressBar(true);
            return;
        }
        if (communityQuery != null) {
            communityQuery.stopProcessResult();
        }
        communityQuery = new CommunityListModel() {
            @Override
            public void onResult(int result, List<Community> communityList) {
                super.onResult(result, communities);
                if (isFinishingOrDestroyed()) {
                    return;
                }
                // The progress bar is hidden on every result, success or failure.
                getNavigationBar().cancelLoadProgressBar(true);
                if (result == 0) {
                    communities.clear();
                    if (!CollectionUtils.isEmptyCollection(communityList)) {
                        communities.addAll(communityList);
                    }
                    // With no communities the picker would have an empty right wheel, so a
                    // blocking dialog is shown and the cars are not displayed.
                    if (CollectionUtils.isEmptyCollection(communities)) {
                        showNoCommunityDialog();
                    } else {
                        refreshAdapter();
                    }
                } else {
                    ToastUtil.showErrorToast(result);
                }
            }
        };
        communityQuery.requestCommunityList(mobile, openId);
    }

    /**
     * 弹出进出小区条件选择框
     */
    private void showPicker(String deviceId, LinkageCondition linkageCondition, List<Community> communityList) {
        // Both positions come from the incoming condition; the community position is located
        // within the current community list.
        int leftSelectPos = HumiturePopupHelper.getDrivePosition(linkageCondition);
        int currentSelectNumber = HumiturePopupHelper.getCommunityPosition(linkageCondition, communityList);
        // The left wheel holds the drive options and the right wheel the communities; the
        // selection arrives in onSelect2.
        picker.setWheelData(leftSelectPos, currentSelectNumber, HumiturePopupHelper.createDriveWheelList(mContext),
                HumiturePopupHelper.createCommunityWheelList(communityList), null,
                5, 37);
        picker.showPopup(deviceId);
    }

    private void showNoCommunityDialog() {
        // Prevents stacking a second dialog if the community query returns empty again while one
        // is shown.
        if (noCommunityDialog != null && noCommunityDialog.isShowing()) {
            MyLogger.hlog().d();
            return;
        }
        noCommunityDialog = new CustomizeDialog(EPParkActivity.this);
        // Not cancelable, so the OK button is the only way out; it returns RESULT_OK with no data
        // and closes the screen.
        noCommunityDialog.setCancelable(false);
        noCommunityDialog.showSingleBtnDialog(getString(R.string.dialog_content_no_community), true, ButtonTextStyle.OK, new OnBtnClickL() {

            @Override
            public void onBtnClick() {
                noCommunityDialog.dismiss();
                Intent intent = new Intent();
                setResult(RESULT_OK);
                finish();
            }
        });
    }


}
