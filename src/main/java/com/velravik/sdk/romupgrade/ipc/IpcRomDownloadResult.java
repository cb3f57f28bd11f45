package com.velravik.sdk.romupgrade.ipc;

public class IpcRomDownloadResult {
}
