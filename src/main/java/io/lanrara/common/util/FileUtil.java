package io.lanrara.common.util;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Deletes the file, or the directory with everything in it.
     *
     * @throws IOException when something cannot be deleted
     */
    public static void deleteRecursive(File file) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because a directory can be deleted only once it is empty. If listFiles
        // gives null, the delete below fails.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        // A failure stops the walk, and whatever was already deleted stays deleted.
        if (!file.delete()) {
            throw new IOException("Cannot delete " + file.getAbsolutePath());
        }
    }
}
