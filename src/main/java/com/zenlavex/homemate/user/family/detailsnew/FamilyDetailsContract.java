/*
 * Contract for the family details screen. The presenter covers the operations on a family: loading
 * its info and members, deleting or leaving it, transferring ownership, removing a member,
 * uploading its icon, and cancelling. The view receives text messages and integer result codes for
 * delete, exit and transfer.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.UiView;

import java.io.File;

/**
 * 家庭详情 contract
 */
public interface FamilyDetailsContract {
    interface View2 extends UiView {

        void showMessage2(String message);

        /**
         * 删除家庭结果
         */
        void onDeleteResult(int result);
        /**
         * Leaving and transferring report integer result codes, the same way deletion does.
         */
        void onExitResult(int result);
        void onTransferResult(int result);
    }
    interface Presenter extends BaseMarker {

        void requestFamilyInfo(String familyId);

        /**
         * 获取成员列表
         */
        void requestMembers();

        /**
         * 删除家庭
         */
        void deleteFamily(String familyId);

        /**
         * 取消请求
         */
        void cancelRequests();
        void uploadFamilyIcon(String familyId, File logoImg);
        void exitFamily();
        void transferOwner(String userId);
        void removeMember(String memberId);
    }

}
