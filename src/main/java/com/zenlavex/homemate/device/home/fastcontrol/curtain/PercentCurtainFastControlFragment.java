/*
 * Shows a dialog for quick control of a curtain-like device, picking the button layout, the
 * commands sent and the button enabling from the device type and from whether the device goes
 * through the hub/H5 path. onCreateDialog binds the views, sets up the three buttons, calls
 * reloadControl and then builds the stop handler. A button press goes through onActionClick, which
 * sends a command and then predicts the target percent. A slider release goes through
 * onProgressFinish. updateView takes a progress and angle, then enables or disables the left and
 * right buttons and moves the bar. After a stop on some types, isStopping makes updateView
 * schedule a delayed re-read of the stored status, so the bar settles where the curtain halted.
 */
package com.zenlavex.homemate.device.home.fastcontrol.curtain;

import app.callback.ExtendedResultListener;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.control.CurtainCommonActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CurtainActionUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.ProductIdLists;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.CustomCurtainView;

/**
 * 百分比窗帘
 */

public class PercentCurtainFastControlFragment extends
		CurtainFastControlFragment implements View.OnClickListener,
		CustomCurtainView.OnBtnActionClickListener,
		CustomCurtainView.OnProgressChangedListener {
	/**
	 * All animation, progress and button-enable calls in this class go through this view.
	 */
	private CustomCurtainView curtainView; /* 进度条 */
	private ImageView moreButton;
	/**
	 * Target position in percent, predicted by updatePercentFromAction or taken from a slider
	 * release. isCurrentDevice and the hub/H5 result callback animate to it. A stop on a type 4
	 * device with isType4Flag1 stores -2 here.
	 */
	private int percent = 0;
	/**
	 * Built in onCreateDialog after reloadControl. sendStopCheck posts to it.
	 */
	private Handler stopHandler;
	private final int stopMessageWhat = 1;
	/**
	 * Quiet time before the stored status is re-read after a stop. Each new post restarts it.
	 */
	private final int stopDelayMillis = 1000;
	/**
	 * Status read from DeviceStatusDao when the delayed stop check fires. Its value1 is passed to
	 * setAnim as the position.
	 */
	private DeviceStatus stoppedStatus;
	/**
	 * Set to true by updatePercentFromAction only for a stop on types 34, 35, 109, 110 and 111.
	 * Cleared at the start of every onActionClick and when the delayed check runs. While it is
	 * true, isCurrentDevice does not animate to percent.
	 */
	private boolean isStopping = false;
	//是否按下了停止按钮
	private boolean stopPressed =false;
	
	/**
	 * Gives the label for a button from its IR record, or an empty label when no record was found.
	 */
	private String getIrKeyName(DeviceIr ir) {
		return ir != null ? ir.getKeyName() : "";
	}
	/**
	 * The Handler is bound to the looper of the thread that calls this, so the callback runs on
	 * that thread and can touch curtainView.
	 */
	private void initStopHandler() {
		stopHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {

				switch (msg.what) {
				case stopMessageWhat:
					// A message can still fire after a new action has cleared isStopping, because
					// onActionClick does not remove pending messages. The check skips it in that
					// case. Clearing the flag applies the stored status once per stop.
					if (isStopping) {
						isStopping = false;
						stoppedStatus = DeviceStatusDao.getInstance()
								.getStatus(device);
						if (stoppedStatus != null) {
                            MyLogger.sLog().d("控制百分比按钮的停止 状态刷新：" + stoppedStatus.getValue1());
							curtainView.setAnim(stoppedStatus.getValue1());
						}
					}

					break;
				default:
					break;
				}

				// Returning false lets the Handler also pass the message to its own handleMessage,
				// which does nothing here.
				return false;
			}
		});
	}

	/**
	 * Debounces the post-stop refresh. Each call while stopping drops any pending check and posts
	 * a new one 1000 ms out. For example, reports at 0 ms, 400 ms and 700 ms lead to one status
	 * read at about 1700 ms.
	 */
	private void sendStopCheck() {
		if (isStopping) {
			MyLogger.sLog().d("控制百分比按钮的停止");
			if (stopHandler != null && stopHandler.hasMessages(stopMessageWhat)) {
				stopHandler.removeMessages(stopMessageWhat);
			}
			Message message = Message.obtain();
			message.what = stopMessageWhat;
			// Only the hasMessages check above is guarded by a null test, so this call needs
			// onCreateDialog to have built the handler already.
			stopHandler.sendMessageDelayed(message, stopDelayMillis);
		}

	}


    /**
     * For command type 0 on special-type devices that are not stopping, animates the view toward
     * the predicted percent. It returns true on every path.
     */
    @Override
    protected boolean isCurrentDevice(String uid, String deviceId, int commandType) {
        if (commandType == 0 && ProductManager.getInstance().isSpecialType(device)) {
            if (!isStopping) {
                if (ProductManager.getInstance().isType4Flag1(curtainDevice)) {
                    // A device with isType4Flag1 is animated only at the two ends: 100 turns it to
                    // angle 270, and 0 turns it to angle 90 and resets the animation. Any percent
                    // in between leaves the view as it is.
                    if (percent == 100) {
                        curtainView.setAngle(270, true);
                    } else if (percent == 0) {
                        curtainView.setAngle(90, false);
                        curtainView.setAnim(0);
                    }
                } else {
                    curtainView.setAnim(percent);
                }
            }

        }
        return true;
    }

    /**
     * Does nothing once the fragment is no longer working. It sets the button enable state from
     * progress, may snap progress to 0 or 100 for some types, and then moves the bar.
     */
    @Override
	public void updateView(int progress, int angle, boolean isRemote) {
		if (!isFragmentWork()) {
            MyLogger.kLog().w("Fragment is now work.");
			return;
		}
		// The hub/H5 path keeps both buttons enabled whatever the progress is.
		if (ProductManager.isHubOrH5(curtainDevice)) {
			curtainView.setLeftRightButtonEnable();
		} else {
			// Values above 100 are capped, except 255. That special value is kept so the branches
			// below can leave the buttons untouched for it.
			if(progress >100 && progress != 255){
				progress = 100;
			}
			// Progress inside 4–96 enables both buttons. 97–100 disables the left one, and 0–3
			// disables the right one. For example, 98 disables the left button.
			if (deviceType == 34 || deviceType == 110 || deviceType == 111) {
				if (deviceType == 111) {
					if (ProductIdLists.isInGroupThree(curtainDevice.getModel())) {
						if (progress < 97 && progress > 3) {
							curtainView.setLeftRightButtonEnable();
						} else if (progress >= 97 && progress <= 100) {
							curtainView.setLeftButtonDisable();
						} else if (progress != 255) {
							curtainView.setRightButtonDisable();
						}
					} else {
						curtainView.setLeftRightButtonEnable();
					}
				} else {
					if (progress < 97 && progress > 3) {
						curtainView.setLeftRightButtonEnable();
					} else if (progress >= 97 && progress <= 100) {
						curtainView.setLeftButtonDisable();
					} else if (progress != 255) {
						curtainView.setRightButtonDisable();
					}
				}

			} else if (3 == deviceType) {
				if (ProductIdLists.isInGroupThree(curtainDevice.getModel())) {
					if (progress == 100) {
						curtainView.setRightButtonDisable();
					} else if (progress == 0) {
						curtainView.setLeftButtonDisable();
					} else {
						curtainView.setLeftRightButtonEnable();
					}
				} else {
					curtainView.setLeftRightButtonEnable();
				}
			} else if (109 == deviceType) {
				if (progress < 97 && progress > 3) {
					curtainView.setLeftRightButtonEnable();
				} else if (progress >= 97 && progress <= 100) {
					curtainView.setRightButtonDisable();
				} else if (progress != 255) {
					curtainView.setLeftButtonDisable();
				}
			} else if (deviceType == 37 || 42 == deviceType) {
				if (ProductIdLists.isInGroupThree(curtainDevice.getModel())) {
					if (progress == 100) {
						curtainView.setLeftButtonDisable();
					} else if (progress == 0) {
						curtainView.setRightButtonDisable();
					} else {
						curtainView.setLeftRightButtonEnable();
					}
				} else {
					curtainView.setLeftRightButtonEnable();
				}

			} else if (4 == deviceType) {
				if (progress < 97 && progress > 3) {
					curtainView.setLeftRightButtonEnable();
				} else if (progress >= 97) {
					curtainView.setLeftButtonDisable();
				} else {
					curtainView.setRightButtonDisable();
				}
				// Snaps readings within 3 of either end to the end, so the bar shows fully open or
				// closed. For example, 2 becomes 0 and 97 becomes 100.
				if (progress >= 97) {
					progress = 100;
				} else if (progress <= 3) {
					progress = 0;
				}
			} else if (35 == deviceType) {
				if (progress < 97 && progress > 3) {
					curtainView.setLeftRightButtonEnable();
				} else if (progress >= 97 && progress <= 100) {
					curtainView.setLeftButtonDisable();
				} else if (progress != 255) {
					curtainView.setRightButtonDisable();
				}
				// Type 35 snaps like type 4, but its button logic above leaves 255 alone. Because
				// 255 ≥ 97, it is still snapped to 100 here.
				if (progress >= 97) {
					progress = 100;
				} else if (progress <= 3) {
					progress = 0;

				}
			} else if (39 == deviceType) {
				if (ProductIdLists.isInGroupThree(curtainDevice.getModel())) {
					if (progress == 100) {
						curtainView.setLeftButtonDisable();
					} else if (progress == 0) {
						curtainView.setRightButtonDisable();
					} else {
						curtainView.setLeftRightButtonEnable();
					}
				} else {
					curtainView.setLeftRightButtonEnable();
				}
			} else if (8 == deviceType) {
				if (ProductIdLists.isInGroupThree(curtainDevice.getModel())) {
					if (progress == 100) {
						curtainView.setLeftButtonDisable();
					} else if (progress == 0) {
						curtainView.setRightButtonDisable();
					} else {
						curtainView.setLeftRightButtonEnable();
					}
				} else {
					curtainView.setLeftRightButtonEnable();
				}
			}
		}
		// On special-type devices, the bar and angle move only for remote reports that arrive
		// while no stop is pending. Every call still renews the delayed stop check when isStopping
		// is set.
		if (ProductManager.getInstance().isSpecialType(curtainDevice)) {
			if (isRemote && !stopPressed) {
				curtainView.setProgress(deviceType, progress);
				curtainView.setAngle(angle, false);
			}
			sendStopCheck();
		} else {
			curtainView.setProgress(deviceType, progress);
		}
	}

    /**
     * Looks up the views and wires the click, action and progress listeners to this fragment.
     */
    protected void bindViews(View view) {
        nameView = (TextView) view.findViewById(R.id.tv_device_name);
        iconView = (ImageView) view.findViewById(R.id.iv_device_icon);
        timerView = (ImageView) view.findViewById(R.id.iv_bottom_timer);
        timerView.setOnClickListener(this);
        setupView = (ImageView) view.findViewById(R.id.iv_bottom_setup);
        setupView.setOnClickListener(this);
        curtainView = (CustomCurtainView) view.findViewById(R.id.custom_curtain_view);
        moreButton = (ImageView) view.findViewById(R.id.ivMore);
        curtainView.setOnActionClickListener(this);
        curtainView.setOnProgressChangedListener(this);
        curtainView.setSecondaryActivity(false);
        view.findViewById(R.id.view_top).setOnClickListener(this);
        view.findViewById(R.id.view_bottom).setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // The settings button is hidden for non-admin users.
        if (!FamilyHelper.isCurrentUserAdmin()) {
            setupView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the command for a pressed button and updates local state. The command depends on the
     * device path and type. After sending, it predicts percent, halts the bar animation on a stop
     * and refreshes.
     */
    @Override
    public void onActionClick(BtnAction btnAction) {
        // Both flags are cleared before a null action returns early. A stale stop state therefore
        // never outlives the next press.
        isStopping = false;
        stopPressed = false;
        if (btnAction == null) {
            return;
        }
        if (ProductManager.isHubOrH5(curtainDevice)) {
            // On this path, progress is one of the control codes that setupButtons put into each
            // BtnAction. It is passed unchanged to startControl.
            int progress = btnAction.getProgress();
            String order = btnAction.getOrder();
            if (order.equals("stop")) {
                stopPressed = true;
            }
            DeviceControlApi.startControl(UserAccountPreferences.getLastLoginUserName(getActivity()), uid, curtainDeviceId,
						"rf control", progress, 0, 0, 0, 0, new ExtendedResultListener() {
					// This runs when the result arrives, so it reads percent as it is then, not as
					// it was when the request was sent.
					@Override
					public void onResultReturn(BaseEvent event) {
						if(DeviceTypeUtil2.handleEventResult(event)){
                            if (event.isSuccess()) {
                                if (ProductManager.getInstance().isSpecialType(device)) {
                                    if (stopPressed) {
                                        curtainView.stopProgress();
                                    } else {
                                        // Type 73 animates to the complement. For example, a
                                        // predicted 100 animates to 0.
                                        curtainView.setAnim(curtainDevice.getDeviceType() == 73 ? 100 - percent : percent);
                                    }

                                } else {
                                    updateView(percent, 0, true);
                                }
                            }
                        }
					}
				});
            // Both buttons are re-enabled as soon as the request is sent, before any result comes
            // back.
            curtainView.setLeftRightButtonEnable();
        } else {
            // For these types the close button carries order "open" with progress 0 (type 111 uses
            // "close"). Any order other than stop is therefore sent as a percent-open to the
            // button's progress.
            if (deviceType == 34 || deviceType == 111 || deviceType == 110) {
                String order = btnAction.getOrder();
                int progress = btnAction.getProgress();
                if (order.equals("stop")) {
                    controlDevice.curtainStop(uid, curtainDeviceId, 0);
                    stopPressed = true;
                } else {
                    controlDevice.curtainPercentOpen(uid, curtainDeviceId, progress, 0);
                }


            } else if (3 == deviceType) {
                String order = btnAction.getOrder();
                // Type 3 sends the opposite command to the order's name, matching its reversed
                // button enabling and percent prediction.
                if (order.equals("open")) {
                    controlDevice.curtainClose(uid, curtainDeviceId);
                } else if (order.equals("close")) {
                    controlDevice.curtainOpen(uid, curtainDeviceId);

                } else if (order.equals("stop")) {
                    controlDevice.curtainStop(uid, curtainDeviceId);
                    stopPressed = true;
                }
            } else if (109 == deviceType) {
                String order = btnAction.getOrder();
                int progress = btnAction.getProgress();
                if (order.equals("stop")) {
                    controlDevice.curtainStop(uid, curtainDeviceId, 0);
                    stopPressed = true;
                } else {
                    // Type 109 inverts the percent. For example, a button with progress 100 sends
                    // percent-open 0.
                    controlDevice.curtainPercentOpen(uid, curtainDeviceId, 100 - progress, 0);

                }

            } else if (deviceType == 37 || 42 == deviceType) {
                String order = btnAction.getOrder();
                if (order.equals("open")) {
                    controlDevice.curtainOpen(uid, curtainDeviceId);
                } else if (order.equals("close")) {
                    controlDevice.curtainClose(uid, curtainDeviceId);

                } else if (order.equals("stop")) {
                    controlDevice.curtainStop(uid, curtainDeviceId);
                    stopPressed = true;
                }

            } else if (4 == deviceType) {
                if (ProductManager.getInstance().isType4Flag1(curtainDevice)) {
                    String order = btnAction.getOrder();
                    int progress = btnAction.getProgress();
                    int value2 = btnAction.getValue2();
                    if (order.equals("stop")) {
                        controlDevice.curtainStop(uid, curtainDeviceId, 0);
                        stopPressed = true;
                    } else if (order.equals("setMoveAngle")) {
                        // The second value comes from the BtnAction's value2, which setupButtons
                        // fills for the two setMoveAngle buttons.
                        controlDevice.curtainSetMoveAngle(uid, curtainDeviceId, progress, value2);
                    } else {
                        controlDevice.curtainPercentOpen(uid, curtainDeviceId, progress, 0);
                    }
                } else {
                    String order = btnAction.getOrder();
                    int progress = btnAction.getProgress();
                    if (order.equals("stop")) {
                        controlDevice.curtainStop(uid, curtainDeviceId, 0);
                        stopPressed = true;
                    } else {
                        controlDevice.curtainPercentOpen(uid, curtainDeviceId, progress, 0);
                    }
                }


            } else if (35 == deviceType) {
                if (StringUtil2.isEqual("stop", btnAction.getOrder())) {
                    controlDevice.curtainStop(uid, curtainDeviceId, 0);
                    stopPressed = true;
                } else {
                    int progress = btnAction.getProgress();
                    // The inherited position decides the direction. For example, with position 30
                    // and progress 100 a percent-close to 100 is sent, and with position 30 and
                    // progress 0 a percent-open to 0 is sent.
                    if (position < progress) {
                        controlDevice.curtainPercentClose(uid, curtainDeviceId, progress, 0);
                    } else if (position >= progress) {
                        controlDevice.curtainPercentOpen(uid, curtainDeviceId, progress, 0);
                    }
                }
            } else if (39 == deviceType || 8 == deviceType || 118 == deviceType) {
                String order = btnAction.getOrder();
                if (order.equals("open")) {
                    controlDevice.curtainOpen(uid, curtainDeviceId);
                } else if (order.equals("close")) {
                    controlDevice.curtainClose(uid, curtainDeviceId);

                } else if (order.equals("stop")) {
                    controlDevice.curtainStop(uid, curtainDeviceId);
                    stopPressed = true;
                }
            }
        }

        // The prediction runs after the command is sent. Its isStopping result is what
        // updateView's sendStopCheck later acts on.
        updatePercentFromAction(btnAction);
        if (stopPressed) {
            curtainView.stopProgress();
        }

        refreshNow();
    }

	/**
	 * Sets percent to the expected end state of an action and decides whether a stop needs the
	 * delayed status check. Types that no branch matches leave percent unchanged.
	 */
	private void updatePercentFromAction(BtnAction btnAction) {
		if (ProductManager.isHubOrH5(curtainDevice)) {
			String order = btnAction.getOrder();
			if (order.equals("open")) {
				percent = 100;
			} else if (order.equals("close")) {
				percent = 0;
			} else if (order.equals("stop")) {
				percent = 50;
			}
			isStopping = false;
			return;
		}
		// A stop sets 50 as a placeholder and marks the curtain as stopping. Otherwise the
		// direction is set against position. For example, with position 40 and progress 100,
		// percent becomes 100. With progress 0, it becomes 0.
		if (34 == deviceType || 111 == deviceType || 110 == deviceType || 35 == deviceType) {
			if (StringUtil2.isEqual("stop", btnAction.getOrder())) {
				percent = 50;
				isStopping = true;
				return;
			} else {
				int progress = btnAction.getProgress();
				if (position < progress) {
					percent = 100;
				} else if (position >= progress) {
					percent = 0;
				}
			}
			isStopping = false;
		} else if (109 == deviceType) {
			String order = btnAction.getOrder();
			int progress = btnAction.getProgress();
			if (order.equals("stop")) {
				percent = 50;
				isStopping = true;
				return;
			} else {
				// Compares against the inverted value that onActionClick sent. For example, with
				// position 20 and progress 0 the target is 100, so 20 < 100 gives percent 100.
				if (position < 100 - progress) {
					percent = 100;
				} else if (position >= 100 - progress) {
					percent = 0;
				}
			}
			isStopping = false;
		} else if (42 == deviceType || 39 == deviceType || 8 == deviceType) {
			String order = btnAction.getOrder();
			if (order.equals("open")) {
				percent = 100;
			} else if (order.equals("close")) {
				percent = 0;
			} else if (order.equals("stop")) {
				percent = 50;
			}
			isStopping = false;
		} else if (3 == deviceType) {
			String order = btnAction.getOrder();
			if (order.equals("open")) {
				percent = 0;
			} else if (order.equals("close")) {
				percent = 100;
			} else if (order.equals("stop")) {
				percent = 50;
			}
			isStopping = false;
		} else if (ProductManager.getInstance().isType4Flag1(curtainDevice)) {
			// Any order first takes the button's progress. A stop then replaces it with -2, which
			// isCurrentDevice's 100/0 checks do not match.
			percent = btnAction.getProgress();
			String order = btnAction.getOrder();
			if (order.equals("stop")) {
				percent = -2;
				isStopping = false;
				return;
			}else if(order.equals("open")){
				percent = btnAction.getProgress();
				isStopping = false;
				return;
			} else if(order.equals("setMoveAngle")) {
				percent = btnAction.getProgress();
				isStopping = false;
			}
		}

	}

    @Override
    public void onAnglePageUp() {

    }

    @Override
    public void onAnglePageDown() {

    }

    /**
     * The base class handles the click first. This switch then adds the more, outside-tap, timer
     * and settings actions, each passing the device as an extra.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
		switch (view.getId()) {
			case R.id.ivMore:
				Intent intent = new Intent();
				intent.setClassName(getActivity(),
						CurtainCommonActivity.class.getName());
				intent.putExtra("device", device);
				intent.putExtra("is_home_click", true);
				getActivity().startActivity(intent);
				dismissAllowingStateLoss();
				break;
			case R.id.view_top:
			case R.id.view_bottom:
				dismiss();
				break;
			case R.id.iv_bottom_timer:
                // Reuses the Intent variable declared in the ivMore case, since all cases share
                // the switch block's scope.
                intent = new Intent();
                intent.putExtra("device", device);
                // Hub devices of type 67 get the countdown screen, and all others get the timing
                // list.
                if (ProductManager.isHubOfType67(device)) {
                    intent.setClass(getActivity(), TimingCountdownActivity.class);
                } else {
                    intent.setClass(getActivity(), DeviceTimingListActivity.class);
                }
                startActivity(intent);
                dismissAllowingStateLoss();
                break;

			case R.id.iv_bottom_setup:
                intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                break;

			default:
				break;
		}
    }

    /**
     * The order matters: the views must be bound before setupButtons configures them. The stop
     * handler is created last, after reloadControl.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.fragment_percent_curtain_fast_control, null);
        bindViews(view);
        setupButtons();
        reloadControl();
        initStopHandler();
        return createDialog(view);
    }

	/**
	 * Chooses the curtain drawing type, icons, labels and the three BtnActions. The type 118 check
	 * comes first, then the hub/H5 path, then the plain device types. Finally it turns on touch
	 * animation for supported devices.
	 */
	private void setupButtons() {

		boolean onMobileControl = ProductManager.isHubOrH5(curtainDevice);
        // Type 118 takes its button labels from the device's stored IR key names. It returns
        // early, so setTouchAnim is not called for it.
        if (ProductManager.getInstance().isType118(curtainDevice)) {
            curtainView.setCurtainType(12);
            BtnAction openAction = new BtnAction("open", 100);
            BtnAction stopAction = new BtnAction("stop", 50);
            BtnAction closeAction = new BtnAction("close", 0);
            DeviceIr openIr = DeviceIrDao.getInstance().getByDeviceAndCommand(curtainDevice.getDeviceId(), "open");
            DeviceIr stopIr = DeviceIrDao.getInstance().getByDeviceAndCommand(curtainDevice.getDeviceId(), "stop");
            DeviceIr closeIr = DeviceIrDao.getInstance().getByDeviceAndCommand(curtainDevice.getDeviceId(), "close");
            curtainView.setBtnActions(openAction, stopAction, closeAction);
            curtainView.setImgVisible(false);
            curtainView.setBtnText(getIrKeyName(openIr), getIrKeyName(stopIr), getIrKeyName(closeIr));
            return;
        } else if (onMobileControl) {
			// Default labels for the hub/H5 path. Type 70 overrides them below.
			curtainView.setControlBtnText(getResources().getString(R.string.device_open),getResources().getString(R.string.device_stop),getResources().getString(R.string.device_close));
			if (42 == deviceType) {
				curtainView.setCurtainType(8);
                // A build-time brand name picks an alternate icon set for type 42.
                if(AppConstants.brandNameMutable.equals("OEM_Vti")){
					curtainView.setButtonDrowTop(R.drawable.icon_oem_vti_roller_close,R.drawable.icon_oem_vti_stop,R.drawable.icon_oem_vti_roller_open);
                }else {
					curtainView.setButtonDrowTop(R.drawable.home_icon_juan_lian_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_juan_lian_close);
                }
				// On this path the progress field holds a control code and not a percent: the base
				// value for open, +2 for stop and +1 for close. onActionClick sends it as is.
				BtnAction openAction = new BtnAction("open", 38 * 10000);
				BtnAction stopAction = new BtnAction("stop", 38* 10000+2);
				BtnAction closeAction = new BtnAction("close", 38* 10000+1);
				curtainView.setBtnActions(openAction, stopAction, closeAction);
			} else if (34 == deviceType) {
				curtainView.setCurtainType(9);
				curtainView.setButtonDrowTop(R.drawable.icon_curtain_open,R.drawable.icon_curtain_pause,R.drawable.icon_curtain_close);
				BtnAction openAction = new BtnAction("open", 38* 10000);
				BtnAction stopAction = new BtnAction("stop", 38* 10000+2);
				BtnAction closeAction = new BtnAction("close", 38* 10000+1);
				curtainView.setBtnActions(openAction, stopAction, closeAction);

			} else if (106 == deviceType) {
				curtainView.setCurtainType(10);
				curtainView.setButtonDrowTop(R.drawable.icon_oem_vti_sliding_open,R.drawable.icon_oem_vti_stop,R.drawable.icon_oem_vti_sliding_close);
				BtnAction openAction = new BtnAction("open", 38* 10000);
				BtnAction stopAction = new BtnAction("stop", 38* 10000+2);
				BtnAction closeAction = new BtnAction("close", 38* 10000+1);
				curtainView.setBtnActions(openAction, stopAction, closeAction);
			} else if (105 == deviceType) {
				curtainView.setCurtainType(11);
				curtainView.setButtonDrowTop(R.drawable.icon_oem_vti_vertical_close,R.drawable.icon_oem_vti_stop,R.drawable.icon_oem_vti_vertical_open);
				BtnAction openAction = new BtnAction("open", 38* 10000);
				BtnAction stopAction = new BtnAction("stop", 38* 10000+2);
				BtnAction closeAction = new BtnAction("close", 38* 10000+1);
				curtainView.setBtnActions(openAction, stopAction, closeAction);
			} else if(70 == deviceType){
			curtainView.setCurtainType(13);
            curtainView.setButtonDrowTop(R.drawable.icon_awning_close,R.drawable.icon_curtain_pause,R.drawable.icon_awning_open);
            BtnAction openAction = new BtnAction("open", 38* 10000);
            BtnAction stopAction = new BtnAction("stop", 38* 10000+2);
            BtnAction closeAction = new BtnAction("close", 38* 10000+1);
            curtainView.setBtnActions(openAction, stopAction, closeAction);
            // Type 70 swaps the outer labels so they match its swapped icons, while the actions
            // keep their open/close codes.
            curtainView.setControlBtnText(getResources().getString(R.string.device_close),getResources().getString(R.string.device_stop),getResources().getString(R.string.device_open));
			}  else if (73 == deviceType) {
				curtainView.setCurtainType(4);
				curtainView.setButtonDrowTop(R.drawable.home_icon_screen_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_screen_close);
                // Type 73 swaps the codes: open carries the +1 code and close carries the base
                // code.
                BtnAction openAction = new BtnAction("open", 38* 10000+1);
				BtnAction stopAction = new BtnAction("stop", 38* 10000+2);
				BtnAction closeAction = new BtnAction("close", 38* 10000);
				curtainView.setBtnActions(openAction, stopAction, closeAction);
			}
			else if (74 == deviceType) {
				curtainView.setCurtainType(3);
				curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_juan_close);
				BtnAction openAction = new BtnAction("open", 38* 10000);
				BtnAction stopAction = new BtnAction("stop", 38* 10000+2);
				BtnAction closeAction = new BtnAction("close", 38* 10000+1);
				curtainView.setBtnActions(openAction, stopAction, closeAction);
			}
			else if (75 == deviceType) {
				curtainView.setCurtainType(0);
				curtainView.setButtonDrowTop(R.drawable.home_icon_venetian_blind_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_venetian_blind_close);
				BtnAction openAction = new BtnAction("open", 38* 10000);
				BtnAction stopAction = new BtnAction("stop", 38* 10000+2);
				BtnAction closeAction = new BtnAction("close", 38* 10000+1);
				curtainView.setBtnActions(openAction, stopAction, closeAction);
			}
			else if (76 == deviceType) {
				curtainView.setCurtainType(5);
				curtainView.setButtonDrowTop(R.drawable.home_icon_window_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_window_close);
				BtnAction openAction = new BtnAction("open", 38* 10000);
				BtnAction stopAction = new BtnAction("stop", 38* 10000+2);
				BtnAction closeAction = new BtnAction("close", 38* 10000+1);
				curtainView.setBtnActions(openAction, stopAction, closeAction);
			}
			else if (126 == deviceType) {
				curtainView.setCurtainType(14);
				curtainView.setButtonDrowTop(R.drawable.home_icon_wind_protection_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_wind_protection_close);
				BtnAction openAction = new BtnAction("open", 38* 10000);
				BtnAction stopAction = new BtnAction("stop", 38* 10000+2);
				BtnAction closeAction = new BtnAction("close", 38* 10000+1);
				curtainView.setBtnActions(openAction, stopAction, closeAction);
			}
			else if (127 == deviceType) {
				curtainView.setCurtainType(15);
				curtainView.setButtonDrowTop(R.drawable.home_icon_roller_shutter_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_roller_shutter_close);
				BtnAction openAction = new BtnAction("open", 38* 10000);
				BtnAction stopAction = new BtnAction("stop", 38* 10000+2);
				BtnAction closeAction = new BtnAction("close", 38* 10000+1);
				curtainView.setBtnActions(openAction, stopAction, closeAction);
			}
		} else {
			if (34 == deviceType) {
				curtainView.setCurtainType(1);
				curtainView.setButtonDrowTop(R.drawable.icon_curtain_open,R.drawable.icon_curtain_pause,R.drawable.icon_curtain_close);
				// The close button is built with order "open" and progress 0. onActionClick and
				// updatePercentFromAction pick the direction from progress for these types.
				BtnAction openAction = new BtnAction("open", 100);
				BtnAction stopAction = new BtnAction("stop", 50);
				BtnAction closeAction = new BtnAction("open", 0);
				curtainView.setBtnActions(openAction, stopAction, closeAction);
			} else if (3 == deviceType) {
				curtainView.setCurtainType(4);
				curtainView.setButtonDrowTop(R.drawable.home_icon_screen_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_screen_close);
				// Types that send plain open, close and stop commands carry progress 0, since only
				// the order is used.
				BtnAction openAction = new BtnAction("open", 0);
				BtnAction stopAction = new BtnAction("stop", 0);
				BtnAction closeAction = new BtnAction("close", 0);
				curtainView.setBtnActions(openAction, stopAction, closeAction);

			} else if (109 == deviceType) {
				curtainView.setCurtainType(4);
				curtainView.setButtonDrowTop(R.drawable.home_icon_screen_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_screen_close);
				BtnAction openAction = new BtnAction("open", 100);
				BtnAction stopAction = new BtnAction("stop", 50);
				BtnAction closeAction = new BtnAction("open", 0);
				curtainView.setBtnActions(openAction, stopAction, closeAction);

			} else if (deviceType == 37) {
				curtainView.setCurtainType(5);
				curtainView.setButtonDrowTop(R.drawable.home_icon_window_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_window_close);
				BtnAction openAction = new BtnAction("open", 0);
				BtnAction stopAction = new BtnAction("stop", 0);
				BtnAction closeAction = new BtnAction("close", 0);
				curtainView.setBtnActions(openAction, stopAction, closeAction);

			} else if (110 == deviceType) {
				curtainView.setCurtainType(5);
				curtainView.setButtonDrowTop(R.drawable.home_icon_window_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_window_close);
				BtnAction openAction = new BtnAction("open", 100);
				BtnAction stopAction = new BtnAction("stop", 50);
				BtnAction closeAction = new BtnAction("open", 0);
				curtainView.setBtnActions(openAction, stopAction, closeAction);

			} else if (42 == deviceType) {
				curtainView.setCurtainType(2);
				curtainView.setButtonDrowTop(R.drawable.home_icon_juan_lian_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_juan_lian_close);
				BtnAction openAction = new BtnAction("open", 0);
				BtnAction stopAction = new BtnAction("stop", 0);
				BtnAction closeAction = new BtnAction("close", 0);
				curtainView.setBtnActions(openAction, stopAction, closeAction);
			} else if (4 == deviceType) {
				if (ProductManager.getInstance().isType4Flag1(curtainDevice)) {
					curtainView.setCurtainType(16);
					curtainView.setButtonDrowTop(R.drawable.home_icon_venetian_blind_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_venetian_blind_close);
					// Both end buttons send setMoveAngle with values at 100 or 0, so a press
					// drives position and angle together.
					BtnAction openAction = new BtnAction("setMoveAngle", 100,100,0);
					BtnAction stopAction = new BtnAction("stop", 50);
					BtnAction closeAction = new BtnAction("setMoveAngle", 0,0,0);
					curtainView.setBtnActions(openAction, stopAction, closeAction);
				} else {
					curtainView.setCurtainType(0);
					curtainView.setButtonDrowTop(R.drawable.home_icon_venetian_blind_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_venetian_blind_close);
					BtnAction openAction = new BtnAction("open", 100);
					BtnAction stopAction = new BtnAction("stop", 50);
					BtnAction closeAction = new BtnAction("open", 0);
					curtainView.setBtnActions(openAction, stopAction, closeAction);
				}

			} else if (35 == deviceType) {
				curtainView.setCurtainType(6);
				curtainView.setButtonDrowTop(R.drawable.home_icon_juan_lian_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_juan_lian_close);
				BtnAction openAction = new BtnAction("open", 100);
				BtnAction stopAction = new BtnAction("stop", 50);
				BtnAction closeAction = new BtnAction("open", 0);
				curtainView.setBtnActions(openAction, stopAction, closeAction);

			} else if (39 == deviceType) {
				curtainView.setCurtainType(3);
				curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_juan_close);
				BtnAction openAction = new BtnAction("open", 0);
				BtnAction stopAction = new BtnAction("stop", 0);
				BtnAction closeAction = new BtnAction("close", 0);
				curtainView.setBtnActions(openAction, stopAction, closeAction);

			} else if (8 == deviceType) {
				curtainView.setCurtainType(7);
				curtainView.setButtonDrowTop(R.drawable.icon_curtain_open,R.drawable.icon_curtain_pause,R.drawable.icon_curtain_close);
				BtnAction openAction = new BtnAction("open", 0);
				BtnAction stopAction = new BtnAction("stop", 0);
				BtnAction closeAction = new BtnAction("close", 0);
				curtainView.setBtnActions(openAction, stopAction, closeAction);

			} else if (111 == deviceType) {
				curtainView.setCurtainType(3);
				curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_juan_close);
				BtnAction openAction = new BtnAction("open", 100);
				BtnAction stopAction = new BtnAction("stop", 50);
				BtnAction closeAction = new BtnAction("close", 0);
				curtainView.setBtnActions(openAction, stopAction, closeAction);
			} else if (110 == deviceType ) {
				curtainView.setCurtainType(5);
				curtainView.setButtonDrowTop(R.drawable.home_icon_window_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_window_close);
				BtnAction openAction = new BtnAction("open", 100);
				BtnAction stopAction = new BtnAction("stop", 50);
				BtnAction closeAction = new BtnAction("close", 0);
				curtainView.setBtnActions(openAction, stopAction, closeAction);
			}
		}
        // Touch animation is enabled only when CurtainActionUtil supports the device.
        curtainView.setTouchAnim(CurtainActionUtil.isSupportedDevice(curtainDevice));
    }

    @Override
    public void onProgressChanged(int value) {
        //Do nothing.
    }

    /**
     * Stores the released value as percent and sends a move to it, then refreshes.
     */
    @Override
    public void onProgressFinish(int value) {
        percent = value;
        if (ProductManager.getInstance().isType4Flag1(curtainDevice)) {
            // Releases within 4 of either end send a full angle with the position: 100 at the top
            // end and 0 at the bottom. Values in 5–95 send a plain percent-open. For example, a
            // release at 97 sends setMoveAngle(97, 100).
            if (value >= 96) {
                controlDevice.curtainSetMoveAngle(uid, curtainDeviceId, value, 100);
            } else if (value <= 4) {
                controlDevice.curtainSetMoveAngle(uid, curtainDeviceId, value, 0);
            } else {
                controlDevice.curtainPercentOpen(uid, curtainDeviceId, value, 0);
            }

        } else {
            // The direction is chosen against the inherited position. For example, with position
            // 20 a release at 60 sends percent-close 60, and a release at 10 sends percent-open
            // 10.
            if (position < value) {
                controlDevice.curtainPercentClose(uid, curtainDeviceId, value, 0);
            } else if (position >= value) {
                controlDevice.curtainPercentOpen(uid, curtainDeviceId, value, 0);
            }
        }

        refreshNow();
    }
}
