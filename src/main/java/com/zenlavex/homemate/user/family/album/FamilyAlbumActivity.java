/*
 * Shows one family's photo album as a grid with a banner on top, and lets an admin add pictures,
 * reframe them in a cropper and delete them. Loading trades the session id for an access token,
 * fetches the picture list and builds FamilyAlbumBean entries with their crop parameters. After a
 * short delay it turns off the placeholders, builds the banner and signs an image URL for each
 * picture. Added pictures come back from FamilyAlbumAddActivity, are compressed on a pool thread
 * and appended to albumBeans, then uploaded to COS and registered with the backend in one batch. A
 * crop result either uploads a new snapshot or only posts new coordinates, and accessToken,
 * albumBeans, selectedPaths and the upload counter are shared by all these callbacks.
 */
package com.zenlavex.homemate.user.family.album;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.MainThreadUtil;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.FamilyAlbumConstant;
import com.zenlavex.homemate.model.family.FamilyAlbumDownloader;
import com.zenlavex.homemate.model.family.FamilyAlbumListener;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPics;
import com.zenlavex.homemate.model.family.FamilySignedUrl;
import com.zenlavex.homemate.model.family.bean.CosTokenBean;
import com.zenlavex.homemate.model.family.bean.FamilyAlbumBean;
import com.zenlavex.homemate.model.family.bean.FamilyAlbumImageBean;
import com.zenlavex.homemate.model.family.request.AddFamilyPicsRequest;
import com.zenlavex.homemate.model.family.request.DeleteFamilyPicsRequest;
import com.zenlavex.homemate.model.family.request.EditFamilyAlbumPicsRequest;
import com.zenlavex.homemate.model.family.request.GetCosTokenRequest;
import com.zenlavex.homemate.model.family.request.GetFamilyPicsRequest;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.sharedPreferences.AccountPrefs;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.user.family.FamilyAlbumImageCache;
import com.zenlavex.homemate.user.family.album.adapter.FamilyAlbumAdapter;
import com.zenlavex.homemate.user.family.album.common.BannerImageHolder;
import com.zenlavex.homemate.user.family.album.common.GridSpaceItemDecoration;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.PermissionSettingsUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.banner.Banner;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.util.FileUtils;

import eightbitlab.com.blurview.BlurView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import executor2.ThreadPoolManager;

import org.json.JSONObject;

public class FamilyAlbumActivity extends BaseActivity implements FamilyAlbumOperationListener, FamilyAlbumActionListener, UploadListener {

    /**
     * What code of the only message the main-looper handler reacts to; handling it rebuilds the
     * banner and then redraws the whole grid.
     */
    private static final int MSG_REFRESH = 1;
    /**
     * Delay used both before the first full refresh after loading and to merge refresh requests:
     * each download success removes any queued MSG_REFRESH and posts a new one, so a burst of
     * successes within 200 ms gives one redraw.
     */
    private static final int REFRESH_DELAY_MS = 200;
    /**
     * Grid container shown when the album has pictures; emptyLayout takes its place when there are
     * none, and the load, add and delete paths always switch the two together.
     */
    private ConstraintLayout dataLayout;
    /**
     * Pictures picked in the most recent add; imageBeans.size() is what uploadPicsToCos uses to
     * find the new beans as the last entries of albumBeans.
     */
    private List<FamilyAlbumImageBean> imageBeans;
    private FamilyAlbumAdapter albumAdapter;
    /**
     * Every picture shown, in grid and banner order; a load clears and refills it, an add appends
     * to its end, and a delete removes entries by id.
     */
    private final List<FamilyAlbumBean> albumBeans = new ArrayList<>();
    /**
     * Set by a long press and cleared by cancel or by a successful delete; while it is set, a tap
     * toggles selection instead of opening the cropper.
     */
    private boolean selectMode;
    /**
     * Selected pictures keyed by picture id, with the stored picture path as value; selecting the
     * same id again keeps a single entry, and the keys become the delete request's list.
     */
    private final HashMap<String, String> selectedPaths = new HashMap<>();
    /**
     * Adapter position of the picture opened in the cropper, read back when the crop result
     * arrives; it stays -1 until the first tap outside select mode.
     */
    private int selectedPosition = -1;
    private BlurView deleteBlurView;
    private TextView selectAllText;
    private TextView cancelText;
    private TextView addText;
    /**
     * Created lazily by setupBanner and null before that, which is why onStop and the autoplay
     * calls check it first.
     */
    private Banner banner;
    private ImageView backButton;
    /**
     * Uploads of the current batch that have not yet reported success or failure; it is
     * decremented under the pendingPics lock, and the batch is registered when it reaches zero.
     */
    private int pendingUploadCount;
    /**
     * Helper created with this activity; this class uses it for compression, bean conversion, crop
     * size computation, COS transfer setup, snapshot uploads and cache cleanup.
     */
    private FamilyAlbumPicManager albumHelper;
    private LinearLayout emptyLayout;
    private String accessToken;//获取图片等资源的token
    private String targetFamilyId;//要显示相册的家庭id
    /**
     * Bean opened in the cropper; a crop result is applied to it, and a crop result is ignored
     * while it is null.
     */
    private FamilyAlbumBean currentBean;
    /**
     * Read from the family_album extra; only when it is true does leaving this screen start the
     * family details screen.
     */
    private boolean fromFamilyDetails;
    /**
     * Main-looper handler for the merged full refresh; onStop removes whatever refresh is still
     * queued.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH:
                    setupBanner();
                    albumAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    @SuppressLint("NotifyDataSetChanged")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_album);

        // The album shown is the family named in the target extra, falling back to the inherited
        // familyId when that extra is missing or empty.
        targetFamilyId = getIntent().getStringExtra("target");
        if (StringUtil2.isEmpty(targetFamilyId)) {
            targetFamilyId = familyId;
        }
        fromFamilyDetails = getIntent().getBooleanExtra("family_album", false);

        setStatusBarView(findViewById(R.id.status_bar));
        RecyclerView recyclerView = findViewById(R.id.rv_data);
        dataLayout = findViewById(R.id.ll_data);
        emptyLayout = findViewById(R.id.ll_empty);
        backButton = findViewById(R.id.tv_back);
        deleteBlurView = findViewById(R.id.tv_delete);
        deleteBlurView.setOnClickListener(this::onDeleteClick);
        selectAllText = findViewById(R.id.tv_all);
        selectAllText.setOnClickListener(this::onSelectAllClick);
        cancelText = findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(this::onCancelClick);
        addText = findViewById(R.id.tv_add);
        // Only admins see the add button; the same admin check gates tap and long-press handling
        // further down.
        if (FamilyHelper.isCurrentUserAdmin()) {
            addText.setVisibility(View.VISIBLE);
        } else {
            addText.setVisibility(View.GONE);
        }
        addText.setOnClickListener(this::onAddClick);
        // The activity is passed as each of the three listener arguments, matching the three
        // interfaces it implements.
        albumAdapter = new FamilyAlbumAdapter(albumBeans, this, this, this);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration());
        recyclerView.setAdapter(albumAdapter);
        albumAdapter.setOnItemClickListener(this::onItemClick);
        albumAdapter.setOnItemLongClickListener(this::onItemLongClick);

        // The progress dialog stays up until the token or picture list request finishes; every
        // outcome of loadFamilyAlbum dismisses it.
        showDialogNow();

        albumHelper = new FamilyAlbumPicManager(this);
        //从后台加载家庭相册信息
        loadFamilyAlbum();

        // Blur setup runs 10 ms later through the view's message queue. It blurs the content root
        // behind the delete bar and uses the window background as the clear drawable; if the
        // content root is missing it only logs and leaves the bar unblurred.
        deleteBlurView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final float radius = 20f;
                View decorView = getWindow().getDecorView();
                ViewGroup rootView = decorView.findViewById(android.R.id.content);
                Drawable windowBackground = decorView.getBackground();
                MyLogger.ylog().i("run blurView: " + windowBackground);
                if (rootView == null) {
                    MyLogger.ylog().i("blur setup rootView is null");
                    return;
                }
                deleteBlurView
                        .setupWith(rootView)//要被哪个布局毛玻璃化
                        .setFrameClearDrawable(windowBackground)//通过什么背景来产生毛玻璃化的
                        .setBlurAlgorithm(new eightbitlab.com.blurview.RenderScriptBlur(FamilyAlbumActivity.this))//选择渲染器的实现
                        .setBlurRadius(radius)//模糊的半径。
                        .setBlurAutoUpdate(true);
            }
        }, 10);
    }

    /**
     * 处理左上角的返回按钮。
     *
     * @param v 点击的视图
     */
    @Override
    public void onBarLeftClick(View v) {
        // The details screen is started before the base class handles the click, and only when
        // fromFamilyDetails is set.
        openFamilyDetails();
        super.onBarLeftClick(v);
    }

