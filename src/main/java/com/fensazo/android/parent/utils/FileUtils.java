/*
 * Path helpers: a file's extension, and named subfolders of the app's internal cache that are
 * created when first asked for.
 */
package com.fensazo.android.parent.utils;

import com.fensazo.android.parent.AppApplication;

import java.io.File;

public class FileUtils {

    /**
     * 文件后缀，"a.b.mp3" -> "mp3"，没有点返回 ""
     */
    public static String getFileSuffix(String path) {
        int index = path.lastIndexOf('.');
        // A dot in a folder name counts too, so "dir.x/file" gives "x/file".
        return index < 0 ? "" : path.substring(index + 1);
    }

    /**
     * 录音缓存目录，以 / 结尾
     */
    public static String getRecordCacheDir() {
        return getCacheDir("record");
    }

    /**
     * 上传压缩缓存目录，以 / 结尾
     */
    public static String getUploadCacheDir() {
        return getCacheDir("upload");
    }

    private static String getCacheDir(String name) {
        File dir = new File(AppApplication.getContext().getCacheDir(), name);
        // An existing folder is fine here, and the trailing separator lets callers append a file
        // name directly.
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }
}
