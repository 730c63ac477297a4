/*
 * Writes a list of files into one zip with flat entry names, so two files with the same name
 * clash. Errors are printed, not thrown, and callers get no sign that the zip is incomplete.
 */
package com.cynero.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件
 */
public class ZipUtils {

    /**
     * 把文件压缩到zipPath，每个文件以自己的文件名为一个条目；zip文件自身在列表中时跳过
     */
    public static void compressFiles2Zip(List<File> files, String zipPath) {
        File zipFile = new File(zipPath).getAbsoluteFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                // Comparing absolute paths skips the zip being written if it is itself in the
                // list, for instance when the list was taken from the same folder.
                if (file.getAbsoluteFile().equals(zipFile)) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), out);
                out.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
