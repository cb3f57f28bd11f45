package popup;

import androidx.annotation.n0_2;

import com.lxj.xpopup.core.ImageViewerPopupView;

public interface ImageViewerListener {
    /**
     * Receives the popup together with the position of the newly selected page.
     */
    void onPageSelected(@n0_2 ImageViewerPopupView popupView, int position);
}
