package storage;

import com.zenlavex.homemate.common.ViHomeProApp;

import java.io.File;

/**
 * Folders the app keeps its own media in, under the app's private files directory.
 */
public class AppDirectories {

    /**
     * Video recordings made from the lock's live view.
     */
    public static final String RECORD_DIR = ViHomeProApp.getAppContext().getFilesDir().getAbsolutePath()
            + File.separator + "record";
}
