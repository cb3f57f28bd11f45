/*
 * Drives family album picture uploads and prepares images for them. Each upload first fetches a
 * COS token, builds a TransferManager from it with createTransferManager, uploads the bean's
 * edited snap file, then tells the server. uploadForAdd ends in editPics, replacing the image of
 * the picture with the bean's id, and uploadAndAdd ends in addPics, registering a new picture. The
 * listeners pass the same FamilyAlbumBean through these async steps, updating its id, path and
 * flags and reporting to the callback. compressImage and toAlbumBean shrink a picked image and
 * turn it into a bean with a 1024:600 crop box, and the cache methods delete album files under the
 * app cache dir.
 */
package com.zenlavex.homemate.user.family.album;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.txcos.SessionCredentialProvider;
import com.zenlavex.homemate.model.family.FamilyAlbumConstant;
import com.zenlavex.homemate.model.family.FamilyPics;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.family.bean.CosTokenBean;
import com.zenlavex.homemate.model.family.bean.FamilyAlbumBean;
import com.zenlavex.homemate.model.family.bean.FamilyAlbumImageBean;
import com.zenlavex.homemate.model.family.request.AddFamilyPicsRequest;
import com.zenlavex.homemate.model.family.request.EditFamilyAlbumPicsRequest;
import com.zenlavex.homemate.model.family.request.GetCosTokenRequest;
import com.zenlavex.homemate.user.family.FamilyAlbumImageCache;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.FileUtils;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import executor2.ThreadPoolManager;

public class FamilyAlbumPicManager {

    /**
     * 尚未添加到家庭相册的图片，发送命令时再添加
     */
    private JsonArray pendingPics;

    /**
     * Package-private so the token callbacks and upload listeners in this package can report
     * outcomes through it directly.
     */
    FamilyAlbumOperationListener callback;

    public FamilyAlbumPicManager(FamilyAlbumOperationListener callback) {
        this.callback = callback;
    }

    /**
     * Chain: token, AddUploadTokenCallback, upload, AddUploadResultListener, editPics. It replaces
     * the image of the picture named by bean.getId(); success ends in onItemRemoved, failures in
     * onItemSelected.
     */
    public void uploadForAdd(String uid, String token, String familyId, final FamilyAlbumBean bean, final int position) {
        //获取cos服务
        new GetCosTokenRequest(uid, token, familyId).request(new AddUploadTokenCallback(this, bean, position, familyId, uid, token));
    }

    /**
     * Chain: token, EditUploadTokenCallback, upload, EditUploadResultListener, addPics. It
     * registers the upload as a new picture; outcomes arrive as onUploadSucceeded or
     * onUploadFailed.
     */
    public void uploadAndAdd(String uid, String token, String familyId, final FamilyAlbumBean bean, final int position) {
        //获取cos服务
        new GetCosTokenRequest(uid, token, familyId).request(new EditUploadTokenCallback(this, bean, familyId, uid, token, position));
    }

