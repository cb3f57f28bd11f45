/*
 * Streams a file through MessageDigest in 8 KB blocks and formats the 16-byte MD5 as 32 lower-case
 * hex digits. checkMD5 compares that string with a given one, ignoring case and surrounding
 * blanks.
 */
package com.velravik.video.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 checksums of files, as lower-case hex.
 */
public class MD5Util {

    private MD5Util() {
    }

    public static String getFileMD5(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Wrapping keeps IOException as the only checked exception; every Java platform must
            // support MD5, so this line is not expected to run.
            throw new IOException(e);
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at end of file, and only the first read bytes of the buffer are
            // digested.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // b & 0xff gives 0 to 255 (byte -1 becomes 255, printed ff), and %02x pads 10 to 0a,
            // so every byte yields two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** @return true when the file's MD5 equals md5 (case ignored); false for a null md5 */
    public static boolean checkMD5(String md5, File file) throws IOException {
        // The file is still read when md5 is blank, and a missing file throws rather than
        // returning false.
        return md5 != null && md5.trim().equalsIgnoreCase(getFileMD5(file));
    }
}
