/*
 * Lets the user pick images from device albums up to a limit, and returns the choice as a list of
 * maps under "fileList". Below Android 13 it asks for storage read permission and then loads
 * folders through the album loader. From Android 13 it opens the system photo picker and loads
 * folders from the URIs that were picked. Each loaded folder becomes one page in the pager, and
 * the page fragments share this activity's selection list and adapter list. On confirm, the
 * selected images are copied into an app cache folder on a pool thread and optionally compressed
 * before the result is set and the activity finishes.
 */
package com.zenlavex.homemate.user.family.album;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyAlbumConstant;
import com.zenlavex.homemate.model.family.bean.FamilyAlbumFolderBean;
import com.zenlavex.homemate.model.family.bean.FamilyAlbumImageBean;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.roomfloor.widget.PagerSlidingTabStrip2;
import com.zenlavex.homemate.user.family.album.adapter.AlbumPagerAdapter;
import com.zenlavex.homemate.user.family.album.common.AlbumLoader;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.PermissionUtil;

import eightbitlab.com.blurview.BlurView;
import executor2.ThreadPoolManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

public class FamilyAlbumAddActivity extends BaseActivity {
    public static final String SELECT_COUNT_KEY = "selectCount";

    //已选中的数量
    private int count;

    /**
     * Selected images in the order they were picked. Fragments read and change this list directly
     * through getSelectedImages, and its size plus count is checked against getMaxCount.
     */
    private final ArrayList<FamilyAlbumImageBean> selectedImages = new ArrayList<>();
    /**
     * Adapters of pages that have had at least one tap. Fragments add themselves here so that
     * deselecting on one page can renumber and redraw the other pages.
     */
    private final ArrayList<BaseQuickAdapter> adapters = new ArrayList<>();

    private PagerSlidingTabStrip2 tabStrip;
    private ViewPager viewPager;
    /**
     * Folders from the latest load; markCannotSelect and clearCannotSelect walk every image in
     * them.
     */
    private List<FamilyAlbumFolderBean> folders;
    private AlbumPagerAdapter pagerAdapter;
    private TextView okButton;
    private List<FamilyAlbumFragment> fragments;
    private BlurView blurView;
    private LinearLayout permissionLayout;
    private TextView permissionText;
    private AlbumLoader albumHelper;

