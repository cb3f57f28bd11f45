/*
 * Four parameters, each with a getter and a setter: the channel as an int, and the path, version
 * and checksum as Strings that stay null until set. checkNull keeps the inherited false whatever
 * is set, so no value is reported as missing by it.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

/** Sends a firmware file (its local path, version and MD5) to a device for upgrading. */
public class UploadRomRequest extends BaseCmdRequest {
    private int ch_no;

    public int getCh_no() {
        return ch_no;
    }

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }
    private String file_path;

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
    private String rom_version;

    public String getRom_version() {
        return rom_version;
    }

    public void setRom_version(String rom_version) {
        this.rom_version = rom_version;
    }
    private String file_md5;

    public String getFile_md5() {
        return file_md5;
    }

    public void setFile_md5(String file_md5) {
        this.file_md5 = file_md5;
    }
}
