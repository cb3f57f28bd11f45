package com.zenlavex.homemate.device.magiccube.irlearn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.KKDeviceDao;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.IrDataEvent;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import callback.HostCallback;
import callback.KeyClickListener;

/**
 * 遥控器学习页面: shows the keys of an IR remote (TV type 6, set-top box type 32, or a custom
 * remote) and, while learning ("is_start_learn"), opens {@link IrLearnActivity} for the tapped key.
 * The device comes in the "device" extra; its stored IR data is read from {@link KKDeviceDao} and
 * read again whenever an {@link IrDataEvent} says it changed.
 */
public class RemoteLearnActivity extends BaseControlActivity implements KeyClickListener, HostCallback {

    /**
     * The learning fragments: told when the remote's IR data or the selected action changes.
     */
    public interface RemoteLearnListener {
        void updateDevice(KKDevice kkDevice, boolean startLearn);

        void updateAction(Action action);
    }

    private NavigationBar navigationBar;
    private Fragment learnFragment;
    private RemoteLearnListener learnListener;
    /** The custom remote that sorts its keys when the title bar's right text is tapped; null: no sorting. */
    private CustomRemoteFragment sortFragment;
    private KKDevice kkDevice;
    private boolean isStartLearn;
    private boolean isChangeRemote;
    private final List<IrKeyButton> selectedKeys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (device == null) {
            MyLogger.kLog().e("RemoteLearnActivity started without a device");
            finish();
            return;
        }
        isStartLearn = getIntent().getBooleanExtra("is_start_learn", false);
        isChangeRemote = getIntent().getBooleanExtra("is_change_remote", false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        navigationBar = new NavigationBar(this);
        navigationBar.setCenterTitleText(deviceName);
        navigationBar.setBarLeftListener(v -> onBarLeftClick(v));
        root.addView(navigationBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        TextView rightText = navigationBar.getRightTextView();
        if (rightText != null) {
            rightText.setVisibility(View.GONE);
            rightText.setOnClickListener(v -> onBarRightClick(v));
        }

        kkDevice = loadKKDevice();
        learnFragment = createLearnFragment(deviceType);
        Bundle args = new Bundle();
        args.putSerializable("all_one_data", kkDevice);
        args.putSerializable("device", device);
        args.putBoolean("is_start_learn", isStartLearn);
        args.putBoolean("is_action", false);
        learnFragment.setArguments(args);
        learnListener = (RemoteLearnListener) learnFragment;
        getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), learnFragment)
                .commitAllowingStateLoss();
    }

    /**
     * TV and set-top box remotes have their fixed key panels; every other remote is a custom one.
     */
    private static Fragment createLearnFragment(int deviceType) {
        switch (deviceType) {
            case 6:
                return new TVLearnFragment();
            case 32:
                return new STBLearnFragment();
            default:
                return new CustomRemoteFragment();
        }
    }

    private KKDevice loadKKDevice() {
        return KKDeviceDao.getInstance().getDeviceWithIrs(device.getIrDeviceId(), deviceId);
    }

    /**
     * The IR data was learned, deleted or edited: the keys are shown again from the database.
     */
    public void onEventMainThread(IrDataEvent event) {
        if (isFinishingOrDestroyed() || device == null) {
            return;
        }
        kkDevice = loadKKDevice();
        if (learnListener != null) {
            learnListener.updateDevice(kkDevice, isStartLearn);
        }
    }

    /**
     * While learning, a tap learns the key again (or for the first time). Outside learning a
     * learned key sends its stored code ("ir control", as a library remote's key does); a key that
     * was never learned only shows a hint.
     */
    @Override
    public void onKeyClick(IrKeyButton button) {
        KKIr irKey = button.getKkIr();
        if (isStartLearn) {
            if (irKey == null) {
                MyLogger.kLog().w("key " + button.getFid() + " has no ir data");
                return;
            }
            Intent intent = new Intent(this, IrLearnActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("all_one_ir_key", irKey);
            // A learned key can be deleted from the learn screen.
            intent.putExtra("is_start_learn", button.isLearned());
            startActivity(intent);
        } else if (!button.isLearned()) {
            ToastUtil.showToast(R.string.allone_ation_no_learn_tip);
        } else {
            DeviceControlApi.controlSingleWithParams(device.getUid(), deviceId,
                    new RemoteCodeInfo(irKey.getFreq(), irKey.getPluse()), false, DeviceTypeUtil2::handleEventResult);
        }
    }

    /**
     * A long press on a key of a custom remote, while learning, opens it for editing.
     */
    @Override
    public void onKeyLongClick(IrKeyButton button) {
        if (!isStartLearn || !(learnFragment instanceof CustomRemoteFragment) || button.getKkIr() == null) {
            return;
        }
        Intent intent = new Intent(this, EditIrButtonActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("all_one_ir_key", button.getKkIr());
        if (!TextUtils.isEmpty(device.getIrDeviceId()) && TextUtils.isDigitsOnly(device.getIrDeviceId())) {
            intent.putExtra("is_start_learn", Integer.parseInt(device.getIrDeviceId()));
        }
        intent.putExtra(EditIrButtonActivity.OPERATION_TYPE_KEY, EditIrButtonActivity.EDIT_OPERATION);
        startActivity(intent);
    }

    @Override
    public void onSelectedKeysChanged(List<IrKeyButton> keys) {
        selectedKeys.clear();
        if (keys != null) {
            selectedKeys.addAll(keys);
        }
    }

    /**
     * Hands a chosen action to the learning fragment.
     */
    public void updateAction(Action action) {
        if (learnListener != null) {
            learnListener.updateAction(action);
        }
    }

    public void setSortFragment(CustomRemoteFragment fragment) {
        sortFragment = fragment;
    }

    /**
     * The title bar's right text (the sort entry); empty hides it.
     */
    public void setSortText(String text) {
        TextView rightText = navigationBar.getRightTextView();
        if (rightText == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            rightText.setVisibility(View.GONE);
        } else {
            rightText.setText(text);
            rightText.setVisibility(View.VISIBLE);
        }
    }

    public void setTopicColor(int color) {
        navigationBar.setRightTextColor(color);
    }

    /**
     * The right text sorts the custom remote's keys.
     */
    @Override
    public void onBarRightClick(View v) {
        if (sortFragment != null) {
            sortFragment.onClick(v);
        }
    }

    public boolean isChangeRemote() {
        return isChangeRemote;
    }
}
