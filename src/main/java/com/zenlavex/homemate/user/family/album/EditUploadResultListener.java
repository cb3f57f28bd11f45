/*
 * Handles the end of an upload started by EditUploadTokenCallback. On success it marks the bean
 * uploaded, points its path at the new COS key, appends a new-picture entry to the given array and
 * hands it to FamilyAlbumPicManager.addPics. On failure it clears the bean's upload and translated
 * flags and reports onUploadFailed.
 */
package com.zenlavex.homemate.user.family.album;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;

class EditUploadResultListener implements CosXmlResultListener {
    final EditUploadTokenCallback owner;
    final String cosPath;
    /**
     * Array built empty by EditUploadTokenCallback; this listener adds its only entry, so the add
     * request carries one picture.
     */
    final JsonArray array;

    EditUploadResultListener(EditUploadTokenCallback owner, String cosPath, JsonArray array) {
        this.owner = owner;
        this.cosPath = cosPath;
        this.array = array;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
        COSXMLUploadTask.COSXMLUploadTaskResult uploadResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
        owner.bean.setUploadSuccess(true);
        //修改图片路径
        owner.bean.setPath(cosPath);
        JsonObject picsJson = new JsonObject();
        picsJson.addProperty("familyId", owner.familyId);
        picsJson.addProperty("picPath", cosPath);
        // Unlike buildPicsJson no id is sent; addPics takes the id from the server's reply.
        picsJson.addProperty("type", 1);
        //图片参数
        JsonObject picParams = new JsonObject();
        picParams.addProperty("left", owner.bean.getLeft());
        picParams.addProperty("top", owner.bean.getTop());
        picParams.addProperty("width", owner.bean.getWidth());
        picParams.addProperty("height", owner.bean.getHeight());
        picsJson.add("picParams", picParams);
        //获取访问到图片地址
        MyLogger.commLog().i("uploadResult.accessUrl = " + uploadResult.accessUrl);
        array.add(picsJson);
        owner.picManager.addPics(owner.uid, owner.token, owner.familyId, array, owner.bean, owner.position);
    }

    @Override
    public void onFail(CosXmlRequest cosXmlRequest, @Nullable CosXmlClientException e, @Nullable CosXmlServiceException e1) {
        //上传失败，标记为未上传成功
        owner.bean.setUploadSuccess(false);
        owner.bean.setTranslated(false);
        // A fixed code and an empty message are sent; the COS exceptions are only printed below,
        // not forwarded.
        owner.picManager.callback.onUploadFailed(owner.bean, owner.position, 1, "");
        if (e != null) {
            e.printStackTrace();
        } else if (e1 != null) {
            e1.printStackTrace();
        }
    }
}
