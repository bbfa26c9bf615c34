package com.fm.libcore4all.utils;

import java.io.File;
import java.util.List;

public class FilesUtilsAll {

    private static final FilesUtilsAll instance = new FilesUtilsAll();

    public static FilesUtilsAll getInstance() {
        return instance;
    }

    private FilesUtilsAll() {
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public void deleteRecursive(File fileOrDir) {
        File[] children = fileOrDir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        fileOrDir.delete();
    }

    /**
     * Deletes each file in dir whose name without its last extension is not in exceptions, so
     * "app.v2" keeps "app.v2.log".
     */
    public void deleteFolderFilesWithExceptions(File dir, List<String> exceptions) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String nameWithoutExtension = dot < 0 ? name : name.substring(0, dot);
            if (file.isFile() && !exceptions.contains(nameWithoutExtension)) {
                file.delete();
            }
        }
    }
}
