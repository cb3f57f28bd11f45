/*
 * Shows a tips page before the user adds a remote-controlled device for a MixPad. It displays a
 * picture and a text that names the product, looked up in the local description and language
 * tables. A checkbox lets the user turn off the page for this device. When the user taps start,
 * the device id is stored in a shared-preferences string set if the box is checked, and then the
 * add-device screen chosen by the view id passed in the arguments is opened.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.ImageUtils2;

import java.util.HashSet;
import java.util.Set;

public class MixPadGGLAddRemoteControlTipsFragment extends NewBaseFragment {
    @BindView(R.id.layout_no_more_tips)
    LinearLayout layoutNoMoreTips;

    @BindView(R.id.check_box)
    CheckBox checkBox;

    @BindView(R.id.btn_start_add)
    Button startAdd;

    @BindView(R.id.tv_tips_content)
    TextView tv_tips_content;

    @BindView(R.id.ivAddDeviceRemote)
    ImageView ivAddDeviceRemote;

    /**
     * Id of the type entry the user tapped on the previous page, read from the arguments. It
     * selects which add-device screen opens.
     */
    private int viewId;

    /**
     * Argument key and preference key shared with MixPadGGLAddRemoteTypeFragment, which reads the
     * same set to skip this page.
     */
    public static final String viewIdKey = "viewid_key";
    public static final String noMoreTipsKey = "no_more_tips";

    @Override
    protected View createContentView() {
        // The view is reused when it already exists, so inflation, binding and text setup run only
        // once.
        View view = rootView;
        if (view == null) {
            view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_add_remonte_control_tips, null);
            ButterKnife.bind(this, view);
            Bundle data = getArguments();
            setData(data);
            viewId = data.getInt(viewIdKey);
            Device mixPad = (Device) data.getSerializable("mixpad_device");
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_mixpadggl_device);
            DeviceDescDao deviceDescDao = new DeviceDescDao();
            // If either the description or the language entry is missing, product stays an empty
            // string and the tip is shown without a product name.
            DeviceDesc desc = deviceDescDao.getDeviceDescByDevice(mixPad, mixPad.getModel());
            String product = "";
            if (desc != null) {
                DeviceLanguageDao deviceLanguageDao = new DeviceLanguageDao();
                DeviceLanguage language = deviceLanguageDao.findByDataAndLanguage(desc.getDeviceDescId(), CommonUtil2.getLanguageCode(mAppContext));
                if (language != null) {
                    product = language.getProductName();
                }
            }
            // In right-to-left languages the picture is mirrored so it matches the flipped layout.
            if (CommonUtil2.isRtlLanguage()) {
                bitmap = ImageUtils2.flipHorizontal(bitmap);
            }
            ivAddDeviceRemote.setImageBitmap(bitmap);
            tv_tips_content.setText(String.format(getString(R.string.mixpadggl_add_remote_control_tips), product));
        }
        return view;
    }

    /**
     * Tapping anywhere on the row toggles the checkbox, not only tapping the box itself.
     */
    @OnClick(R.id.layout_no_more_tips)
    public void onNoMoreTips() {
        boolean checked = checkBox.isChecked();
        checkBox.setChecked(!checked);
    }

    @OnClick(R.id.btn_start_add)
    public void onStartAdd() {
        // Only a checked box is recorded, and only at the moment start is tapped. Toggling without
        // starting stores nothing.
        if (checkBox.isChecked()) {
            //记录点击开始添加按钮就不再提示
            Set<String> set = SharedPreferencesUtil.getStringSet2(noMoreTipsKey);
            // No stored set yet means this is the first device to opt out.
            if (set == null) {
                set = new HashSet<>();
            }
            set.add(device.getDeviceId());
            SharedPreferencesUtil.putStringSet(noMoreTipsKey, set);
        }
        // A missing view id reads as 0 from the bundle, so that case only logs and opens nothing.
        if (viewId > 0) {
            Intent intent = DeviceTypeUtil2.createAddDeviceIntent(viewId, getHostActivity(), device);
            intent.putExtra("device", device);
            startActivity(intent);
        } else {
            MyLogger.wlog().e("未知的创建类型:" + viewId);
        }
    }
}
