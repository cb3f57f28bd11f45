package app.viewprovider;

import android.view.View;

import org.jetbrains.annotations.NotNull;

/**
 * 一个可以提供一个View的对象
 */
public interface ViewProvider {

    /**
     * 获取View的方法
     *
     * @return 返回一个View对象
     */
    @NotNull
    View getView();
}
