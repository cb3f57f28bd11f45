/*
 * Shows the reset-guide page of the AP device-adding flow and decides when the user may continue.
 * Guide pages (GuideStep objects) are filled into a ResetTipsAdapter, and a PagerSnapHelper on the
 * RecyclerView shows them one page at a time. When a QR code is present, page content comes from
 * the DeviceLanguage table; otherwise a long chain on addDeviceScheme picks text, image, checkbox
 * and extra pages. The Next button is enabled by three paths: the adapter's selection listener,
 * the checkbox listener, and a final sync at the end of onActivityCreated. Pressing Next checks
 * location services, then Wi-Fi, then requests location permission, stopping at the first check
 * that fails.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.ap.SmartSwitchImages;
import com.zenlavex.homemate.device.manage.add.v2.adapter.GuideStep;
import com.zenlavex.homemate.device.manage.add.v2.adapter.ResetTipsAdapter;
import com.zenlavex.homemate.device.manage.add.v2.adapter.ScaleConfig;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.rd.PageIndicatorView;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import app.theme.ThemeDrawables;

/**
 * Fields such as device, qrCode, addDeviceScheme, deviceTypeName, productType, rootView and
 * mAppContext are not declared here, so they come from BaseApAddFragment.
 */
public class ResetApDeviceFragment extends BaseApAddFragment {
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.rvResetTips)
    RecyclerView rvResetTips;
    /**
     * Owns the page list (items) and the selection state (checked, selectedIndex) read by
     * onCheckBoxChanged; it is created in createContentView and must exist before
     * onActivityCreated clears its items.
     */
    private ResetTipsAdapter tipsAdapter;
    @BindView(R.id.checkboxIdo)
    CheckBox checkBox;
    @BindView(R.id.pageIndicatorView)
    PageIndicatorView pageIndicatorView;
    @BindView(R.id.btnNext)
    AppCompatTextView btnNext;
    @BindView(R.id.tipNextBottom)
    TextView tipNextBottom;
    @BindView(R.id.pbAddDevicesProgress)
    ProgressBar pbAddDevicesProgress;
    /**
     * Read from the arguments in onActivityCreated with "zh" as default; only the socket/yidong
     * branch uses it to choose between two animations.
     */
    private String language;
    /**
     * Kept so the scroll listener can ask which page is currently snapped into view.
     */
    private PagerSnapHelper snapHelper;

    /**
     * 检查定位服务是否打开，未打开时提示用户
     * @return false表示定位服务未开启
     */
    private boolean isLocationEnable() {
        // Returns true when at least one of the GPS and network providers is on; if the lookup
        // throws, the exception is only printed and the method still returns true, so the flow
        // continues.
        try {
            final LocationManager locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // GPS和网络定位都未开启，显示提示对话框
                MyLogger.wulog().i("手机定位服务器未打开");
                showAppSettingsDialog();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Each check returns early, so requestLocationPermissions runs only when location services are
     * on and checkWifiEnabled returns true.
     */
    private void checkPermissionAndStartConnect() {
        if (!isLocationEnable()) {
            return;
        }
        if (!checkWifiEnabled()){
            MyLogger.ylog().i("checkPermissionAndStartConnect: wifi未开启");
            return;
        }

        requestLocationPermissions();
    }
    /**
     * Adapter selection listener: Next needs a selected page (index 0 or more) and, when the
     * checkbox is visible, a ticked checkbox. Example: index 1 with a visible but unticked
     * checkbox gives false; index -1 gives false whatever the checkbox says.
     */
    private void updateNextButtonState(ResetTipsAdapter adapter, int selectedIndex) {
        boolean enableNext = true;
        if (checkBox.getVisibility() == View.VISIBLE) {
            enableNext = checkBox.isChecked();
        }
        btnNext.setEnabled(selectedIndex >= 0 && enableNext);
    }

    private void onCheckBoxChanged(CompoundButton compoundButton, boolean isChecked) {
        // selectable is true only when the adapter is in checked mode (set for
        // hanger/zenlavex_deluxe) and no page is picked yet. Example: checked=true,
        // selectedIndex=-1, box ticked gives selectable=true, so Next stays disabled until a page
        // is chosen.
        boolean selectable = tipsAdapter.checked && tipsAdapter.selectedIndex < 0;
        btnNext.setEnabled(!selectable && isChecked);
    }

    @Override
    protected View createContentView() {
        // Inflation, view binding and listener setup run only when rootView is null; a reused root
        // view is returned as is, so its listeners and adapter are not created twice.
        View contentView = rootView;
        if (contentView == null) {
            contentView = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_reset_device, null, false);
            ButterKnife.bind(this, contentView);
            // This title is only provisional; onActivityCreated sets the title again from the
            // QR-code language data or from the arguments.
            String centerTitle = StringUtils.getString(R.string.add);
            if (device != null) {
                centerTitle += device.getDeviceName();
            } else {
                if (!TextUtils.isEmpty(deviceTypeName)) {
                    centerTitle += deviceTypeName;
                }
            }
            navigationBar.setCenterTitleText(centerTitle);
            tipsAdapter = new ResetTipsAdapter();
            rvResetTips.setAdapter(tipsAdapter);
            tipsAdapter.setTipsClickListener(new ResetTipsAdapter.OnTipsClickListener() {
                @Override
                public void onClick(int position) {
                    showAddGuideDialog();
                }
            });
            // Both method references route into the Next-button rules above, so the button state
            // follows adapter selection and checkbox changes.
            tipsAdapter.setHangerListener(this::updateNextButtonState);
            checkBox.setOnCheckedChangeListener(this::onCheckBoxChanged);
            btnNext.setOnClickListener(this);
            updateProgress(contentView, 1);
            snapHelper = new PagerSnapHelper();
            // Attaching the snap helper makes scrolling stop on whole pages, which the
            // page-indicator listener in onActivityCreated relies on.
            snapHelper.attachToRecyclerView(rvResetTips);
            ThemeDrawables.getInstance().setProgressBar(pbAddDevicesProgress, DensityUtil2.getStepProgress(3));
        }

        return contentView;
    }

    /**
     * Builds an empty AlertDialog and fills its window with a custom layout; tapping the layout's
     * next button only dismisses the dialog.
     */
    public void showAddGuideDialog() {
        AlertDialog dialog = new AlertDialog.Builder(requireActivity()).create();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        // The position offsets are written to the window attributes before show().
        attributes.y = -100;
        dialog.show();
        // The custom layout is set after show(), because show() installs the AlertDialog's own
        // content and would replace a layout set earlier; findViewById below works only once this
        // layout is in place.
        window.setContentView(R.layout.add_sensor_dialog);
        ImageView imageView = (ImageView) window.findViewById(R.id.imageView);
        // Only this scheme swaps the tip text and image; every other scheme keeps the defaults
        // from add_sensor_dialog. addDeviceScheme must not be null here, since equals is called on
        // it.
        if (addDeviceScheme.equals("curtainmotor/orb_wifi")) {
            TextView dialog_add_curtain_tip_pis2 = ((TextView) window.findViewById(R.id.tipTextView1));
            dialog_add_curtain_tip_pis2.setText(R.string.dialog_add_curtain_motor_tip2);
            imageView.setImageResource(R.drawable.add_guide_universal_curtain_2);
        }
        String recommend_bg_color = AppSettingUtil.getTopicColor();
        Button btn_next = (Button) window.findViewById(R.id.nextButton);
        // The themed background and white text are applied only when a topic colour is configured;
        // otherwise the button keeps its layout styling.
        if (!TextUtils.isEmpty(recommend_bg_color)) {
            btn_next.setBackgroundDrawable(ThemeDrawables.getInstance().getTopicCircleBackground(requireActivity()));
            btn_next.setTextColor(ThemeDrawables.getInstance().getWhiteFontColorList(requireActivity()));
        }
        window.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLogger.ylog().i( "onActivityCreated: ");
        // getArguments() must return a bundle here; the language defaults to "zh" when the key is
        // missing.
        language = getArguments().getString("language", "zh");
        GuideStep step = new GuideStep();

        // The list is rebuilt from scratch with one page, so step is always item 0; only the
        // switch/r40w2z branch adds more pages after it.
        tipsAdapter.items.clear();
        tipsAdapter.items.add(step);
        if (qrCode != null) {
            // Looks up the step data in the app's current language first and falls back to the
            // Chinese entry when none exists.
            DeviceLanguage deviceLanguage = new DeviceLanguageDao().findByDataAndLanguage(qrCode.getQrCodeId(), CommonUtil2.getLanguageCode(mAppContext));
            if (deviceLanguage == null) {
                 deviceLanguage = new DeviceLanguageDao().findByDataAndLanguage(qrCode.getQrCodeId(), CommonUtil2.getChineseCode());
            }
            if (deviceLanguage != null) {
                String stepInfo = deviceLanguage.getStepInfo();
                // 步骤信息为空且类型带"_"时改用中文的步骤信息
                if (TextUtils.isEmpty(stepInfo) && !TextUtils.isEmpty(qrCode.getType()) && qrCode.getType().contains("_")) {
                    deviceLanguage = new DeviceLanguageDao().findByDataAndLanguage(qrCode.getQrCodeId(), CommonUtil2.getChineseCode());
                    stepInfo = deviceLanguage != null ? deviceLanguage.getStepInfo() : stepInfo;
                }
                // stepInfo has the form name@imageUrl@tips. Example: "Plug@u@Press 5s" gives
                // deviceTypeName "Plug", imageUrl "u" and tips "Press 5s". A null or empty
                // stepInfo splits to one empty string, so the name becomes "" and the other two
                // stay null.
                String[] strings = (stepInfo == null ? "" : stepInfo).split("@");
                deviceTypeName = strings[0];
                String tips = null;
                String imageUrl = null;
                if (strings.length > 1) {
                    imageUrl = strings[1];
                }
                if (strings.length > 2) {
                    tips = strings[2];
                }
                // Tips replace the page text only when present; imageUrl is assigned even when
                // null.
                if (tips != null) {
                    step.text = tips;
                }
                // In German the device name comes before the "add" word, separated by a space;
                // other languages prepend "add" with no space.
                if (CommonUtil2.isGerman()) {
                    navigationBar.setCenterTitleText(deviceTypeName + " " + StringUtils.getString(R.string.add));
                } else {
                    navigationBar.setCenterTitleText(StringUtils.getString(R.string.add) + deviceTypeName);
                }

                step.imageUrl = imageUrl;

            }
        } else {
            deviceTypeName = getArguments().getString("deviceTypeName");
            // A missing deviceTypeName argument becomes "" so the title concatenation below never
            // shows "null".
            deviceTypeName = (deviceTypeName == null) ? "" : deviceTypeName;
            // German and Korean put the name first; unlike the QR-code branch, Korean is also
            // included here.
            if (CommonUtil2.isGerman() || CommonUtil2.isKorean()) {
                navigationBar.setCenterTitleText(deviceTypeName + " " + StringUtils.getString(R.string.add));
            } else {

                navigationBar.setCenterTitleText(StringUtils.getString(R.string.add) + deviceTypeName);
            }

            // The branches are tested in order and the first match wins; a scheme that matches
            // none leaves the page without text or image, except for the imageUrl that may be set
            // after the chain.
            if (addDeviceScheme.equals("socket/coco")) {
                step.image = ResourceUtils.getDrawable(R.drawable.ap_blue_gray);
                step.text = StringUtils.getString(R.string.ap_config_tip1);
            } else if (addDeviceScheme.equals("hanger/liangba")) {
                step.text = StringUtils.getString(R.string.liangba_clotheshorse_add_tip);
                step.image = ResourceUtils.getDrawable(R.drawable.bg_aoke_liangba);
            } else if (addDeviceScheme.equals("hanger/zicheng") ||
                    addDeviceScheme.equals("hanger/banghe") ||
                    addDeviceScheme.equals("hanger/mairun")) {
                step.text = StringUtils.getString(R.string.device_clotheshorse_add_tip_oujia);
            } else if (addDeviceScheme.equals("hanger/aoke")) {
                step.text = StringUtils.getString(R.string.device_clotheshorse_add_aoke_tip);
                step.image = ResourceUtils.getDrawable(R.drawable.bg_aoke_liangyi);
            } else if (addDeviceScheme.equals("socket/s20c")) {
                step.text = StringUtils.getString(R.string.device_add_s20c_text);
                step.image = ResourceUtils.getDrawable(R.drawable.bg_s20c1_anim);
            } else if (addDeviceScheme.equals("socket/s31_us")) {
                step.text = StringUtils.getString(R.string.device_add_s20c_text);
                step.image = ResourceUtils.getDrawable(R.drawable.bg_s31_anim);
            } else if (addDeviceScheme.equals("socket/s30")) {
                step.text = StringUtils.getString(R.string.device_add_s20c_text);
                step.image = ResourceUtils.getDrawable(R.drawable.bg_s30_anim);
            } else if (addDeviceScheme.equals("socket/s25_us")
                    || addDeviceScheme.equals("socket/b25_eu")
                    || addDeviceScheme.equals("socket/b25_uk")
                    || addDeviceScheme.equals("socket/b25_aus")) {
                step.text = StringUtils.getString(R.string.device_add_s20c_text);
                step.image = ResourceUtils.getDrawable(R.drawable.icon_bg_socket_s25_anim);
            } else if (addDeviceScheme.equals("socket/yidong")) {
                step.text = StringUtils.getString(R.string.device_add_yidong_text);
                // Any language other than "zh", including a missing argument overridden elsewhere,
                // gets the icon_bg_socket_yd_anim image.
                if (!"zh".equals(language)) {
                    step.image = ResourceUtils.getDrawable(R.drawable.icon_bg_socket_yd_anim);
                } else {
                    step.image = ResourceUtils.getDrawable(R.drawable.icon_bg_yidong_anim);
                }
            } else if (addDeviceScheme.equals("socket/yidong_wfg3")) {
                step.text = StringUtils.getString(R.string.device_add_yidong_text);
                step.image = ResourceUtils.getDrawable(R.drawable.icon_bg_yidong_wfg_anim);
            } else if (addDeviceScheme.equals("socket/lincoln")) {
                step.text = StringUtils.getString(R.string.device_add_feidiao_text);
                step.image = ResourceUtils.getDrawable(R.drawable.icon_bg_feidiao_anim);
            } else if (addDeviceScheme.equals("socket/xiaoe")) {
                step.text = StringUtils.getString(R.string.device_add_feidiao_xiaoe_text);
                step.image = ResourceUtils.getDrawable(R.drawable.bg_feidiaoxiaoe);
            } else if (addDeviceScheme.equals("socket/zfcstrip")) {
                step.text = StringUtils.getString(R.string.device_add_zfc_text);
                step.image = ResourceUtils.getDrawable(R.drawable.bg_zfcstrip);
            } else if (addDeviceScheme.equals("remote/xiaofang")) {
                step.text = StringUtils.getString(R.string.device_add_xiaofang_tv_text);
                step.image = ResourceUtils.getDrawable(R.drawable.icon_bg_xiaofang_tv_anim);
                step.displayType = 3;
            } else if (addDeviceScheme.equals("sensor/co") || addDeviceScheme.equals("sensor/hcho")) {
                step.text = StringUtils.getString(R.string.device_add_add_co_formalin_tips);
                step.image = ResourceUtils.getDrawable(R.drawable.bg_formaldehyde_anim);
            } else if (addDeviceScheme.equals("remote/allone3")) {
                // Schemes that show the checkbox also disable Next right away, so the user must
                // tick the box before continuing.
                checkBox.setVisibility(View.VISIBLE);
                btnNext.setEnabled(false);
                step.text = StringUtils.getString(R.string.device_add_allone3_tv_text);
                checkBox.setText(R.string.device_add_allone3_ready_tips);
                step.image = ResourceUtils.getDrawable(R.drawable.icon_bg_allone3_tv_anim);
            } else if (addDeviceScheme.equals("light/wifiledlight")) {
                step.text = StringUtils.getString(R.string.device_add_colorful_light_text);
                try {
                    // If the GIF cannot be loaded, the exception is printed and the page keeps its
                    // text with no image.
                    GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.colorful_light_anim);
                    gifDrawable.setSpeed(1f);
                    step.image = gifDrawable;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (addDeviceScheme.equals("host/alarmHost")) {
                step.text = StringUtils.getString(R.string.host_alarm_add_tips);
                step.image = ResourceUtils.getDrawable(R.drawable.bg_alarm_host_anim);
            } else if (addDeviceScheme.equals("remote/rfallone")) {
                step.text = StringUtils.getString(R.string.device_add_rf);
                step.image = ResourceUtils.getDrawable(R.drawable.bg_add_zigbee);
            } else if (addDeviceScheme.equals("curtainmotor/wifi")) {
                step.text = StringUtils.getString(R.string.wifi_match_motor);
                step.image = ResourceUtils.getDrawable(R.drawable.bg_add_curtain_motor);
            } else if (addDeviceScheme.equals("water/water_purification")) {
                step.text = StringUtils.getString(R.string.water_purification_add_tip);
                step.image = ResourceUtils.getDrawable(R.drawable.bg_water);
                checkBox.setVisibility(View.VISIBLE);
                btnNext.setEnabled(false);
            } else if (addDeviceScheme.equals("hanger/yushun")) {
                step.text = StringUtils.getString(R.string.add_yunshun_tip);
                step.image = ResourceUtils.getDrawable(R.drawable.bg_yushun_liangyi);
            } else if (addDeviceScheme.equals("hanger/zenlavex_youth")
                    || addDeviceScheme.equals("hanger/spartan_hotdry")
                    || addDeviceScheme.equals("hanger/spartan_wind")
                    || addDeviceScheme.equals("hanger/spartan_big")) {
                step.text = StringUtils.getString(R.string.youth_version_clotheshorse_add_tips);
                if(addDeviceScheme.equals("hanger/spartan_hotdry")){
                    step.image = ResourceUtils.getDrawable(R.drawable.pic_spartan_hotdry);
                }else if(addDeviceScheme.equals("hanger/spartan_wind")){
                    step.image = ResourceUtils.getDrawable(R.drawable.pic_spartan_wind);
                }else if(addDeviceScheme.equals("hanger/spartan_big")){
                    step.image = ResourceUtils.getDrawable(R.drawable.pic_spartan_big);
                }  else {
                    step.image = ResourceUtils.getDrawable(R.drawable.bg_clotheshorse_young);
                }
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setText(R.string.clothe_shorse_ready);
                btnNext.setEnabled(false);
            } else if (addDeviceScheme.equals("hanger/zenlavex_deluxe")) {
                // Deluxe uses the adapter's checked mode: the single page carries two child steps
                // instead of its own text and image, and onCheckBoxChanged keeps Next disabled
                // until one of them is selected.
                tipsAdapter.checked =true;
                GuideStep step1 = new GuideStep(StringUtils.getString(R.string.youth_version_clotheshorse_add_tips), ResourceUtils.getDrawable(R.drawable.bg_clotheshorse_luxury_1));
                GuideStep step2 = new GuideStep(StringUtils.getString(R.string.liangba_clotheshorse_add_tip), ResourceUtils.getDrawable(R.drawable.bg_clotheshorse_luxury_2));
                step.children.add(step1);
                step.children.add(step2);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setText(R.string.clothe_shorse_ready);
                btnNext.setEnabled(false);
            } else if (addDeviceScheme.equals("hanger/zenlavex_privilege")) {
                step.text = StringUtils.getString(R.string.youth_version_clotheshorse_add_tips);
                step.image = ResourceUtils.getDrawable(R.drawable.bg_clotheshorse_honour);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setText(R.string.clothe_shorse_ready);
                btnNext.setEnabled(false);
            }else if (addDeviceScheme.equals("hanger/zenlavex_ly20w") || addDeviceScheme.equals("hanger/zenlavex_ly30w")
                    || addDeviceScheme.equals("hanger/zenlavex_a20")) {
                // 这些晾衣架不设置引导内容
            } else if (addDeviceScheme.equals("smartlock/c1") || addDeviceScheme.equals("smartlock/s2")
                    || addDeviceScheme.equals("smartlock/olock")) {
                checkBox.setVisibility(View.VISIBLE);
                btnNext.setEnabled(false);
                step.displayType = 3;
                if (addDeviceScheme.equals("smartlock/olock")) {
                    step.text = StringUtils.getString(R.string.add_lock_olock_tip);
                    checkBox.setText(StringUtils.getString(R.string.olock_open_setting_mode_tone));
                } else {
                    // The sound name is passed as a format argument into both the tip text and the
                    // checkbox label.
                    step.text = StringUtils.getString(R.string.add_lock_c1_tip, StringUtils.getString(R.string.c1_lock_sound));
                    checkBox.setText(StringUtils.getString(R.string.add_lock_c1_tip1, StringUtils.getString(R.string.c1_lock_sound)));
                }
                if (addDeviceScheme.equals("smartlock/s2")) {
                    step.image = ResourceUtils.getDrawable(R.drawable.bg_add_t1);
                } else if (addDeviceScheme.equals("smartlock/olock")) {
                    step.image = ResourceUtils.getDrawable(R.drawable.bg_add_olock);
                } else {
                    step.image = ResourceUtils.getDrawable(R.drawable.bg_setting);
                }
            } else if (addDeviceScheme.equals("smartlock/p20") || addDeviceScheme.equals("smartlock/v10")) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setText(getResources().getString(R.string.wifi_setting_started));
                btnNext.setEnabled(false);
                step.displayType = 3;
                step.scale = new ScaleConfig(1F, 1.5F);
                step.text = StringUtils.getString(R.string.p20_add_tips);
                step.image = ResourceUtils.getDrawable(R.drawable.pic_add_smartlock_p20);
            } else if (addDeviceScheme.equals("sensor/airmonitor")) {
                checkBox.setVisibility(View.VISIBLE);
                btnNext.setEnabled(false);
                step.displayType = 3;
                step.text = StringUtils.getString(R.string.add_airmonitor_tip);
                checkBox.setText(StringUtils.getString(R.string.add_airmonitor_config_tip));
                step.image = ResourceUtils.getDrawable(R.drawable.icon_bg_airdetector_anim);
            } else if (addDeviceScheme.equals("switch/r40w2z")) {
                // This scheme builds three pages: the install page, a flashing page (step1) and a
                // reset page (step2). tipNextBottom and btnNext are written twice, and the second
                // values (porch_light_no_flash, porch_light_flash) are the ones that remain.
                step.text = StringUtils.getString(R.string.porch_light_install_tips);
                tipNextBottom.setVisibility(View.VISIBLE);
                tipNextBottom.setText(StringUtils.getString(R.string.porch_light_no_install));
                btnNext.setText(StringUtils.getString(R.string.porch_light_installed));
                step.image = ResourceUtils.getDrawable(R.drawable.pic_r40w2z_bg_add);
                GuideStep step1 = new GuideStep();
                step1.text = StringUtils.getString(R.string.porch_light_flash_tips);
                tipNextBottom.setVisibility(View.VISIBLE);
                tipNextBottom.setText(StringUtils.getString(R.string.porch_light_no_flash));
                btnNext.setText(StringUtils.getString(R.string.porch_light_flash));
                try {
                    GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.gif_breaker);
                    gifDrawable.setSpeed(1f);
                    step1.image = gifDrawable;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GuideStep step2 = new GuideStep();
                step2.text = StringUtils.getString(R.string.light_r40w2z_add_dialog_pis);
                // The title set earlier from the "add" string is replaced with the reset title for
                // this scheme.
                navigationBar.setCenterTitleText(StringUtils.getString(R.string.porch_light_reset));
                try {
                    GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.gif_reset);
                    gifDrawable.setSpeed(1f);
                    step2.image = gifDrawable;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Appending two pages brings the list to three, so the page indicator and scroll
                // listener below are enabled.
                tipsAdapter.items.add(step1);
                tipsAdapter.items.add(step2);
            }else if (addDeviceScheme.equals("BathHeater/AUPU")) {
                step.text = StringUtils.getString(R.string.bath_heater_aopu_add_tip);
                step.image = ResourceUtils.getDrawable(R.drawable.pic_bathheater_lead);
                checkBox.setVisibility(View.VISIBLE);
                btnNext.setEnabled(false);
                checkBox.setText(R.string.listener_tip_sound);
            }else if (SmartSwitchImages.isSmartSwitchType(addDeviceScheme)) {
                //智能开关的通用设置
                step.text = StringUtils.getString(R.string.device_has_instlled_right);
                step.image = ResourceUtils.getDrawable(SmartSwitchImages.getAddSwitchAltImage(addDeviceScheme));
                checkBox.setVisibility(View.GONE);
                btnNext.setEnabled(true);
            }else if (addDeviceScheme.equals("curtainmotor/orb_wifi")){
                step.text = StringUtils.getString(R.string.add_dream_curtain_tip1);
                step.subtitle = StringUtils.getString(R.string.add_curtain_motor_tip2);
                step.image = ResourceUtils.getDrawable(R.drawable.add_guide_universal_curtain_1);
                checkBox.setVisibility(View.GONE);
                btnNext.setEnabled(true);
            }
            // This local AppSettingLanguage shadows the String field language, which is
            // unaffected. The lookup tries the app language first and falls back to English.
            AppSettingLanguage language = new AppSettingLanguageDao().findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(mAppContext));
            if(language == null){
                language = new AppSettingLanguageDao().findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getEnglishCode());
            }
            if (language != null && productType != null&&!TextUtils.isEmpty(productType.getDetailIconUrl())) {
                // The whole URL is lowercased, including the source prefix. Example: source "S/",
                // brand "Ab", level 2, icon "X.png" gives "s/ab/list/2/x.png". It replaces any
                // imageUrl set by the scheme chain, but only in this branch without a QR code.
                step.imageUrl = (language.getSourceUrl() + AppConstants.brandNameMutable + "/list/"+productType.getLevel()+"/" + productType.getDetailIconUrl()).toLowerCase();
            }

        }
       // One notification after every page is filled, so the RecyclerView binds the final page
       // list.
       tipsAdapter.notifyDataSetChanged();
        // The indicator and its scroll listener are set up only for more than one page; a
        // single-page guide shows no indicator.
        if (tipsAdapter.items.size() > 1) {
            pageIndicatorView.setCount(tipsAdapter.items.size());
            pageIndicatorView.setVisibility(View.VISIBLE);
            rvResetTips.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView != null) {

                        try {
                            if (recyclerView.getChildCount() > 0) {
                                // When scrolling stops, the page held by the snap helper sets the
                                // indicator's selection; any exception, such as a missing snap
                                // view, is ignored and the indicator keeps its previous page.
                                View centerView = snapHelper.findSnapView(recyclerView.getLayoutManager());
                                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) centerView.getLayoutParams();
                                int currentPosition = lp.getViewAdapterPosition();
                                pageIndicatorView.setSelected(currentPosition);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
        // Final sync: whenever the checkbox is visible, Next follows its ticked state, which
        // overrides the enabling done by any branch above.
        if (checkBox.getVisibility()==View.VISIBLE){
            btnNext.setEnabled(checkBox.isChecked());
        }
    }

    @Override
    public boolean onBackPressed() {
        showCancelAddDialog();
        return true;
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; only the Next button starts the checks, and any other view
        // id does nothing extra here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnNext:
                checkPermissionAndStartConnect();
        }
    }
}
