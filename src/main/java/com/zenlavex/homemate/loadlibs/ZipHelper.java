package com.zenlavex.homemate.loadlibs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a file or a folder (with its subfolders) into a zip file.
 */
public class ZipHelper {

    private ZipHelper() {
    }

    /**
     * @param srcPath   file or folder to pack; entries are named relative to it
     * @param targetZip zip file to write; its folder is made when missing
     */
    public static void zip(String srcPath, String targetZip) throws IOException {
        File src = new File(srcPath);
        File target = new File(targetZip);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            if (src.isDirectory()) {
                addFolder(out, src, "");
            } else {
                addFile(out, src, src.getName());
            }
        }
    }

    private static void addFolder(ZipOutputStream out, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                addFolder(out, file, name + "/");
            } else {
                addFile(out, file, name);
            }
        }
    }

    private static void addFile(ZipOutputStream out, File file, String name) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        out.closeEntry();
    }
}