    /**
     * Expects bean.getPath() to hold the COS key already, since the new id is found by that path
     * in the server's reply.
     */
    void addPics(String uid, String token, String familyId, JsonArray picsJson, final FamilyAlbumBean bean, final int position) {
        //发送命令，关联家庭和图片
        new AddFamilyPicsRequest(uid, token, familyId, picsJson.toString()).request(new HttpCallBack<List<FamilyPics>>() {
            @Override
            public void onSuccess(HttpResult<List<FamilyPics>> result) {
                //从result里获取对应的id
                List<FamilyPics> familyPics = result.getData();
                // Null when the reply has no entry with this path; the bean then gets a null id.
                String id = findPicId(bean.getPath(), familyPics);
                bean.setId(id);
                bean.setTranslated(false);
                //以图片路径生成缓存文件路径
                String fileCopyPath = FamilyAlbumImageCache.getCacheFilePath(bean.getPath());
                //文件复制
                try {
                    // Copies the edited local file to the cache file named after the new COS path,
                    // the same cache entry editPics deletes when a path is replaced.
                    com.zenlavex.homemate.util.FileUtils.copyFile(bean.getModifySnapPath(), fileCopyPath);
                    // Cleared only after a successful copy; on IOException the snap path stays set
                    // and success is still reported.
                    bean.setModifySnapPath(null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                callback.onUploadSucceeded(bean, position, 0, "");
            }

            @Override
            public void onFail(int errorCode, String error) {
                callback.onUploadFailed(bean, position, errorCode, error);
            }
        });
    }

    /**
     * 调用编辑接口来编辑已有的家庭相册图片
     */
    void editPics(String uid, String token, String familyId, JsonArray picsJson, final FamilyAlbumBean bean, final int position, String cosPath) {
        // Sends the one-entry array from buildPicsJson; the reply is searched by cosPath, not by
        // the bean's old path.
        new EditFamilyAlbumPicsRequest(uid, token, familyId, picsJson.toString()).request(new HttpCallBack<List<FamilyPics>>() {
            @Override
            public void onSuccess(HttpResult<List<FamilyPics>> result) {
                MyLogger.wlog().i("修改家庭相册图片成功");
                List<FamilyPics> familyPics = result.getData();
                String id = findPicId(cosPath, familyPics);
                MyLogger.commLog().i("旋转后的图片3：" + id);
                //设置id
                if (!TextUtils.isEmpty(id)) {
                    //如果接口有返回id，用接口返回的id
                    bean.setId(id);
                } else {
                    MyLogger.commLog().i("旋转后的图片4：id 为空，继续使用旧的id");
                }
                //删除旧的相册缓存图片
                FamilyAlbumImageCache.deleteFile(FamilyAlbumImageCache.getCacheFilePath(bean.getPath()));
                //设置新的地址
                bean.setPath(cosPath);
                // The old cache file was deleted while bean.getPath() still held the old key, so
                // setPath must stay after that deletion. Success is reported as onItemRemoved.
                callback.onItemRemoved(bean, position);
            }

            @Override
            public void onFail(int errorCode, String error) {
                MyLogger.wlog().e("修改家庭相册图片失败");
                // The bean is not touched here, so it keeps its old id and path.
                callback.onItemSelected(bean, position);
            }
        });
    }

    /**
     * Writes the scaled bitmap to cacheDir + separator + IMAGE_DIR + current family id + separator
     * + name, then points the bean at that file. Later steps such as toAlbumBean therefore read
     * the smaller copy; the new sizes are stored as strings. A null bean skips everything.
     */
    private void saveScaledBitmap(FamilyAlbumImageBean tailor, Bitmap bitmapZoom, int bitmapZoomWidth, int bitmapZoomHeight) {
        if (tailor != null) {
            String dir = ViHomeProApp.getAppContext().getCacheDir().getAbsoluteFile().getAbsolutePath() + File.separator
                    + FamilyAlbumConstant.IMAGE_DIR
                    + FamilyPrefs.getCurrentFamilyId() + File.separator + tailor.getName();
            BitmapUtil.saveBitmap(bitmapZoom, dir, 100);
            tailor.setWidth(String.valueOf(bitmapZoomWidth));
            tailor.setHeight(String.valueOf(bitmapZoomHeight));
            tailor.setPath(dir);
        }

    }

    /**
     * Does nothing when pendingPics is null or empty. Both callbacks are empty, so the result is
     * ignored, and pendingPics is left as it is, so another call sends the same array again.
     */
    public void sendPendingPics(String uid, String token, String familyId) {
        if (pendingPics != null && pendingPics.size() > 0) {
            MyLogger.commLog().i("当前有为添加到家庭相册的图片，需要发送命令");
            new AddFamilyPicsRequest(uid, token, familyId, pendingPics.toString()).request(new HttpCallBack<List<FamilyPics>>() {
                @Override
                public void onSuccess(HttpResult<List<FamilyPics>> result) {
                }

                @Override
                public void onFail(int errorCode, String error) {
                }
            });
        }
    }

    /**
     * Stores the given array itself, replacing any earlier one; passing null makes sendPendingPics
     * do nothing.
     */
    public void setPendingPics(JsonArray picsJson) {
        this.pendingPics = picsJson;
    }

    /**
     * 计算裁剪宽高
     */
    public void computeCropSize(FamilyAlbumBean bean) {
        // Fits the largest 1024:600 box into the bean's width and height with integer division
        // rounding down. Landscape 1920x1080: H = 1080*1024/600 = 1843, which fits in 1920, so the
        // crop is 1843x1080. For 2000x1500, H = 2560 > 2000, so the crop is 2000x1171. A null bean
        // is ignored.
        if (bean != null) {
            int width = bean.getWidth();
            int height = bean.getHeight();
            int cropWidth, cropHeight;

            //横屏
            if (width > height) {
                int H = height * 1024 / 600;
                if (H > width) {
                    //宽度不足，宽度调为最大，高度按比例
                    cropWidth = width;
                    cropHeight = width * 600 / 1024;
                } else {
                    //高度按屏幕，宽度按比例
                    cropWidth = H;
                    cropHeight = height;
                }
            }
            //竖屏，或者宽高一致
            else {
                // Portrait or square: 1080x1920 gives W = 632, which fits in 1920, so the crop is
                // 1080x632; square 1000x1000 gives 1000x585.
                int W = width * 600 / 1024;
                if (W > height) {
                    //高度不足，高度调为最大，宽度按比例
                    cropHeight = height;
                    cropWidth = height * 1024 / 600;
                } else {
                    //宽度按屏幕，高度按比例
                    cropHeight = W;
                    cropWidth = width;
                }
            }

            bean.setCropWidth(cropWidth);
            bean.setCropHeight(cropHeight);
        }
    }

    /**
     * 删除缓存的相册图片
     */
    public void deleteSnapFiles(Map<String, String> map) {
        // Only the map's values are used, each as a path whose cache file is deleted; the keys are
        // ignored.
        if (CollectionUtils.isNotEmptyMap(map)) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String path = entry.getValue();
                //删除缓存目录下的照片
                FamilyAlbumImageCache.deleteFile(FamilyAlbumImageCache.getCacheFilePath(path));
            }
        }
    }

