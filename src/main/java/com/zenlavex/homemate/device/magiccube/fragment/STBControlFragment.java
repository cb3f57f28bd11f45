/*
 * Remote-control screen for a set-top box, built on BaseStbControlFragment. When its view is
 * created, it binds the box's extra keys (only when controlType is 32), builds the TV selection
 * popup, and refreshes the TV key. It then registers with EventBus so an IrDataEvent reloads the
 * keys on the main thread. The TV key's state depends on the TV devices stored for this device and
 * its main KKIr. Clicks go to the host activity's OnKeyClickListener, captured in onAttach. When
 * choosing an action, digit keys collect in selectedKeys, cleared once three are held, while other
 * matched keys reset that set.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.device.magiccube.listener.OnKeyClickListener;
import com.zenlavex.homemate.event.IrDataEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.popup.SelectAlloneTVPopup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class STBControlFragment extends BaseStbControlFragment implements View.OnClickListener {

    /**
     * Pixels taken off the volume-up button's width when capping the width of the volume and
     * channel labels.
     */
    private static final int MAX_WIDTH_MARGIN = 20;

    /**
     * Only ever set to true here, so once a TV device has been found it stays true for this
     * fragment.
     */
    protected boolean hasDeviceChannels = false;

    /**
     * TV devices found for this device by the latest updateViewState.
     */
    protected List<Device> deviceList = new ArrayList<>();

    protected IrKeyButton channelAddButton, channelMinusButton, lookBackButton, tvButton, backButton, muteButton;
    private TextView volumeText, channelText;
    /**
     * Main TV key code for this device; null means no TV is bound, which makes a TV key click open
     * the selection popup.
     */
    protected KKIr tvIr;
    // 机顶盒为 32，TvBoxControlFragment 中改为 59
    protected int controlType = 32;
    /** The TV key is shown: both set-top box layouts carry it. */
    protected boolean tvSupported = true;
    /** The host screen, which sends the TV key's code and binds the chosen TV. */
    protected OnKeyClickListener presenter;


    /**
     * Adds five keys to keyButtons, leaving out the TV key, which gets its own click handler in
     * updateViewState. This runs before super.onViewCreated, so the list is filled when the base
     * class sets up.
     */
    private void bindViews(View rootView) {
        channelAddButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonChannelAdd);
        channelMinusButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonChannelMinus);
        lookBackButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonLookBack);
        tvButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonTV);
        backButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonBack);
        muteButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonMute);
        volumeText = (TextView) rootView.findViewById(R.id.tv_volume_allone);
        channelText = (TextView) rootView.findViewById(R.id.tv_channel_allone);
        keyButtons.add(channelAddButton);
        keyButtons.add(channelMinusButton);
        keyButtons.add(lookBackButton);
        keyButtons.add(backButton);
        keyButtons.add(muteButton);
    }

    @Override
    public void onIrDataLoaded(IrData irDataLoaded) {
        // The TV key and number row are refreshed before the base class handles the new IR data.
        updateViewState();
        super.onIrDataLoaded(irDataLoaded);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container supplies only layout parameters here; the fragment's view is attached by
        // the framework, not by this inflate.
        View rootView = inflater.inflate(R.layout.fragment_stb_remote_control, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Matches the registration made in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the UI thread. An event without data keeps the previous irData but
     * still re-runs onIrDataLoaded.
     */
    public void onEventMainThread(IrDataEvent event) {
        MyLogger.jLog().d("stb event=");
        if(event.getIrData() != null) {
            irData = event.getIrData();
        }
        onIrDataLoaded(irData);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // presenter stays null when the host activity doesn't implement OnKeyClickListener.
        if (activity instanceof OnKeyClickListener) {
            presenter = (OnKeyClickListener) activity;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the set-top box layout binds here. TvBoxControlFragment sets controlType to 59 in
        // onCreate and binds its own views before calling this.
        if (controlType == 32) {
            bindViews(view);
        }
        super.onViewCreated(view, savedInstanceState);
        initTvPopup();
        updateViewState();
        // A registration failure is logged and printed instead of crashing the screen.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        if (volumeUpButton != null) {
            // Waits for the first layout pass, when the button has a real width, then removes
            // itself so it runs once. Example: a 180-pixel button caps both labels at 160 pixels.
            volumeUpButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            volumeUpButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if (getVolumeText(STBControlFragment.this) != null) {
                                getVolumeText(STBControlFragment.this).setMaxWidth(volumeUpButton.getWidth() - MAX_WIDTH_MARGIN);
                            }
                            if (getChannelText(STBControlFragment.this) != null) {
                                getChannelText(STBControlFragment.this).setMaxWidth(volumeUpButton.getWidth() - MAX_WIDTH_MARGIN);
                            }
                        }
                    }
            );
        }
    }

    private void updateViewState() {
        // With the number row shown, the digit block loses its padding. Without it, the set-top
        // box layout anchors the digit block below the power row. The TV box layout is left as it
        // is.
        if (numberLayout != null) {
            if (isAction) {
                numberLayout.setVisibility(View.VISIBLE);
                digitLayout.setPaddingRelative(0, 0, 0, 0);
            } else {
                numberLayout.setVisibility(View.GONE);
                if (!(this instanceof TvBoxControlFragment) ) {
                    try {
                        ((RelativeLayout.LayoutParams) digitLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.ll_power);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // 6 为电视机设备类型
        deviceList = DeviceDao2.getInstance().queryByUidType(device, 6);
        if (!deviceList.isEmpty()) {
            hasDeviceChannels = true;
        }
        tvIr = KKIrDao.getInstance().findMainKeyByDeviceId(device.getDeviceId());
        if (tvSupported) {
            tvButton.setVisibility(View.VISIBLE);
            // The TV key shows as matched only when a TV device exists and its main key code is
            // usable.
            if (hasDeviceChannels && DeviceTypeUtil2.isIrCodeUsable(tvIr)) {
                tvButton.setMatched(true);
            } else {
                tvButton.setMatched(false);
            }
            // Selection is only updated while choosing an action; -100 as value2 marks the TV key
            // action.
            if (isAction) {
                // -100 表示电视键动作
                if (action != null && action.getValue2() == -100) {
                    tvButton.setSelected(true);
                } else {
                    tvButton.setSelected(false);
                }
            }
        } else {
            tvButton.setVisibility(View.GONE);
        }
        // The handler reads tvIr when clicked, so it follows the value from the latest
        // updateViewState.
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup opens only when no TV is bound, no action is being chosen, and the
                // current user is an admin; every other case goes to presenter with tvIr, which
                // may be null.
                if (tvIr == null && !isAction && FamilyHelper.isCurrentUserAdmin()) {
                    // 没有绑定过电视机，弹出电视机选择框
                    selectTvPopup.showPopup(getActivity(), device, 6, controlType);
                } else {
                    presenter.onTvClick(tvIr, tvButton);
                }
            }
        });
    }

    /**
     * Must run before any TV key click, because that click may open selectTvPopup; the chosen TV
     * is handed to presenter.
     */
    private void initTvPopup() {
        selectTvPopup = new SelectAlloneTVPopup() {
            @Override
            public void bindTV(Device tvDevice) {
                presenter.onTvBind(tvDevice);
            }
        };
    }

    @Override
    public void onActionChanged(Action action) {
        super.onActionChanged(action);
        if (action != null && action.getValue2() == -100) {
            tvButton.setSelected(true);
        } else {
            tvButton.setSelected(false);
        }
    }

    /**
     * Static accessors used by the layout listener to reach this instance's private labels.
     */
    static TextView getChannelText(final STBControlFragment that) {
        return that.channelText;
    }

    static TextView getVolumeText(final STBControlFragment that) {
        return that.volumeText;
    }

    /**
     * TvBoxControlFragment keeps the base click behaviour; only the set-top box variant adds digit
     * handling.
     */
    @Override
    protected View.OnClickListener createKeyClickListener(IrKeyButton button) {
        if (this instanceof TvBoxControlFragment) {
            return super.createKeyClickListener(button);
        } else {
            // STB
            return new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isAction) {
                        // Labels that aren't numbers become -1, so only labels 0 to 9 take the
                        // digit path. Example: "5" gives 5, "OK" gives -1.
                        int num = ConvertUtils.toInteger(button.getText().toString(), -1);
                        if (num >= 0 && num <= 9) {
                            MyLogger.hlog().v("选择动作时选择了数字键");
                            // A digit key with no learned code is refused with a tip and is not
                            // added.
                            if (!button.isMatched()) {
                                ToastUtil.showToast(R.string.allone_ation_no_learn_tip);
                                return;
                            }
                            // A fourth digit starts a new set. Example: holding 1, 2, 3 and
                            // pressing 4 leaves just [4].
                            if (selectedKeys.size() >= 3) {
                                selectedKeys.clear();
                            }
                            selectedKeys.add(button);
                            fillNumberViews(selectedKeys);
                            keyClickListener.onSelectedKeysChanged(selectedKeys);
                            return;
                        } else if (button.isMatched()) {
                            selectedKeys.clear();
                            fillNumberViews(selectedKeys);
                        }
                        presenter.onKeyClick(button);
                    } else {
                        presenter.onKeyClick(button);
                    }
                }
            };
        }
    }

}
