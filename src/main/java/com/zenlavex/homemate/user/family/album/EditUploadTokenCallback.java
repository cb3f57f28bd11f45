/*
 * Receives the COS token for the new-picture flow started by FamilyAlbumPicManager.uploadAndAdd.
 * It builds a TransferManager from the token, uploads the bean's edited snap file under IMAGE_DIR
 * + familyId + file name, and leaves the rest to EditUploadResultListener. That listener registers
 * the picture through addPics with the empty array made here.
 */
package com.zenlavex.homemate.user.family.album;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.JsonArray;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.model.family.FamilyAlbumConstant;
import com.zenlavex.homemate.model.family.bean.CosTokenBean;
import com.zenlavex.homemate.model.family.bean.FamilyAlbumBean;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.cos.xml.transfer.TransferManager;

import java.io.File;

class EditUploadTokenCallback extends HttpCallBack<CosTokenBean> {
    final FamilyAlbumPicManager picManager;
    final FamilyAlbumBean bean;
    final String familyId;
    final String uid;
    final String token;
    final int position;

    EditUploadTokenCallback(FamilyAlbumPicManager picManager, FamilyAlbumBean bean, String familyId, String uid, String token, int position) {
        this.picManager = picManager;
        this.bean = bean;
        this.familyId = familyId;
        this.uid = uid;
        this.token = token;
        this.position = position;
    }

    @Override
    public void onSuccess(HttpResult<CosTokenBean> result) {
        CosTokenBean tokenBean = result.getData();
        // A new TransferManager, with its own credentials and expiry, is built for each token
        // reply.
        TransferManager transferManager = picManager.createTransferManager(tokenBean);

        //构建命令json
        JsonArray jsonArray = new JsonArray();
        String snapPath = bean.getModifySnapPath();
        // Needs a non-null snap path containing a separator; picName keeps the separator, so
        // /x/p.jpg yields cosPath IMAGE_DIR + familyId + /p.jpg.
        String picName = snapPath.substring(snapPath.lastIndexOf(File.separator));
        //存放到cos服务器的图片地址
        String cosPath = FamilyAlbumConstant.IMAGE_DIR + familyId + picName;
        //开始上传文件
        COSXMLTask cosxmlUploadTask = transferManager.upload(tokenBean.getBucket(), cosPath, snapPath, null);
        //上传结果返回
        cosxmlUploadTask.setCosXmlResultListener(new EditUploadResultListener(this, cosPath, jsonArray));
    }

    @Override
    public void onFail(int errorCode, String error) {
        //获取cos服务失败
        LogUtils.e(errorCode, error);
        // Here the server's own error code and text reach the callback, while a failed COS upload
        // sends a fixed code instead.
        picManager.callback.onUploadFailed(bean, position, errorCode, error);
    }
}
