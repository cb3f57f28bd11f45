/*
 * Shows one device's album through FenrofenGalleryAdapter and runs its edit mode from the
 * navigation bar. The right button moves between select, select all and cancel all by comparing
 * its current text with string resources. In edit mode the left button cancels editing and clears
 * the selection; otherwise it leaves the fragment. onViewCreated creates the manager and reloads
 * the files. Manager callbacks update the adapter, the empty view and the share and delete
 * buttons, while adapter callbacks go back to the manager and then refresh the selected count in
 * the title.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;

import app.theme.ThemeDrawables;

/**
 * Album list for one device, with an edit mode for multi-select share and delete. File state lives
 * in FenrofenGalleryManager, which reports back through GalleryListener.
 */
public class FenrofenGalleryFragment extends BaseFenrofenFragment implements
        GalleryListener,
        FenrofenGalleryAdapter.OnGalleryActionListener {

    @BindView(R.id.lv_gallery)
    ListView lv_gallery;
    @BindView(R.id.layout_empty)
    RelativeLayout layout_empty;
    @BindView(R.id.navigationBar)
    protected NavigationBar navigationBar;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;

    private InstallationDirectionPopup deleteDialog;
    private FenrofenGalleryManager galleryManager;
    private FenrofenGalleryAdapter galleryAdapter;

    @Nullable
    @Override
    protected View createContentView() {
        View contentView = rootView;
        if (contentView == null) {
            contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_fenrofen_gallery, null);
            ButterKnife.bind(this, contentView);
            Bundle bundle = getArguments();
            setData(bundle);

            navigationBar.setCenterTitleText(getString(R.string.album));
            // Share and delete start disabled and greyed out; they become enabled when select all
            // is tapped or the manager reports a selection.
            setActionsEnabled(false);
        }
        return contentView;
    }

    /**
     * 回退
     */
    @Override
    public void onBarLeftClick(View v) {
        // A visible left image means normal mode, so the fragment leaves. Otherwise the tap
        // cancels edit mode: the back image and select label come back and all selections are
        // cleared.
        if (navigationBar.getLeftImageView().getVisibility() == View.VISIBLE) {
            popBack();
        } else {
            navigationBar.setRightText(getString(R.string.select));
            navigationBar.setLeftImage(R.drawable.btn_navbar_back_black);
            // 处于编辑模式时，取消编辑需要退出编辑模式
            galleryAdapter.setEditMode(false);
            galleryManager.selectAll(false);
            setActionsEnabled(false);
            updateTitle();
        }
    }

    /**
     * 分享选中文件
     */
    @OnClick(R.id.iv_share)
    public void shareOnClick() {
        galleryManager.shareSelectedFiles(getActivity());
    }

    /**
     * 删除选中文件
     */
    @OnClick(R.id.iv_delete)
    public void deleteOnClick() {
        // The confirm popup is built once and reused, and a tap while it is already showing does
        // nothing, so it is never opened twice.
        if (null == deleteDialog) {
            deleteDialog = new InstallationDirectionPopup(getActivity(), new InstallationDirectionPopup.OnDirectionSelectListener() {
                @Override
                public void onPositiveClick() {
                    // After deleting, the screen goes back to normal mode: album title, back
                    // image, no selection and disabled actions.
                    galleryManager.deleteSelectedFiles();
                    navigationBar.setCenterTitleText(getString(R.string.album));
                    navigationBar.setLeftImage(R.drawable.btn_navbar_back_black);
                    galleryAdapter.setEditMode(false);
                    galleryManager.selectAll(false);
                    setActionsEnabled(false);
                }

                @Override
                public void onInverseClick() {

                }
            });
        }
        if (deleteDialog.isShowing()) {
            return;
        }
        deleteDialog.showDirectionOptions();
    }

    private void setActionsEnabled(boolean enabled) {
        ivShare.setEnabled(enabled);
        ivDelete.setEnabled(enabled);
        if (enabled) {
            ivShare.setImageResource(R.drawable.icon_forward);
            ivDelete.setImageResource(R.drawable.icon_delete);
        } else {
            // Disabled icons are redrawn tinted grey rather than relying on the enabled flag
            // alone; enabling resets them to the plain drawables.
            ThemeDrawables.getInstance().setTintedImage(getActivity(), ivShare, R.drawable.icon_forward, "#CCCCCC");
            ThemeDrawables.getInstance().setTintedImage(getActivity(), ivDelete, R.drawable.icon_delete, "#CCCCCC");
        }
    }

    /**
     * 全选
     */
    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        // The label text is the mode state. Select all marks everything and switches the label to
        // cancel all; cancel all clears everything and switches it back to select all; any other
        // text, such as select, enters edit mode.
        String textStr = navigationBar.getRightTextView().getText().toString();
        if (StringUtil2.isEqual(textStr, getString(R.string.select_all_device))) {
            navigationBar.setRightText(getString(R.string.all_select_cancel));
            galleryManager.selectAll(true);
            setActionsEnabled(true);
        } else if (StringUtil2.isEqual(textStr, getString(R.string.all_select_cancel))) {
            navigationBar.setRightText(getString(R.string.select_all_device));
            galleryManager.selectAll(false);
            setActionsEnabled(false);
        } else {
            navigationBar.setRightText(getString(R.string.select_all_device));
            // Entering edit mode puts an orange cancel text in the left slot and redraws the
            // adapter in edit mode.
            navigationBar.setLeftText(getString(R.string.cancel), ViHomeProApp.getAppContext().getResources().getColor(R.color.color_F18F00));
            navigationBar.setLeftTextSize(getResources().getDimension(R.dimen.text_normal));
            galleryAdapter.setEditMode(true);
            galleryAdapter.notifyDataSetChanged();
        }
        updateTitle();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        galleryManager = new FenrofenGalleryManager(userId, familyId, device.getDeviceId(), this);
        galleryManager.reloadFiles();
    }

    /**
     * 更改选中列表后更新标题
     */
    public void updateTitle() {
        // With nothing selected the title is the album name; otherwise the count fills the
        // gallery_have_select format, so three selected files pass 3 to it.
        int selectedSize = galleryManager.countSelectedFiles();
        if (selectedSize == 0) {
            navigationBar.setCenterTitleText(getString(R.string.album));
        } else {
            navigationBar.setCenterTitleText(String.format(getString(R.string.gallery_have_select), selectedSize));
        }
    }

    @Override
    public void onItemsLoaded(List<Object> data) {
        // The adapter is created on the first load and updated in place after that; an empty list
        // shows the empty layout and hides the right button.
        if (galleryAdapter == null) {
            galleryAdapter = new FenrofenGalleryAdapter(data);
            galleryAdapter.setListener(this);
            lv_gallery.setAdapter(galleryAdapter);
        } else {
            galleryAdapter.updateItems(data);
        }
        if (CollectionUtils.isEmptyCollection(data)) {
            layout_empty.setVisibility(View.VISIBLE);
            navigationBar.setRightTextVisibility(View.GONE);
        } else {
            layout_empty.setVisibility(View.GONE);
            // Each non-empty load sets the right label back to select, so the next right tap takes
            // the enter-edit-mode branch.
            navigationBar.setRightText(getString(R.string.select));
        }
    }

    @Override
    public void onDateItemsChanged(List<Object> data) {
        // This callback and onSelectionReset expect onItemsLoaded to have created the adapter
        // already.
        galleryAdapter.updateItems(data);
    }

    @Override
    public void onSelectionReset(List<Object> data) {
        galleryAdapter.updateItems(data);
    }

    @Override
    public void onAnySelectedChanged(boolean isSelect) {
        setActionsEnabled(isSelect);
    }

    /**
     * Keeps the right label in step with the manager, so the next right tap does the opposite of
     * the current state.
     */
    @Override
    public void onAllSelectedChanged(boolean isSelect) {
        if (isSelect) {
            navigationBar.setRightText(getString(R.string.all_select_cancel));
        } else {
            navigationBar.setRightText(getString(R.string.select_all_device));
        }
    }

    @Override
    public void onDateSelectionChanged(FenrofenGalleryDateBean bean) {
        // The manager owns the selection state; the fragment only forwards the bean and then
        // recounts for the title.
        galleryManager.toggleDateSelection(bean);
        updateTitle();
    }

    @Override
    public void onMediaSelectionChanged(FenrofenGalleryShowBean showBean) {
        galleryManager.refreshForBean(showBean);
        updateTitle();
    }

    /**
     * 点击查看图片详情
     */
    @Override
    public void onOpenMedia(String path) {
        // Reuses this fragment's own arguments and adds the chosen path, so the detail fragment's
        // setData receives the same values this fragment did.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        FenrofenGalleryDetailFragment fragment = new FenrofenGalleryDetailFragment();
        bundle.putString(FenrofenGalleryDetailFragment.SELECT_WATCH_DETAIL_KEY, path);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

}
