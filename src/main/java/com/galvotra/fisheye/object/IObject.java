/*
 * Contract through which a renderer drives a drawable object through GL surface setup, per-frame
 * drawing with a supplied MVP matrix and teardown, and reconfigures it as display settings change.
 */
package com.galvotra.fisheye.object;

import com.galvotra.fisheye.render.FishEyeRender;
import com.galvotra.fisheye.scene.SceneMode;

/**
 * 场景里被绘制的物体, 所有方法在 GL 线程调用
 */
public interface IObject {

    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void drawSelf(float[] mvpMatrix);

    void clear();

    void destroy();

    /**
     * @return 当前画面配置(帧宽高, 半径等)的文字描述
     */
    String getConfigText();

    void setCutRadiusPx(int radiusPx);

    void setMode(SceneMode sceneMode);

    void resetCameraType(FishEyeRender.CameraType cameraType);

    void resetFrameSize(int frameWidth, int frameHeight);
}
