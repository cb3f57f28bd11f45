package com.zenlavex.homemate.device.manage.add.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.king.camera.scan.config.g_2;
import com.king.camera.scan.h_2;
import com.king.camera.scan.l_2;
import com.king.zxing.b_2;
import com.king.zxing.c_2;
import com.king.zxing.analyze.d_2;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import executor2.GsonHolder;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class WechatScanCodeFragment extends Fragment implements l_2.a_2<Result> {
    public static final String TAG = "WechatScanCodeFragment";
    /**
     * Static, so all instances share it. setScanEnabled returns early when the requested state
     * already matches, even if another instance set it.
     */
    private static boolean isScanning = false;

    public interface ScanResultListener {
        void onScanResult(Result result);

        void onCancel();
    }

    private l_2<Result> cameraScan;

    private View rootView;

    //相机扫码预览控件
    protected PreviewView previewView;

    private int scanType;

    private ScanResultListener scanResultListener;

    private void releaseCamera() {
        if (cameraScan != null) {
            cameraScan.release();
        }
    }

    /**
     * The arguments bundle is empty; scan type and listener are passed through setters.
     */
    public static WechatScanCodeFragment newInstance() {
        Bundle args = new Bundle();

        WechatScanCodeFragment fragment = new WechatScanCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setScanResultListener(ScanResultListener scanResultListener) {
        this.scanResultListener = scanResultListener;
    }

    // 是否开启扫码，false 的话会暂停扫码
    public void setScanEnabled(boolean isScan) {
        MyLogger.ylog().i("setScanAnalyze,isScan: " + isScan);
        if (isScanning == isScan) return;
        isScanning = isScan;
        if (cameraScan != null) {
            cameraScan.n(isScan);
        }
        if (isScan) {
            startScan();
        } else {
            stopScan();
        }
    }

    @Override
    public void D() {
        if (scanResultListener != null) {
            scanResultListener.onCancel();
        }
    }

    public void setScanType(int type) {
        this.scanType = type;
    }

    /**
     * 手动启动识别
     */
    public void startScan() {
        if (cameraScan != null) {
            cameraScan.g();
        }
    }

    /**
     * 停止识别
     */
    public void stopScan() {
        if (cameraScan != null) {
            cameraScan.i();
        }
    }

    @Override
    public void i4(@NonNull com.king.camera.scan.a_2<Result> result) {
        MyLogger.ylog().i("onScanResultCallback\uff0cresult\uff1a" + GsonHolder.getInstance().getGson().toJson(result.i()));
        if (scanResultListener != null) {
            scanResultListener.onScanResult(result.i());
        }
        // The listener receives every result, but scanning is turned off only for results with
        // non-empty text.
        if (!TextUtils.isEmpty(result.i().getText())) {
            setScanEnabled(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 初始化控件
        rootView = inflater.inflate(R.layout.fragment_qrcode, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseCamera();
    }

    public void initScanner() {
        // Runs from onCreateView through initView, so previewView must already be found.
        cameraScan = new h_2<>(this, previewView);

        b_2 zxingConfig = new b_2();
        zxingConfig.u(true)
                .s(true)
                .n(0.8f)
                .p(false);
        // setScanType must be called before the view is created, because the type is read only
        // here. Type 2 limits decoding to QR_CODE and CODE_128; type 1 and all other values use
        // preset hint sets.
        if (scanType == 1) {
            zxingConfig.q(c_2.b);
        } else if (scanType == 2) {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS,
                    EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128));
            zxingConfig.q(hints);
        } else {
            zxingConfig.q(c_2.c);
        }
        cameraScan.v(false)
                .w(false)
                .r(new g_2(ViHomeProApp.getStaticContext()))
                .t(false)
                .s(45.0F)
                .q(100.0F)
                .u(this)//设置识别分析回调
                .o(new d_2(zxingConfig))//设置分析器
                .n(true);
    }

    /**
     * 初始化控件
     */
    public void initView() {
        //1、初始化相机扫码预览控件
        previewView = rootView.findViewById(R.id.previewView);
        //2、启动扫码预览以及扫码识别
        initScanner();
    }
}