    @Override
    public void onBackPressed() {
        // Here the base back handling runs first and the details screen is started afterwards;
        // openFamilyDetails does nothing unless fromFamilyDetails is set.
        super.onBackPressed();
        openFamilyDetails();
    }

    /**
     * 进入到家庭详情界面。
     */
    private void openFamilyDetails() {
        // Details open for the app's current family, not for targetFamilyId; if FamilyDao has no
        // such family, only a warning is logged and nothing starts.
        if (fromFamilyDetails) {
            Intent intent = new Intent(this, NewFamilyDetailsActivity.class);
            String currentFamilyId = FamilyHelper.getCurrentFamilyId();
            Family currentFamily = FamilyDao.getInstance().getByFamilyId(currentFamilyId);
            if (currentFamily != null) {
                intent.putExtra("family_key", currentFamily);
                intent.putExtra("family_album", true);
                startActivity(intent);
            } else {
                MyLogger.llog().w("CurrentFamily is null." + "currentFamilyId:" + currentFamilyId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Every exit clears the bitmap cache (with false passed) and the helper's temporary files.
        super.onDestroy();
        //每次退出界面的时候，清除此次下载/修改的图片的缓存数据。
        FamilyAlbumImageCache.clearBitmapCache(false);
        albumHelper.clearTempCache();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Autoplay stops while the screen is not visible; onAlbumLoaded and a processed crop
        // result start it again.
        if (banner != null) {
            banner.stopAutoPlay();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 检测sdcard权限。
     */
    private void checkStoragePermission() {
        ApplicationInfo pInfo = ViHomeProApp.getAppContext().getApplicationInfo();
        int targetSdkVersion = pInfo.targetSdkVersion;
        // On Android 13 and later, with a target SDK of 33 or higher, the picker opens without
        // asking; otherwise Dexter requests both read and write external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            //android 13且目标版本是在33以上才不需要权限
            openAddPics();
        } else {
            Dexter.withActivity(FamilyAlbumActivity.this)
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken permissionToken) {
                            // When a rationale would be needed, the pending request is cancelled
                            // and the custom dialog offers the app settings instead.
                            MyLogger.kLog().d(permissions + ",permissionToken:" + permissionToken);
                            if (permissionToken != null) {
                                permissionToken.cancelPermissionRequest();
                            }
                            showPermissionDialog();
                        }

                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // A single denied permission is enough to keep the picker closed; only
                            // a report with no denials opens it.
                            List<PermissionDeniedResponse> deniedPermissionResponses = report.getDeniedPermissionResponses();
                            if (deniedPermissionResponses != null && deniedPermissionResponses.size() > 0) {
                                MyLogger.kLog().w("没有SDCard权限");
                            } else {
                                //有sdcard权限才进入添加图片的界面
                                openAddPics();
                            }
                        }
                    }).withErrorListener(new PermissionErrorLogger()).check();
        }
    }

