/*
 * Callback types between the migration presenter and its screen; View2 receives load,
 * config-ready, failure and success results.
 */
package com.zenlavex.homemate.device.datamigration;

public interface DataMigrationContract {
    interface Callback2 {
        void onComplete();
    }

    interface View2 {
        void onLoadFailed(int resultCode);

        void onMigrationFailed();

        void onConfigReady();

        void onMigrationSuccess();
    }
}
