/*
 * Runs a camera barcode scanner: a CameraScan on the preview view feeds frames to a ZXing
 * multi-format analyzer and reports decoded results to an optional listener. The formats depend on
 * scanType, which initScanner reads during onCreateView, so setScanType must be called before the
 * view is created. A result with non-empty text pauses scanning through setScanEnabled, and
 * onDestroyView releases the camera. isScanning is static, so all instances share one scanning
 * state, which is reset to false when a view is destroyed.
 */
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
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.BaseCameraScan;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.config.AspectRatioCameraConfig;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import executor2.GsonHolder;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class WechatScanCodeFragment extends Fragment implements CameraScan.OnScanResultCallback<Result> {
    public static final String TAG = "WechatScanCodeFragment";
    /**
     * Starts false, so a first setScanEnabled(false) does nothing and only setScanEnabled(true)
     * starts the camera through this path.
     */
    private static boolean isScanning = false;

    public interface ScanResultListener {
        void onScanResult(Result result);

        void onCancel();
    }

    private CameraScan<Result> cameraScan;

    private View rootView;

    //相机扫码预览控件
    protected PreviewView previewView;

    /**
     * 1 means Code 128 only, 2 means QR and Code 128, and any other value, the default 0 included,
     * means QR only.
     */
    private int scanType;

    private ScanResultListener scanResultListener;

    private void releaseCamera() {
        if (cameraScan != null) {
            cameraScan.release();
        }
    }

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
        // A repeated call with the same value returns early, so the camera is not started or
        // stopped twice.
        if (isScanning == isScan) return;
        isScanning = isScan;
        if (cameraScan != null) {
            cameraScan.setAnalyzeImage(isScan);
        }
        if (isScan) {
            startScan();
        } else {
            stopScan();
        }
    }

    @Override
    public void onScanResultFailure() {
        // A failed analysis is reported to the listener as a cancel.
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
            cameraScan.startCamera();
        }
    }

    /**
     * 停止识别
     */
    public void stopScan() {
        if (cameraScan != null) {
            cameraScan.stopCamera();
        }
    }

    @Override
    public void onScanResultCallback(@NonNull AnalyzeResult<Result> result) {
        MyLogger.ylog().i("onScanResultCallback\uff0cresult\uff1a" + GsonHolder.getInstance().getGson().toJson(result.getResult()));
        // The listener gets every result, empty text included. Only a non-empty text pauses
        // scanning, which stops the camera until setScanEnabled(true) is called.
        if (scanResultListener != null) {
            scanResultListener.onScanResult(result.getResult());
        }
        if (!TextUtils.isEmpty(result.getResult().getText())) {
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
        // Resets the shared flag so the next view starts from the not-scanning state.
        isScanning = false;
    }

    public void initScanner() {
        // Needs previewView to be set already, which is why initView calls this only after the
        // layout is inflated.
        cameraScan = new BaseCameraScan<>(this, previewView);

        DecodeConfig zxingConfig = new DecodeConfig();
        // Also decodes vertical and color-inverted codes, and looks only at the area given by the
        // 0.8 ratio instead of the whole frame.
        zxingConfig.setSupportVerticalCode(true)
                .setSupportLuminanceInvert(true)
                .setAreaRectRatio(0.8f)
                .setFullAreaScan(false);
        if (scanType == 1) {
            zxingConfig.setHints(DecodeFormatManager.CODE_128_HINTS);
        } else if (scanType == 2) {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS,
                    EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128));
            zxingConfig.setHints(hints);
        } else {
            zxingConfig.setHints(DecodeFormatManager.QR_CODE_HINTS);
        }
        // Turns off beep, vibration and touch zoom, and registers this fragment as the result
        // callback with image analysis switched on.
        cameraScan.setPlayBeep(false)
                .setVibrate(false)
                .setCameraConfig(new AspectRatioCameraConfig(ViHomeProApp.getStaticContext()))
                .setNeedTouchZoom(false)
                .setDarkLightLux(45.0F)
                .setBrightLightLux(100.0F)
                .setOnScanResultCallback(this)//设置识别分析回调
                .setAnalyzer(new MultiFormatAnalyzer(zxingConfig))//设置分析器
                .setAnalyzeImage(true);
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
