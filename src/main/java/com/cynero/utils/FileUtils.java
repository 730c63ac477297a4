/*
 * Lists only the plain files directly in a folder; listFiles gives null if it isn't a directory.
 */
package com.cynero.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 文件夹下直接包含的文件(不含子文件夹)
     */
    public static File[] getFileList(String dir) {
        return new File(dir).listFiles(File::isFile);
    }
}
