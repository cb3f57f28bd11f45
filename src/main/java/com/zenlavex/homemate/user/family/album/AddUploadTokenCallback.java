/*
 * Receives the COS token for the edit flow started by FamilyAlbumPicManager.uploadForAdd. It
 * builds a TransferManager from the token, uploads the bean's edited snap file under IMAGE_DIR +
 * familyId + file name, and attaches three listeners: AddUploadResultListener carries on to
 * editPics, while the progress and state listeners only log. Every failure in this path, including
 * a missing snap file, ends in onItemSelected.
 */
package com.zenlavex.homemate.user.family.album;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyAlbumConstant;
import com.zenlavex.homemate.model.family.bean.CosTokenBean;
import com.zenlavex.homemate.model.family.bean.FamilyAlbumBean;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.cos.xml.transfer.TransferManager;

import java.io.File;

class AddUploadTokenCallback extends HttpCallBack<CosTokenBean> {
    /**
     * The listeners read these fields through their owner reference, so this callback carries the
     * request context to the upload result.
     */
    final FamilyAlbumPicManager picManager;
    final FamilyAlbumBean bean;
    final int position;
    final String familyId;
    final String uid;
    final String token;

    AddUploadTokenCallback(FamilyAlbumPicManager picManager, FamilyAlbumBean bean, int position, String familyId, String uid, String token) {
        this.picManager = picManager;
        this.bean = bean;
        this.position = position;
        this.familyId = familyId;
        this.uid = uid;
        this.token = token;
    }

    @Override
    public void onSuccess(HttpResult<CosTokenBean> result) {
        CosTokenBean tokenBean = result.getData();
        TransferManager transferManager = picManager.createTransferManager(tokenBean);
        //没有添加图片路径
        if (bean != null && TextUtils.isEmpty(bean.getModifySnapPath())) {
            // Without an edited snap file there is nothing to upload, so the flow stops here with
            // the same onItemSelected notice used for other failures.
            MyLogger.wlog().e("编辑的相册图片，临时图片路径为空，无法上传");
            picManager.callback.onItemSelected(bean, position);
            return;
        }
        String snapPath = bean.getModifySnapPath();
        // picName keeps the leading separator: a snap path of /cache/a/b.jpg gives /b.jpg, so
        // cosPath becomes IMAGE_DIR + familyId + /b.jpg. A path with no separator makes
        // substring(-1) throw.
        String picName = snapPath.substring(snapPath.lastIndexOf(File.separator));
        //存放到cos服务器的图片地址
        String cosPath = FamilyAlbumConstant.IMAGE_DIR + familyId + picName;
        MyLogger.wlog().i("上传家庭相册图片开始");
        //开始上传文件
        COSXMLTask cosxmlUploadTask = transferManager.upload(tokenBean.getBucket(), cosPath, snapPath, null);
        //上传结果返回
        cosxmlUploadTask.setCosXmlResultListener(new AddUploadResultListener(this, cosPath));
        // Only the result listener acts on the outcome; these two only log.
        cosxmlUploadTask.setTransferStateListener(new AddTransferStateListener(this));
        cosxmlUploadTask.setCosXmlProgressListener(new AddProgressListener(this));
    }

    @Override
    public void onFail(int errorCode, String error) {
        //获取cos服务失败
        LogUtils.e(errorCode, error);
        // A token failure looks the same to the callback as a missing file; the code and text only
        // reach the log.
        picManager.callback.onItemSelected(bean, position);
    }
}
