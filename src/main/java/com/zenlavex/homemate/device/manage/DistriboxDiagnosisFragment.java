/*
 * Shows a fault diagnosis for one device inside a fragment. setArguments reads a serialized
 * Diagnosis from the "diagnosisBean" key and keeps its Device only when the type accessor returns
 * 1. onCreateView binds the navigation bar, icon label and container, titling the bar with that
 * device's name, so the arguments must be set before the view is created. onStart then rebuilds
 * the container on every start from the diagnosis code. For code 4, one step line gets a link
 * built by createTipText that opens the device settings screen with the held device.
 */
package com.zenlavex.homemate.device.manage;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class DistriboxDiagnosisFragment extends Fragment {
    /**
     * Its top drawable and text are replaced to show the detected fault.
     */
    private TextView iconView;
    private NavigationBar navigationBar;
    /**
     * Holds the explanatory lines and is emptied at the start of each onStart.
     */
    private LinearLayout containerLayout;

    /**
     * Stays null until setArguments supplies one; while null, onStart leaves the screen without
     * fault content.
     */
    private Diagnosis diagnosis;
    /**
     * Set only for diagnosis type 1; it is both the title source and the "device" extra sent to
     * the settings screen.
     */
    private Device device;

    /**
     * Locates the link phrase by indexOf, so fullText must contain it verbatim. For example, a
     * 4-character phrase at index 10 of a 20-character text is colored over 10–14, while the click
     * area runs from 10 to the text's end at 20. If the phrase is absent, start is -1, each
     * setSpan call throws, the exceptions are logged, and the text is returned without styling.
     */
    private SpannableString createTipText(String fullText) {
        String linkText = getString(R.string.modify_setting_tip);
        int start = fullText.indexOf(linkText);
        int end = start + linkText.length();
        SpannableString fstr = new SpannableString(fullText);
        try {
            fstr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getActivity(), BaseDeviceSettingActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Removes the underline that ClickableSpan draws by default.
                    ds.setUnderlineText(false);
                }
            }, start, fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Gives the text before the link a fully transparent background.
            fstr.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        try {
            // A non-empty app-wide font color takes precedence; otherwise the link uses the green
            // color resource.
            String fontColor = AppSettingUtil.getFontColor();
            if (!TextUtils.isEmpty(fontColor)) {
                fstr.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), start,
                        end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                fstr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), start,
                        end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
            MyLogger.commLog().e(e);
        } catch (Resources.NotFoundException e) {
            MyLogger.commLog().e(e);
        }
        return fstr;

    }

    /**
     * When no device was kept, for example for a diagnosis type other than 1, the title falls back
     * to the diagnose string.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_distribution_diagnosis, container, false);
        navigationBar = (NavigationBar) view.findViewById(R.id.navigationBar);
        iconView = (TextView) view.findViewById(R.id.tvIcon);
        containerLayout = (LinearLayout) view.findViewById(R.id.llContainer);
        navigationBar.setCenterTitleText(device != null ? device.getDeviceName() : getString(R.string.diagnose));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the fragment returns to the foreground, so without
        // clearing, the lines would be appended again.
        containerLayout.removeAllViews();
        if (diagnosis != null) {
            // Codes other than 2 to 5 leave the layout's default icon and an empty container.
            switch (diagnosis.getDiagnosis()) {
                case 2:
                    Drawable drawableUnderVoltage = getActivity().getResources().getDrawable(R.drawable.pic_undervoltage);
                    iconView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableUnderVoltage, null, null);
                    iconView.setText(R.string.circuit_under_voltage);
                    TextView textView = new TextView(getActivity());
                    textView.setText(R.string.under_voltage_tip);
                    textView.setTextSize(14);
                    textView.setTextColor(getResources().getColor(R.color.velravik_898989));
                    containerLayout.addView(textView);
                    break;
                case 3:
                    Drawable drawableOverVoltage = getActivity().getResources().getDrawable(R.drawable.pic_overpressure);
                    iconView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableOverVoltage, null, null);
                    iconView.setText(R.string.over_voltage);
                    TextView textOverVoltage = new TextView(getActivity());
                    textOverVoltage.setText(R.string.under_voltage_tip);
                    textOverVoltage.setTextSize(14);
                    textOverVoltage.setTextColor(getResources().getColor(R.color.velravik_898989));
                    containerLayout.addView(textOverVoltage);
                    break;
                // Builds three lines: a heading in the title color, then two bulleted steps at a
                // smaller size.
                case 4:
                    Drawable drawableOverCurrent = getActivity().getResources().getDrawable(R.drawable.pic_overcurrent);
                    iconView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableOverCurrent, null, null);
                    iconView.setText(R.string.over_current);
                    TextView textOverCurrent = new TextView(getActivity());
                    textOverCurrent.setText(R.string.over_current_tips);
                    textOverCurrent.setTextSize(14);
                    textOverCurrent.setTextColor(getResources().getColor(R.color.title_color));
                    TextView textOverCurrent1 = new TextView(getActivity());
                    textOverCurrent1.setText(R.string.over_current_step1);
                    textOverCurrent1.setTextSize(13);
                    textOverCurrent1.setTextColor(getResources().getColor(R.color.velravik_898989));
                    // getDimension returns pixels as a float, which the cast truncates.
                    textOverCurrent1.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.padding_10));
                    textOverCurrent1.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.circle_tiny_gray), null, null, null);
                    TextView textOverCurrent2 = new TextView(getActivity());
                    // Substitutes the link phrase into the step template so that createTipText can
                    // find it again by indexOf.
                    textOverCurrent2.setText(createTipText(String.format(getString(R.string.over_current_step2), getString(R.string.modify_setting_tip))));
                    // Without a LinkMovementMethod, the ClickableSpan would never receive taps.
                    textOverCurrent2.setMovementMethod(LinkMovementMethod.getInstance());
                    textOverCurrent2.setTextSize(13);
                    textOverCurrent2.setTextColor(getResources().getColor(R.color.velravik_898989));
                    textOverCurrent2.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.padding_10));
                    textOverCurrent2.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.circle_tiny_gray), null, null, null);
                    containerLayout.addView(textOverCurrent);
                    containerLayout.addView(textOverCurrent1);
                    containerLayout.addView(textOverCurrent2);
                    break;
                case 5:
                    Drawable drawableLeakage = getActivity().getResources().getDrawable(R.drawable.pic_leakage);
                    iconView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableLeakage, null, null);
                    iconView.setText(R.string.leak_ele);
                    TextView textLeakageIntro = new TextView(getActivity());
                    textLeakageIntro.setText(R.string.under_voltage_tip);
                    textLeakageIntro.setTextSize(14);
                    textLeakageIntro.setTextColor(getResources().getColor(R.color.velravik_898989));
                    containerLayout.addView(textLeakageIntro);
                    break;
            }
        }
    }

    /**
     * Reads the arguments as soon as they are set rather than in onCreate. args must be non-null,
     * because getSerializable is called on it directly.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        this.diagnosis = (Diagnosis) args.getSerializable("diagnosisBean");
        if(diagnosis != null) {
            // For any other type, device keeps its previous value, which is null for a new
            // fragment.
            if(diagnosis.getDisgnosisType() == 1) {
                device = diagnosis.getDevice();
            }
        }
    }
}
