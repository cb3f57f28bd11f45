/*
 * The platform's reply to a ROM update, carrying only BaseResponse's fields.
 */
package com.velravik.sdk.romupgrade.ipc;

import com.velravik.sdk.platform.base.BaseResponse;

public class IpcRomUpdateResponse extends BaseResponse {
}
