package com.zenlavex.homemate.device.datamigration;

/**
 * The not-supported types of a data migration (DataMigrationCompareResult.getNotSupportType and
 * the checks of GatewayMigrationPresenter.prepareMigration), each one of the MigrationCheckType
 * kinds the select page shows.
 */
public final class DataMigrationStatus {
    /** The target's engine or gateway version is too old for the source's data (tips_4). */
    public static final int VERSION_UNSUPPORTED = MigrationCheckType.TARGET_NOT_SUPPORTED;
    /** The target's bs version is too old (tips_9). */
    public static final int BS_VERSION_UNSUPPORTED = MigrationCheckType.TARGET_CHECK_FAILED;
    /** The target's gateway software is older than the source's. */
    public static final int FENROFEN_TOKEN_KEY = MigrationCheckType.TARGET_NOT_SUPPORTED;
    /** The target's version is below its product's minimum for migration. */
    public static final int CONNECT_TYPE_KEY = MigrationCheckType.TARGET_CHECK_FAILED;
    /** Source and target are not a compatible pair. */
    public static final int FENROFEN_REPORT_DEVICE_KEY = MigrationCheckType.TARGET_NOT_SUPPORTED;
    /** A MixPad target of another model (or with several uids) cannot take the source's data. */
    public static final int COUNTRY_CODE_KEY = MigrationCheckType.SOURCE_CHECK_FAILED;

    private DataMigrationStatus() {
    }
}
