package com.zenlavex.homemate.user;

import com.loopj.android.http.RequestParams;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.user.ImageUploader;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 上传意见反馈图片: posts one picture of a feedback as multipart form data, the same way the
 * account icon is posted; the answer's "file" is the picture's URL, handed to onResult with the
 * server's error code (0 success) and message.
 */
public abstract class PicUploader extends ImageUploader {

    public static final String UPLOAD_FEEDBACK_PIC_URL = "https://app-server.example/uploadFeedbackPic";

    /**
     * @param source   brand of the app
     * @param picType  the file's extension, e.g. "jpg"
     */
    public void upload(String source, String userName, String sessionId, String picType, File file, String md5) {
        RequestParams params = new RequestParams();
        params.put("Content-Type", "multipart/form-data");
        params.put("source", source);
        params.put("userName", userName);
        params.put("sessionId", sessionId);
        params.put("picType", picType);
        try {
            params.put("data", file);
        } catch (FileNotFoundException e) {
            MyLogger.commLog().e(e);
            onResult(null, 1, e.getMessage());
            return;
        }
        params.put("md5", md5);
        postImage(UPLOAD_FEEDBACK_PIC_URL, params, 60000);
    }

    @Override
    public void onUploadResult(String imgUrl, int errorCode, String errorMsg) {
        onResult(imgUrl, errorCode, errorMsg);
    }

    public abstract void onResult(String picUrl, int result, String info);
}