    /**
     * Zero or any negative value means the caller passed no limit, and getMaxCount then uses 30.
     */
    private int maxCount = -1;
    /**
     * URIs gathered from every picker launch, each kept once; every load is given this whole set.
     */
    private final List<Uri> selectedUris = new ArrayList<>();
    /**
     * Opens the system picker for several items at once, and the result goes to onPickedUris.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.PickMultipleVisualMedia(), this::onPickedUris);

    /**
     * Media kinds asked for by the caller. It is passed to the loader, and a "video" entry lets
     * the picker offer videos as well.
     */
    private List<String> target;
    /**
     * Set once compression has started, so a second confirm cannot start another task.
     */
    private ImageCompressTask compressTask;
    /**
     * Chooses between returning the cache copies as they are and compressing them first.
     */
    private boolean needCompress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_album_add);
        // Images the caller already holds. They count toward the limit, so with count 5 and a
        // limit of 30 only 25 more can be picked.
        count = getIntent().getIntExtra("count", 0);
        maxCount = getIntent().getIntExtra("maxCount", -1);
        target = getIntent().getStringArrayListExtra("target");
        needCompress = getIntent().getBooleanExtra("needCompressImg", false);
        tabStrip = findViewById(R.id.tab_layout);
        tabStrip.setOnlyOneTabSupportSelector(false);
        viewPager = findViewById(R.id.view_pager);
        blurView = findViewById(R.id.blurView);
        setStatusBarView(findViewById(R.id.navigationBar));
        albumHelper = new AlbumLoader(this);
        // Below Android 13, folders load right away. From 13 on they load only after the picker
        // returns URIs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            albumHelper.loadAlbums(target, selectedUris, this::loadFolders);
        }
        TextView previewTextView = findViewById(R.id.tv_preview);
        okButton = findViewById(R.id.tv_ok);
        previewTextView.setOnClickListener(this::onPreviewClick);
        okButton.setOnClickListener(this::onOkClick);
        // Blur setup waits 10 ms for the window content root to exist. If the root is still null,
        // no blur is set up.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                View decorView = getWindow().getDecorView();
                //ViewGroup you want to start blur from. Choose root as close to BlurView in hierarchy as possible.
                ViewGroup rootView = decorView.findViewById(android.R.id.content);
                //Set drawable to draw in the beginning of each blurred frame.
                Drawable windowBackground = decorView.getBackground();
                MyLogger.ylog().i("run blurView: " + windowBackground);
                if (rootView == null) {
                    MyLogger.ylog().i("blur setup rootView is null");
                    //Activity's root View can be null during activity initialization.
                    return;
                }
                blurView.setupWith(rootView)
                        .setFrameClearDrawable(windowBackground)
                        .setBlurAlgorithm(new eightbitlab.com.blurview.RenderScriptBlur(FamilyAlbumAddActivity.this))
                        .setBlurRadius(20F)
                        .setBlurAutoUpdate(true);
            }
        }, 10);
        permissionLayout = findViewById(R.id.ll_permission);
        permissionLayout.setOnClickListener(this::onPermissionClick);
        permissionText = findViewById(R.id.tv_permission);
        // On Android 13 and up this opens the picker at once. Below 13 it requests permission only
        // when access is missing.
        updatePermissionUi(true);
    }

    /**
     * Rebuilds the pager from scratch: one tab title and one fragment per folder, in folder order,
     * with the first tab selected. The blur bar is hidden when there are no folders.
     * applyPermissionFolders and applyFolders do the same work for the other load paths.
     */
    private void loadFolders(List<FamilyAlbumFolderBean> folders) {
        this.folders = folders;
        List<String> titles = new ArrayList<>();
        fragments = new ArrayList<>();
        for (FamilyAlbumFolderBean folder : folders) {
            titles.add(folder.getName());
            fragments.add(FamilyAlbumFragment.newInstance(folder.getList()));
        }
        pagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager, 0);
        blurView.setVisibility(folders.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void onPermissionClick(View view) {
        requestMediaPermission();
    }

    /**
     * Does nothing when nothing is selected. Otherwise it passes the selected paths, in pick
     * order, to the preview screen.
     */
    private void onPreviewClick(View view) {
        if (selectedImages.isEmpty()) {
            return;
        }
        ArrayList<String> imageList = new ArrayList<>();
        for (FamilyAlbumImageBean selectedImage : selectedImages) {
            imageList.add(selectedImage.getPath());
        }
        Intent intent = new Intent(this, FamilyAlbumPreviewActivity.class);
        intent.putStringArrayListExtra("imageList", imageList);
        startActivity(intent);
    }

    private void onOkClick(View view) {
        processImages();
    }

    /**
     * The dialog stays up while the copy runs. The callback is invoked from inside the pool task,
     * so dismissDialog and compressAndFinish run on that thread.
     */
    private void processImages() {
        if (selectedImages.isEmpty()) {
            return;
        }
        showDialog();
        compressImagesToCache(selectedImages, new Function<Boolean, Void>() {
            @Override
            public Void apply(Boolean aBoolean) {
                dismissDialog();
                compressAndFinish();
                return null;
            }
        });
    }

    /**
     * Turns each selection into a map and collects each map's "path" as a compression source.
     * Without compression the maps are returned at once. With compression, each map's path is
     * swapped for the output file as files finish, and the result is sent when the task reports it
     * is done.
     */
    private void compressAndFinish() {
        ArrayList<String> originList = new ArrayList<>();
        ArrayList<HashMap> fileList = new ArrayList<>();
        for (FamilyAlbumImageBean selectedImage : selectedImages) {
            HashMap map = selectedImage.toMap();
            if (map.containsKey("path")) {
                originList.add((String) map.get("path"));
            }
            fileList.add(map);
        }
        if (!needCompress) {
            Intent intent = new Intent();
            intent.putExtra("fileList", fileList);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // A task already exists, so this call returns without starting a second one or sending a
        // result.
        if (compressTask != null) {
            return;
        }
        if (needCompress) {
            if (compressTask == null) {
                compressTask = new ImageCompressTask(new ImageCompressTask.CompressListener() {
                    @Override
                    public void onStart() {
                        okButton.setEnabled(false);
                    }

                    @Override
                    public void onFileProcessed(String src, String dst, int code) {
                        // Only code 0 counts as success. For any other code the map keeps the
                        // cache copy path.
                        if (code == 0) {
                            for (HashMap<String, Object> map : fileList) {
                                if (!map.containsKey("path")) {
                                    continue;
                                }
                                Object path = map.get("path");
                                if (path.equals(src)) {
                                    map.put("path", dst);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinished(List<String> paths) {
                        okButton.setEnabled(true);
                        Intent intent = new Intent();
                        intent.putExtra("fileList", fileList);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                // Sources are passed in selection order; the swap above matches each map by its
                // source path rather than by position.
                String[] array = originList.toArray(new String[0]);
                compressTask.execute(array);
            }
        }
    }

    /**
     * From Android 13 no runtime permission is asked; the picker is launched instead. It offers
     * images and videos when target names "video", and images only otherwise. Below 13, Dexter
     * asks for storage read access.
     */
    private void requestMediaPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (CollectionUtils.isNotEmptyCollection(target)
                    && target.contains("video")) {
                permissionLauncher.launch(
                        new PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE)
                                .build()
                );
                return;
            }
            permissionLauncher.launch(
                    new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                            .build());
            return;
        }
        final List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        Dexter.withActivity(this)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        // Settings handling is used only when every requested permission is
                        // permanently denied. Any other outcome falls through to loading.
                        if (isPermanentlyDenied(multiplePermissionsReport.getDeniedPermissionResponses(), permissions)) {
                            PermissionUtil.handlePermanentlyDenied(FamilyAlbumAddActivity.this);
                            return;
                        }
                        // Passing false refreshes the prompt without asking again, which would
                        // otherwise call back into this method.
                        updatePermissionUi(false);
                        albumHelper.loadAlbums(target, selectedUris, this::applyPermissionFolders);
                    }

                    private void applyPermissionFolders(List<FamilyAlbumFolderBean> folders) {
                        FamilyAlbumAddActivity.this.folders = folders;
                        List<String> titles = new ArrayList<>();
                        fragments = new ArrayList<>();
                        for (FamilyAlbumFolderBean folder : folders) {
                            titles.add(folder.getName());
                            fragments.add(FamilyAlbumFragment.newInstance(folder.getList()));
                        }
                        pagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager(), titles, fragments);
                        viewPager.setAdapter(pagerAdapter);
                        tabStrip.setViewPager(viewPager, 0);
                        blurView.setVisibility(folders.isEmpty() ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        MyLogger.kLog().d(list + ",permissionToken:" + permissionToken);
                        // Asks again at once instead of showing a rationale first.
                        if (null != permissionToken) {
                            permissionToken.continuePermissionRequest();
                        }
                    }
                }).withErrorListener(new PermissionErrorLogger())
                .check();
    }

    /**
     * Counts permanent denials and compares the count with the number requested. With one
     * permission, one permanent denial gives 1 == 1, so the result is true; with no denials, 0 !=
     * 1 gives false.
     */
    private boolean isPermanentlyDenied(List<PermissionDeniedResponse> denies, final List<String> permissions) {
        int size = 0;
        for (PermissionDeniedResponse denied : denies) {
            if (denied.isPermanentlyDenied()) {
                size++;
            }
        }
        return size == permissions.size();
    }

    /**
     * From Android 13 the prompt always shows, and the picker is launched on every call. Below 13
     * the prompt hides when access exists, and otherwise shows; it requests permission only when
     * always is true.
     */
    private void updatePermissionUi(boolean always) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionText.setText(R.string.authorized_access_some_of_photos_and_videos);
            permissionLayout.setVisibility(View.VISIBLE);
            requestMediaPermission();
            return;
        }
        if (PermissionUtil.hasMediaAccess()) {
            permissionLayout.setVisibility(View.GONE);
            return;
        }
        permissionText.setText(R.string.not_authorized_access_photos_and_videos);
        permissionLayout.setVisibility(View.VISIBLE);
        if (always) {
            requestMediaPermission();
        }
    }

    /**
     * An empty or cancelled pick changes nothing. New URIs are added once each, and folders are
     * reloaded from the full gathered set so that earlier picks stay in view.
     */
    private void onPickedUris(List<Uri> uris) {
        if (!CollectionUtils.isNotEmptyCollection(uris)) {
            return;
        }
        for (Uri uri : uris) {
            if (!selectedUris.contains(uri)) {
                selectedUris.add(uri);
            }
        }
        albumHelper.loadAlbums(target, selectedUris, this::applyFolders);
    }

    private void applyFolders(List<FamilyAlbumFolderBean> folders) {
        this.folders = folders;
        List<String> titles = new ArrayList<>();
        fragments = new ArrayList<>();
        for (FamilyAlbumFolderBean folder : folders) {
            titles.add(folder.getName());
            fragments.add(FamilyAlbumFragment.newInstance(folder.getList()));
        }
        pagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager, 0);
        blurView.setVisibility(folders.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public int getCount() {
        return count;
    }

    public List<FamilyAlbumImageBean> getSelectedImages() {
        return selectedImages;
    }

    public int getMaxCount() {
        // 30 is used whenever no positive limit was passed, for example for -1 or 0.
        return maxCount <= 0 ? 30 : maxCount;
    }

    /**
     * Called when the limit is reached. It flags every unselected image in all folders so it
     * cannot be picked, then redraws the current page and the pages on either side, which the
     * pager may keep alive.
     */
    public void markCannotSelect() {
        boolean fresh = false;
        if (CollectionUtils.isNotEmptyCollection(folders)) {
            for (FamilyAlbumFolderBean folder : folders) {
                List<FamilyAlbumImageBean> list = folder.getList();
                if (CollectionUtils.isNotEmptyCollection(list)) {
                    for (FamilyAlbumImageBean bean : list) {
                        if (!bean.isSelected()) {
                            bean.setCannotSelect(true);
                            fresh = true;
                        }
                    }
                }
            }
        }
        if (fresh) {
            int currentItem = viewPager.getCurrentItem();
            FamilyAlbumFragment currentFragment = (FamilyAlbumFragment) pagerAdapter.getItem(currentItem);
            currentFragment.refresh();
            int nextItem = currentItem - 1;
            if (nextItem >= 0) {
                FamilyAlbumFragment nextFragment = (FamilyAlbumFragment) pagerAdapter.getItem(nextItem);
                nextFragment.refresh();
            }
            nextItem = currentItem + 1;
            if (nextItem < pagerAdapter.getCount()) {
                FamilyAlbumFragment nextFragment = (FamilyAlbumFragment) pagerAdapter.getItem(nextItem);
                nextFragment.refresh();
            }
        }
    }

    /**
     * Lifts the block from every flagged image. Only the neighbouring pages are redrawn here,
     * because the calling fragment redraws its own page just before this call.
     */
    public void clearCannotSelect() {
        boolean fresh = false;
        if (CollectionUtils.isNotEmptyCollection(folders)) {
            for (FamilyAlbumFolderBean folder : folders) {
                List<FamilyAlbumImageBean> list = folder.getList();
                if (CollectionUtils.isNotEmptyCollection(list)) {
                    for (FamilyAlbumImageBean bean : list) {
                        if (bean.isCannotSelect()) {
                            bean.setCannotSelect(false);
                            fresh = true;
                        }
                    }
                }
            }
        }
        if (fresh) {
            int currentItem = viewPager.getCurrentItem();
            int nextItem = currentItem - 1;
            if (nextItem >= 0) {
                FamilyAlbumFragment nextFragment = (FamilyAlbumFragment) pagerAdapter.getItem(nextItem);
                nextFragment.refresh();
            }
            nextItem = currentItem + 1;
            if (nextItem < pagerAdapter.getCount()) {
                FamilyAlbumFragment nextFragment = (FamilyAlbumFragment) pagerAdapter.getItem(nextItem);
                nextFragment.refresh();
            }
        }
    }

    /**
     * Copies each image's content URI into the album cache folder under its original file name,
     * then points the bean's path at the copy. Images with no path or no URI string are skipped,
     * and a failed copy is logged and leaves the old path. For an empty list the callback gets
     * true at once on the caller's thread; otherwise it gets true on the pool thread after the
     * loop.
     */
    private void compressImagesToCache(ArrayList<FamilyAlbumImageBean> images,
                                       Function<Boolean, Void> callback) {
        if (images.isEmpty()) {
            callback.apply(true);
            return;
        }
        ThreadPoolManager.getInstance().submitPool4(() -> {
            String directory = ViHomeProApp.getAppContext().getCacheDir().getAbsolutePath()
                    + File.separator + FamilyAlbumConstant.ALBUM_COPY_CACHE_PATH;
            File outputDirectory = new File(directory);
            if (!outputDirectory.exists()) {
                // mkdir creates only the last folder, because the app cache directory it sits in
                // already exists.
                outputDirectory.mkdir();
            }
            for (FamilyAlbumImageBean image : images) {
                String absoluteFile = image.getPath();
                if (TextUtils.isEmpty(absoluteFile)) {
                    continue;
                }
                File file = new File(absoluteFile);
                String uriString = image.getUriString();
                if (TextUtils.isEmpty(uriString)) {
                    continue;
                }
                Uri uri = Uri.parse(uriString);
                if (uri == null) {
                    continue;
                }
                String fileName = file.getName();
                try {
                    file = com.yalantis.ucrop.util.FileUtils.copyUriToDirectory(ViHomeProApp.getAppContext(),
                            uri,
                            directory,
                            fileName);
                    // The bean's path now names the cache copy, and compressAndFinish later reads
                    // that path as the compression source.
                    image.setPath(file.getAbsolutePath());
                } catch (IOException e) {
                    MyLogger.wlog().e(e.getMessage());
                }
            }
            callback.apply(true);
        });
    }

    /**
     * Returns the live list, not a copy, so the fragments add their adapters to it directly.
     */
    public ArrayList<BaseQuickAdapter> getAdapters() {
        return adapters;
    }

}
