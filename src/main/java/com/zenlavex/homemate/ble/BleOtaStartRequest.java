/*
 * Starts an OTA transfer by sending the version, file size, CRC32, chunk size and a cloud serial
 * number, then passes the reply's fields to a listener. The chunk size is kept so the caller can
 * read back the value it asked for.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BleOTAStartResponse;

import app.ble.protocol.BleCommandBuilder;

public class BleOtaStartRequest extends BaseBleRequest<BleOTAStartResponse>
{

    private OtaStartListener listener;
    private int chunkSize;

    public int getChunkSize()
    {
        return chunkSize;
    }

    public void startOta(String version, long fileSize, long fileCrc32, int chunkSize, int cloudSN)
    {
        this.chunkSize = chunkSize;
        LockCommand command = BleCommandBuilder.startOta(version, fileSize, fileCrc32, chunkSize, cloudSN);
        doRequestAsync(this, command);
    }

    public void setListener(OtaStartListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onResponse(int status, BleOTAStartResponse response)
    {
        // The defaults -1, an empty version and 0 reach the listener when the reply has no parsed
        // payload.
        int lastReceSize = -1;
        String version = "";
        long localCrc = 0L;
        if (response != null)
        {
            lastReceSize = response.getLastReceSize();
            version = response.getVersion();
            localCrc = response.getLocalCrc();
        }
        if (listener != null)
        {
            listener.onResult(status, lastReceSize, version, localCrc);
        }
    }

    public interface OtaStartListener
    {
        void onResult(int status, int lastReceSize, String version, long localCrc);
    }
}