    /**
     * 刷新家庭相册的图片的链接，单独从后台请求的。
     */
    private void refreshImageUrls() {
        // Runs on a pool thread. For each bean it signs a URL from the access token, user, family,
        // picture path and cached host, stores it on the bean, and schedules a redraw only for
        // pictures that have neither an in-memory bitmap nor a cache file.
        MyLogger.commLog().i("开始获取家庭相册信息5");
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                // Adapter calls are posted through this main-looper handler because the loop
                // itself runs on the pool thread.
                Handler handler = new Handler(Looper.getMainLooper());
                String familyAlbumPicHost = HostCache.getFamilyAlbumPicHost(ViHomeApplication.getAppContext(), AccountPrefs.getLastLoginUserName(ViHomeProApp.getAppContext()));
                // The loop is bounded by albumBeans but reads from the adapter's data, so the two
                // must have the same length while this runs.
                for (int i = 0; i < albumBeans.size(); i++) {
                    int position = i;
                    FamilyAlbumBean bean = albumAdapter.getData().get(i);
                    String url = new FamilySignedUrl(accessToken, userId, targetFamilyId, bean.getPath(), familyAlbumPicHost).getUrl();
                    MyLogger.wlog().i("相册图片地址：" + url);
                    if (!TextUtils.isEmpty(url)) {
                        bean.setUrl(url);
                        //只有本地没缓存该图片，那么才能更新下载它
                        Bitmap existCache = FamilyAlbumImageCache.getCachedBitmap(FamilyAlbumImageCache.buildCacheKey(bean));
                        if (existCache == null) {
                            String cachePath = FamilyAlbumImageCache.getCacheFilePath(bean.getPath());
                            File file = new File(cachePath);
                            // Redraws are staggered by 100 ms per index, so item 3 is redrawn
                            // after 300 ms and the redraws do not all fire at once.
                            if (!file.exists()) {
                                //本地没有缓存此图片，则刷新它
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        albumAdapter.notifyItemChanged(position);
                                    }
                                }, i * 100);
                            }
                        }
                    }
                }
            }
        });
        MyLogger.commLog().i("开始获取家庭相册信息6");
    }

    /**
     * 更新家庭相册图片的信息。
     *
     * @param picsJson json数组
     * @param i        图片的位置
     */
    private void updateAlbumPics(JsonArray picsJson, int i) {
        // Gets a fresh channel token, stores it in accessToken for later requests, then sends the
        // edited coordinates. The caller has already updated the bean and the UI, so both outcomes
        // are only logged.
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        ChannelTokenRequest channelTokenRequest = new ChannelTokenRequest(sessionId);
        channelTokenRequest.request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                MagicToken token = result.getData();
                accessToken = token.getAccess_token();
                EditFamilyAlbumPicsRequest request = new EditFamilyAlbumPicsRequest(accessToken, userId, targetFamilyId, picsJson.toString());
                request.request(new HttpCallBack<List<FamilyPics>>() {
                    @Override
                    public void onSuccess(HttpResult<List<FamilyPics>> result) {
                        MyLogger.wlog().i("修改家庭相册图片成功");
                    }

                    @Override
                    public void onFail(int errorCode, String error) {
                        MyLogger.wlog().e("修改家庭相册图片失败");
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String error) {
                MyLogger.wlog().e("修改家庭相册，获取token异常");
            }
        });

    }

    /**
     * 加载家庭相册图片，从后台。
     */
    private void loadFamilyAlbum() {
        // Two chained requests: the session id buys an access token, which is kept in accessToken
        // and reused by every later album request on this screen.
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        ChannelTokenRequest channelTokenRequest = new ChannelTokenRequest(sessionId);
        channelTokenRequest.request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                MagicToken token = result.getData();
                accessToken = token.getAccess_token();
                //1.获取到家庭相册信息，包括图片的路径和id
                GetFamilyPicsRequest request = new GetFamilyPicsRequest(accessToken, userId, targetFamilyId);
                request.request(new HttpCallBack<JsonArray>() {
                    @Override
                    public void onSuccess(HttpResult<JsonArray> result) {
                        // The list is rebuilt from scratch on every successful load, so earlier
                        // beans are dropped before parsing.
                        albumBeans.clear();
                        JsonArray pics = result.getData();
                        MyLogger.commLog().i("家庭相册：" + pics.toString());
                        if (pics.size() != 0) {
                            dataLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            for (int i = 0; i < pics.size(); i++) {
                                FamilyAlbumBean bean = new FamilyAlbumBean();
                                // Beans start with showDefaultImg set, so the first redraw shows
                                // placeholders; the flag is cleared REFRESH_DELAY_MS later.
                                bean.setShowDefaultImg(true);
                                JsonObject object = pics.get(i).getAsJsonObject();
                                bean.setPath(object.get("picPath").getAsString());
                                bean.setId(object.get("id").getAsString());
                                // picParams is a JSON string; for example
                                // {"left":10,"top":20,"width":1024,"height":600} gives left 10,
                                // top 20, width 1024 and height 600 before computeCropSize runs.
                                // Missing keys read as 0, and a string that does not parse skips
                                // all four setters and computeCropSize but still adds the bean.
                                String params = object.get("picParams").getAsString();
                                bean.setParams(params);
                                try {
                                    JSONObject jsonObject = new JSONObject(params);
                                    bean.setLeft(jsonObject.optInt("left"));
                                    bean.setTop(jsonObject.optInt("top"));
                                    bean.setWidth(jsonObject.optInt("width"));
                                    bean.setHeight(jsonObject.optInt("height"));
                                    albumHelper.computeCropSize(bean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Freshly loaded pictures are neither in progress nor selected, so
                                // taps and long presses act on them at once.
                                bean.setTranslated(false);
                                bean.setSelected(false);
                                albumBeans.add(bean);
                            }
                            // After REFRESH_DELAY_MS the placeholders are turned off, the banner
                            // is built and the grid redrawn; only then are signed URLs requested,
                            // so refreshImageUrls works on the finished list.
                            albumAdapter.notifyDataSetChanged();

                            //图片加到到adapter里面，置空showDefaultImg，然后再走刷新逻辑
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    for (FamilyAlbumBean familyAlbumBean : albumBeans) {
                                        familyAlbumBean.setShowDefaultImg(false);
                                    }
                                    setupBanner();
                                    albumAdapter.notifyDataSetChanged();
                                    //2.使用得到的id作为参数再去请求签名的url
                                    refreshImageUrls();
                                }
                            }, REFRESH_DELAY_MS);
                        } else {
                            dataLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            // An empty album also has the helper clear this family's cached
                            // pictures.
                            albumHelper.clearAlbumCache(targetFamilyId);
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onFail(int code, String error) {
                        dismissDialog();
                        LogUtils.e(code, error);
                        // With a network present the generic error toast for code 1 is shown;
                        // without one, the disconnect message.
                        if (NetworkUtil.isNetworkAvailable(ViHomeProApp.getAppContext())) {
                            ToastUtil.showErrorToast(1);
                        } else {
                            ToastUtil.showMessage(getString(R.string.SOCKET_DISCONNECT));
                        }
                    }
                });

            }

            @Override
            public void onFail(int errorCode, String error) {
                LogUtils.e(errorCode, error);
                dismissDialog();
                // A token failure always shows the disconnect message, whatever the network state.
                ToastUtil.showMessage(getString(R.string.SOCKET_DISCONNECT));
            }
        });

    }

    /**
     * Marks the bean as retried and downloading, signs a new URL (keeping the old URL when signing
     * yields nothing), and downloads into the cache file for its path. Success schedules the
     * merged refresh; failure is only logged.
     */
    private void redownloadImage(FamilyAlbumBean bean) {
        bean.setHadReDownload(true);
        bean.setDownloading(true);
        String familyAlbumPicHost = HostCache.getFamilyAlbumPicHost(ViHomeApplication.getAppContext(), AccountPrefs.getLastLoginUserName(ViHomeProApp.getAppContext()));
        String url = new FamilySignedUrl(accessToken, userId, targetFamilyId, bean.getPath(), familyAlbumPicHost).getUrl();
        if (!TextUtils.isEmpty(url)) {
            MyLogger.commLog().i("重新下载图片的地址：" + url);
            bean.setUrl(url);
        }
        String pathTo = FamilyAlbumImageCache.getCacheFilePath(bean.getPath());
        new FamilyAlbumDownloader(new FamilyAlbumListener() {
            @Override
            public void onDownloadSuccess(FamilyAlbumBean bean, String pathTo) {
                MyLogger.commLog().i("重新下载成功");
                handler.removeMessages(MSG_REFRESH);
                handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY_MS);
            }

            @Override
            public void onDownloadFailed(FamilyAlbumBean bean, String exception) {
                MyLogger.commLog().i("重新下载失败");
            }
        }).downloadImage(bean, pathTo);
    }

    /**
     * 处理选中的图片文件
     *
     * @param object 图片文件的本地路径
     */
    private void handleSelectedFiles(List object) {
        // Runs on a pool thread. Each picked entry is a HashMap that becomes a
        // FamilyAlbumImageBean, is compressed and is converted to an album bean. albumBeans itself
        // is changed only in the main-thread block at the end.
        if (imageBeans == null) {
            imageBeans = new ArrayList<>();
        }
        // Emptied for every batch, so its size equals the number of pictures in this add.
        imageBeans.clear();
        List<HashMap> fileList = (List<HashMap>) object;
        List<FamilyAlbumBean> newBeans = new ArrayList<>();
        //压缩图片
        for (int i = 0; i < fileList.size(); i++) {
            HashMap hashMap = fileList.get(i);
            FamilyAlbumImageBean imageBean = FamilyAlbumImageBean.createBean(hashMap);
            imageBeans.add(imageBean);
            FamilyAlbumImageBean compressed = albumHelper.compressImage(imageBean);
            //将图片数据转bean
            FamilyAlbumBean familyAlbumBean = albumHelper.toAlbumBean(compressed);
            newBeans.add(familyAlbumBean);
        }
        //刷新界面
        MainThreadUtil.runOnMainThread(() -> {
            // The new beans are appended and onAlbumLoaded runs in the same main-thread block, so
            // they sit at the tail of albumBeans when uploadPicsToCos computes their positions.
            albumBeans.addAll(newBeans);
            onAlbumLoaded();
        });
    }

    /**
     * 处理图片集加载完成
     *
     */
    private void onAlbumLoaded() {
        // Hides the dialog, shows the grid, rebinds the adapter and the banner to albumBeans, then
        // starts the COS upload for the new pictures and resumes banner autoplay.
        dismissDialog();
        dataLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        albumAdapter.setNewData(albumBeans);
        setupBanner();
        MyLogger.wlog().i("onActivityResult4");
        uploadPicsToCos();
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    /**
     * 删除按钮事件
     *
     * @param view 删除按钮
     */
    private void onDeleteClick(View view) {
        showDeleteConfirmDialog();
    }

    /**
     * 全选按钮事件
     *
     * @param view 全部按钮
     */
    private void onSelectAllClick(View view) {
        // Works as a toggle. When the number of selected ids equals the item count, it deselects
        // everything and clears the map; otherwise it selects every item and records its id and
        // path, and the label flips to match.
        if (selectedPaths.size() == albumAdapter.getData().size()) {
            selectAllText.setText(R.string.select_all_device);
            for (FamilyAlbumBean bean : albumAdapter.getData()) {
                bean.setSelected(false);
                selectedPaths.clear();
            }
            albumAdapter.notifyDataSetChanged();
        } else {
            selectAllText.setText(R.string.all_select_cancel);
            for (FamilyAlbumBean bean : albumAdapter.getData()) {
                bean.setSelected(true);
                selectedPaths.put(bean.getId(), bean.getPath());
            }
            albumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 取消按钮事件
     *
     * @param view 取消按钮
     */
    private void onCancelClick(View view) {
        selectMode = false;
        updateSelectionUi();
        selectedPaths.clear();
        for (FamilyAlbumBean bean : albumAdapter.getData()) {
            bean.setSelected(false);
        }
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * 添加图片按钮事件
     *
     * @param view 添加按钮
     */
    private void onAddClick(View view) {
        checkStoragePermission();
    }

    /**
     * 单击事件
     *
     * @param adapter  适配器
     * @param view     被点击的view
     * @param position 位置
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps from non-admins get no reaction.
        if (!FamilyHelper.isCurrentUserAdmin()) {
            return;
        }
        FamilyAlbumBean bean = (FamilyAlbumBean) adapter.getData().get(position);
        //如果处于修改中（压缩，上传，修改坐标），那么点击无效
        if (bean.isTranslated()) {
            return;
        }
        //图片上传失败情况下点击不起作用
        if (!bean.isTranslated() && !bean.isUploadSuccess() && !TextUtils.isEmpty(bean.getModifySnapPath())) {
            // A bean that is idle, not uploaded and still holds a local snapshot path is a failed
            // upload, and taps on it are ignored.
            return;
        }
        if (selectMode) {
            //已经选择了bean，则取消选择
            if (!selectedPaths.containsKey(bean.getId())) {
                bean.setSelected(true);
                selectedPaths.put(bean.getId(), bean.getPath());
            } else {
                bean.setSelected(false);
                selectedPaths.remove(bean.getId());
            }
            adapter.notifyItemChanged(position);
            if (selectedPaths.size() >= adapter.getData().size()) {
                selectAllText.setText(R.string.all_select_cancel);
            } else {
                selectAllText.setText(R.string.select_all_device);
            }
        } else {
            //记录点击的位置，返回的时候对图片和坐标进行更新
            selectedPosition = position;
            currentBean = bean;
            // Outside select mode the picture is opened for cropping from the app cache directory
            // joined with its stored path.
            String currentPath = ViHomeProApp.getAppContext().getCacheDir().getAbsoluteFile().getAbsolutePath() + File.separator + bean.getPath();
            boolean isPathToWebp = false;
            // UCrop gets a JPEG copy of webp files. The extension is swapped, so a/b/p.webp
            // becomes a/b/p.jpg, and the file is decoded as RGB_565 and saved at quality 90;
            // isPathToWebp passes the conversion on to the start crop rectangle.
            if (currentPath.endsWith(".webp") || currentPath.endsWith(".WEBP")) {
                String pathTo = "";
                if (currentPath.endsWith(".webp")) {
                    pathTo = currentPath.substring(0, currentPath.lastIndexOf(".webp")) + ".jpg";
                } else {
                    pathTo = currentPath.substring(0, currentPath.lastIndexOf(".WEBP")) + ".jpg";
                }
                MyLogger.commLog().i("把webp图片装换格式，pathTo = " + pathTo);
                Bitmap bitmap = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;//同时设置才会有效
                bitmap = BitmapFactory.decodeFile(currentPath, options);
                BitmapUtil.saveBitmap(bitmap, pathTo, 90);
                isPathToWebp = true;
                currentPath = pathTo;
            }
            //类似ios裁剪框样子显示
            UCrop uCrop = UCrop.of(Uri.fromFile(new File(currentPath)), Uri.fromFile(new File(getCacheDir(), "SampleCropImage.png")))
                    .withAspectRatio(1024, 600);
            UCrop.Options options = new UCrop.Options();
            // Output is JPEG at quality 100, with the crop frame and grid lines hidden.
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setCompressionQuality(100);
            options.setShowCropFrame(false);//黑色框
            options.setShowCropGrid(false);//网格线
            //保存原来的位置和大小
            options.setStartCropRect(bean.getLeft(), bean.getTop(), bean.getCropWidth(), bean.getCropHeight(), isPathToWebp);
            uCrop.withOptions(options);
            uCrop.start(this, UCropActivity.class);
        }
    }

    /**
     * 长按进入选择模式。
     *
     * @param adapter  适配器
     * @param view     被点击的view
     * @param position 位置
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Always returns true so the long press is consumed, even when it is ignored for
        // non-admins or busy beans.
        if (!FamilyHelper.isCurrentUserAdmin()) {
            return true;
        }
        FamilyAlbumBean bean = (FamilyAlbumBean) adapter.getData().get(position);
        MyLogger.commLog().i("长按对象 bean.isTranslated = " + bean.isTranslated());
        //如果在修改中，不允许长按
        if (bean.isTranslated()) {
            ToastUtil.showMessage(getString(R.string.please_wait_to_uploaded));
            return true;
        }
        // A long press selects the pressed picture and enters select mode. updateSelectionUi then
        // resets the select-all label and swaps back and add for delete, select-all and cancel.
        bean.setSelected(true);
        adapter.notifyItemChanged(position);
        selectMode = true;
        selectedPaths.put(bean.getId(), bean.getPath());
        updateSelectionUi();
        return true;
    }

    /**
     * 对应删除对话框的样式，确认删除选中的图片。
     */
    private void showDeleteConfirmDialog() {
        // The ignore button only closes the dialog; the delete button closes it and then deletes.
        CustomizeDialog dialog = new CustomizeDialog(FamilyAlbumActivity.this);
        dialog.showTwoBtnCustomDialog2(getString(R.string.select_family_album_pic_delete_tips),
                true,
                getString(R.string.ignore),
                getString(R.string.delete),
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        deleteSelectedPics();
                    }
                });
    }

    /**
     * 删除选中的图片文件。
     */
    private void deleteSelectedPics() {
        // Sends one request listing every selected id with its path, for example two selections
        // give [{"id":…,"picPath":…},{"id":…,"picPath":…}]. On success the local snapshots are
        // deleted, select mode ends, the beans are removed, the banner and grid are rebuilt, and
        // the empty view appears when nothing remains; on failure the selection and beans are
        // kept.
        showDialogNow();
        JsonArray picsJson = new JsonArray();
        for (String id : selectedPaths.keySet()) {
            JsonObject object = new JsonObject();
            object.addProperty("id", id);
            object.addProperty("picPath", selectedPaths.get(id));
            picsJson.add(object);
        }
        DeleteFamilyPicsRequest request = new DeleteFamilyPicsRequest(accessToken, userId, targetFamilyId, picsJson.toString());
        request.request(new HttpCallBack<Object>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {
                //删除本地文件
                albumHelper.deleteSnapFiles(selectedPaths);
                selectMode = false;
                updateSelectionUi();
                // Runs after deleteSnapFiles has read selectedPaths, because removeSelectedBeans
                // clears the map.
                removeSelectedBeans();
                setupBanner();
                //刷新界面
                albumAdapter.setNewData(albumBeans);
                if (CollectionUtils.isEmptyCollection(albumBeans)) {
                    dataLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    FamilyAlbumImageCache.clearBitmapCache(false);
                }
                dismissDialog();
            }

            @Override
            public void onFail(int errorCode, String error) {
                LogUtils.e(errorCode, error);
                ToastUtil.showErrorToast(errorCode);
                dismissDialog();
            }
        });
    }

    /**
     * 从内存集合中移除已经删除的图片信息。
     */
    private void removeSelectedBeans() {
        // Removes entries through the iterator so albumBeans can shrink during the walk, and drops
        // each removed bean's bitmap from the cache. The selection is cleared afterwards, even
        // when no bean matched.
        Set<String> objects = selectedPaths.keySet();
        if (CollectionUtils.isNotEmptyCollection(objects)) {
            Iterator<FamilyAlbumBean> iterator = albumBeans.iterator();
            while (iterator.hasNext()) {
                FamilyAlbumBean bean = iterator.next();
                if (objects.contains(bean.getId())) {
                    iterator.remove();
                    FamilyAlbumImageCache.removeCachedBitmap(bean);
                }

            }
        }
        selectedPaths.clear();
    }

    /**
     * 显示提示对话框，给用户以友好提示。
     */
    private void showPermissionDialog() {
        // Refuse only closes the dialog; turn on closes it and opens the app's permission
        // settings, since the in-app request was cancelled.
        CustomizeDialog customizeDialog = new CustomizeDialog(FamilyAlbumActivity.this);
        Context appContext = ViHomeProApp.getAppContext();
        customizeDialog.setDialogTitleText(appContext.getString(R.string.storage_permission_title));
        customizeDialog.contentTextColor(appContext.getResources().getColor(R.color.color_000000));
        customizeDialog.showTwoBtnCustomDialog2(
                appContext.getString(R.string.permission_storage),
                true,
                appContext.getString(R.string.family_invite_refus),
                appContext.getString(R.string.to_turn_on),
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customizeDialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customizeDialog.dismiss();
                        PermissionSettingsUtil.openAppPermissionSettings(FamilyAlbumActivity.this);
                    }
                });
    }

    /**
     * 跳转到选择添加图片的界面。
     */
    private void openAddPics() {
        // The album is capped at 30 pictures. Below the cap the add screen opens with request code
        // 100 and the current count in the count extra, so 29 pictures opens it and 30 shows the
        // limit toast.
        if (albumBeans != null && albumBeans.size() < 30) {
            Intent intent = new Intent(this, FamilyAlbumAddActivity.class);
            intent.putExtra("count", albumBeans.size());
            startActivityForResult(intent, 100);
        } else {
            ToastUtil.showMessage(getString(R.string.family_album_reachthe_upper_limit, 30));
        }
    }

    /**
     * 初始化或刷新顶部的轮播图。
     */
    private void setupBanner() {
        // The first call finds the banner, sets a 5000 ms autoplay delay and style 0, and starts
        // it; later calls only feed it albumBeans again. The offscreen page limit is reset to the
        // picture count every time.
        if (banner == null) {
            banner = findViewById(R.id.banner);
            banner.setDelayTime(5000);
            banner.setAutoPlay(true);
            banner.setBannerStyle(0);
            banner.setOffscreenPageLimit(albumBeans.size());
            banner.setPages(albumBeans, BannerImageHolder::new);
            banner.start();
        } else {
            banner.setOffscreenPageLimit(albumBeans.size());
            banner.update(albumBeans);
        }
    }

    /**
     * 选择图片后执行上传的逻辑，上传到云存储。
     */
    private void uploadPicsToCos() {
        //1.获取 cosToken
        GetCosTokenRequest request = new GetCosTokenRequest(accessToken, userId, targetFamilyId);
        // A COS token for this family comes first; if that request fails, the whole batch stops
        // with a toast and none of the new pictures are uploaded.
        request.request(new HttpCallBack<CosTokenBean>() {
            @Override
            public void onSuccess(HttpResult<CosTokenBean> result) {
                CosTokenBean cosTokenBean = result.getData();
                TransferManager transferManager = albumHelper.createTransferManager(cosTokenBean);
                //记录待提交到后台的图片信息
                JsonArray pendingPics = new JsonArray();
                // pendingPics collects one JSON record per successful upload; the helper gets the
                // same array, and it is also the lock that guards pendingUploadCount.
                albumHelper.setPendingPics(pendingPics);
                // The counter starts at the batch size, and each success or failure callback
                // decrements it once.
                pendingUploadCount = imageBeans.size();
                Map<Integer, FamilyAlbumBean> placedBeans = new HashMap<>();
                MyLogger.wlog().i("onActivityResult5");
                for (int i = 0; i < imageBeans.size(); i++) {
                    // The new pictures are the last imageBeans.size() entries, hence position =
                    // albumBeans.size() + i - imageBeans.size(); with 10 beans after adding 3, the
                    // positions are 7, 8 and 9.
                    int position = albumBeans.size() + i - imageBeans.size();
                    FamilyAlbumBean bean = albumAdapter.getData().get(position);
                    placedBeans.put(position, bean);
                    String tempPath = bean.getModifySnapPath();
                    // The file name keeps its leading separator, so a snapshot at /c/x/abc.jpg
                    // becomes IMAGE_DIR + family id + "/abc.jpg" as the object key.
                    String fileName = tempPath.substring(tempPath.lastIndexOf(File.separator));
                    String path = FamilyAlbumConstant.IMAGE_DIR + targetFamilyId + fileName;
                    COSXMLTask cosxmlTask = transferManager.upload(cosTokenBean.getBucket(), path, tempPath, null);
                    cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
                        @Override
                        @SuppressLint("NotifyDataSetChanged")
                        public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                            COSXMLUploadTask.COSXMLUploadTaskResult cosxmlResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                            MyLogger.wlog().i("onActivityResult6");
                            // On success the bean's path switches to the remote key, which
                            // handleUploadResults later uses for the cache file name and the id
                            // lookup.
                            bean.setUploadSuccess(true);
                            bean.setPath(path);
                            //构建json对象
                            JsonObject object = new JsonObject();
                            // Each record carries the family id, the remote path, type 1 and the
                            // bean's left, top, width and height as picParams.
                            object.addProperty("targetFamilyId", targetFamilyId);
                            object.addProperty("picPath", path);
                            object.addProperty("type", 1);
                            JsonObject paramsJson = new JsonObject();
                            paramsJson.addProperty("left", bean.getLeft());
                            paramsJson.addProperty("top", bean.getTop());
                            paramsJson.addProperty("width", bean.getWidth());
                            paramsJson.addProperty("height", bean.getHeight());
                            object.add("picParams", paramsJson);
                            MyLogger.commLog().i("uploadResult.accessUrl = " + cosxmlResult.accessUrl);
                            synchronized (pendingPics) {
                                pendingPics.add(object);
                                MyLogger.wlog().i("onActivityResult7");
                                pendingUploadCount = pendingUploadCount - 1;
                                // Whichever callback brings the counter to zero sends the batch,
                                // but only when at least one upload succeeded; if every upload
                                // failed, no add request is made.
                                if (pendingUploadCount == 0 && pendingPics.size() > 0) {
                                    MyLogger.commLog().i("上传成功，所有图片上传完成");
                                    //批量将图片插入到数据库
                                    addFamilyPics(pendingPics, placedBeans);
                                    albumHelper.setPendingPics(null);
                                } else {
                                    MyLogger.commLog().i("上传成功，但是还有图片没有上传");
                                }
                            }
                        }

                        @Override
                        public void onFail(CosXmlRequest request, @Nullable CosXmlClientException clientException, @Nullable CosXmlServiceException serviceException) {
                            //上传失败
                            bean.setUploadSuccess(false);
                            // A failed upload clears its in-progress flag but keeps its snapshot
                            // path, so it stays in the failed state that onItemClick ignores; the
                            // item is redrawn on the UI thread.
                            bean.setTranslated(false);
                            ThreadUtils.runOnUiThread(() -> refreshFailedItem(position));
                            synchronized (pendingPics) {
                                pendingUploadCount = pendingUploadCount - 1;
                                // A failure can also be the last callback, and it then still sends
                                // the records of the uploads that succeeded.
                                if (pendingUploadCount == 0 && pendingPics.size() > 0) {
                                    MyLogger.commLog().w("上传失败，所有图片都已上传");
                                    //批量将图片插入到数据库
                                    addFamilyPics(pendingPics, placedBeans);
                                    albumHelper.setPendingPics(null);
                                } else {
                                    MyLogger.commLog().w("上传失败，但是还有图片没有上传");
                                }
                            }
                            if (clientException != null) {
                                clientException.printStackTrace();
                            } else if (serviceException != null) {
                                serviceException.printStackTrace();
                            }
                        }
                    });
                    cosxmlTask.setTransferStateListener(new TransferStateListener() {
                        @Override
                        public void onStateChanged(TransferState state) {
                            MyLogger.wlog().i("上传家庭相册图片状态 state = " + state);
                        }
                    });
                }
            }

            // Redraws one failed item and shows error toast 10319 when no network is available.
            private void refreshFailedItem(int i) {
                if (!NetworkUtil.isNetworkAvailable(getApplication())) {
                    ToastUtil.showErrorToast(10319);
                }
                albumAdapter.notifyItemChanged(i);
            }

            @Override
            public void onFail(int errorCode, String error) {
                LogUtils.e(errorCode, error);
                if (!NetworkUtil.isNetworkAvailable(getApplication())) {
                    ToastUtil.showErrorToast(10319);
                } else {
                    ToastUtil.showErrorToast(1);
                }
            }
        });

    }

    /**
     * 显示图片保存失败的提示信息。
     *
     * @param errorCode       错误代码
     * @param adapterPosition 图片在列表中的位置
     */
    private void showUploadError(int errorCode, int adapterPosition) {
        // Uses the caller's error code unless the network is down, in which case 10319 is shown
        // instead; the item is redrawn either way.
        if (!NetworkUtil.isNetworkAvailable(getApplication())) {
            ToastUtil.showErrorToast(10319);
        } else {
            ToastUtil.showErrorToast(errorCode);
        }
        albumAdapter.notifyItemChanged(adapterPosition);
    }

    /**
     * 批量将新增的图片保存到数据库。新增成功则刷新UI。
     *
     * @param pendingPics 待保存的图片信息
     * @param placedBeans 图片在列表中的位置和对应的bean
     */
    private void addFamilyPics(JsonArray pendingPics, Map<Integer, FamilyAlbumBean> placedBeans) {
        // Registers every uploaded picture in one request built from the batch JSON; both outcomes
        // go to handleUploadResults together with the position map.
        AddFamilyPicsRequest request = new AddFamilyPicsRequest(accessToken, userId, targetFamilyId, pendingPics.toString());
        request.request(new HttpCallBack<List<FamilyPics>>() {
            @Override
            public void onFail(int errorCode, String error) {
                handleUploadResults(placedBeans, false, null);
            }

            @Override
            public void onSuccess(HttpResult<List<FamilyPics>> result) {
                List<FamilyPics> data = result.getData();
                handleUploadResults(placedBeans, true, data);

            }
        });
    }

    /**
     * 处理向服务器添加图片的结果。
     *
     * @param placedBeans 图片在列表中的位置和对应的bean
     * @param succeed     是否添加成功
     * @param data        服务器返回的图片信息
     */
    private void handleUploadResults(Map<Integer, FamilyAlbumBean> placedBeans, boolean succeed, List<FamilyPics> data) {
        // On success each uploaded bean leaves the in-progress state, its snapshot is copied to
        // the cache file named after its remote path, the snapshot path is cleared, and the server
        // id found for that path replaces the local id. Beans whose upload failed are skipped. If
        // the copy throws, that bean keeps its snapshot path and is not redrawn.
        if (CollectionUtils.isNotEmptyMap(placedBeans)) {
            if (succeed) {
                Set<Map.Entry<Integer, FamilyAlbumBean>> entries = placedBeans.entrySet();
                for (Map.Entry<Integer, FamilyAlbumBean> entry : entries) {
                    FamilyAlbumBean bean = entry.getValue();
                    int position = entry.getKey();
                    if (!bean.isUploadSuccess()) {
                        continue;
                    }
                    bean.setTranslated(false);
                    String pathTo = FamilyAlbumImageCache.getCacheFilePath(bean.getPath());
                    try {
                        MyLogger.commLog().i("pathTo = " + pathTo);
                        MyLogger.commLog().i("bean.getModifySnapPath() = " + bean.getModifySnapPath());
                        FileUtils.copyFile(bean.getModifySnapPath(), pathTo);
                        bean.setModifySnapPath(null);
                        String bId = albumHelper.findPicId(bean.getPath(), data);
                        MyLogger.commLog().i("获取到返回的id=" + bId);
                        if (!TextUtils.isEmpty(bId)) {
                            bean.setId(bId);
                        }
                        albumAdapter.notifyItemChanged(position);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // On failure every bean of the batch, including beans whose upload succeeded, is
                // marked not uploaded and redrawn.
                Set<Map.Entry<Integer, FamilyAlbumBean>> entries = placedBeans.entrySet();
                for (Map.Entry<Integer, FamilyAlbumBean> entry : entries) {
                    FamilyAlbumBean bean = entry.getValue();
                    int position = entry.getKey();
                    bean.setTranslated(false);
                    bean.setUploadSuccess(false);
                    albumAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * 下载数据响应。更新UI。
     *
     * @param bean 图片bean
     */
    @Override
    public void onDownloadSucceeded(FamilyAlbumBean bean) {
        // A queued refresh is removed before a new one is posted, so many download successes
        // within REFRESH_DELAY_MS produce a single banner and grid refresh.
        handler.removeMessages(MSG_REFRESH);
        handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY_MS);
    }

    @Override
    public void onUploadSucceeded(FamilyAlbumBean bean, int adapterPosition, int errorCode, String error) {
        // Only the item at the reported position is redrawn.
        albumAdapter.notifyItemChanged(adapterPosition);
    }

    /**
     * 下载数据响应。刷新UI。
     *
     * @param bean 图片bean
     */
    @Override
    public void onDownloadFailed(FamilyAlbumBean bean) {
        //如果下载失败，那么隔2秒后再次请求URL和下载
        MyLogger.commLog().i("图片下载失败，2秒后重新下载一次");
        // Retries 2000 ms after each failure report through redownloadImage, which signs a fresh
        // URL first.
        new Handler().postDelayed(() -> redownloadImage(bean), 2000);
    }

    /**
     * 裁剪完毕返回，上传修改图片到cos。
     *
     * @param bean 图片bean
     */
    @Override
    public void onUploadRequested(FamilyAlbumBean bean) {
        // Acts only on a bean that is idle, not yet uploaded and still holding a snapshot path,
        // which is the state a failed upload leaves behind.
        if (bean == null
                || bean.isTranslated()//如果图片正在被修改（裁剪，上传，保存参数），则不允许修改其他图片参数
                || bean.isUploadSuccess()//图片已经上传成功
                || TextUtils.isEmpty(bean.getModifySnapPath())) {
            return;
        }

        // A missing network only shows a toast; the upload still goes ahead.
        if (!NetworkUtil.isNetworkAvailable(getApplication())) {
            ToastUtil.showErrorToast(10319);
        }
        // The position comes from the helper's lookup in albumBeans, and the bean is marked in
        // progress and redrawn before uploadForAdd starts.
        int position = albumHelper.indexOfSnap(bean, albumBeans);
        bean.setTranslated(true);
        albumAdapter.notifyItemChanged(position);//避免下载覆盖
        albumHelper.uploadForAdd(accessToken, userId, targetFamilyId, bean, position);

    }

    /**
     * 修改坐标后上传资源失败。
     *
     * @param bean            修改坐标的bean
     * @param adapterPosition bean在列表中的位置
     * @param errorCode       错误代码
     * @param error           错误信息
     */
    @Override
    public void onUploadFailed(FamilyAlbumBean bean, int adapterPosition, int errorCode, String error) {
        // The toast and the redraw are moved to the UI thread through ThreadUtils.
        ThreadUtils.runOnUiThread(() -> showUploadError(errorCode, adapterPosition));
    }

    /**
     * 相册中的某张图片状态刷新。
     *
     * @param bean 对应的图片实体类
     */
    @Override
    public void onItemSelected(FamilyAlbumBean bean, int position) {
        // Does nothing after destroy; otherwise it marks the bean idle and not uploaded, which is
        // the failed state, redraws it on the UI thread and shows 10319 when there is no network.
        if (isDestroyed()) {
            return;
        }
        bean.setTranslated(false);
        bean.setUploadSuccess(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                albumAdapter.notifyItemChanged(position);
                if (!NetworkUtil.isNetworkAvailable(getApplication())) {
                    ToastUtil.showErrorToast(10319);
                }
            }
        });

    }

    @Override
    public void onItemRemoved(FamilyAlbumBean bean, int position) {
        // Does nothing after destroy; otherwise the bean counts as uploaded with no pending
        // snapshot, and the banner and the item are refreshed on the UI thread.
        if (isDestroyed()) {
            return;
        }
        bean.setTranslated(false);
        bean.setModifySnapPath(null);
        bean.setUploadSuccess(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupBanner();
                albumAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * 更新选择UI
     */
    public void updateSelectionUi() {
        // In select mode, delete, select-all and cancel replace the back button, and the add
        // button hides for admins; leaving select mode restores them. The add button is only
        // touched for admins, so for others it stays hidden as set in onCreate.
        if (selectMode) {
            deleteBlurView.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.VISIBLE);
            selectAllText.setText(R.string.select_all_device);
            cancelText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            if (FamilyHelper.isCurrentUserAdmin()) {
                addText.setVisibility(View.GONE);
            }
        } else {
            deleteBlurView.setVisibility(View.GONE);
            selectAllText.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            if (FamilyHelper.isCurrentUserAdmin()) {
                addText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 从相册返回数据。
     * 结果有以下3种情况。
     * 1.(resultCode为Activity.RESULT_OK)并且网络有效，且有图片被选中，则执行添加图片数据逻辑
     * 2.(resultCode为Activity.RESULT_OK)并且网络不可用，则显示“网络不可用”的提示
     * 3.(resultCode为Activity.RESULT_OK) 并且返回的图片数据不为空，则更新图片坐标
     *
     * @param requestCode 请求码
     * @param resultCode  成功返回 Activity.RESULT_OK
     * @param data        返回的图片数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK but no network, any result from the add screen or the cropper is dropped
        // after a toast.
        if (resultCode == Activity.RESULT_OK && !NetworkUtil.isNetworkAvailable(getApplication())) {
            ToastUtil.showToastWithFlag(R.string.network_canot_work, 3, 0);
            return;
        }
        // A fileList extra marks a result from the add screen, whatever the request code; the list
        // is handled on a pool thread while the progress dialog shows.
        if (resultCode == Activity.RESULT_OK && data.hasExtra("fileList")) {
            List object = (List) data.getSerializableExtra("fileList");
            showDialog();
            ThreadPoolManager.getInstance().submitPool4(() -> handleSelectedFiles(object));
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP && currentBean != null) {
            // The cropper reports whether the source image changed, the new offsets and crop size,
            // and an optional snapshot path; missing values fall back to the bean's current ones.
            boolean changed = data.getBooleanExtra("com.zenlavex.homemate.SourceFileChange", false);
            final FamilyAlbumBean bean = currentBean;
            int position = selectedPosition;
            final int l = data.getIntExtra("com.zenlavex.homemate.OffsetX", bean.getLeft());
            final int t = data.getIntExtra("com.zenlavex.homemate.OffsetY", bean.getTop());
            final int w = data.getIntExtra("com.zenlavex.homemate.ImageWidth", bean.getCropWidth());
            final int h = data.getIntExtra("com.zenlavex.homemate.ImageHeight", bean.getCropHeight());
            String modifySnapPath = data.getStringExtra("com.zenlavex.homemate.snapFilePath");
            MyLogger.commLog().i("旋转后的图片2：" + modifySnapPath);
            // For a changed source with a snapshot path, the bean takes the source's real size and
            // the new crop, is marked in progress and is uploaded through the helper. A changed
            // source with no snapshot path is not applied.
            if (changed) {
                // 先修改为临时地址，上传完后再修改正式地址
                if (!TextUtils.isEmpty(modifySnapPath)) {
                    // Real width and height come from the reported source size and default to the
                    // bean's current values.
                    int realW = data.getIntExtra("com.zenlavex.homemate.sourceWidth", bean.getWidth());
                    int realH = data.getIntExtra("com.zenlavex.homemate.sourceHeight", bean.getHeight());
                    bean.setWidth(realW);
                    bean.setHeight(realH);
                    bean.setModifySnapPath(modifySnapPath);
                    bean.setTranslated(true);
                    bean.setLeft(l);
                    bean.setTop(t);
                    bean.setCropWidth(w);
                    bean.setCropHeight(h);
                    //刷新图片状态
                    albumAdapter.notifyItemChanged(position);
                    //上传图片到cos服务器
                    albumHelper.uploadForAdd(accessToken, userId, targetFamilyId, bean, position);
                }
            } else {
                // For an unchanged source, when all four values equal the stored ones nothing is
                // done, as when the cropper is closed without moving; this path also returns
                // before autoplay restarts.
                if (l == bean.getLeft() && t == bean.getTop() && w == bean.getCropWidth() && h == bean.getCropHeight()) {
                    MyLogger.wlog().i("原图没有修改，坐标也没有修改，那就不做任何处理");
                    return;
                }
                //原图没有修改，只是修改图片坐标
                bean.setTranslated(false);
                // Only the coordinates changed: the bean is updated, redrawn and the banner
                // rebuilt before the server call, which sends the image width and height rather
                // than the crop size.
                bean.setLeft(l);
                bean.setTop(t);
                bean.setCropWidth(w);
                bean.setCropHeight(h);
                albumAdapter.notifyItemChanged(position);
                setupBanner();
                String objectId = bean.getId();
                JsonArray picsJson = albumHelper.buildPicsJson(targetFamilyId, objectId, bean.getPath(), l, t, bean.getWidth(), bean.getHeight());
                updateAlbumPics(picsJson, position);
            }
            // Autoplay resumes after every crop result that reaches this point, including a
            // changed source without a snapshot path.
            if (banner != null) {
                banner.startAutoPlay();
            }
        }
    }
}
