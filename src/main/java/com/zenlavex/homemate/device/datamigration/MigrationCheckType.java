package com.zenlavex.homemate.device.datamigration;

/**
 * Why a chosen target cannot take the migration, as DataMigrationSelectHubActivity.onPageChanged
 * tells it to the user: the target does not support it, the target's check failed or timed out,
 * or the source's check failed.
 */
public final class MigrationCheckType {
    public static final int TARGET_NOT_SUPPORTED = 1;
    public static final int TARGET_CHECK_FAILED = 2;
    public static final int TARGET_CHECK_TIMEOUT = 3;
    public static final int SOURCE_CHECK_FAILED = 4;

    private MigrationCheckType() {
    }
}
