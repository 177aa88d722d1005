package com.syvofen.mqmy.util;

import java.io.File;

public class FileUtils {

    private static final FileUtils INSTANCE = new FileUtils();

    public static FileUtils getInstance() {
        return INSTANCE;
    }

    /** Creates the folder and its parents; returns it, or null when it can't be made. */
    public File createFileDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
