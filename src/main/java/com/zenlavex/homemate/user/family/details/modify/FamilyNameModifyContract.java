/*
 * Pairs the family-rename screen with its presenter. updateName sends the change, and the view
 * hears back through onModifySuccess or through onModifyFail with an integer result code.
 */
package com.zenlavex.homemate.user.family.details.modify;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.UiView;

/**
 * 名称修改
 */
public interface FamilyNameModifyContract {

    interface View2 extends UiView {
        /**
         * 名称修改成功
         */
        void onModifySuccess();

        /**
         * 名称修改失败
         */
        void onModifyFail(int result);
    }

    interface Presenter extends BaseMarker {
        /**
         * Builds the request object that updateName then uses.
         */
        void bindRequest(String userId, String familyId, String familyName);

        /**
         * 更新家庭名称
         */
        void updateName(String userId, String familyId, String familyName);

        void cancelRequest();
    }
}
