/*
 * Shared base for the colourful-light tab pages. onCreate reads the device, action, action-mode
 * flag and bind action type from the fragment arguments, then builds a ColorfulLightPresenter with
 * this fragment as its view; onDestroy releases that presenter. In action mode with a non-null
 * action, onCreate also registers with the hosting ColorfulLightActionActivity for back and
 * confirm results and loads the action's theme. The contract and listener callbacks are empty
 * here, so subclasses override only what they use. onShow is the hook that ColorfulLightFragment
 * calls on the visible page when it resumes.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.device.light.action.ColorfulLightActionActivity;

/**
 * 七彩灯基类
 */
public class BaseColorfulFragment extends Fragment implements ColorfulLightActionActivity.ConfirmListener,
        ColorfulLightActionActivity.BackListener, ColorfulLightContract.View2 {
    /**
     * 设备
     */
    protected Device device;
    /**
     * Created in onCreate and released in onDestroy; it is null before onCreate runs.
     */
    protected ColorfulLightPresenter helper;
    /**
     * 动作
     */
    protected Action action;
    /**
     * 保存动作回调接口
     */
    protected ActionListener actionListener;

    /**
     * Looked up from the action's theme id; stays null unless the fragment is in action mode with
     * a non-null action.
     */
    protected Theme theme = null;
    /**
     * 是否是动作模式
     */
    protected boolean isAction = false;

    protected int selectedIndex = 0;
    /**
     * 绑定动作类型，默认值是2
     */
    protected int actionType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here; ColorfulLightFragment supplies all four keys in one
        // shared Bundle.
        device = (Device) getArguments().getSerializable("device");
        action = (Action) getArguments().getSerializable("action");
        MyLogger.sLog().d("mAction = "+ action);

        isAction = getArguments().getBoolean("is_action", false);
        // A missing key falls back to 2; the value becomes the presenter's position below.
        actionType = getArguments().getInt("bindActionType", 2);

        // The casts need the host activity to be a ColorfulLightActionActivity whenever this
        // branch runs.
        if (isAction && action != null) {
            ((ColorfulLightActionActivity) getActivity()).addBackListener(this);
            ((ColorfulLightActionActivity) getActivity()).addConfirmListener(this);
            theme = ThemeDao.getInstance().findByThemeId(action.getThemeId());
        }
        helper = new ColorfulLightPresenter(this,getActivity());
        helper.setPosition(actionType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (helper != null){
            helper.release();
        }
    }

    /**
     * fragment显示
     */
    protected void onShow() {

    }

    /**
     * fragment隐藏
     */
    protected void onHide() {

    }

    /**
     * Sets action  Listener.
     */
    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public interface ActionListener {
        /**
         * Action changed.
         */
        public void onActionChanged(Action action);
    }

    @Override
    public void onThemeChanged(int position, int hue, int value2, int value3, int value4,  boolean isPlay) {

    }

    @Override
    public void onControlResult(int result) {

    }

    @Override
    public void setLoading(boolean isLoader) {

    }

    @Override
    public void showMessage(String mess) {

    }

    @Override
    public void onBackResult(int resultCode) {

    }

    @Override
    public void onConfirmResult(int resultCode) {

    }
}
