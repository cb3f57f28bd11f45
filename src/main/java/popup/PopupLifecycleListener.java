package popup;

import com.lxj.xpopup.core.BasePopupView;

/**
 * <pre>
 *     desc   : popup生命周期监听
 * </pre>
 */
public interface PopupLifecycleListener {

    /**
     * 弹窗创建时调用
     */
    public void onCreated(BasePopupView popupView);

    /**
     * 显示
     */
    public void onShow(BasePopupView popupView);

    /**
     * 返回
     */
    public boolean onBackPressed(BasePopupView popupView);

    /**
     * 解散
     */
    public void onDismiss(BasePopupView popupView);

    /**
     * 拖拽中
     */
    public void onDrag(BasePopupView popupView);

    /**
     * 消费事件/触碰popup
     */
    public void onTouch(BasePopupView popupView);
}
