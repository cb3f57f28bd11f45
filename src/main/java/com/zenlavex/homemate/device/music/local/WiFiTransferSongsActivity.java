/*
 * Shows the address and remaining capacity for copying songs to the device over the local network,
 * and closes itself whenever the user leaves. onCreate reads the device and address from the
 * intent, creates a LocalMusicPresenter with this activity as its StatusCallback, and asks it for
 * the volume. The presenter's onTitleChanged and onProgressChanged callbacks then replace the
 * address text and the capacity figure. Every exit path (back, the bar's left button, screen off
 * or Home) stops the presenter and returns RESULT_OK with delete_result 0.
 */
package com.zenlavex.homemate.device.music.local;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.HopeMusic.ScreenListener;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * 用于管理APP与PC通过同一局域网传输歌曲
 *
 */
public class WiFiTransferSongsActivity extends BaseActivity implements LocalMusicCallbacks.StatusCallback {
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.tv_ip_address)
    TextView tvIpAddress;
    @BindView(R.id.tv_capacity)
    TextView tvCapacity;

    @BindView(R.id.tv_keep_mixpad_pc_same_lan_tip)
    TextView tv_keep_mixpad_pc_same_lan_tip;

    /**
     * 300 × 1024 × 1024 = 314,572,800 bytes, shown as 300MB before any progress arrives.
     */
    private final int maxCapacity = 300 * 1024 * 1024;
    private String address;

    private Device device;

    private LocalMusicPresenter presenter;

    private ScreenListener screenListener;

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView; the page stays lit while open, and a screen-off event closes
        // it.
        keepScreenOn();
        setContentView(R.layout.activity_wifi_transfer_songs);
        ButterKnife.bind(this);

        device = (Device) getIntent().getSerializableExtra("device");
        address = getIntent().getStringExtra("address");

        //初始化Presenter
        presenter = new LocalMusicPresenter(mAppContext, device, this);
        tvIpAddress.setText(address);
        // The copied text is the address from the intent, even after onTitleChanged has changed
        // what the view shows.
        tvIpAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(address);
                ToastUtil.showToast(R.string.copy_success);
            }
        });
        tv_keep_mixpad_pc_same_lan_tip.setText(getString(R.string.music_add_favorite_step_one, getString(R.string.mixpad)));
        updateCapacity(maxCapacity);
        presenter.getVolume();
        //监听Home键
        // 创建一个监听对象
        screenListener = new ScreenListener(this);
        //注册监听
        screenListener.begin(new ScreenListener.ScreenStateListener()// return screen state
        {

            @Override
            public void onUserPresent() {
                MyLogger.sLog().d("onUserPresent");

            }

            @Override
            public void onScreenOn() {
                MyLogger.sLog().d("onScreenOn");

            }

            @Override
            public void onScreenOff() {
                MyLogger.sLog().d("onScreenOff");
                // onBackPressed stops the presenter and sets the result before the page finishes.
                onBackPressed();

                //屏幕关闭时关闭页面
                finish();
            }

            @Override
            public void onHomeKeyClick() {
                MyLogger.sLog().d("onHomeKeyClick");
                onBackPressed();

                //HOME键回桌面后关闭页面
                finish();
            }
        });
    }

    @Override
    public void onBarLeftClick(View v) {
        //返回
        if (presenter != null) {
            presenter.onStopped();
        }
        Intent intent = new Intent();
        // Same result as onBackPressed, so the caller sees one outcome whichever way the page
        // closes.
        intent.putExtra("delete_result", 0);
        setResult(RESULT_OK, intent);

        super.onBarLeftClick(v);
    }

    @Override
    public void onBackPressed() {
        //返回
        if (presenter != null) {
            presenter.onStopped();
        }

        Intent intent = new Intent();
        intent.putExtra("delete_result", 0);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * 保持屏幕常亮
     */
    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void updateCapacity(int capacity) {
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        String size;
        // Exactly 1024 × 1024 bytes falls to the KB branch and shows 1024KB; 314,572,800 bytes
        // formats as 300.00 and is trimmed to 300MB.
        if (capacity > 1024 * 1024) {
            size = trimTrailingZeros(df.format((1.0f * capacity / 1024 / 1024))) + "MB";
        } else {
            size = trimTrailingZeros((df.format(1.0f * capacity / 1024))) + "KB";
        }

        // The size string fills the placeholder in the capacity tip.
        String string = String.format(getResources().getString(R.string.transfer_music_tips_capacity), size);
        tvCapacity.setText(string);
    }

    /**
     * 去除多余的0
     */
    private String trimTrailingZeros(String v) {
        // Without the decimal-point check, an integer string like 300 would lose its own zeros and
        // become 3; with it, 300.00 becomes 300. and then 300, and 1.50 becomes 1.5.
        if (v.indexOf(".") > 0) {
            v = v.replaceAll("0+?$", "");
            v = v.replaceAll("[.]$", "");
        }
        return v;
    }

    @Override
    public void onTitleChanged(String title) {
        tvIpAddress.setText(title);
    }

    @Override
    public void onProgressChanged(int progress) {
        // The reported value is shown as a byte count, with the same MB/KB formatting as the
        // initial capacity.
        updateCapacity(progress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the screen and Home listener registered in onCreate.
        if (screenListener != null) {
            screenListener.unregisterListener();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
