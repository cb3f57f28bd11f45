/*
 * Drives the TV remote screen on top of BaseStbControlFragment: it binds channel, input, home,
 * back and mute buttons and fits the volume and channel labels to the laid-out volume-up button.
 * It shows the number row only while an action is being chosen. In that mode its click listener
 * collects up to three learned digit keys into selectedKeys and reports them, while learned
 * non-digit keys clear that selection. It also logs how long view creation and the step to
 * onResume took.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;

/**
 * desc :电视机控制界面
 */
public class TVControlFragment extends BaseStbControlFragment implements View.OnClickListener {
    private static final String TAG = "TVControlFragment";
    protected IrKeyButton muteButton;
    protected IrKeyButton backButton;
    private IrKeyButton homepageButton;
    private IrKeyButton inputButton;
    protected IrKeyButton channelAddButton;
    protected IrKeyButton channelMinusButton;
    private TextView volumeText;
    private TextView channelText;
    private static final int DEFAULT_MARGIN = 20;
    /**
     * Millisecond stamps from System.currentTimeMillis, set in onCreateView, onViewCreated and
     * onResume, and used only for the timing log.
     */
    private long createdTime;
    private long viewCreatedTime;
    private long resumeTime;

    private void bindViews(View view) {
        channelAddButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonChannelAdd);
        channelMinusButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonChannelMinus);
        inputButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonInput);
        homepageButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonHomepage);
        backButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonBack);
        muteButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonMute);
        volumeText = (TextView) view.findViewById(R.id.tv_volume_allone);
        channelText = (TextView) view.findViewById(R.id.tv_channel_allone);
        keyButtons.add(channelAddButton);
        keyButtons.add(channelMinusButton);
        keyButtons.add(inputButton);
        keyButtons.add(homepageButton);
        keyButtons.add(backButton);
        keyButtons.add(muteButton);
    }

    /**
     * Does nothing when the inherited numberLayout is null.
     */
    private void updateLayoutVisibility() {
        if (numberLayout != null) {
            if (isAction) {
                numberLayout.setVisibility(View.VISIBLE);
                digitLayout.setPaddingRelative(0, 0, 0, 0);
            } else {
                // Outside action mode the number row is hidden and digitLayout is anchored below
                // the ll_power view through its RelativeLayout rules, which requires its layout
                // params to be RelativeLayout.LayoutParams.
                numberLayout.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) digitLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.ll_power);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createdTime = System.currentTimeMillis();
        return inflater.inflate(R.layout.fragment_tv_remote_control, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // The first figure spans onCreateView to view binding, the second spans from there to
        // onResume. Stamps of 1000, 1040 and 1100 log 40 and 60.
        MyLogger.jLog().d("视图创建成功时间=" + (viewCreatedTime - createdTime) +
                "   视图创建成功到OnResume=" + (resumeTime - viewCreatedTime));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
        // The stamp is taken after bindViews but before the base onViewCreated, so base setup time
        // falls into the second figure.
        viewCreatedTime = System.currentTimeMillis();
        super.onViewCreated(view, savedInstanceState);
        // volumeUpButton is inherited and checked only after super.onViewCreated. The listener
        // fires once and gives both labels that button's width minus the margin.
        if (volumeUpButton != null) {
            volumeUpButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    volumeUpButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (volumeText != null) {
                        volumeText.setMaxWidth(volumeUpButton.getWidth() - DEFAULT_MARGIN);
                    }
                    if (channelText != null) {
                        channelText.setMaxWidth(volumeUpButton.getWidth() - DEFAULT_MARGIN);
                    }
                }
            });
        }
        updateLayoutVisibility();
    }

    @Override
    protected View.OnClickListener createKeyClickListener(final IrKeyButton b) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAction) {
                    // Button text that converts to 0–9 marks a digit key. Any other result,
                    // including the -1 default, takes the non-digit path.
                    int matchKeyIndex = ConvertUtils.toInteger(b.getText().toString(), -1);
                    if (matchKeyIndex >= 0 && matchKeyIndex <= 9) {
                        MyLogger.hlog().v("选择动作时选择了数字键");
                        // A digit key that has not been learned shows a tip and is not selected.
                        if (!b.isMatched()) {
                            ToastUtil.showToast(R.string.allone_ation_no_learn_tip);
                            return;
                        }
                        // At most three digits are held: pressing 1, 2 and 3 gives [1, 2, 3], and
                        // a fourth press of 4 clears the list and leaves [4].
                        if (selectedKeys.size() >= 3) {
                            selectedKeys.clear();
                        }
                        selectedKeys.add(b);
                        fillNumberViews(selectedKeys);
                        keyClickListener.onSelectedKeysChanged(selectedKeys);
                    } else {
                        // A learned non-digit key discards any pending digits and blanks the
                        // number views before the click is forwarded. An unlearned one is
                        // forwarded without touching the selection.
                        if (b.isMatched()) {
                            selectedKeys.clear();
                            fillNumberViews(selectedKeys);
                        }
                        keyClickListener.onKeyClick(b);
                    }
                } else {
                    // Outside action mode every press goes straight to
                    // keyClickListener.onKeyClick.
                    keyClickListener.onKeyClick(b);
                }
            }
        };
    }
}
