/*
 * Contract between the family details screen and its presenter: presenter methods start the
 * delete, leave and background-picture requests, and the view methods take back their outcomes.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import com.zenlavex.homemate.base.BaseMarker;

import java.io.File;

/**
 * 家庭详情(解散/离开家庭、修改家庭背景) contract
 */
public interface NewFamilyDetailsContract {
    /**
     * The type passed back is 1 for a delete and 2 for a leave.
     */
    interface IView {

        void onDeleteLeaveResuleSuccess(int type);

        /**
         * Takes the same type code as the success call, so a failure can still be matched to the
         * action that failed.
         */
        void onDeleteLeaveResuleFailure(int type);

        /**
         * 修改家庭背景成功，返回图片地址
         */
        void modifyFamilyBgSuccess(String familyIconUrl);

        /**
         * Gets an error number instead of the picture address.
         */
        void modifyFamilyBgFailure(int errorNo);
    }

    interface IPresenter extends BaseMarker {

        void initDeleteFamily(String familyId);

        /**
         * 解散家庭
         */
        void deleteFamily(String familyId);

        void initLeaveFamily(String familyId);

        /**
         * 离开家庭
         */
        void leaveFamily(String familyId);

        void initModifyFamilyAvatar();

        /**
         * 上传家庭背景图片
         */
        void modifyFamilyIcon(String familyId, File picTemp);

        /**
         * 会话失效时重新登录
         */
        void userLogin();

        /**
         * 取消请求
         */
        void onDestoryRequest();
    }

}
