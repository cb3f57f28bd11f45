package com.zenlavex.homemate.user.selectphoto;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.activity.result.ActivityResultLauncher;

import com.zenlavex.homemate.base.BaseActionCallback;
import com.zenlavex.homemate.base.DataMarker;
import com.zenlavex.homemate.common.BaseActivity;

import java.io.File;

/**
 * Contract between the photo-select screen and its presenter; the view hears only the final
 * cropped result or a failure.
 */
public interface SelectPhotoContract {
    interface CancelListener {
        void onCancel2();
    }

    interface SelectPhotoPresenter extends BaseActionCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void openPhotoPicker();

        /**
         * Call this before openPhotoPicker, which needs the activity, view and launcher set here.
         */
        void attach(BaseActivity baseActivity, SelectPhotoView view, CancelListener cancelListener,
                    ActivityResultLauncher<String> pickLauncher);
    }

    /**
     * Menu item 0 of the older photo menu: the screen's own gallery.
     */
    interface SelectDefaultGallery {
        void onSelectGallery();
    }

    /**
     * The older presenter (SelectPhotoPresenter, with the SelectPhotoUtil menu and crop): init
     * before showSelectPhotoView; the result reaches the same view.
     */
    interface Presenter {
        void init(BaseActivity baseActivity, SelectPhotoView view, SelectDefaultGallery selectDefaultGallery);

        void showSelectPhotoView();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void activityResume();

        void activityPause();
    }

    interface SelectPhotoView extends DataMarker {
        void onPhotoCropped(Bitmap bitmap, File file);
        void onCropFailed();
    }
}
