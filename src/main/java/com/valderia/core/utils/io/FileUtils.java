package com.valderia.core.utils.io;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the file, or the directory with everything in it. Returns true when nothing is left
     * at path (including when there was nothing to begin with).
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        return deleteRecursively(file);
    }

    private static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }
}