    /**
     * 清除缓存目录
     */
    public void clearAlbumCache(String path) {
        // path only decides whether to run: a non-empty value clears the whole album image folder
        // under the cache dir, not just that file. The clearing runs on a pool thread, so it may
        // finish after this method returns.
        if (!TextUtils.isEmpty(path)) {
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    FileUtils.clearDirectory(ViHomeProApp.getAppContext().getCacheDir().getAbsoluteFile().getAbsolutePath() + File.separator + FamilyAlbumConstant.IMAGE_DIR);
                }
            });
        }
    }

    public void clearTempCache() {
        // Same background clearing as clearAlbumCache but for the ALBUM_COPY_CACHE_PATH folder,
        // with no condition.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                FileUtils.clearDirectory(ViHomeProApp.getAppContext().getCacheDir().getAbsoluteFile().getAbsolutePath() + File.separator + FamilyAlbumConstant.ALBUM_COPY_CACHE_PATH);
            }
        });
    }

    public TransferManager createTransferManager(CosTokenBean bean) {
        // Seconds since the epoch; the token's expiration is added as a number of seconds, so
        // current 1000 with expiration 1800 gives expiredTime 2800.
        long current = System.currentTimeMillis() / 1000;
        long expiredTime = current + bean.getExpiration();//可以设置过期时间
        // The temporary id, key and session token from the token reply supply the credentials for
        // the COS service; the three empty strings are passed as they stand.
        SessionCredentialProvider credentialProvider = new SessionCredentialProvider(bean.getSecretId(), bean.getSecretKey(),
                bean.getSessionToken(), "", "", "", current, expiredTime);

        // HTTPS in the token's region; each call creates its own service and TransferManager, one
        // per upload.
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(bean.getRegion())
                .isHttps(true)
                .builder();
        //创建 CosXmlService 实例
        CosXmlService cosXmlService = new CosXmlService(ViHomeApplication.getContext(), serviceConfig, credentialProvider);
        //创建 TransferManager 实例，这里使用默认配置
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        //接着初始化 TransferManager
        return new TransferManager(cosXmlService, transferConfig);
    }

    /**
     * 压缩图片
     */
    public FamilyAlbumImageBean compressImage(FamilyAlbumImageBean albumBean) {
        //旋转
        if (albumBean == null) {
            return albumBean;
        }
        Bitmap bitmap;
        // Shrinks large images in place on the bean and returns the same bean. Sizes are swapped
        // for EXIF rotations of 90 or 270 so the limits apply to the image as displayed. The bean
        // is returned unchanged when null, when either size is empty or when already within
        // limits.
        int rotate = BitmapUtil.readExifRotation(albumBean.getPath());
        String width, height;
        if (90 == rotate || 270 == rotate) {
            width = albumBean.getHeight();
            height = albumBean.getWidth();
        } else {
            width = albumBean.getWidth();
            height = albumBean.getHeight();
        }
        if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
            return albumBean;
        }
        // Sizes are strings; a non-numeric value makes parseInt throw NumberFormatException.
        int mWidth = Integer.parseInt(width);
        int mHeight = Integer.parseInt(height);
        // Landscape or square: height is capped at 720 and width scaled by the same rate. For
        // 4000x3000, rate = 3000/720 ≈ 4.17 and width = (int)(4000/4.17) = 960, giving 960x720.
        if (mWidth >= mHeight) {
            if (mHeight > 720) {
                double rate = mHeight / (double) 720;
                if (rate > 1) {
                    int rotateWidth = (int) (mWidth / rate);
                    int rotateHeight = 720;
                    try {
                        bitmap = BitmapUtil.decodeFileSampled(albumBean.getPath());
                        if (rotate != 0) {
                            // Pixels are rotated before scaling so the bitmap's orientation
                            // matches the target sizes, which were already swapped above.
                            bitmap = BitmapUtil.rotateBitmap(bitmap, rotate);
                        }
                        Bitmap bitmapZoom = FamilyAlbumImageCache.scaleBitmap(bitmap, rotateWidth, rotateHeight);
                        // If scaling yields null nothing is saved and the bean keeps its original
                        // path and sizes; a FileNotFoundException is only printed.
                        if (bitmapZoom != null) {
                            saveScaledBitmap(albumBean, bitmapZoom, rotateWidth, rotateHeight);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Portrait: only width is capped, at 1920. For 2400x3200, rate = 1.25 and height =
            // 2560, giving 1920x2560; a portrait image 1080 wide is kept however tall.
            if (mWidth > 1920) {
                double rate = mWidth / (double) 1920;
                if (rate > 1) {
                    int rotateWidth = 1920;
                    int rotateHeight = (int) (mHeight / rate);
                    try {
                        bitmap = BitmapUtil.decodeFileSampled(albumBean.getPath());
                        if (rotate != 0) {
                            bitmap = BitmapUtil.rotateBitmap(bitmap, rotate);
                        }
                        Bitmap bitmapZoom = FamilyAlbumImageCache.scaleBitmap(bitmap, rotateWidth, rotateHeight);
                        if (bitmapZoom != null) {
                            saveScaledBitmap(albumBean, bitmapZoom, rotateWidth, rotateHeight);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return albumBean;
    }

    /**
     * 将{@link FamilyAlbumImageBean}转换成{@link FamilyAlbumBean} 用在剪裁
     */
    public FamilyAlbumBean toAlbumBean(FamilyAlbumImageBean tailor) {
        //转成bean
        FamilyAlbumBean albumBean = new FamilyAlbumBean();
        // New bean with a fresh local id, flagged translated and uploaded, whose modify snap path
        // is the tailor's file; left and top start at 0.
        albumBean.setId(ResourceUtil.generateId());
        albumBean.setName(tailor.getName());
        albumBean.setTranslated(true);
        albumBean.setUploadSuccess(true);
        albumBean.setModifySnapPath(tailor.getPath());
        //偏转起点
        albumBean.setLeft(0);
        albumBean.setTop(0);
        MyLogger.commLog().i("bean.getWidth() =  " + tailor.getWidth() + "; bean.getHeight()=" + tailor.getHeight());
        int width, height;
        // Sizes come from the tailor when both are set, otherwise they are read from the file; an
        // empty string would make parseInt throw.
        if (tailor.getWidth() != null && tailor.getHeight() != null) {
            width = Integer.parseInt(tailor.getWidth());
            height = Integer.parseInt(tailor.getHeight());
        } else {
            //如果来源没有图片宽高的，本地读取一次
            int[] size = BitmapUtil.getImageSize(tailor.getPath());
            width = size[0];
            height = size[1];
        }
        //如果还包含旋转角度，调换一次宽高
        int rotation = BitmapUtil.readExifRotation(tailor.getPath());
        // Swap so width and height describe the image as displayed: stored 3000x4000 with rotation
        // 90 becomes 4000x3000.
        if (90 == rotation || 270 == rotation) {
            int temWidth = width;
            width = height;
            height = temWidth;
        }
        int cropWidth, cropHeight;
        //横屏
        if (width > height) {
            // Same 1024:600 fit as computeCropSize: 4000x3000 gives a = 5120 > 4000, so the crop
            // is 4000x2343.
            int a = height * 1024 / 600;
            if (a > width) {
                cropHeight = width * 600 / 1024;
                cropWidth = width;
            } else {
                cropHeight = height;
                cropWidth = a;
            }
        }
        //竖屏
        else {
            int a = width * 600 / 1024;
            // This test is computeCropSize's W > height reversed, so both methods give the same
            // crop for the same sizes.
            if (a <= height) {
                cropHeight = a;
                cropWidth = width;
            } else {
                cropHeight = height;
                cropWidth = height * 1024 / 600;
            }
        }
        MyLogger.wlog().i("onActivityResult3");

        //设置宽高，和剪裁宽高
        albumBean.setWidth(width);
        albumBean.setHeight(height);
        albumBean.setCropWidth(cropWidth);
        albumBean.setCropHeight(cropHeight);
        return albumBean;
    }

    /**
     * 是否有已经存在列表的图片
     */
    public int indexOfSnap(FamilyAlbumBean item, List<FamilyAlbumBean> items) {
        // Returns the index of the first item whose modify snap path matches by
        // StringUtil2.isEqual; -1 for a null item, an empty list or no match.
        if (item != null && CollectionUtils.isNotEmptyCollection(items)) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                FamilyAlbumBean item1 = items.get(i);
                if (StringUtil2.isEqual(item.getModifySnapPath(), item1.getModifySnapPath())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 从服务器上传回来的家庭相册图片列表，查找需要数据的id
     */
    public String findPicId(String path, List<FamilyPics> allPics) {
        MyLogger.commLog().i("查找id，picPath = " + path);
        // First picture whose picPath equals path wins; null for an empty path, an empty list or
        // no match. addPics searches by the bean's path, editPics by the new COS key.
        if (CollectionUtils.isNotEmptyCollection(allPics) && !TextUtils.isEmpty(path)) {
            for (FamilyPics pic : allPics) {
                if (StringUtil2.isEqual(pic.getPicPath(), path)) {
                    return pic.getId();
                }
            }
        }
        return null;
    }

    /**
     * Builds a one-element array {id, familyId, picPath, type 1, picParams {left, top, width,
     * height}}; the id names the existing picture that editPics changes.
     */
    public JsonArray buildPicsJson(String familyId, String id, String cosPath, int left, int top, int width, int height) {
        //构建命令json
        JsonArray jsonArray = new JsonArray();
        JsonObject picsJson = new JsonObject();
        picsJson.addProperty("id", id);
        picsJson.addProperty("familyId", familyId);
        picsJson.addProperty("picPath", cosPath);
        picsJson.addProperty("type", 1);
        //图片参数
        JsonObject picParams = new JsonObject();
        picParams.addProperty("left", left);
        picParams.addProperty("top", top);
        picParams.addProperty("width", width);
        picParams.addProperty("height", height);
        picsJson.add("picParams", picParams);
        jsonArray.add(picsJson);
        MyLogger.wlog().i("修改的家庭相册图片json数据：" + jsonArray.toString());
        return jsonArray;
    }
}
