/*
 * Defines the contract between the add-family screen and its presenter. The presenter side starts
 * create, load, icon upload and icon save calls. The view side receives the new Family on success,
 * the result code and limit values on failure, and the family id to switch to.
 */
package com.zenlavex.homemate.user.family.add;

import android.graphics.Bitmap;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.UiView;
import com.zenlavex.homemate.bo.Family;

import java.io.File;

public interface FamilyAddContract {


    interface ContractPresenter extends BaseMarker {

        void registerListener();

        void cancelRequests();

        void createFamily(String name, boolean add);

        void uploadFamilyIcon(Bitmap bitmap, File file, Family family);

        void saveFamilyIcon(String icon, String familyId);

        void loadFamily(String familyId);

    }

    interface ContractView extends UiView {

        void onFamilyIdReceived(String familyId);

        void onAddFamilySuccess(Family family);

        /**
         * limitCount and limitNum are filled only for result 74; for any other result they arrive
         * as -1 and 0.
         */
        void onAddFamilyFailed(int result, int limitCount, int limitNum);

    }
}
