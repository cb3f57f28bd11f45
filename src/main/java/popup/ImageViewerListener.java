package popup;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.ImageViewerPopupView;

/**
 * Callback receiving the image viewer popup and its newly selected page position.
 */
public interface ImageViewerListener {
    void onPageSelected(@NonNull ImageViewerPopupView popupView, int position);
}
