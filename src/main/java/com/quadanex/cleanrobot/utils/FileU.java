package com.quadanex.cleanrobot.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The files of a directory (the log directory "uploadLog") and their total size.
 */
public class FileU {

    /**
     * The plain files directly in dir; empty when there are none or dir does not exist.
     */
    public static List<File> getFiles(String dir) {
        List<File> files = new ArrayList<>();
        File[] entries = new File(dir).listFiles();
        if (entries != null) {
            for (File entry : entries) {
                // Subdirectories are skipped and not searched.
                if (entry.isFile()) {
                    files.add(entry);
                }
            }
        }
        return files;
    }

    /**
     * The total size of those files as text: "0B", "512B", "1.5KB", "2.0MB".
     */
    public static String getFileLength(String dir) {
        long length = 0;
        for (File file : getFiles(dir)) {
            length += file.length();
        }
        // Units step at 1024: 1023 bytes gives "1023B" and 1536 gives "1.5KB". MB has no upper
        // limit, so 3 GB shows as "3072.0MB". Locale.US keeps the decimal point a dot.
        if (length < 1024) {
            return length + "B";
        } else if (length < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", length / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", length / (1024f * 1024f));
    }
}
