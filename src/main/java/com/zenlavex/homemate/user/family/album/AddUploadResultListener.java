/*
 * Handles the end of an upload started by AddUploadTokenCallback. On success it turns the bean's
 * existing id, crop box and the new COS key into an edit request and passes it to
 * FamilyAlbumPicManager.editPics. On failure it reports through onItemSelected, the same notice
 * the rest of this flow uses for errors.
 */
package com.zenlavex.homemate.user.family.album;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;

class AddUploadResultListener implements CosXmlResultListener {
    final AddUploadTokenCallback owner;
    /**
     * COS key the file was uploaded to; it becomes picPath in the edit request.
     */
    final String cosPath;

    AddUploadResultListener(AddUploadTokenCallback owner, String cosPath) {
        this.owner = owner;
        this.cosPath = cosPath;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
        MyLogger.wlog().i("上传家庭相册图片成功");
        COSXMLUploadTask.COSXMLUploadTaskResult uploadResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
        //获取访问到图片地址
        MyLogger.commLog().i("uploadResult.accessUrl = " + uploadResult.accessUrl);
        // The bean's current id is sent, so the server changes that picture in place instead of
        // adding one; left, top, width and height go into picParams.
        JsonArray picsJson = owner.picManager.buildPicsJson(owner.familyId, owner.bean.getId(), cosPath, owner.bean.getLeft(), owner.bean.getTop(), owner.bean.getWidth(), owner.bean.getHeight());
        // editPics looks up the reply by cosPath, because the bean's path still names the old
        // image at this point.
        owner.picManager.editPics(owner.uid, owner.token, owner.familyId, picsJson, owner.bean, owner.position, cosPath);
    }

    @Override
    public void onFail(CosXmlRequest cosXmlRequest, @Nullable CosXmlClientException e, @Nullable CosXmlServiceException e1) {
        MyLogger.wlog().e("上传家庭相册图片失败");
        // Nothing on the bean is changed here, so it keeps its old id and path.
        owner.picManager.callback.onItemSelected(owner.bean, owner.position);
        if (e != null) {
            e.printStackTrace();
        } else if (e1 != null) {
            e1.printStackTrace();
        }
    }
}
