/*
 * Connects SelectScenePicActivity to its layout: each view field is found by id, and the album,
 * take-photo and save views get click listeners that call selectAlbum, selectPhoto and confirm.
 * The clickable views are kept in this object so that unbind can remove their listeners after
 * nulling every field. The one-argument constructor searches the window's decor view, so it needs
 * the content view already set.
 */
package com.zenlavex.homemate.scenelinkage.scene;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.XCRoundRectImageView;

public class SelectScenePicActivity_ViewBinding implements Unbinder {
    private SelectScenePicActivity target;

    private View albumLayoutView;
    private View takePhotoLayoutView;
    private View saveButtonView;

    @UiThread
    public SelectScenePicActivity_ViewBinding(SelectScenePicActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectScenePicActivity_ViewBinding(final SelectScenePicActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing from the layout or its view has a
        // different type, so the layout and these field types must change together.
        target.layout_pic_icon = Utils.findRequiredViewAsType(source, R.id.layout_pic_icon, "field 'layout_pic_icon'", ConstraintLayout.class);
        target.iv_scene_pic = Utils.findRequiredViewAsType(source, R.id.iv_scene_pic, "field 'iv_scene_pic'", XCRoundRectImageView.class);
        target.iv_scene_icon = Utils.findRequiredViewAsType(source, R.id.iv_scene_icon, "field 'iv_scene_icon'", ImageView.class);
        target.tv_scene_name = Utils.findRequiredViewAsType(source, R.id.tv_scene_name, "field 'tv_scene_name'", TextView.class);
        target.switchButton = Utils.findRequiredViewAsType(source, R.id.switchButton, "field 'switchButton'", SwitchButton.class);
        // Looked up once as a plain View to attach the listener, then cast for the field; the
        // reference is kept so unbind can detach the listener.
        albumLayoutView = Utils.findRequiredView(source, R.id.layout_scene_pic_album, "field 'layout_scene_pic_album' and method 'selectAlbum'");
        target.layout_scene_pic_album = Utils.castView(albumLayoutView, R.id.layout_scene_pic_album, "field 'layout_scene_pic_album'", ConstraintLayout.class);
        // DebouncingOnClickListener drops a second tap that arrives too quickly after the first,
        // across all three clickable views.
        albumLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectAlbum();
            }
        });
        takePhotoLayoutView = Utils.findRequiredView(source, R.id.layout_scene_pic_take_photo, "field 'layout_scene_pic_take_photo' and method 'selectPhoto'");
        target.layout_scene_pic_take_photo = Utils.castView(takePhotoLayoutView, R.id.layout_scene_pic_take_photo, "field 'layout_scene_pic_take_photo'", ConstraintLayout.class);
        takePhotoLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectPhoto();
            }
        });
        saveButtonView = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'confirm'");
        target.btn_save = Utils.castView(saveButtonView, R.id.btn_save, "field 'btn_save'", Button.class);
        saveButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectScenePicActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes a second unbind throw at the check above.
        this.target = null;

        target.layout_pic_icon = null;
        target.iv_scene_pic = null;
        target.iv_scene_icon = null;
        target.tv_scene_name = null;
        target.switchButton = null;
        target.layout_scene_pic_album = null;
        target.layout_scene_pic_take_photo = null;
        target.btn_save = null;

        // Listeners are detached from the kept views so that they no longer hold the activity
        // after unbind.
        albumLayoutView.setOnClickListener(null);
        albumLayoutView = null;
        takePhotoLayoutView.setOnClickListener(null);
        takePhotoLayoutView = null;
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
    }
}
