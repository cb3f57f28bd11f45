// Stand-in for uCrop (not served): FileUtils.copyFile only, a plain file copy.
package com.yalantis.ucrop.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * Copies the file, replacing the target; a copy onto itself does nothing.
     */
    public static void copyFile(String pathFrom, String pathTo) throws IOException {
        if (pathFrom.equalsIgnoreCase(pathTo)) {
            return;
        }
        Files.copy(new File(pathFrom).toPath(), new File(pathTo).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Copies what a content Uri points at into directory/fileName and returns that file.
     */
    public static File copyUriToDirectory(android.content.Context context, android.net.Uri uri, String directory,
                                          String fileName) throws IOException {
        File target = new File(directory, fileName);
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return target;
    }
}
