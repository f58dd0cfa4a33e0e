/*
 * Reads and writes whole UTF-8 text files by a path relative to the files dir captured at
 * construction. A write overwrites any earlier content, and I/O errors are caught in both methods
 * rather than thrown.
 */
package com.obletia.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Small text files under the app's files dir; names may hold folders (e.g. dayad/20240105.txt).
 */
public class FileStorageUtils {
    private final File dir;

    public FileStorageUtils(Context context) {
        this.dir = context.getFilesDir();
    }

    public boolean isFileExists(String name) {
        return new File(dir, name).exists();
    }

    // 写入文件，自动创建上级目录
    public void writeFile(String name, String content) {
        File file = new File(dir, name);
        // getParentFile is not null here because the file is built under dir; mkdirs returns false
        // when the folders already exist, and that is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The error is printed and not rethrown, so the method returns normally either way.
            e.printStackTrace();
        }
    }

    // 读取文件，读不到时返回空字符串
    public String readFile(String name) {
        try {
            return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
