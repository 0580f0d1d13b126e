package ua.lorroto.utils;

import java.io.File;

import ua.lorroto.ui.WogApp;

public class FileSystemUtils {

    /**
     * The folder at the given path under the app's external files dir, created if needed; null
     * when external storage is unavailable or the folder can't be made.
     */
    public static File getFolder(String relPath) {
        File root = WogApp.get().getExternalFilesDir(null);
        if (root == null) {
            return null;
        }
        File folder = new File(root, relPath);
        return folder.isDirectory() || folder.mkdirs() ? folder : null;
    }
}
