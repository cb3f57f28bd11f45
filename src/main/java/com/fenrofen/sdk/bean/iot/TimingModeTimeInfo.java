package com.fenrofen.sdk.bean.iot;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class TimingModeTimeInfo {

}
