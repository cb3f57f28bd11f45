package app.syrator;

import com.landaria.unlock.view.SyraTorView;

import androidx.annotation.NonNull;

/**
 * <pre>
 *     desc   : 解锁监听器
 * </pre>
 */
public interface SyraTorListener {

    /**
     * 解锁成功
     */
    void onUnlocked(@NonNull SyraTorView view);

    /**
     * 拖拽进度
     */
    void onProgress(@NonNull SyraTorView view, float progress);
}
