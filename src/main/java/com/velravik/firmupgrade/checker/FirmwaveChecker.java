/*
 * The one static method maps the platform's ROM check result. Each returned ROM entry is turned
 * into a DevFirmwaveInfo and stored, and then each requested id is looked up in that store. The
 * resulting list follows the order of deviceIds. It skips ids with nothing stored, and it can
 * include older info for ids this check did not answer.
 */
package com.velravik.firmupgrade.checker;

import android.content.Context;

import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.firmupgrade.helper.FirmwaveHelper;
import com.velravik.sdk.romupgrade.ipc.IpcRomCheckResponse;
import com.velravik.sdk.romupgrade.ipc.IpcRomCheckResult;
import com.velravik.sdk.romupgrade.ipc.IpcRomUpgradeService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Asks the platform for the firmware of some devices (one ROM check for all of them), keeps what it
 * answers in FirmwaveHelper and emits their firmware info, one entry for each device known to
 * FirmwaveHelper after the check. A failed check ends the Observable with its error.
 */
public class FirmwaveChecker {

    /**
     * Private, since the class holds only static code.
     */
    private FirmwaveChecker() {
    }

    public static Observable<List<DevFirmwaveInfo>> checkFirmwave(final Context context, final String account,
                                                                   final List<String> deviceIds, final int type) {
        // Nothing is sent until the Observable is subscribed; the map step then runs on whatever
        // thread the check emits on.
        return IpcRomUpgradeService.getInstance().getIpcRomCheck(type, deviceIds)
                .map(new Func1<IpcRomCheckResult, List<DevFirmwaveInfo>>() {
                    @Override
                    public List<DevFirmwaveInfo> call(IpcRomCheckResult result) {
                        for (IpcRomCheckResponse.Body rom : result.getRoms()) {
                            // Stored under the caller's account and type; saveDevFirmwaveInfo
                            // drops an entry whose device_id is null.
                            FirmwaveHelper.saveDevFirmwaveInfo(context, account, type, info(rom));
                        }
                        List<DevFirmwaveInfo> infos = new ArrayList<>();
                        // A null id list gives an empty result, though the returned ROMs are still
                        // stored.
                        if (deviceIds != null) {
                            for (String deviceId : deviceIds) {
                                DevFirmwaveInfo info = FirmwaveHelper.getDevFirmwaveInfoByType(context, account, deviceId, type);
                                if (info != null) {
                                    infos.add(info);
                                }
                            }
                        }
                        return infos;
                    }
                });
    }

    /**
     * Splits one ROM entry into the running version and the newest version with its change log;
     * the running version gets no change log.
     */
    private static DevFirmwaveInfo info(IpcRomCheckResponse.Body rom) {
        DevFirmwaveInfo info = new DevFirmwaveInfo();
        info.setDeviceId(rom.device_id);
        DevFirmwaveInfo.FirmwaveInfo current = new DevFirmwaveInfo.FirmwaveInfo();
        current.setRomVersion(rom.rom_version);
        info.setCurrentFirmwaveInfo(current);
        DevFirmwaveInfo.FirmwaveInfo newest = new DevFirmwaveInfo.FirmwaveInfo();
        newest.setRomVersion(rom.newest_rom_version);
        newest.setRomChangeLog(rom.change_log);
        info.setNewestFirmwaveInfo(newest);
        return info;
    }
}
