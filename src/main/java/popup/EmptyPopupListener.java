/*
 * No-op PopupLifecycleListener: every callback does nothing and onBackPressed returns false, so a
 * subclass overrides only the callbacks it needs.
 */
package popup;

import com.lxj.xpopup.core.BasePopupView;

public class EmptyPopupListener implements PopupLifecycleListener {
    @Override
    public void onCreated(BasePopupView popupView){

    }

    @Override
    public void onShow(BasePopupView popupView) {

    }

    @Override
    public boolean onBackPressed(BasePopupView popupView) {
        return false;
    }

    @Override
    public void onDismiss(BasePopupView popupView) {

    }

    @Override
    public void onDrag(BasePopupView popupView) {

    }

    @Override
    public void onTouch(BasePopupView popupView) {

    }
}
